/*
 * Registers the user and device with the server and turns the reply into a Session delivered
 * through a callback. requestSession gathers stored user details and device details, builds a JSON
 * body with createPostParams and sends it with a PUT. The reply goes through evaluateResponse,
 * which maps failures to an ErrorType and hands successful bodies to createSessionFromJson. Each
 * path through evaluateResponse ends in one callback call carrying either a session or an error,
 * never both.
 */
package org.brivonix.app.logic.managers;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Date;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.APIClient;
import org.brivonix.app.logic.models.Session;

public class SessionManager {


    private final static String LOG_TAG = "SessionManager";

    private final static int ERROR_CODE_EMAIL_ALREADY_TAKEN = 409;
    private final static int ERROR_CODE_REQUEST_TIME_OUT = 408;

    /**
     * Receives either a session with a null error type, or a null session with the error that
     * stopped it.
     */
    public interface SessionCallback {
        void onSessionCreation(Session session, ErrorType errorType);
    }

    public void requestSession(APIClient client, Context context, SessionCallback completionHandler) {
        String userID = UserAccessService.INSTANCE.getUserID(context);
        String userName = UserAccessService.INSTANCE.getUserName(context);
        String userEmail = UserAccessService.INSTANCE.getUserEmail(context);

        String deviceID = DeviceManager.getDeviceID(context);
        String deviceType = DeviceManager.getDeviceType(context);
        String deviceModel = DeviceManager.getDeviceModel();
        String deviceOSVersion = DeviceManager.getDeviceOSVersion();
        String appVersion = DeviceManager.getAppVersion(context);
        String countryCode = DeviceManager.getCountryCode();
        String languageCode = DeviceManager.getLanguageCode();
        // The password argument is null, so createPostParams leaves it out of the body.
        JSONObject postParams = createPostParams(context, userName, userEmail, null, deviceID, deviceType, deviceModel, deviceOSVersion, appVersion, countryCode, languageCode);

        // The stored user ID is appended to the users path; the reply, or the transport error, is
        // passed on to evaluateResponse.
        client.put(
                context.getString(R.string.users_relative_address) + "/" + userID,
                postParams,
                false,
                false,
                (response, errorType) -> evaluateResponse(context, response, errorType, completionHandler));
    }

    /**
     * Adds only the non-null arguments, each under a key from a string resource, so absent values
     * are omitted rather than sent as null. Returns null if a put throws JSONException.
     */
    private JSONObject createPostParams(
            Context context,
            String userName,
            String userEmail,
            String userPass,
            String deviceID,
            String deviceType,
            String deviceModel,
            String deviceOSVersion,
            String appVersion,
            String countryCode,
            String languageCode) {
        JSONObject postParams = new JSONObject();
        try {
            if (userName != null) {
                postParams.put(context.getString(R.string.param_key_user_name), userName);
            }
            if (userEmail != null) {
                postParams.put(context.getString(R.string.param_key_user_email), userEmail);
            }
            if (userPass != null) {
                postParams.put(context.getString(R.string.param_key_user_password), userPass);
            }
            if (deviceID != null) {
                postParams.put(context.getString(R.string.param_key_device_id), deviceID);
            }
            if (deviceType != null) {
                postParams.put(context.getString(R.string.param_key_device_type), deviceType);
            }
            if (deviceModel != null) {
                postParams.put(context.getString(R.string.param_key_device_model), deviceModel);
            }
            if (deviceOSVersion != null) {
                postParams.put(context.getString(R.string.param_key_device_os_version), deviceOSVersion);
            }
            if (appVersion != null) {
                postParams.put(context.getString(R.string.param_key_app_version), appVersion);
            }
            if (countryCode != null) {
                postParams.put(context.getString(R.string.param_key_country), countryCode);
            }
            if (languageCode != null) {
                postParams.put(context.getString(R.string.param_key_language), languageCode);
            }

            return postParams;
        } catch (JSONException error) {
            Log.e(LOG_TAG, error.toString(), error);
            return null;

        }
    }

    private void evaluateResponse(Context context, Response response, ErrorType errorType, SessionCallback completionHandler) {
        try {
            // Checks run in order: a transport error, then a missing response, then 409 before the
            // generic status check, so a taken email is not reported as BadResponse.
            if (errorType != null) {
                completionHandler.onSessionCreation(null, errorType);
                return;
            }

            if (response == null) {
                completionHandler.onSessionCreation(null, ErrorType.DataNil);
                return;
            }

            if (response.code() == ERROR_CODE_EMAIL_ALREADY_TAKEN) {
                completionHandler.onSessionCreation(null, ErrorType.EmailAlreadyTaken);
                return;
            }

            ErrorType responseError = validateResponse(response);
            if (responseError != null) {
                completionHandler.onSessionCreation(null, responseError);
                return;
            }

            // Reading the body can throw IOException and parsing can throw JSONException; both
            // land in the catch below and are reported as DeserializationFailed.
            createSessionFromJson(context, new JSONObject(response.body().string()), completionHandler);
            return;
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            errorType = ErrorType.DeserializationFailed;
        }
        // Reached only from the catch, since every other path returns after calling back.
        completionHandler.onSessionCreation(null, errorType);
    }

    private void createSessionFromJson(Context context, JSONObject json, SessionCallback completionHandler) {
        try {
            String identifier = json.getString(context.getString(R.string.param_key_session_id));
            // The expiry is read as an int count of seconds and multiplied by 1000L in long
            // arithmetic: 3000000 seconds gives 3000000000 ms, which would exceed the int maximum
            // of 2147483647.
            int expirationTimeStampUTC = json.getInt(context.getString(R.string.param_key_session_expiration));
            // A Date holds an absolute instant, so no time-zone offset is added.
            Date expirationDate = new Date(expirationTimeStampUTC * 1000L);

            completionHandler.onSessionCreation(new Session(identifier, expirationDate), null);
        } catch (JSONException error) {
            Log.e(LOG_TAG, error.toString(), error);
            completionHandler.onSessionCreation(null, ErrorType.DeserializationFailed);
        }
    }

    private ErrorType validateResponse(Response response) {
        // 408 gets its own error type before the range check; any other code whose decimal form
        // does not start with 2, e.g. 404 or 500, becomes BadResponse, and a 2xx reply with no
        // body becomes DataNil.
        if (response.code() == ERROR_CODE_REQUEST_TIME_OUT) {
            return ErrorType.RequestTimeOut;
        }

        if (!String.valueOf(response.code()).startsWith("2")) {
            return ErrorType.BadResponse;
        }

        if (response.body() == null) {
            return ErrorType.DataNil;
        }
        return null;
    }

}
