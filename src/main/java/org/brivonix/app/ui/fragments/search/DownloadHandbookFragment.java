package org.brivonix.app.ui.fragments.search;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.annimon.stream.Stream;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.managers.PermissionManager;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.search.HandbookSearchActivity;
import org.brivonix.app.ui.activities.search.SelectiveModuleDownloadActivity;
import org.brivonix.app.ui.factories.AlertDialogFactory;
import org.brivonix.app.ui.factories.ModuleDialogFactory;
import org.brivonix.app.ui.fragments.BaseFragment;

/**
 * Shows one program, found either by its program id (search, program link) or by a share id
 * (search by id, share link), and downloads its handbook:
 * <ul>
 *     <li>as a new handbook group (from the program id or as a copy of the shared group), then the
 *     dashboard opens;</li>
 *     <li>or, for a program id, into a handbook group the user already has: the handbook is fetched
 *     for the merge and the module choice opens, which merges the chosen modules into the group.</li>
 * </ul>
 * A program without a handbook only shows a notice.
 */
public class DownloadHandbookFragment extends BaseFragment {

    private static final String LOG_TAG = "DownloadHandbookFragment";

    private static final String KEY_PROGRAM_ID = "KEY_PROGRAM_ID";
    private static final String KEY_SHARE_ID = "KEY_SHARE_ID";
    private static final String KEY_UNIVERSITY_TITLE = "KEY_UNIVERSITY_TITLE";
    private static final String KEY_COURSE_TITLE = "KEY_COURSE_TITLE";
    private static final String KEY_PROGRAM_DEGREE_TITLE = "KEY_PROGRAM_DEGREE_TITLE";
    private static final String KEY_HAS_HANDBOOK = "KEY_HAS_HANDBOOK";

    private int programId;
    /**
     * Null when the program is given by its program id.
     */
    private String shareId;
    private boolean hasHandbook;

    /**
     * True from the start of a download until its result is handled. The host ignores close and
     * back while it is set.
     */
    private boolean isDownloading = false;

    private View progressIndicator;
    private View addToHandbookGroupButton;

    private UserService userService;
    private HandbookGroupService handbookGroupService;
    private HandbookService handbookService;
    private AppointmentService appointmentService;

