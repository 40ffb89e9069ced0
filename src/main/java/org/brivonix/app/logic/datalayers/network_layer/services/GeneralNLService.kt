package org.brivonix.app.logic.datalayers.network_layer.services

import android.content.Context
import okhttp3.Response
import org.brivonix.app.R
import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.constants.ResponseCode
import org.brivonix.app.logic.datalayers.network_layer.network_requests.APIClient

/**
 * Abstract base class for network layer services. Provides helper functions to map server
 * responses to error messages.
 */
abstract class GeneralNLService(context: Context) {
    val apiClient: APIClient = APIClient(
        context.getString(R.string.base_address),
        context
    )

    companion object {
        // These codes are mapped for every request handled here, so any 403 becomes
        // PasswordIncorrect, 404 EmailDoesNotExist and 409 EmailAlreadyTaken.
        private val ERROR_CODE_PASSWORD_INCORRECT = ResponseCode.FORBIDDEN.value
        private val ERROR_CODE_EMAIL_DOES_NOT_EXIST = ResponseCode.NOT_FOUND.value
        private val ERROR_CODE_EMAIL_ALREADY_TAKEN = ResponseCode.CONFLICT.value
    }

    fun mapResponseWithDataToErrorType(response: Response?): ErrorType? {
        // A missing response is treated as no connection.
        if(response == null) return ErrorType.NoInternet
        // An error from the code wins over the body check. A null body with a 2xx code yields
        // DataNil.
        return if(mapResponseWithoutDataToError(response.code()) != null) mapResponseWithoutDataToError(response.code()) else{
            if (response.body() == null) ErrorType.DataNil else null
        }
    }

    /** Evaluates the server's response code. If an Error occured, it is returned, else Null is returned. */
    fun mapResponseWithoutDataToError(responseCode: Int?): ErrorType? {
        // The specific codes must stay ahead of the else branch, which turns every other non-2xx
        // code into BadResponse. A null code prints as "null" and so also gives BadResponse.
        return when (responseCode) {
            ResponseCode.REQUEST_TIME_OUT.value -> {
                ErrorType.RequestTimeOut
            }
            ERROR_CODE_PASSWORD_INCORRECT -> {
                ErrorType.PasswordIncorrect
            }
            ERROR_CODE_EMAIL_DOES_NOT_EXIST -> {
                ErrorType.EmailDoesNotExist
            }
            ERROR_CODE_EMAIL_ALREADY_TAKEN -> {
                ErrorType.EmailAlreadyTaken
            }
            else -> {
                // every code outside the 2xx range counts as a bad response
                if(responseCode.toString()[0]!='2'){
                    ErrorType.BadResponse
                }
                else{
                    null
                }
            }
        }
    }

    /**
     * Evaluates only the response code, so an empty server response is considered valid.
     * If the code shows no error, the given error type is passed on.
     */
    protected fun evaluateEmptyResponse(
        response: Response,
        errorType: ErrorType?,
        callback: (ErrorType?) -> Unit
    ) {
        val error = mapResponseWithoutDataToError(response.code())
        if (error != null) {
            callback(error)
        } else {
            callback(errorType)
        }
    }
}
