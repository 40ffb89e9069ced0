/*
 * Runs plain GET requests on any absolute URL, without the API client's session, headers or base
 * address. A request either goes to the shared NetworkRequestQueue, which is then told to run
 * everything queued, or is sent straight away through OkHttp. A directly sent request has its
 * outcome mapped to an ErrorType and handed to the callback. isUrlValid judges a string only by
 * whether OkHttp accepts it as a request URL.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.ResponseCode;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.HttpRequestCallback;

public class GenericNetworkClient {
    private static final String LOG_TAG = "GenericNetworkClient";

    // The actual http client
    private static OkHttpClient client;

    public GenericNetworkClient() {
        // The client is static, so constructing another GenericNetworkClient replaces the client
        // used by every instance.
        client = new OkHttpClient();
    }

    public void get(Context context, String query, boolean queued, HttpRequestCallback callback){
        // A queued request returns at once; the queue invokes the callback later, with code 2
        // marking a GET.
        if(queued) {
            // 2: GET request type of the queue
            NetworkRequestQueue.getInstance().appendGenericHttpRequest(
                    2, query, callback);

            NetworkRequestQueue.getInstance().executeAll(context);
            return;
        }

        Log.i(LOG_TAG, "GET on " + query);

        final Request request = new Request.Builder()
                .url(query)
                .build();

        // enqueue runs these callbacks on an OkHttp worker thread, not the main thread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(final Call call, final IOException e) {
                // The request could not be executed
                if (e instanceof UnknownHostException) {
                    callback.onRequestCompleted(null, ErrorType.NoInternet);
                    return;
                }

                callback.onRequestCompleted(null, ErrorType.RequestFailure);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                // For a non-2xx status, 404 and 409 get their own error types and any other code
                // becomes BadResponse. The response is still passed along so the caller can read
                // it.
                if (!response.isSuccessful()) {
                    if (response.code() == ResponseCode.NOT_FOUND.getValue()) {
                        callback.onRequestCompleted(response, ErrorType.NotFound);
                        return;
                    }

                    if (response.code() == ResponseCode.CONFLICT.getValue()) {
                        callback.onRequestCompleted(response, ErrorType.Conflict);
                        return;
                    }

                    callback.onRequestCompleted(response, ErrorType.BadResponse);
                    return;
                }

                // On success the callback receives the response unclosed.
                callback.onRequestCompleted(response, null);
            }
        });
    }

    public boolean isUrlValid(String url){
        try{
            // Request.Builder.url throws IllegalArgumentException for a string OkHttp cannot parse
            // as a URL, such as one without an http or https scheme.
            new Request.Builder()
                    .url(url)
                    .build();

        }catch(IllegalArgumentException invalidArgument){
            return false;
        }

        return true;
    }
}
