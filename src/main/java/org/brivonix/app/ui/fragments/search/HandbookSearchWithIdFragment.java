/*
 * Looks up a shared handbook from an ID the user types. A search trims the input and rejects an
 * empty ID. It then shows progress, makes sure a user exists through UserService, and asks
 * HandbookGroupService for the share's metadata. The answer is handled on the main thread and
 * either opens DownloadHandbookActivity or shows an error dialog. Both services are created in
 * onStart and closed and nulled in onStop. The callbacks check isAdded, and the first also checks
 * the null service, so answers that arrive after the screen stopped change nothing except hiding
 * the progress indicator.
 */
package org.brivonix.app.ui.fragments.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.ui.activities.search.DownloadHandbookActivity;
import org.brivonix.app.ui.factories.AlertDialogFactory;
import org.brivonix.app.ui.fragments.BaseFragment;

/**
 * Finds a shared handbook by the ID it was shared with. The metadata of the share is loaded first,
 * then the DownloadHandbookActivity is opened with the share id, as the SharedHandbookReceiver does
 * for a share link.
 */
public class HandbookSearchWithIdFragment extends BaseFragment {

    private EditText idEditText;
    private View progressIndicator;

    private UserService userService;
    private HandbookGroupService handbookGroupService;

    /**
     * The metadata callback is not posted to the main thread by the service, so its result is.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HandbookSearchWithIdFragment newInstance() {
        return new HandbookSearchWithIdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_handbook_search_with_id, container, false);

        idEditText = rootView.findViewById(R.id.edit_text_handbook_search_id);
        // The keyboard's search action takes the same path as the button; returning true consumes
        // it, and any other action is left to the default handling.
        idEditText.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchButtonClicked();
                return true;
            }
            return false;
        });

        rootView.findViewById(R.id.button_handbook_search_id).setOnClickListener(view -> searchButtonClicked());

        progressIndicator = rootView.findViewById(R.id.view_progress_indicator);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The services exist only between onStart and onStop.
        userService = new UserService(getActivity());
        handbookGroupService = new HandbookGroupService(getActivity());
    }

    private void searchButtonClicked() {
        // Trimming turns "  ABC " into "ABC", and whitespace-only input becomes empty, so it gets
        // the empty-input dialog.
        String shareId = idEditText.getText().toString().trim();

        if (shareId.isEmpty()) {
            AlertDialogFactory.createErrorDialog(getActivity(), ErrorType.EmptyInput).show();
            return;
        }

        // Each later exit hides this again: the early return in the user callback, showError, or
        // the success branch before opening the next screen.
        progressIndicator.setVisibility(View.VISIBLE);

        // A user must exist before the user-scoped share address can be asked.
        userService.createUser(errorType -> {
            // The callback can come after onStop has closed and nulled the services or after the
            // fragment was detached; then the search just ends without a dialog.
            if (!isAdded() || handbookGroupService == null) {
                progressIndicator.setVisibility(View.GONE);
                return;
            }

            if (errorType != null) {
                showError(errorType);
                return;
            }

            // Of the metadata, only the three titles are passed on; name and message are not used
            // here.
            handbookGroupService.getMetaDataForSharedHandbook(shareId, (name, message, universityTitle, courseTitle,
                                                                       programDegreeTitle, error) -> mainHandler.post(() -> {
                // Runs later on the main thread, when the fragment may already be detached;
                // getString and starting the activity need it attached.
                if (!isAdded()) return;

                if (error != null) {
                    showError(error);
                    return;
                }

                progressIndicator.setVisibility(View.GONE);
                showDownloadHandbookActivity(shareId, universityTitle, courseTitle, programDegreeTitle);
            }));
        });
    }

    private void showError(ErrorType errorType) {
        progressIndicator.setVisibility(View.GONE);
        // An unknown id is answered with NotFound, which gets its own message.
        String message = errorType == ErrorType.NotFound ? getString(R.string.handbook_search_id_not_found) : null;
        AlertDialogFactory.createErrorDialog(getActivity(), errorType, message).show();
    }

    private void showDownloadHandbookActivity(String shareId, String universityTitle, String courseTitle, String programDegreeTitle) {
        Intent intent = new Intent(getActivity(), DownloadHandbookActivity.class);
        intent.putExtra(getString(R.string.intent_key_download_handbook_activity_share_id), shareId);
        intent.putExtra(getString(R.string.intent_key_download_handbook_activity_university_title), universityTitle);
        intent.putExtra(getString(R.string.intent_key_download_handbook_activity_course_title), courseTitle);
        intent.putExtra(getString(R.string.intent_key_download_handbook_activity_program_degree_title), programDegreeTitle);
        // Always true on this path, because the metadata lookup succeeded before the activity is
        // opened.
        intent.putExtra(getString(R.string.intent_key_download_handbook_activity_has_handbook), true);
        startActivity(intent);
        // Uses the same slide as a forward step in the search flow; the new screen comes in from
        // the right.
        requireActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Nulling after close lets a late createUser callback see that the service is gone and
        // stop before using it.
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
        return TrackedViewType.DIRECTORY;
    }
}
