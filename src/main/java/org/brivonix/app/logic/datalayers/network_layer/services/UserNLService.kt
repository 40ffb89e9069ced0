/*
 * Sends user account requests to the remote API and turns their replies into callback values. Each
 * public method reads the device identifiers, push token, versions and locale at call time. It
 * packs them with any user fields into a JSON body through createPostParams and hands that body to
 * the inherited apiClient. On completion, evaluateResponse reports either a full user record with
 * a Session or an error type. The password request instead goes through
 * evaluatePasswordRequestResponse, which reports only an error or null, and no state is kept
 * between calls apart from the context.
 */
package org.brivonix.app.logic.datalayers.network_layer.services

import android.content.Context
import android.util.Log
import java.io.IOException
import java.util.Date
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import org.brivonix.app.R
import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService
import org.brivonix.app.logic.datalayers.network_layer.network_requests.APIClient
import org.brivonix.app.logic.managers.AppSettingsManager
import org.brivonix.app.logic.managers.DeviceManager
import org.brivonix.app.logic.models.Session

/**
 * This class is the service that communicates with the remote network layer to perform remote operations related to [User] entity.
 */
class UserNLService(private val context: Context): GeneralNLService(context) {
    companion object {
        /**
         * Tag under which read and parse failures are logged as errors, and errors mapped from the
         * response are logged at info level.
         */
        private const val LOG_TAG = "UserNLService"
    }

    /**
     * This method makes a request to client API to create a new user.
     */
    fun createNewUser(callback: (userID: String?, name: String?, email: String?, showSuitableMasters: Boolean?, isMasterNotificationsEnabled: Boolean?,
        showSuitableJobs: Boolean?, isJobsNotificationEnabled: Boolean?, session: Session?, errorType: ErrorType?) -> Unit) {
        // Get device data, push notifications token
        val deviceID = DeviceManager.getDeviceID(context)
        // These values are read fresh on every call, so a changed push token or locale is picked
        // up by the next request; any value that comes back null is left out of the body rather
        // than sent.
        val deviceType = DeviceManager.getDeviceType(context)
        val deviceModel = DeviceManager.getDeviceModel()
        val pushToken = AppSettingsManager.getPushToken(context)
        val deviceOSVersion = DeviceManager.getDeviceOSVersion()
        val appVersion = DeviceManager.getAppVersion(context)
        val countryCode = DeviceManager.getCountryCode()
        val languageCode = DeviceManager.getLanguageCode()

        // Create JSON parameters
        val postParams = createPostParams(null, null, null, deviceID = deviceID, deviceType = deviceType,
            deviceModel = deviceModel, pushToken = pushToken, deviceOSVersion = deviceOSVersion,
            appVersion = appVersion, country = countryCode, language = languageCode
        )

        // Perform the request
        val urlString = context.getString(R.string.users_relative_address)
        // The body carries only device data, because name, email and password are passed as null,
        // so createPostParams adds none of those keys.
        apiClient.post(urlString, postParams, false, false, object: APIClient.RequestCallback {
            override fun onRequestCompletion(response: Response?, errorType: ErrorType?) {
                // The caller's callback is passed straight through, so it receives exactly the
                // nine values that evaluateResponse produces.
                evaluateResponse(response, errorType, callback)
            }
        })
    }

    /**
     * This method requests a backup password to be sent to given user email.
     */
    fun requestBackupPasswordForUser(email: String?, callback: RemoteCallback) {
        // Get device data, push token
        val deviceID = DeviceManager.getDeviceID(context)
        // Same device data as account creation; only the email comes from the caller, and the
        // password is passed as null, so its key is absent.
        val deviceType = DeviceManager.getDeviceType(context)
        val deviceModel = DeviceManager.getDeviceModel()
        val pushToken = AppSettingsManager.getPushToken(context)
        val deviceOSVersion = DeviceManager.getDeviceOSVersion()
        val appVersion = DeviceManager.getAppVersion(context)
        val countryCode = DeviceManager.getCountryCode()
        val languageCode = DeviceManager.getLanguageCode()

        // Create JSON params
        val postParams = createPostParams(email = email, password = null,
            deviceID = deviceID, deviceType = deviceType, deviceModel = deviceModel, pushToken = pushToken,
            deviceOSVersion = deviceOSVersion, appVersion = appVersion, country = countryCode, language = languageCode
        )

        // Perform the request
        val urlString = context.getString(R.string.users_relative_address)
        // Posts to the same users address as account creation and sign-in; only the body contents
        // tell these three requests apart.
        apiClient.post(urlString, postParams, false, false, object: APIClient.RequestCallback {
            override fun onRequestCompletion(response: Response?, errorType: ErrorType?) {
                // Uses the lighter evaluator because this reply is never parsed; the
                // RemoteCallback only learns success as null or an error type.
                evaluatePasswordRequestResponse(response, errorType, callback)
            }
        })
    }

