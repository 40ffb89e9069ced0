/*
 * Handles the install referrer broadcast. It reads a key/value pair from the referrer extra and,
 * depending on the key, either fetches metadata for a shared handbook group by its share id or
 * checks whether a handbook exists for a program id. Both paths first create a user through
 * UserService, then open DownloadHandbookActivity in a new task with the titles returned by the
 * service callbacks. A static isProcessing flag drops further broadcasts while one is in progress,
 * and each early return clears it again. Errors are logged and shown as long toasts posted through
 * a main-looper handler.
 */
package org.brivonix.app.logic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.ui.activities.search.DownloadHandbookActivity;
import org.brivonix.app.util.Formatter;
import org.brivonix.app.util.ParseHelper;

/**
 * A class to receive the notification from Google Play Store,
 * when the app is installed directly after clicking a shared content.
 * The content could be either an code or a handbook, both are shared via Google Play Store referrer directly.
 *
 * @see BroadcastReceiver
 */
public class SharedHandbookReceiver extends BroadcastReceiver {

    private final static String LOG_TAG = "SharedHandbookReceiver";

    /**
     * Static, so it is shared by all receiver instances; Android creates a new receiver object for
     * each broadcast, so an instance field could not block a second broadcast. It is set before
     * any work is done.
     */
    private static boolean isProcessing = false;

    /**
     * Bound to the main looper so that error toasts are posted to the main thread, whatever thread
     * a service callback runs on. showError does nothing while this is null.
     */
    private Handler handler;

    public void onReceive(final Context context, Intent intent) {
        // Ignore the event, if one is already being processed.
        if (isProcessing) return;
        isProcessing = true;

        handler = new Handler(context.getMainLooper());

        // get referrer string
        Bundle extras = intent.getExtras();
        // Assumes the intent has extras. The referrer is read under a key that is held in a string
        // resource.
        String referrer = extras.getString(context.getString(R.string.play_store_referrer));
        String pairKey;
        String pairValue;

        if (referrer == null) {
            isProcessing = false;
            Log.e(LOG_TAG, "Referrer is null");
            return;
        } else {
            // get pair from string
            if (ParseHelper.isPairValid(referrer)) {
                // Key and value are extracted only after ParseHelper has accepted the referrer as
                // a pair.
                pairKey = ParseHelper.getPairKey(referrer);
                pairValue = ParseHelper.getPairValue(referrer);
            } else {
                Log.e(LOG_TAG, "Pair is invalid");
                isProcessing = false;
                return;
            }
        }

        // Starts at the not-defined sentinel from resources. Only the program id branch changes
        // it, and the dispatch below compares against the same resource value.
        int programId = context.getResources().getInteger(R.integer.program_id_not_defined);
        // Nothing is parsed for this key. pairValue keeps the share id, so the dispatch below
        // takes the shared handbook path.
        if (context.getString(R.string.pair_key_handbookgroup_share_id).equals(pairKey)) {
            // we have detected a handbookgroup

        } else if (context.getString(R.string.pair_key_handbookgroup_program_id).equals(pairKey)) {
            // we have detected a handbook without handbookgroup

            try {
                // A value that Formatter cannot parse raises ParseException, which ends processing
                // with an error toast.
                programId = Formatter.parseInt(context, pairValue);
                // Cleared so that the dispatch does not treat the number as a share id. For
                // example, a value of "42" gives programId 42 and takes the downloadHandbook path.
                pairValue = null;
            } catch (ParseException e) {
                e.printStackTrace();
                showError(context, "Wrong ID format");
                isProcessing = false;
                return;
            }

        } else {
            // unknown pair key detected
            isProcessing = false;
            // Unknown keys are dropped without a log entry or a toast.
            return;
        }

        // start download handbook activity with the received code
        if (pairValue != null) {
            // The share id is checked before the program id, so a remaining pairValue always wins.
            downloadSharedHandbook(context, pairValue);
        } else if (programId != context.getResources().getInteger(R.integer.program_id_not_defined)) {
            downloadHandbook(context, programId);
        } else {
            // Reached, for example, when the program id parses to the not-defined sentinel itself.
            isProcessing = false;
        }
    }

    /**
     * Creates the user, then asks HandbookGroupService for the share id's metadata and opens the
     * download activity with hasHandbook set to true. Each failure shows a toast and clears
     * isProcessing.
     */
    private void downloadSharedHandbook(final Context context, String shareId) {
        final String shareIdFinal = shareId;

        // UserService is closed as soon as createUser returns, whether or not its callback has run
        // by then.
        try (UserService userService = new UserService(context)) {

            // A non-null errorType means user creation failed, so the metadata request is skipped.
            userService.createUser(errorType -> {
                if (errorType != null) {
                    showError(context, errorType);
                    isProcessing = false;
                    return;
                }

                // get meta data
                try (HandbookGroupService groupService = new HandbookGroupService(context)) {
                    // The groupId and groupTitle from the callback are not passed on. Only the
                    // share id and the three titles reach the activity.
                    groupService.getMetaDataForSharedHandbook(shareIdFinal, (groupId, groupTitle, universityTitle,
                                                                             courseTitle, programDegreeTitle, error) -> {
                        // we now have meta data

                        if (error != null) {
                            showError(context, error);
                            isProcessing = false;
                            return;
                        }

                        // everything went good
                        // start downloadHandbookActivity with the data
                        startDownloadHandbookActivity(context, true, shareIdFinal, universityTitle, courseTitle,
                                programDegreeTitle);
                        isProcessing = false;
                    });
                }

            });
        }
    }