    /**
     * A program found by its program id.
     */
    public static DownloadHandbookFragment newInstance(int programId, String universityTitle, String courseTitle,
                                                       String programDegreeTitle, boolean hasHandbook) {
        DownloadHandbookFragment fragment = new DownloadHandbookFragment();
        Bundle args = createTitleArguments(universityTitle, courseTitle, programDegreeTitle);
        args.putInt(KEY_PROGRAM_ID, programId);
        args.putBoolean(KEY_HAS_HANDBOOK, hasHandbook);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A shared handbook group found by its share id. A share always has a handbook.
     */
    public static DownloadHandbookFragment newInstance(String shareId, String universityTitle, String courseTitle,
                                                       String programDegreeTitle) {
        DownloadHandbookFragment fragment = new DownloadHandbookFragment();
        Bundle args = createTitleArguments(universityTitle, courseTitle, programDegreeTitle);
        args.putString(KEY_SHARE_ID, shareId);
        args.putBoolean(KEY_HAS_HANDBOOK, true);
        fragment.setArguments(args);
        return fragment;
    }

    private static Bundle createTitleArguments(String universityTitle, String courseTitle, String programDegreeTitle) {
        Bundle args = new Bundle();
        args.putString(KEY_UNIVERSITY_TITLE, universityTitle);
        args.putString(KEY_COURSE_TITLE, courseTitle);
        args.putString(KEY_PROGRAM_DEGREE_TITLE, programDegreeTitle);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = requireArguments();
        programId = args.getInt(KEY_PROGRAM_ID, getResources().getInteger(R.integer.program_id_not_defined));
        shareId = args.getString(KEY_SHARE_ID);
        hasHandbook = args.getBoolean(KEY_HAS_HANDBOOK, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_download_handbook, container, false);
        Bundle args = requireArguments();

        ((TextView) rootView.findViewById(R.id.text_view_download_handbook_university)).setText(args.getString(KEY_UNIVERSITY_TITLE));
        ((TextView) rootView.findViewById(R.id.text_view_download_handbook_course)).setText(args.getString(KEY_COURSE_TITLE));
        ((TextView) rootView.findViewById(R.id.text_view_download_handbook_degree)).setText(args.getString(KEY_PROGRAM_DEGREE_TITLE));

        View downloadButton = rootView.findViewById(R.id.button_download_handbook_new);
        downloadButton.setOnClickListener(view -> downloadAsNewHandbookGroup());
        addToHandbookGroupButton = rootView.findViewById(R.id.button_download_handbook_add);
        addToHandbookGroupButton.setOnClickListener(view -> chooseHandbookGroupToAddTo());

        // Without a handbook there is nothing to download.
        rootView.findViewById(R.id.text_view_download_handbook_no_handbook).setVisibility(hasHandbook ? View.GONE : View.VISIBLE);
        downloadButton.setVisibility(hasHandbook ? View.VISIBLE : View.GONE);

        progressIndicator = rootView.findViewById(R.id.view_progress_indicator);
        progressIndicator.setVisibility(isDownloading ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The services exist only between onStart and onStop.
        userService = new UserService(getActivity());
        handbookGroupService = new HandbookGroupService(getActivity());
        handbookService = new HandbookService(getActivity());
        appointmentService = new AppointmentService(getActivity());

        // Adding to a group of the user needs a program id and at least one group.
        boolean canAddToHandbookGroup = hasHandbook && shareId == null && !handbookGroupService.getAllVisible().isEmpty();
        addToHandbookGroupButton.setVisibility(canAddToHandbookGroup ? View.VISIBLE : View.GONE);
    }

    /**
     * @return true while a download runs
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    /* *********************************************************************************************
     * NEW HANDBOOK GROUP
     * ********************************************************************************************/

    private void downloadAsNewHandbookGroup() {
        setDownloading(true);

        // A user must exist before a group can be created in the user's scope.
        userService.createUser(errorType -> {
            if (!isAdded() || handbookGroupService == null) {
                setDownloading(false);
                return;
            }

            if (errorType != null) {
                onDownloadFailed(errorType);
                return;
            }

            if (shareId != null) {
                handbookGroupService.downloadSharedHandbook(shareId, this::onHandbookGroupDownloaded);
            } else {
                handbookGroupService.createHandbookGroupFromProgramID(programId, this::onHandbookGroupDownloaded);
            }
        });
    }

    private void onHandbookGroupDownloaded(HandbookGroup handbookGroup, ErrorType errorType) {
        if (!isAdded()) return;

        if (errorType != null) {
            onDownloadFailed(errorType);
            return;
        }

        // A shared group may bring appointments, which are synced with the system calendar.
        if (hasAppointments(handbookGroup)) {
            if (!PermissionManager.isCalendarPermissionGranted(getActivity())) {
                // The host forwards the result to onRequestPermissionsResult, which opens the
                // dashboard.
                PermissionManager.requestCalendarPermission(getActivity(), PermissionManager.PERMISSION_CALENDER_RW);
                return;
            }
            try (AppointmentService service = new AppointmentService(requireActivity())) {
                service.updateAllAppointmentsWithSystem();
            }
        }

        showDashboard();
    }

    private boolean hasAppointments(HandbookGroup handbookGroup) {
        return Stream.of(handbookGroup.getHandbooks())
                .flatMap(handbook -> Stream.of(handbook.getModules()))
                .anyMatch(module -> !module.getAppointments().isEmpty());
    }

    /* *********************************************************************************************
     * EXISTING HANDBOOK GROUP
     * ********************************************************************************************/

    private void chooseHandbookGroupToAddTo() {
        List<HandbookGroup> handbookGroups = handbookGroupService.getAllVisible();
        ModuleDialogFactory.createHandbookGroupSelectionDialog(getActivity(), handbookGroups, this::downloadIntoHandbookGroup).show();
    }

    private void downloadIntoHandbookGroup(HandbookGroup handbookGroup) {
        setDownloading(true);

        userService.createUser(errorType -> {
            if (!isAdded() || handbookService == null) {
                setDownloading(false);
                return;
            }

            if (errorType != null) {
                onDownloadFailed(errorType);
                return;
            }

            handbookService.fetchRemoteHandbookForMergeProcess(handbookGroup, programId, (handbookId, error) -> {
                if (!isAdded()) return;

                if (error != null || handbookId == null) {
                    onDownloadFailed(error != null ? error : ErrorType.DeserializationFailed);
                    return;
                }

                setDownloading(false);
                showModuleSelection(handbookId);
            });
        });
    }

    private void showModuleSelection(String handbookLocalId) {
        Intent intent = new Intent(getActivity(), SelectiveModuleDownloadActivity.class);
        intent.putExtra(getString(R.string.intent_key_model_localid), handbookLocalId);
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /* *********************************************************************************************
     * COMMON
     * ********************************************************************************************/

    private void setDownloading(boolean downloading) {
        isDownloading = downloading;
        if (progressIndicator != null) {
            progressIndicator.setVisibility(downloading ? View.VISIBLE : View.GONE);
        }
    }

    private void onDownloadFailed(ErrorType errorType) {
        setDownloading(false);
        Log.e(LOG_TAG, "Download failed: " + errorType);
        // NotFound means the server has no handbook for the program or share.
        String message = errorType == ErrorType.NotFound ? getString(R.string.download_handbook_not_found) : null;
        AlertDialogFactory.createErrorDialog(getActivity(), errorType, message).show();
    }

    private void showDashboard() {
        setDownloading(false);
        Intent intent = new Intent(getActivity(), DashboardActivity.class);
        // The dashboard is left as the only activity, so back does not return to the search.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        HandbookSearchActivity.resetToFirstScreen();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != PermissionManager.PERMISSION_CALENDER_RW) return;

        // A refusal still opens the dashboard; only the calendar sync is skipped. The service of
        // onStart may be closed already, so a service of its own is used.
        if (grantResults.length > 0 && allPermissionsGranted(grantResults)) {
            try (AppointmentService service = new AppointmentService(requireActivity())) {
                service.updateAllAppointmentsWithSystem();
            }
        }
        showDashboard();
    }

    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (appointmentService != null) {
            appointmentService.close();
            appointmentService = null;
        }

        if (handbookService != null) {
            handbookService.close();
            handbookService = null;
        }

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
        return TrackedViewType.DETAIL;
    }
}