    /**
     * This method makes a sign-in request to client API identifying the user by its email and password.
     */
    fun requestBackupForUser(email: String?, password: String?, callback: (String?, String?, String?, Boolean?,
        Boolean?, Boolean?, Boolean?, Session?, ErrorType?) -> Unit) {
        // Get device data, push token
        val deviceID = DeviceManager.getDeviceID(context)
        // Email and password are both forwarded; if either is null, createPostParams drops its key
        // instead of sending a JSON null.
        val deviceType = DeviceManager.getDeviceType(context)
        val deviceModel = DeviceManager.getDeviceModel()
        val pushToken = AppSettingsManager.getPushToken(context)
        val deviceOSVersion = DeviceManager.getDeviceOSVersion()
        val appVersion = DeviceManager.getAppVersion(context)
        val countryCode = DeviceManager.getCountryCode()
        val languageCode = DeviceManager.getLanguageCode()

        // Create JSON data
        val postParams = createPostParams(email = email, password = password,
            deviceID = deviceID, deviceType = deviceType, deviceModel = deviceModel, pushToken = pushToken,
            deviceOSVersion = deviceOSVersion, appVersion = appVersion, country = countryCode, language = languageCode
        )

        // Perform the request
        val urlString = context.getString(R.string.users_relative_address)
        apiClient.post(urlString, postParams, false, false, object: APIClient.RequestCallback {
            override fun onRequestCompletion(response: Response?, errorType: ErrorType?) {
                // The reply is parsed as for account creation, so a NotFound error reaches the
                // caller as EmailDoesNotExist and a Conflict as UserAlreadyExists.
                evaluateResponse(response, errorType, callback)
            }
        })
    }

    /**
     * This method makes a request to the client API to update the data for the given user.
     */
    fun updateUser(userID: String?, name: String? = UserAccessService.getUserName(context), email: String?, callback: (userID: String?, name: String?, email: String?, showSuitableMasters: Boolean?, isMasterNotificationsEnabled: Boolean?,
        showSuitableJobs: Boolean?, isJobsNotificationEnabled: Boolean?, session: Session?, errorType: ErrorType?) -> Unit) {
        // Get device information
        val deviceID = DeviceManager.getDeviceID(context)
        // When the caller omits name, the default reads the stored name from UserAccessService at
        // call time; an explicit null sends no name key.
        val deviceType = DeviceManager.getDeviceType(context)
        val deviceModel = DeviceManager.getDeviceModel()
        val pushToken = AppSettingsManager.getPushToken(context)
        val deviceOSVersion = DeviceManager.getDeviceOSVersion()
        val appVersion = DeviceManager.getAppVersion(context)
        val countryCode = DeviceManager.getCountryCode()
        val languageCode = DeviceManager.getLanguageCode()

        // Only updateUser sends the four preference flags; they come from local settings, so the
        // body reflects whatever AppSettingsManager holds at this moment.
        val showSuitableMasterEnabled = AppSettingsManager.isShowSuitableMasterEnabled(context)
        val showSuitableJobsEnabled = AppSettingsManager.isShowSuitableJobsEnabled(context)
        val suitableMasterNotificationEnabled = AppSettingsManager.isSuitableMasterNotificationEnabled(context)
        val suitableJobsNotificationEnabled = AppSettingsManager.isSuitableJobsNotificationEnabled(context)

        // Create JSON parameters
        val postParams = createPostParams(name, email, null, showSuitableMasterEnabled,
            showSuitableJobsEnabled, suitableMasterNotificationEnabled, suitableJobsNotificationEnabled,
            deviceID, deviceType, deviceModel, pushToken, deviceOSVersion, appVersion,
            countryCode, languageCode
        )

        // Perform the request
        val urlString = context.getString(R.string.user_relative_address, userID)
        // Unlike the other three requests, this one targets a single user's address, built by
        // formatting the string resource with userID, and is sent with PUT.
        apiClient.put(urlString, postParams, false, false, object: APIClient.RequestCallback {
            override fun onRequestCompletion(response: Response?, errorType: ErrorType?) {
                evaluateResponse(response, errorType, callback)
            }
        })
    }

