/*
 * Collects an email address, asks UserService to request a backup password for it, and on success
 * hands the address to the host LoadBackupActivity. A TextWatcher checks the field after every
 * edit and enables the confirm button only for a valid address; the button starts disabled.
 * UserService is created in onStart and closed in onStop, so a request needs the fragment to be
 * started. A progress overlay covers the form while the request runs. Error dialogs appear only
 * while the activity is still active.
 */
package org.brivonix.app.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.ui.activities.intro.LoadBackupActivity;
import org.brivonix.app.ui.factories.AlertDialogFactory;
import org.brivonix.app.util.ValueValidator;

public class RequestPasswordFragment extends BaseFragment {

    private Button confirmButton;
    private EditText emailEditText;
    private View progressIndicator;

    private UserService userService;

    public static RequestPasswordFragment newInstance() {
        return new RequestPasswordFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        userService = new UserService(getActivity());
        // Focus is requested again on every start, not only when the view is created, so the field
        // is ready each time the screen returns.
        emailEditText.requestFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_request_password, container, false);

        emailEditText = rootView.findViewById(R.id.editText_request_password_email);
        emailEditText.addTextChangedListener(new TextChangeListener());
        emailEditText.requestFocus();
        // SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard for the focused email
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        confirmButton = rootView.findViewById(R.id.button_request_password);
        confirmButton.setOnClickListener( clickedView -> confirmButtonClicked() );
        // The button starts disabled, and only TextChangeListener enables it once the text is a
        // valid email.
        confirmButton.setEnabled( false );

        progressIndicator = rootView.findViewById(R.id.view_progress_indicator);
        // The empty click listener makes the overlay take every tap, so the form under it cannot
        // be used while a request runs.
        progressIndicator.setOnClickListener( clickedView -> { /* Block interaction */ });

        getActivity().setTitle(getString(R.string.request_password_title));

        return rootView;
    }

    private void confirmButtonClicked() {
        // The input is checked again on click, which guards the request even though the button is
        // normally enabled only for valid input.
        if (!checkInput()) {
            if (isActvityActive()) {
                AlertDialogFactory.createErrorDialog(getActivity(), ErrorType.WrongInputType, null).show();
            }
        } else {
            progressIndicator.setVisibility(View.VISIBLE);
            // Spaces at the ends are trimmed for the request. The same trimmed value is passed on
            // to the backup screen.
            final String email = emailEditText.getText().toString().trim();

            // The callback gets a null errorType on success. The overlay is hidden in both the
            // success and the error case.
            userService.requestBackupPasswordForUser(email, (errorType) -> {
                progressIndicator.setVisibility(View.GONE);

                if (errorType == null) {
                    showLoadBackupFragment(email);
                } else {
                    if (isActvityActive()) {
                        AlertDialogFactory.createErrorDialog(getActivity(), errorType, null).show();
                    }
                }
            });

        }
    }

    private void showLoadBackupFragment(String email) {
        // The cast assumes the host is LoadBackupActivity. Any other host throws
        // ClassCastException here.
        LoadBackupActivity activity = (LoadBackupActivity) getActivity();
        activity.showLoadBackupFragment(email);
    }

    private boolean checkInput() {
        return  ValueValidator.isEmailValueValid(getActivity(), emailEditText.getText().toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing and clearing the service lets the next onStart make a fresh one. The null check
        // keeps a second onStop from closing it twice.
        if (userService != null) {
            userService.close();
            userService = null;
        }
    }

    private class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so the enabled state and text color of the button always
            // match the current validity of the field.
            if (checkInput()) {
                confirmButton.setEnabled( true );
                confirmButton.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
            } else {
                confirmButton.setEnabled( false );
                confirmButton.setTextColor(getActivity().getResources().getColor(R.color.textColorLight));
            }
        }
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.INITIAL;
    }
}
