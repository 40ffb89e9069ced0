/*
 * An OkHttp interceptor that passes each request on unchanged, then writes its URL and response
 * status code to the debug log between divider lines.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {

    companion object {
        const val LogTag = "API"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()

        // The log line is written only after proceed returns, so a request that ends in an
        // exception is never logged.
        val response = chain.proceed(request)
        log("URL: $url\nCode: ${response.code()}")
        return response
    }
    private fun log(text: String) {
        Log.d(LogTag, " \n---------------------------------\n$text\n---------------------------------")
    }

}