    /**
     * This method creates a JSON object with the given parameters.
     */
    private fun createPostParams(name: String? = null, email: String?, password: String?, showSuitableMaster: Boolean? = null,
        showSuitableJobs: Boolean? = null, isMasterNotificationsEnabled: Boolean? = null, isJobsNotificationEnabled: Boolean? = null,
        deviceID: String?, deviceType: String?, deviceModel: String?, pushToken: String?,
        deviceOSVersion: String?, appVersion: String?, country: String?, language: String?): JSONObject? {
        // Keys come from string resources, and each value is added only when it is non-null, so
        // omitted fields never appear in the body.
        val postParams = JSONObject()
        try {
            if (name != null)
                postParams.put(context.getString(R.string.param_key_user_name), name)
            if (email != null)
                postParams.put(context.getString(R.string.param_key_user_email), email)
            if (password != null)
                postParams.put(context.getString(R.string.param_key_user_password), password)
            if (deviceID != null)
                postParams.put(context.getString(R.string.param_key_device_id), deviceID)
            if (deviceType != null)
                postParams.put(context.getString(R.string.param_key_device_type), deviceType)
            if (deviceModel != null)
                postParams.put(context.getString(R.string.param_key_device_model), deviceModel)
            if (pushToken != null)
                postParams.put(context.getString(R.string.param_key_device_token), pushToken)
            if (deviceOSVersion != null)
                postParams.put(context.getString(R.string.param_key_device_os_version), deviceOSVersion)
            if (appVersion != null)
                postParams.put(context.getString(R.string.param_key_app_version), appVersion)
            if (country != null)
                postParams.put(context.getString(R.string.param_key_country), country)
            if (language != null)
                postParams.put(context.getString(R.string.param_key_language), language)
            // Flags are stored as JSON booleans; updateUser passes all four, while the other
            // requests leave them at their null defaults so they are skipped.
            if (showSuitableMaster != null)
                postParams.put(context.getString(R.string.param_key_user_receive_master_profiles), showSuitableMaster)
            if (isMasterNotificationsEnabled != null)
                postParams.put(context.getString(R.string.param_key_user_receive_master_notifications), isMasterNotificationsEnabled)
            if (showSuitableJobs != null)
                postParams.put(context.getString(R.string.param_key_user_receive_job_advertisement), showSuitableJobs)
            if (isJobsNotificationEnabled != null)
                postParams.put(context.getString(R.string.param_key_user_receive_jobs_notifications), isJobsNotificationEnabled)
        } catch (ex: JSONException) {
            Log.e(LOG_TAG, ex.toString(), ex)
            // The partly built body is discarded, and the null return is what the calling method
            // then hands to apiClient as the request body.
            return null
        }
        return postParams
    }

