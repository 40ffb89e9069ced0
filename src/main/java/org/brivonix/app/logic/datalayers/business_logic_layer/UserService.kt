/*
 * Keeps the app's user record in step between local storage (UserAccessService) and the remote
 * user service (UserNLService). The properties read and write local storage directly, with no
 * network call. Each remote operation runs through UserNLService, writes any successful result to
 * local storage inside the network callback, and then posts the caller's RemoteCallback to the
 * main looper. A null ErrorType means success throughout, and the caller's callback is posted on
 * both success and failure.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer

import android.content.Context
import android.os.Handler
import android.util.Log
import java.io.File
import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.datalayers.data_access_layer.DataAccessService
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService
import org.brivonix.app.logic.datalayers.network_layer.services.UserNLService
import org.brivonix.app.logic.managers.AppSettingsManager
import org.brivonix.app.logic.models.Model

/**
 * Built on BLLService but refuses that base class's generic data-access and delete paths, so user
 * data changes only through the methods below.
 */
class UserService(private val context: Context) : BLLService() {

    private val userNLService: UserNLService = UserNLService(context)
    /**
     * Bound to the main looper, so every RemoteCallback posted through it runs on the main thread,
     * whatever thread the network callback arrived on.
     */
    private val handler: Handler = Handler(context.mainLooper)

    /**
     * Stored locally only; setting it sends nothing to the server.
     */
    var userTranscriptName: String?
        get() = UserAccessService.getUserTranscriptName(context)
        set(userName) {
            UserAccessService.setUserTranscriptName(context, userName)
    }
    /**
     * Read-only here; it is written by storeUser when createUser or requestBackupForUser succeeds.
     */
    val userName: String?
        get() = UserAccessService.getUserName(context)
    val userEmail: String?
        get() = UserAccessService.getUserEmail(context)
    var userTranscriptEmail: String?
        get() = UserAccessService.getUserTranscriptEmail(context)
        set(userEmail) {
            UserAccessService.setUserTranscriptEmail(context, userEmail)
        }
    /**
     * Reads and writes the same stored phone number as UserAccessService.get/setUserPhoneNumber.
     */
    var userTranscriptPhoneNumber: String?
        get() = UserAccessService.getUserPhoneNumber(context)
        set(phoneNer) {
            UserAccessService.setUserPhoneNumber(context, phoneNer)
        }

    var userImageName: String?
        get() = UserAccessService.getUserImageName(context)
        set(path) {
            UserAccessService.setUserImageName(context, path)
        }

    // backup functionalities
    val isUserRegistered: Boolean
        get() = UserAccessService.isRegistered(context)

    /**
     * If the user is already registered, posts a null (success) result without any network
     * request. Otherwise it creates the user remotely and stores only the returned id, name and
     * email. The settings flags and session from the response are not kept here.
     */
    fun createUser(callback: RemoteCallback) {
        if (UserAccessService.isRegistered(context)) {
            handler.post {
                callback.onRemoteRequestCompleted(null)
            }
            return
        }
        userNLService.createNewUser { newUserID,
                                      userName,
                                      userEmail,
                                      showSuitableMaster,
                                      suitableMasterNotification,
                                      showSuitableJobs,
                                      suitableJobsNotification,
                                      session,
                                      errorType ->
            if (errorType == null) UserAccessService.storeUser(context, newUserID, userName, userEmail)
            handler.post {
                callback.onRemoteRequestCompleted(errorType)
            }
        }
    }

    /**
     * Delegates to updateUser and passes its ErrorType to the caller unchanged.
     */
    fun setUserEmail(userEmail: String?, remoteCallback: RemoteCallback) {
        val firstTimeSetup = !UserAccessService.isBackupEnabled(context)
        updateUser(userEmail, object : RemoteCallback {
            override fun onRemoteRequestCompleted(errorType: ErrorType?) {
                if (!firstTimeSetup) {
                    remoteCallback.onRemoteRequestCompleted(errorType)
                } else {
                    remoteCallback.onRemoteRequestCompleted(errorType)
                }
            }
        })
    }

    /**
     * Reads userImageName before clearing it, because the stored name is what locates the file.
     * The file under filesDir is deleted only if it exists, and the stored name is set to null
     * either way.
     */
    fun removeUserImageName() {
        val rootPath: File = context.filesDir
        val imagePath = rootPath.absolutePath + "/" + userImageName
        val imageFile = File(imagePath)
        if (imageFile.exists()) imageFile.delete()
        UserAccessService.setUserImageName(context, null)
    }

