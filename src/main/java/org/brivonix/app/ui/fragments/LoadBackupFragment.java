/*
 * Restores a user's backup after the user confirms the account password. The email comes in
 * through the arguments and the password is typed in. confirmButtonClicked validates the password
 * through UserService.requestBackupForUser. If it succeeds, loadUserBackupData fetches the remote
 * handbook groups. It then either syncs appointments with the system calendar and opens the
 * dashboard, or first asks for calendar permission and continues in onPermissionRequested. The
 * services are created in onStart and closed in onStop, so the flow works only while the fragment
 * is started.
 */
package org.brivonix.app.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.managers.PermissionManager;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.factories.AlertDialogFactory;

public class LoadBackupFragment extends BaseFragment {

    private static final String LOG_TAG = "LoadBackupFragment";
    /**
     * Argument key for the email shown on this screen and sent with the backup request.
     */
    private static final String EMAIL_KEY = "KEY_EMAIL";

    private TextView emailTextView;
    private EditText passwordEditText;
    private Button confirmButton;
    /**
     * Overlay shown during each network step and hidden again in that step's callback.
     */
    private View progressIndicator;

    private UserService userService;
    private HandbookGroupService handbookGroupService;
    private AppointmentService appointmentService;

    public static LoadBackupFragment newInstance(String email) {
        LoadBackupFragment loadBackupFragment = new LoadBackupFragment();

        Bundle arguments = new Bundle();
        arguments.putString(EMAIL_KEY, email);
        loadBackupFragment.setArguments(arguments);

        return loadBackupFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load_backup, container, false);

        passwordEditText = view.findViewById(R.id.edit_text_load_backup_password);
        passwordEditText.requestFocus();
        // Opens the keyboard straight away, because the password field already has focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        confirmButton = view.findViewById(R.id.button_load_backup_confirm_password);
        confirmButton.setOnClickListener(clickedView -> confirmButtonClicked());

        progressIndicator = view.findViewById(R.id.view_progress_indicator);
        // While the overlay is visible it consumes the taps itself, so the confirm button behind
        // it cannot start a second request.
        progressIndicator.setOnClickListener(clickedView -> { /* eat the click */ });

        emailTextView = view.findViewById(R.id.load_backup_email_text_view);
        emailTextView.setText(getArguments().getString(EMAIL_KEY));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Created again on every onStart, because onStop closes these services and sets them to
        // null.
        userService = new UserService(getActivity());
        handbookGroupService = new HandbookGroupService(getActivity());
        appointmentService = new AppointmentService(getActivity());
    }

    private void confirmButtonClicked() {
        // The overlay is hidden in the callback on both outcomes, before any dialog appears.
        progressIndicator.setVisibility(View.VISIBLE);

        isPasswordValid((isValid, error) -> {
            progressIndicator.setVisibility(View.GONE);

            // An empty password gives EmptyInput and a failed request gives PasswordIncorrect.
            // Each is shown as an error dialog and the flow stops.
            if (error != null) {
                AlertDialogFactory.createErrorDialog(getActivity(), error, null).show();
                return;
            }

            if (isValid) {
                loadUserBackupData();
            }
        });
    }

    private void loadUserBackupData() {
        progressIndicator.setVisibility(View.VISIBLE);

        handbookGroupService.getAllRemoteHandbookGroups((groups, error) -> {
            progressIndicator.setVisibility(View.GONE);

            if (error != null) {
                AlertDialogFactory.createErrorDialog(getActivity(), error, null).show();
            } else if (!PermissionManager.isCalendarPermissionGranted(getActivity())) {
                PermissionManager.requestCalendarPermission(getActivity(), 10);
            } else {
                // With permission already granted, appointments are synced before the dashboard
                // opens.
                appointmentService.updateAllAppointmentsWithSystem();
                startDashboardActivity();
            }
        });
    }

    /**
     * Starts the DashboardActivity.
     */
    private void startDashboardActivity() {
        Intent dashboardIntent = new Intent(getActivity(), DashboardActivity.class);
        // CLEAR_TASK together with NEW_TASK replaces the whole task, so the dashboard becomes its
        // root and Back does not return to the login screens.
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dashboardIntent);
    }

    private void isPasswordValid(PasswordValidationCallback callback) {
        // Trimmed, so a password made only of spaces counts as empty and never reaches the
        // network.
        String password = passwordEditText.getText().toString().trim();
        String email = emailTextView.getText().toString().trim();

        if (password.equals("")) {
            callback.onPasswordValidationCompletion(false, ErrorType.EmptyInput);
            return;
        }

        // The request itself checks the credentials. Every error it reports, whatever its cause,
        // is shown to the user as PasswordIncorrect.
        userService.requestBackupForUser(email, password, error -> {
            if (error == null) {
                callback.onPasswordValidationCompletion(true, null);
            } else {
                callback.onPasswordValidationCompletion(false, ErrorType.PasswordIncorrect);
            }
        });
    }

    /**
     * Continues the flow after the calendar permission dialog; any request code other than 10 is
     * ignored.
     */
    public void onPermissionRequested(int requestCode, String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length == 0) {
            return;
        }

        if (requestCode == 10) {
            // A refusal still leads to the dashboard; only the appointment sync is skipped.
            if (!allCalenderPermissionsGranted(grantResults)) {
                Log.i(LOG_TAG, "Permission not approved.");
                startDashboardActivity();
            } else {
                appointmentService.updateAllAppointmentsWithSystem();
                startDashboardActivity();
            }
        }
    }

    /**
     * True only if no entry is PERMISSION_DENIED. An empty array would give true, but the caller
     * returns before that case.
     */
    private boolean allCalenderPermissionsGranted(int[] grantResults) {
        boolean benefitEnabled = true;

        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                benefitEnabled = false;
            }
        }

        return benefitEnabled;
    }


    @Override
    public void onStop() {
        super.onStop();

        // Each service is closed once and then set to null, so a repeated onStop does nothing.
        // onStart creates them again.
        if (handbookGroupService != null) {
            handbookGroupService.close();
            handbookGroupService = null;
        }

        if (userService != null) {
            userService.close();
            userService = null;
        }
    }

    @Override
    public TrackedViewType getViewType() {
        // Reported to analytics as an initial screen.
        return TrackedViewType.INITIAL;
    }

    /**
     * Reports whether the password was accepted and, when it was not, which error to show.
     */
    private interface PasswordValidationCallback {
        /**
         * Should be called after password validation completion.
         * @param isValid true in case the password has passed validation and false in all other cases including possible errors
         * @param error if error occurred, contains a error message to be shown to the user.
         */
        void onPasswordValidationCompletion(boolean isValid, ErrorType error);
    }

}