    /**
     * This method evaluates the response of user request.
     */
    private fun evaluateResponse(response: Response?, errorType: ErrorType?, callback: (id: String?, name: String?, email: String?,
        showSuitableMasters: Boolean?, isMasterNotificationsEnabled: Boolean?, showSuitableJobs: Boolean?,
        isJobsNotificationEnabled: Boolean?, session: Session?, errorType: ErrorType?) -> Unit) {
        // Checks run from the outside in: specific transport errors are renamed, any other
        // transport error passes through, the response itself is checked, and only then is the
        // body parsed; each early branch calls back once and returns.
        try {
            // Example: if APIClient reports NotFound, the caller receives nine arguments with all
            // eight data slots null and EmailDoesNotExist last.
            if (errorType == ErrorType.NotFound) {
                callback(null, null, null, null, null,
                    null, null, null, ErrorType.EmailDoesNotExist)
                return
            }

            if (errorType == ErrorType.Conflict) {
                callback(null, null, null, null, null,
                    null, null, null, ErrorType.UserAlreadyExists)
                return
            }

            // This catch-all must stay after the two specific checks, otherwise NotFound and
            // Conflict would reach the caller without being renamed.
            if (errorType != null) {
                callback(null, null, null, null, null,
                    null, null, null, errorType)
                return
            }

            // Reached only when there was no transport error; a non-null result means the response
            // itself signals a failure, which is logged and reported instead of parsing.
            val responseError = mapResponseWithDataToErrorType(response)
            if (responseError != null) {
                Log.i(LOG_TAG, responseError.toString())
                callback(null, null, null, null, null,
                    null, null, null, responseError)
                return
            }

            // An OkHttp body can be read only once, so it is taken here as a string and parsed
            // from that; a failed read throws IOException, handled below.
            val responseStr = response?.body()?.string()
            val jsonObject = JSONObject(responseStr)
            // getString and getBoolean throw JSONException when a key is missing or not
            // convertible, so any absent field ends in DeserializationFailed rather than in a
            // partial result.
            val id = jsonObject.getString(context.getString(R.string.param_key_user_id))
            val name = jsonObject.getString(context.getString(R.string.param_key_user_name))
            val email = jsonObject.getString(context.getString(R.string.param_key_user_email))
            val showSuitableMasters = jsonObject.getBoolean(context.getString(R.string.param_key_user_receive_master_profiles))
            val isMasterNotificationsEnabled = jsonObject.getBoolean(context.getString(R.string.param_key_user_receive_master_notifications))
            val showSuitableJobs = jsonObject.getBoolean(context.getString(R.string.param_key_user_receive_job_advertisement))
            val isJobsNotificationEnabled = jsonObject.getBoolean(context.getString(R.string.param_key_user_receive_jobs_notifications))
            val sessionID = jsonObject.getString(context.getString(R.string.param_key_session_id))
            // The expiration arrives as text and is parsed to a long, which Date reads as
            // milliseconds since the epoch; for example "60000" gives one minute after it.
            val sessionTime = jsonObject.getString(context.getString(R.string.param_key_session_expiration)).toLong()
            val expirationDate = Date(sessionTime)
            val session = Session(sessionID, expirationDate)

            if (name == null || email == null || id == null) {
                callback(null, null, null, null, null,
                    null, null, null, ErrorType.ResponseDataIncompleteFatalError)
                return
            }

            // Success is the only path where the last argument is null and the data slots are
            // filled.
            callback(id, name, email, showSuitableMasters, isMasterNotificationsEnabled,
                showSuitableJobs, isJobsNotificationEnabled, session, null)
        } catch (ex: IOException) {
            // Both failure kinds map to DeserializationFailed, so callers can tell a broken read
            // from malformed JSON only through the log.
            Log.e(LOG_TAG, ex.toString(), ex)
            callback(null, null, null, null,
                null, null, null, null, ErrorType.DeserializationFailed)
        } catch (ex: JSONException) {
            Log.e(LOG_TAG, ex.toString(), ex)
            callback(null, null, null, null,
                null, null, null, null, ErrorType.DeserializationFailed)
        }
    }

    /**
     * This method evaluates the response from the server when requesting a backup password for a user.
     */
    private fun evaluatePasswordRequestResponse(response: Response?, errorType: ErrorType?, callback: RemoteCallback) {
        // Mirrors evaluateResponse without any parsing: NotFound becomes EmailDoesNotExist, but
        // Conflict is not renamed here and passes through unchanged.
        if (errorType == ErrorType.NotFound) {
            callback.onRemoteRequestCompleted(ErrorType.EmailDoesNotExist)
            return
        }

        if (errorType != null) {
            callback.onRemoteRequestCompleted(errorType)
            return
        }

        // Only the status code is inspected and the body is never read; a null response passes a
        // null code.
        val responseError = mapResponseWithoutDataToError(response?.code())
        if (responseError != null) {
            Log.i(LOG_TAG, responseError.toString())
            callback.onRemoteRequestCompleted(responseError)
            return
        }

        // A null argument signals success to the RemoteCallback.
        callback.onRemoteRequestCompleted(null)
    }
}