    /**
     * Writes the new email locally before the request is sent. On failure it puts the previous
     * value back; for example, with stored "a" and new "b", an error leaves "a" stored. On
     * success, storeUser is called with the server's returned id and email, using named arguments
     * for the rest.
     */
    fun updateUser(newUserEmail: String?, callback: RemoteCallback) {
        val originalUserEmail = UserAccessService.getUserEmail(context)
        UserAccessService.setUserEmail(context, newUserEmail)
        // The server is sent the locally stored user id, so this needs a prior successful
        // createUser or backup restore to target the right user.
        userNLService.updateUser(UserAccessService.getUserID(context), email = newUserEmail) { requestedUserID,
                                                                                                   requestedName,
                                                                                                   requestedEmail,
                                                                                                   requestedShowSuitableMaster,
                                                                                                   requestedSuitableMasterNotification,
                                                                                                   requestedShowSuitableJobs,
                                                                                                   requestedSuitableJobsNotification,
                                                                                                   requestedSession,
                                                                                                   errorType ->
            if (errorType == null) {
                UserAccessService.storeUser(
                    context, requestedUserID, userEmail = requestedEmail
                )
            } else {
                UserAccessService.setUserEmail(context, originalUserEmail)
            }
            handler.post { callback.onRemoteRequestCompleted(errorType) }
        }
    }

    /**
     * Re-sends the stored id and email to the server. Nothing from the response is stored, and an
     * error is logged and then passed to the callback.
     */
    fun refreshUser(callback: RemoteCallback) {
        userNLService.updateUser(UserAccessService.getUserID(context), email = UserAccessService.getUserEmail(context)) { requestedUserID,
                                                                                                                              requestedName,
                                                                                                                              requestedEmail,
                                                                                                                              requestedShowSuitableMaster,
                                                                                                                              requestedSuitableMasterNotification,
                                                                                                                              requestedShowSuitableJobs,
                                                                                                                              requestedSuitableJobsNotification,
                                                                                                                              requestedSession,
                                                                                                                              errorType ->
            errorType?.let {
                Log.e(logTag, "could not refresh user: $it")
            }
            handler.post { callback.onRemoteRequestCompleted(errorType) }
        }
    }

    /**
     * Restores a user from the server backup using the email and password. On success it
     * overwrites the stored id, name and email and the four suitable-master and suitable-jobs
     * settings.
     */
    fun requestBackupForUser(userEmail: String?, password: String?, callback: RemoteCallback) {
        userNLService.requestBackupForUser(
           userEmail, password
        ) { requestedUserID,
            requestedUserName,
            requestedUserEmail,
            requestedShowSuitableMaster,
            requestedSuitableMasterNotification,
            requestedShowSuitableJobs,
            requestedSuitableJobsNotification,
            remoteSession,
            errorType ->
            // store result when OK
            if (errorType == null) {
                UserAccessService.storeUser(
                    context, requestedUserID, requestedUserName, requestedUserEmail)
                // A setting the server returns as null is stored as enabled (true).
                AppSettingsManager.setShowSuitableMasterEnabled(context, requestedShowSuitableMaster?: true)
                AppSettingsManager.setIsSuitableMasterNotificationEnabled(context, requestedSuitableMasterNotification?: true)
                AppSettingsManager.setIsShowSuitableJobsEnabled(context, requestedShowSuitableJobs?: true)
                AppSettingsManager.setIsSuitableJobsNotificationEnabled(context, requestedSuitableJobsNotification?: true)
            }
            handler.post {
                callback.onRemoteRequestCompleted(errorType)
            }
        }
    }

    /**
     * Only forwards the network result to the main thread; nothing is stored locally.
     */
    fun requestBackupPasswordForUser(email: String?, callback: RemoteCallback) {
        userNLService.requestBackupPasswordForUser(email, object : RemoteCallback {
            override fun onRemoteRequestCompleted(errorType: ErrorType?) {
                handler.post {
                    callback.onRemoteRequestCompleted(errorType)
                }
            }
        })
    }

    override fun getLogTag(): String {
        return LOG_TAG
    }

    /**
     * Always throws, so any base-class path that needs an access service fails for users.
     */
    override fun getAccessService(): DataAccessService {
        throw IllegalAccessError(
            "UserService does " +
                    "not provide " +
                    "Access Service and therefore cannot change data."
        )
    }

    /**
     * Always throws before the callback is ever invoked, so the caller never gets a result.
     */
    override fun deleteRemote(model: Model, remoteCallback: RemoteCallback) {
        throw RuntimeException("Can not delete user")
    }

    /**
     * Keeps the current local name unless a backup was requested; for example, ("remote", "local",
     * false) returns "local" and ("remote", "local", true) returns "remote".
     */
    private fun getUsernameForLocal(remoteUsername: String?,
                                    currentUsername: String?,
                                    backupRequested: Boolean): String? {
        return if (!backupRequested) currentUsername else remoteUsername
    }

    /**
     * Sends the current name only when a backup is requested and a name exists; every other case
     * gives the empty string, never null.
     */
    private fun getUsernameForServer(
        currentUsername: String?,
        backupRequested: Boolean
    ): String {
        return if (backupRequested && currentUsername != null) currentUsername else ""
    }

    companion object {
        /**
         * Returned by getLogTag and used in refreshUser's error log.
         */
        private const val LOG_TAG = "UserService"
    }
}
