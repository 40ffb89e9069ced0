package org.brivonix.app.logic.datalayers.network_layer.network_requests;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.ResponseCode;
import org.brivonix.app.logic.managers.DeviceManager;
import org.brivonix.app.logic.managers.SessionManager;
import org.brivonix.app.logic.models.Session;

/**
 * Sends REST calls relative to baseURL. The OkHttp client, cookie jars, session manager and
 * session are static, shared by all instances. Only baseURL, context and handler belong to one
 * instance. Results reach callbacks on the AsyncTask serial executor, one at a time.
 */
public class APIClient {

    // An enumeration to tell which HTTPMethod we need when session expires
    private enum HTTPMethod {DELETE, GET, POST, PUT, PATCH}

    // region HTTP Headers
    private static final String COOKIE_NAME = "sessionId";
    private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HTTP_HEADER_ACCEPT = "Accept";
    private static final String HTTP_HEADER_LANGUAGE = "Accept-Language";
    // endregion

    // region JSON HTTP mime types
    public static final String MIME_TYPE_JSON = "application/json";
    public static final String MIME_TYPE_PDF = "application/pdf";
    // endregion

    // region REST HTTP method names
    private static final String LOG_TAG_POST = "POST";
    /**
     * Appended to LOG_TAG, giving log tags such as "APIClient_GET".
     */
    private static final String LOG_TAG_GET = "GET";
    private static final String LOG_TAG_DELETE = "DELETE";
    private static final String LOG_TAG_PUT = "PUT";
    private static final String LOG_TAG_PATCH = "PATCH";
    // endregion

    // A Log tag for debugging
    private static final String LOG_TAG = "APIClient_";

    // The API base url
    private String baseURL;

    // The session url of the client
    private String sessionUrl;

    // The actual http client
    private static OkHttpClient client;

    // An instance of cookie jar - for persisted storage of authentication cookies
    private static PersistentCookieJar cookieJar;

    // An application context
    private Context context;

    // Handler bound to the main looper
    private final Handler handler;

    // A session manager instance to check and create session
    private static SessionManager sessionManager;

    // The current session
    private static Session session;

