/*
 * Manages handbook groups locally through HandbookGroupAccessService and remotely through
 * HandbookGroupNLService. Setters write one field in a Realm transaction and then push the whole
 * group with updateRemote. Creation, fetching, sharing and transcript download run as network
 * requests, and most of their results are posted back to the main thread through a Handler.
 * Sharing stores the last share's parameters and address on the group, so an unchanged repeat
 * request is answered without the network. UserService supplies the name, contact data and picture
 * placed on a transcript.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.annimon.stream.Stream;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.datalayers.data_access_layer.DataAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.HandbookGroupAccessService;
import org.brivonix.app.logic.datalayers.network_layer.services.HandbookGroupNLService;
import org.brivonix.app.logic.managers.FileManager;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.GradeSection;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Model;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.export_models.RecordOfStudies;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatConfig;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatConfigFactory;
import org.brivonix.app.ui.helper.BitmapHelper;

public class HandbookGroupService extends BLLService {

    //region ------------------ CONSTANTS ------------------

    private static final String LOG_TAG = "HandbookGroupService";

    //endregion

    //region ------------------ MEMBERS ------------------

    private HandbookGroupAccessService handbookGroupAccessService;
    private HandbookGroupNLService handbookGroupNLService;
    private HandbookService handbookService;
    private final Context context;
    private UserService userService;
    /**
     * Bound to the main looper in the constructor; most network replies are re-posted through it.
     */
    private final Handler handler;

    //endregion

    //region ------------------ METHODS ------------------

    public HandbookGroup create(Integer remoteId, String name, int year) {
        return handbookGroupAccessService.create(remoteId, name, year);
    }

    public void createHandbookGroupFromProgramID(int programId, HandbookGroupNLService.HandbookGroupCreationCallback callback) {
        // The network result is re-posted so the caller's callback runs on the main thread.
        handbookGroupNLService.createHandbookGroupFromProgramID(programId, (newHandbookGroup, errorType) ->
                handler.post(() -> callback.onCreationRequestCompletion(newHandbookGroup, errorType)));
    }

    public RealmResults<HandbookGroup> getAll() {
        return handbookGroupAccessService.getAll();
    }

    public List<HandbookGroup> getAllVisible() {
        // Hidden groups are filtered out in memory. The result is therefore a plain list rather
        // than live RealmResults and does not follow later changes.
        return Stream.of(handbookGroupAccessService.getAll())
                .filter(value -> !value.isHidden())
                .toList();
    }

    public HandbookGroup get(int remoteId) {
        return handbookGroupAccessService.get(remoteId);
    }

    public HandbookGroup get(String localID) {
        return handbookGroupAccessService.get(localID);
    }


    public void getAllRemoteHandbookGroups(HandbookGroupNLService.HandbookGroupsFetchCallback callback) {
        handbookGroupNLService.fetchAllHandbookGroups((fetchedHandbookGroups, errorType) ->
                handler.post(() -> callback.onFetchRequestCompletion(fetchedHandbookGroups, errorType)));
    }

    public void updateRemote(HandbookGroup handbookGroup, RemoteCallback callback) {
        if (REFLECT_CHANGES_ONLINE) {
            // Callers must pass a non-null callback, since it is invoked unconditionally on the
            // main thread once the update request finishes.
            handbookGroupNLService.updateHandbookGroup(handbookGroup, true,
                    errorType -> handler.post(() -> callback.onRemoteRequestCompleted(errorType)));
        }
    }

    public void setGradeSystem(HandbookGroup handbookGroup, GradeSystem gradeSystem) {
        executeTransaction(r -> {
            handbookGroup.setGradeSystem(gradeSystem);
        });
        // Each setter follows the same order: local write first, then a remote update of the whole
        // group, with failures only logged.
        updateRemote(handbookGroup, this::logResult);
    }

    public void setGradeRoundingEnabled(HandbookGroup handbookGroup, boolean gradeRoundingEnabled) {
        executeTransaction(r -> {
            handbookGroup.setGradeRoundingEnabled(gradeRoundingEnabled);
        });
        updateRemote(handbookGroup, this::logResult);
    }

    public void setTwoDigitGradesEnabled(HandbookGroup handbookGroup, boolean twoDigitGrades) {
        executeTransaction(r -> {
            // Two-digit grades set a decimal digit count of 2, otherwise 1, on both the output and
            // the module grade format. This requires a non-null grade format config, which
            // setGradeFormatConfigIfNeeded creates.
            int digitsCount = twoDigitGrades ? 2 : 1;
            handbookGroup.getGradeFormatConfig().getGradeOutputFormatSystem().setDecimalDigitCount(digitsCount);
            handbookGroup.getGradeFormatConfig().getModuleGradeFormatSystem().setDecimalDigitCount(digitsCount);
            // The group is marked as updated in the same transaction as the digit change.
            handbookGroup.notifyDataUpdate();
        });
        updateRemote(handbookGroup, this::logResult);
    }

    public void setCreditsWeightingEnabled(HandbookGroup handbookGroup, boolean creditsWeightingEnabled) {
        executeTransaction(r -> handbookGroup.setCreditsWeightingEnabled(creditsWeightingEnabled));
        updateRemote(handbookGroup, this::logResult);
    }

    public void setGoalGrade(HandbookGroup handbookGroup, Grade grade, RemoteCallback callback) {
        // The goal grade is stored by the access service, with no transaction opened here. The
        // caller's callback receives the remote result.
        handbookGroupAccessService.updateGoalGrade(handbookGroup, grade);
        updateRemote(handbookGroup, callback);
    }

    public void setGradeFormatConfigIfNeeded(HandbookGroup handbookGroup) {
        if (handbookGroup.getGradeFormatConfig() != null) {
            // An existing config is kept, so repeated calls neither replace nor duplicate it.
            return;
        }
        GradeFormatConfig gradeFormatConfig = GradeFormatConfigFactory.createCustomModuleGradeConfig(handbookGroup.isModuleGradeRoundingEnabled());
        // The config is built from the group's module-grade rounding flag and copied into the
        // database first. The persisted copy returned by copyToDB is what gets linked to the
        // group.
        GradeFormatConfig persistedGradeFormatConfig = getAccessService().copyToDB(gradeFormatConfig);

        executeTransaction(r -> handbookGroup.setGradeFormatConfig(persistedGradeFormatConfig));
    }

    public void setGradeSections(HandbookGroup handbookGroup, RealmList<GradeSection> gradeSections, RemoteCallback callback) {
        handbookGroupAccessService.updateGradeSections(handbookGroup, gradeSections);
        if (REFLECT_CHANGES_ONLINE) {
            // A null callback falls back to logging the error.
            updateRemote(handbookGroup, callback == null ? this::logResult : callback);
        }
    }

    //endregion

    //region ------------------ CONSTRUCTION ------------------

    public HandbookGroupService(Context context) {
        this(context, new HandbookService(context));
        // This constructor created the HandbookService, so it registers it for closing. The
        // two-argument constructor leaves a passed-in service to its owner. That matters because
        // HandbookService passes itself in and registers this group service in turn.
        addClosables(handbookService);
    }

    public HandbookGroupService(Context context, HandbookService handbookService) {
        this.context = context;
        handbookGroupAccessService = new HandbookGroupAccessService();
        handbookGroupNLService = new HandbookGroupNLService(context);
        this.handbookService = handbookService;
        userService = new UserService(context);
        handler = new Handler(context.getMainLooper());
        addClosables(handbookGroupAccessService, userService);
    }

    //endregion

    //region ------------------ BLLService IMPLEMENTATION ------------------

    @Override
    protected DataAccessService getAccessService() {
        return handbookGroupAccessService;
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected void deleteRemote(Model object, RemoteCallback callback) {
        if (REFLECT_CHANGES_ONLINE) {
            handbookGroupNLService.deleteHandbookGroup((HandbookGroup) object, true, errorType -> {
                if (errorType != null) {
                    Log.e(LOG_TAG, errorType.name());
                }
                if (callback != null) {
                    // The callback is optional here; the error is logged before the post whether
                    // or not one is given.
                    handler.post(() -> callback.onRemoteRequestCompleted(errorType));
                }
            });
        }
    }

    //endregion

    public void deleteAllEmptyHandbooks() {
        // Each group whose handbook list is empty is deleted in its own transaction with
        // deleteFromRealm. Unlike delete(), no remote request is sent and no cascade runs.
        for (HandbookGroup group : getAll()) {
            if (group.getHandbooks().isEmpty()) {
                executeTransaction(realm -> group.deleteFromRealm());
            }
        }
    }

    public void downloadRecordOfStudies(HandbookGroup handbookGroup, List<Module> modulesToIgnore, boolean includeUnfinishedGoals, HandbookGroupNLService.TranscriptOfRecordCallback callback) {
        String placeHolderName = context.getString(R.string.request_password_name_placeholder);
        String transcriptName = userService.getUserTranscriptName();
        // Null and empty names both fall back to the localized placeholder string.
        if (transcriptName == null || transcriptName.isEmpty()) {
            transcriptName = placeHolderName;
        }
        String transcriptEmail = userService.getUserTranscriptEmail();
        String transcriptPhoneNumber = userService.getUserTranscriptPhoneNumber();
        String transcriptImageName = userService.getUserImageName();
        Bitmap userProfilePicture;
        if (transcriptImageName != null) {
            userProfilePicture = FileManager.bitmapFromFileName(context, transcriptImageName);
        } else {
            // Without a stored image name, a 1000 by 1000 bitmap of the round user icon is drawn
            // instead.
            userProfilePicture = BitmapHelper.getBitmapFromVectorDrawable(context, R.drawable.ic_user_round, 1000, 1000);
        }
        // The picture travels inside RecordOfStudies as a Base64 string, together with the modules
        // to leave out and the unfinished-goals flag.
        String base64UserProfilePicture = BitmapHelper.encodeBitmapToBase64String(userProfilePicture);

        RecordOfStudies recordOfStudies = new RecordOfStudies(handbookGroup, modulesToIgnore, includeUnfinishedGoals, transcriptName, transcriptEmail, transcriptPhoneNumber, base64UserProfilePicture);
        // The result is posted to the main thread and logged there, and the callback is then
        // posted again, so it runs on a later pass of the main looper.
        handbookGroupNLService.downloadRecordOfStudies(recordOfStudies, (transcriptData, errorType) -> handler.post(() -> {
            logResult(errorType);
            handler.post(() -> callback.onTranscriptRequestCompletion(transcriptData, errorType));
        }));
    }

    public void shareHandbookGroup(HandbookGroup handbookGroup, String userName, String message, boolean includeNotes, boolean includeAppointments, HandbookGroupNLService.HandbookGroupShareCallback callback) {
        // A previous share is reused only when every stored share field is set, that share is
        // newer than the group's last update, and the user name, message and both include flags
        // match. Example: if the group was shared after its last edit with the same message and
        // flags, the stored address is returned at once. Editing the group afterwards moves its
        // update date past the share date and forces a new request.
        if (handbookGroup.getUpdatedDate() != null && handbookGroup.getLastShareDate() != null && handbookGroup.getLastShareAddress() != null
                && handbookGroup.getLastShareUserName() != null && handbookGroup.getLastShareMessage() != null
                && handbookGroup.getLastSharedNotesEnabled() != null && handbookGroup.getLastShareAppointmentsEnabled() != null
                && handbookGroup.getLastShareDate().after(handbookGroup.getUpdatedDate())
                && handbookGroup.getLastShareUserName().equals(userName) && handbookGroup.getLastShareMessage().equals(message)
                && handbookGroup.getLastSharedNotesEnabled() == includeNotes && handbookGroup.getLastShareAppointmentsEnabled() == includeAppointments) {
            // The cached result is delivered synchronously on the calling thread, not through the
            // handler.
            callback.onShareRequestCompletion(handbookGroup.getLastShareAddress(), null);
            return;
        }

        handbookGroupNLService.shareHandbookGroup(handbookGroup, userName, message, includeNotes, includeAppointments, (handbookGroupAddress, errorType) -> handler.post(() -> {
            logResult(errorType);
            if (errorType == null) {
                // On success, the share parameters and new address are stored in one transaction
                // on the main thread, so the next identical request is served from them. On
                // failure nothing is stored, but the callback still runs.
                beginTransaction();
                handbookGroup.setLastShareDate(new Date());
                handbookGroup.setLastShareAddress(handbookGroupAddress);
                handbookGroup.setLastShareMessage(message);
                handbookGroup.setLastShareUserName(userName);
                handbookGroup.setLastSharedNotesEnabled(includeNotes);
                handbookGroup.setLastShareAppointmentsEnabled(includeAppointments);
                commitTransaction();
            }
            callback.onShareRequestCompletion(handbookGroupAddress, errorType);
        }));
    }

    public void getMetaDataForSharedHandbook(String handbookGroupAddress, HandbookGroupNLService.HandbookGroupShareMetaCallback callback) {
        // This callback is passed straight through without posting to the handler, so it runs on
        // whatever thread the network service calls it on.
        handbookGroupNLService.getMetaDataForSharedHandbook(handbookGroupAddress, callback);
    }

    public void downloadSharedHandbook(String hiddenHandbookGroupAddress, HandbookGroupNLService.HandbookGroupCreationCallback callback) {
        handbookGroupNLService.downloadSharedHandbook(hiddenHandbookGroupAddress, (newHandbookGroup, errorType) -> handler.post(() -> {
            logResult(errorType);
            callback.onCreationRequestCompletion(newHandbookGroup, errorType);
        }));
    }
}