    /**
     * Follows the same flow as downloadSharedHandbook, but for a program id: HandbookService
     * reports whether a remote handbook exists, and that flag becomes hasHandbook.
     */
    private void downloadHandbook(final Context context, final int programId) {

        // create user
        try (UserService userService = new UserService(context)) {

            userService.createUser(errorType -> {
                if (errorType != null) {
                    showError(context, errorType);
                    isProcessing = false;
                    return;
                }

                // check if handbooks exists
                try (HandbookService handbookService = new HandbookService(context)) {
                    // Only the existence, titles and error are used here. The share id from the
                    // callback is not forwarded.
                    handbookService.doesRemoteHandbookExists(programId, (exists, shareId, universityTitle, courseTitle,
                                                                         programDegreeTitle, error) -> {
                        // A failed existence check shows the error and does not open the activity.
                        if (error != null) {
                            showError(context, error);
                            isProcessing = false;
                            return;
                        }

                        // send activity
                        startDownloadHandbookActivity(context, exists, programId, universityTitle, courseTitle,
                                programDegreeTitle);
                        isProcessing = false;
                    });
                }

            });
        }
    }

    /**
     * Logs the text and posts a long toast prefixed with "Error: ". If the handler has not been
     * created yet, nothing is logged or shown.
     */
    private void showError(final Context context, final String errorDescription) {
        if (handler == null) return;
        Log.e(LOG_TAG, errorDescription);
        handler.post(() -> Toast.makeText(context, "Error: " + errorDescription, Toast.LENGTH_LONG).show());
    }

    /**
     * NoInternet shows the localized no-internet message, and any other type shows the plain text
     * "Error". The type itself goes only to the log.
     */
    private void showError(final Context context, final ErrorType errorType) {
        if (handler == null) return;
        final String errorDescription = errorType == ErrorType.NoInternet ?
                context.getString(R.string.general_error_message_no_internet) : "Error";
        handler.post(() -> Toast.makeText(context, errorDescription, Toast.LENGTH_LONG).show());
        Log.e(LOG_TAG, "Error: " + errorType);
    }

    /**
     * This overload is chosen by the int programId. The String overload takes a share id instead,
     * and both pass the titles and hasHandbook under keys defined in resources.
     */
    private void startDownloadHandbookActivity(Context context, boolean hasHandbook, int programId, String universityTitle,
                                               String courseTitle, String programDegreeTitle) {
        Intent intent = new Intent(context, DownloadHandbookActivity.class);
        intent.putExtra(context.getString(R.string.intent_key_download_handbook_activity_program_id), programId);
        intent.putExtra(context.getString(R.string.intent_key_download_handbook_activity_university_title),
                universityTitle);
        intent.putExtra(context.getString(R.string.intent_key_download_handbook_activity_course_title), courseTitle);
        intent.putExtra(context.getString(R.string.intent_key_download_handbook_activity_program_degree_title),
                programDegreeTitle);
        intent.putExtra(context.getString(R.string.intent_key_download_handbook_activity_has_handbook), hasHandbook);
        // Required to start an activity from a non-activity context such as the receiver's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Cleared once the activity is launched, so the next referrer broadcast is handled.
        isProcessing = false;
    }

    /**
     * Puts the share id into the intent in place of a program id. The other extras are the same as
     * in the program id overload.
     */
    private void startDownloadHandbookActivity(Context context, boolean hasHandbook, String shareId,
                                               String universityTitle,
                                               String courseTitle, String programDegreeTitle) {
        Intent intent = new Intent(context, DownloadHandbookActivity.class);
        intent.putExtra(context.getString(R.string.intent_key_download_handbook_activity_share_id), shareId);
        intent.putExtra(context.getString(R.string.intent_key_download_handbook_activity_university_title),
                universityTitle);
        intent.putExtra(context.getString(R.string.intent_key_download_handbook_activity_course_title), courseTitle);
        intent.putExtra(context.getString(R.string.intent_key_download_handbook_activity_program_degree_title),
                programDegreeTitle);
        intent.putExtra(context.getString(R.string.intent_key_download_handbook_activity_has_handbook), hasHandbook);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        isProcessing = false;
    }
}