    /**
     * baseURL is joined to relative addresses with no separator, so exactly one of them must carry
     * the slash. The static members are built only by the first constructor call; later instances
     * reuse them whatever context or baseURL they pass.
     */
    public APIClient(String baseURL, Context context) {

        this.baseURL = baseURL;
        this.context = context;

        handler = new Handler(context.getMainLooper());

        if (cookieJar == null) {

            // Create a persisted storage of cookies - so that the session cookie belonging to the
            // Set-Cookie response header will not be deleted between app restart
            cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        }

        if (client == null) {

            // Create the OkHttpClient with a CookieJar implementation using in memory cache
            OkHttpClient.Builder  builder = new OkHttpClient.Builder().cookieJar(new CookieJar() {
                        // Keyed by host alone. Each save replaces that host's whole list, and
                        // loading returns the list for any path on the host.
                        private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

                        @Override
                        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            cookieStore.put(url.host(), cookies);
                        }

                        @Override
                        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                            List<Cookie> cookies = cookieStore.get(url.host());
                            // An empty list when nothing is stored for the host, so OkHttp never
                            // receives null.
                            return cookies != null ? cookies : new ArrayList<Cookie>();
                        }
                    })
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)

                    // Important: The add interceptor will trigger this method for additional
                    // logging
                    .addInterceptor(new LoggingInterceptor());

            // Enable TLSv1.2 on old android apis when using the builder
            Tls12SocketFactory.enableTls12OnPreLollipop(builder);

            // Builds the http clint apply all parameters
            client = builder.build();
        }

        // Initialize the session manager
        if (sessionManager == null) {
            sessionManager = new SessionManager();
        }
    }

    public APIClient(Context context){
        // With an empty base, every relative address must itself be a full URL.
        this("", context);
    }

    /**
     * A public method to make a GET request to the APIClient
     *
     * @param relativeAddress - A string representation of a REST url
     * @param queued
     * @param needsSession
     * @param callback        - The callback to execute after the GET request
     */
    public void get(String relativeAddress, boolean queued, boolean needsSession, RequestCallback callback) {
        get(relativeAddress, queued, needsSession, MIME_TYPE_JSON, MIME_TYPE_JSON, callback);
    }

    /**
     * A public method to make a GET request to the APIClient
     * @param relativeAddress A string representation of a REST url
     * @param queued
     * @param needsSession
     * @param acceptType
     * @param contentType
     * @param callback        The callback to execute after the GET request
     */
    public void get(String relativeAddress, boolean queued, boolean needsSession, String acceptType,
                    String contentType, RequestCallback callback) {

        String absoluteUrl = getAbsoluteUrl(relativeAddress);

        Log.i(LOG_TAG + LOG_TAG_GET, absoluteUrl);

        // The queue receives baseURL and the relative address separately, plus type code 2. The
        // Accept and Content-Type arguments are not passed on that path.
        if (queued) {

            // 2: GET request type of the queue
            NetworkRequestQueue.getInstance().appendApiRequest(
                    2, baseURL, relativeAddress,
                    null, needsSession, callback::onRequestCompletion);

            NetworkRequestQueue.getInstance().executeAll(context);
            return; // request is queued - do not execute direcly
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(absoluteUrl);

        // A null type leaves the header out. The image fetcher passes null for both.
        if (contentType != null) {
            requestBuilder.header(HTTP_HEADER_CONTENT_TYPE, contentType);
        }

        if (acceptType != null) {
            requestBuilder.header(HTTP_HEADER_ACCEPT, acceptType);
        }

        // set language to header
        requestBuilder.header(HTTP_HEADER_LANGUAGE, DeviceManager.getLanguageCode());

        // Create a request using a builder
        Request request = requestBuilder.build();

        // If session is not needed execute the request here (so we do not create a session e.g. login request)
        if (!needsSession) {

            // A null error tells executeRequest to send immediately. No session cookie is set by
            // this call.
            executeRequest(HTTPMethod.GET, false, null, relativeAddress,
                    callback, request, null, null);
            return;
        }

        // Create an actual session with the client before executing the request
        createSession((session, errorType) -> {

            // A non-null errorType from session creation makes executeRequest report it without
            // sending. The request was built earlier, but OkHttp reads cookies from the jar at
            // send time, so the cookie saved during createSession still applies.
            executeRequest(HTTPMethod.GET, true, null, relativeAddress,
                    callback, request, null, errorType);
        });
    }

    /**
     * A public method to make a PUT request to the APIClient
     * @param relativeAddress A string representation of a REST url
     * @param data            A string representation of the JSON data to send
     * @param queued
     * @param needsSession
     * @param callback        The callback to execute after the PUT request
     */
    public void put(String relativeAddress, JSONObject data, boolean queued, boolean needsSession, RequestCallback callback) {

        String absoluteUrl = getAbsoluteUrl(relativeAddress);

        // Type code 1 marks PUT in the queue. data is passed on as given.
        if (queued) {

            // 1: PUT request type of the queue
            NetworkRequestQueue.getInstance().appendApiRequest(
                    1, baseURL, relativeAddress,
                    data, needsSession, callback::onRequestCompletion);

            NetworkRequestQueue.getInstance().executeAll(context);
            return; // request is queued - do not execute direcly
        }

        Log.i(LOG_TAG + LOG_TAG_PUT, absoluteUrl);

        // Create a json request body, supply
        RequestBody body = RequestBody.create(MediaType.parse(MIME_TYPE_JSON), data.toString());

        // data must be non-null on this path, because its toString() is the body. Content-Type and
        // Accept are both fixed to JSON.
        Request request = new Request.Builder()
                .url(absoluteUrl)
                .header(APIClient.HTTP_HEADER_CONTENT_TYPE, APIClient.MIME_TYPE_JSON)
                .header(APIClient.HTTP_HEADER_ACCEPT, APIClient.MIME_TYPE_JSON)
                .header(APIClient.HTTP_HEADER_LANGUAGE, DeviceManager.getLanguageCode())
                .put(body)
                .build();

        // If session is not needed execute the request here (so we do not create a session e.g. login request)
        if (!needsSession) {

            executeRequest(HTTPMethod.PUT, false, null, relativeAddress,
                    callback, request, data, null);
            return;
        }

        // Create an actual session with the client before executing the request
        createSession((session, errorType) -> {

            executeRequest(HTTPMethod.PUT, true, null, relativeAddress,
                    callback, request, data, errorType);
        });

    }

    private String getAbsoluteUrl(String relativeAddress) {
        return baseURL + relativeAddress;
    }

    /**
     * A public method to make a POST request to the APIClient
     *
     * @param relativeAddress A string representation of a REST url
     * @param data            A string representation of the JSON data to send
     * @param queued
     * @param needsSession
     * @param acceptType
     * @param callback        The callback to execute after the POST request
     */
    public void post(String relativeAddress, JSONObject data, boolean queued, Boolean needsSession, String acceptType, RequestCallback callback) {

        // needsSession is a boxed Boolean. On the direct path it must not be null, because it is
        // unboxed for the check below.
        String absoluteUrl = getAbsoluteUrl(relativeAddress);

        if (queued) {

            // 0: POST request type of the queue
            NetworkRequestQueue.getInstance().appendApiRequest(
                    0, baseURL, relativeAddress,
                    data, needsSession, callback::onRequestCompletion);

            NetworkRequestQueue.getInstance().executeAll(context);
            return; // request is queued - do not execute direcly
        }

        Log.i(LOG_TAG + LOG_TAG_POST, absoluteUrl);

        // Create a json request body
        RequestBody body = RequestBody.create(MediaType.parse(MIME_TYPE_JSON), data.toString());

        // acceptType must not be null here, because OkHttp's header() rejects a null value.
        Request request = new Request.Builder()
                .url(absoluteUrl)
                .header(APIClient.HTTP_HEADER_ACCEPT, acceptType)
                .header(APIClient.HTTP_HEADER_CONTENT_TYPE, APIClient.MIME_TYPE_JSON)
                .header(APIClient.HTTP_HEADER_LANGUAGE, DeviceManager.getLanguageCode())
                .post(body)
                .build();

        // If session is not needed execute the request here (so we do not create a session e.g. login request)
        if (!needsSession) {

            executeRequest(HTTPMethod.POST, false, acceptType, relativeAddress,
                    callback, request, data, null);
            return;
        }

        // Create an actual session with the client before executing the request
        createSession(((session, errorType) -> {

            executeRequest(HTTPMethod.POST, true, acceptType, relativeAddress,
                    callback, request, data, errorType);
        }));
    }

    private static String bodyToString(final Request request) {
        try {
            // The request must have a body. A GET or DELETE built here returns null from body(). A
            // write failure returns the fixed text instead of throwing.
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * A public method to make a PATCH request to the APIClient
     * @param relativeAddress A string representation of a REST url
     * @param data            A JSON representation of the data to send
     * @param queued
     * @param needsSession
     * @param callback        The callback to execute after the PATCH request
     */
    public void patch(String relativeAddress, JSONObject data, boolean queued, boolean needsSession, RequestCallback callback) {

        String absoluteUrl = getAbsoluteUrl(relativeAddress);

        // Type code 5 marks PATCH in the queue.
        if (queued) {

            // 5: PATCH request type of the queue
            NetworkRequestQueue.getInstance().appendApiRequest(
                    5, baseURL, relativeAddress,
                    data, needsSession, callback::onRequestCompletion);

            NetworkRequestQueue.getInstance().executeAll(context);
            return; // request is queued - do not execute direcly
        }

        Log.i(LOG_TAG + LOG_TAG_PATCH, absoluteUrl);

        // Create a json request body, supply
        RequestBody body = RequestBody.create(MediaType.parse(MIME_TYPE_JSON), data.toString());

        // Unlike the other methods, PATCH sends no Accept-Language header.
        Request request = new Request.Builder()
                .url(absoluteUrl)
                .header(APIClient.HTTP_HEADER_CONTENT_TYPE, APIClient.MIME_TYPE_JSON)
                .header(APIClient.HTTP_HEADER_ACCEPT, APIClient.MIME_TYPE_JSON)
                .patch(body)
                .build();

        // If session is not needed execute the request here (so we do not create a session e.g. login request)
        if (!needsSession) {

            executeRequest(HTTPMethod.PATCH, false, APIClient.MIME_TYPE_JSON, relativeAddress,
                    callback, request, data, null);
            return;
        }

        // Create an actual session with the client before executing the request
        createSession(((session, errorType) -> {

            executeRequest(HTTPMethod.PATCH, true, APIClient.MIME_TYPE_JSON, relativeAddress,
                    callback, request, data, errorType);
        }));
    }

    /**
     * A public method to make a POST request to the APIClient
     *
     * @param relativeAddress A string representation of a REST url
     * @param data            A string representation of the JSON data to send
     * @param queued
     * @param needsSession
     * @param callback        The callback to execute after the POST request
     */
    public void post(String relativeAddress, JSONObject data, boolean queued, Boolean needsSession, RequestCallback callback) {

        // Defaults the Accept header to JSON.
        post(relativeAddress, data, queued, needsSession, MIME_TYPE_JSON, callback);
    }

    /**
     * A public method to make a DELETE request to the APIClient
     *
     * @param relativeAddress A string representation of a REST url
     * @param queued
     * @param needsSession
     * @param callback        The callback to execute after the DELETE request
     */
    public void delete(String relativeAddress, boolean queued, boolean needsSession, RequestCallback callback) {

        String absoluteUrl = getAbsoluteUrl(relativeAddress);

        // Type code 3 marks DELETE in the queue.
        if (queued) {

            // 3: DELETE request type of the queue
            NetworkRequestQueue.getInstance().appendApiRequest(
                    3, baseURL, relativeAddress,
                    null, needsSession, callback::onRequestCompletion);

            NetworkRequestQueue.getInstance().executeAll(context);
            return; // request is queued - do not execute direcly
        }

        Log.i(LOG_TAG + LOG_TAG_DELETE, absoluteUrl);

        // Content-Type is sent even though DELETE has no body here.
        Request request = new Request.Builder()
                .url(absoluteUrl)
                .header(APIClient.HTTP_HEADER_CONTENT_TYPE, APIClient.MIME_TYPE_JSON)
                .header(APIClient.HTTP_HEADER_ACCEPT, APIClient.MIME_TYPE_JSON)
                .header(APIClient.HTTP_HEADER_LANGUAGE, DeviceManager.getLanguageCode())
                .delete()
                .build();

        // If session is not needed execute the request here (so we do not create a session e.g. login request)
        if (!needsSession) {

            executeRequest(HTTPMethod.DELETE, false, null, relativeAddress,
                    callback, request, null, null);
            return;
        }

        // Create an actual session with the client before executing the request
        createSession(((session, errorType) -> {

            executeRequest(HTTPMethod.DELETE, true, null, relativeAddress,
                    callback, request, null, errorType);
        }));
    }

    /**
     * A method to execute an http request with a given http method
     *
     * @param httpMethod    The http method for the request
     * @param requestName   The site address e.g. "users"
     * @param requestCallback The callback to execute after the request
     */
    private void executeRequest(final HTTPMethod httpMethod, final boolean needsSession, final String acceptType,
                                final String requestName, final RequestCallback requestCallback, Request request, JSONObject data,
                                final ErrorType errorType) {

        // A non-null errorType comes from failed session creation. In that case the request is
        // never sent, and the callback receives a null response.
        if (errorType != null) {

            // Session creation failed - hand the error to the callback
            executeCallback(requestCallback, null, errorType);
            return;
        }

        // Execute the actual request on a different thread
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {

                // The request could not be executed
                if (e instanceof UnknownHostException) {

                    executeCallback(requestCallback, null, ErrorType.NoInternet);
                    return;
                }

                executeCallback(requestCallback, null, ErrorType.RequestFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Codes outside 200..299 map as follows: 404 to NotFound, 409 to Conflict,
                // anything else to BadResponse. The response is still passed so the callback can
                // read the code and body.
                if (!response.isSuccessful()) {

                    // Report the specific error which had occured
                    if (response.code() == ResponseCode.NOT_FOUND.getValue()) {

                        executeCallback(requestCallback, response, ErrorType.NotFound);
                        return;
                    }

                    if (response.code() == ResponseCode.CONFLICT.getValue()) {

                        executeCallback(requestCallback, response, ErrorType.Conflict);
                        return;
                    }

                    if (!needsSession || (response.code() != ResponseCode.UNAUTHORIZED.getValue()
                            && response.code() != ResponseCode.FORBIDDEN.getValue())) {
                        executeCallback(requestCallback, response, ErrorType.BadResponse);
                        return;
                    }
                }

                if (response.code() == ResponseCode.UNAUTHORIZED.getValue() || response.code() == ResponseCode.FORBIDDEN.getValue()) {

                    response.close();
                    session.setExpired(true);

                    // Retry the same request once with a new session (its cookie is read when
                    // sent); a second 401/403 is then reported as BadResponse
                    createSession((renewed, error) -> executeRequest(httpMethod, false, acceptType,
                            requestName, requestCallback, request, data, error));

                    return;
                }

                // Success passes the response with a null error. The receiver owns the body and
                // has to close it.
                executeCallback(requestCallback, response, null);
            }
        });
    }


    // region Authentication, Authorization (cookies) and retry

    /**
     * Create session - (session manager and session expiration checker)
     */
    private void createSession(SessionCallback sessionCallback) {

        // Request a new session if there is none or it has expired
        if (session == null || session.isExpired()) {

            // On success the new session is stored, and its cookie is saved for this client's
            // baseURL before the caller continues. The request is therefore sent with that cookie.
            sessionManager.requestSession(APIClient.this, context, ((session, errorType) -> {

                if (session == null || errorType != null) {
                    Log.e(LOG_TAG, errorType.name());

                    sessionCallback.onSessionValidation(null, errorType);
                    return;
                }

                updateSession(baseURL.isEmpty() ? context.getString(R.string.base_address) : baseURL, session);

                sessionCallback.onSessionValidation(session, null);

            }));

        } else {

            // The session is still valid: store its cookie again for the base address
            updateSession(context.getString(R.string.base_address), session);
            // This branch saves the cookie for R.string.base_address, not this instance's baseURL.
            sessionCallback.onSessionValidation(session, null);
        }
    }

    private void updateSession(String baseUrl, Session session) {
        // The field is static, so this replaces the session for every APIClient instance.
        this.session = session;

        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        // save session ID cookie overwriting existing cookieJar data
        Cookie cookie = new Cookie.Builder().name(COOKIE_NAME).value(session.getSessionID()).domain(httpUrl.host())
                .path(httpUrl.encodedPath()).build();
        List<Cookie> cookieList = new ArrayList<Cookie>();
        cookieList.add(cookie);
        // Saved directly into the client's in-memory jar, replacing all cookies stored for that
        // host.
        client.cookieJar().saveFromResponse(httpUrl, cookieList);
    }

    public Context getContext() {
        return context;
    }
    //endregion

    // region Callbacks and dispatches

    /**
     * Executes the call back on the serial executor
     *
     * @param requestCallback The callback which should be executed
     * @param response        The request http response
     * @param errorType       The error if any otherwise null
     */
    private void executeCallback(final RequestCallback requestCallback, final Response response, final ErrorType errorType) {
        // A new AsyncTask per result on the process-wide SERIAL_EXECUTOR. Callbacks from all
        // clients run one after another, off the main thread, so a slow callback delays the rest.
        NetworkTask task = new NetworkTask(requestCallback, response, errorType);
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * A task that runs the call back method in the background
     */
    private class NetworkTask extends AsyncTask<Void, Void, Void> {

        // The callback to execute after the request response
        private RequestCallback requestCallback;

        // The response which has been received from the server
        private Response response;

        // The error which has occurred
        private ErrorType errorType;

        public NetworkTask(final RequestCallback requestCallback, final Response response, ErrorType errorType) {

            this.requestCallback = requestCallback;
            this.response = response;
            this.errorType = errorType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs in doInBackground, so the callback must not touch views directly.
            requestCallback.onRequestCompletion(response, errorType);

            return null;
        }
    }
    // endregion

    /**
     * Callback handing back the result of a session request.
     */
    private interface SessionCallback {

        void onSessionValidation(Session session, ErrorType error);

    }

    /**
     * Interface used to hand back the async response of an APIClient request
     */
    public interface RequestCallback {

        /**
         * Will be called when the APIClient request has been completed
         *
         * @param response - the retrieved Http response
         * @param error    - Eventual response error instance
         */
        void onRequestCompletion(Response response, ErrorType error);
    }
}
