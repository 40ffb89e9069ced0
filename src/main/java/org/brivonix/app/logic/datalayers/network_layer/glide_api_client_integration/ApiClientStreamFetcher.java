/*
 * Loads one image for Glide through the shared APIClient. It strips the configured base address
 * from the absolute URL and runs a GET. It then blocks the calling thread until the request
 * callback fires. The callback stores the response body and its stream in fields, and loadData
 * returns that stream. cleanup closes both once Glide is done with them.
 */
package org.brivonix.app.logic.datalayers.network_layer.glide_api_client_integration;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.APIClient;

/**
 * Implementation of a stream fetcher using the API client. Currently assumes
 * the source has to be the configured base address.
 *
 */
public class ApiClientStreamFetcher implements DataFetcher<InputStream> {
    private static final String LOG_TAG = "ApiClientStreamFetcher";
    private final APIClient client;
    private final GlideUrl url;
    /**
     * The callback thread writes these fields and loadData reads them after latch.await(), which
     * orders the write before the read.
     */
    private ResponseBody responseBody;
    private InputStream stream;

    public ApiClientStreamFetcher(final APIClient client, final GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public InputStream loadData(final Priority priority) throws Exception {
        final String urlString = url.toStringUrl();
        final String baseAddress = client.getContext().getString(R.string.base_address);

        // Make sure the image is fetched from the base address - if not, we need
        // special treatment!
        if (!urlString.contains(baseAddress)) {
            // Any URL that does not contain the base address is rejected before a request is sent.
            throw new RuntimeException("Image fetching from different source than app.example is currently not supported." +
                    "Please add a special case in ApiClientStreamFetcher, if you need this.");
        }

        // use apiclient
        final String relativeAddress = getRelativeAddress(urlString, baseAddress);

        // Fetch request result synchronously..
        final CountDownLatch latch = new CountDownLatch(1);
        // Cleared so that a stream from an earlier call cannot be returned if this request fails.
        responseBody = null;
        stream = null;
        // The request is sent at once rather than queued, and it needs a session. The null accept
        // and content types leave those headers unset.
        client.get(relativeAddress, false, true, null, null, (response, errorType) -> {
            if (errorType == null) {
                responseBody = response.body();
                stream = responseBody.byteStream();
            } else {
                Log.e(LOG_TAG, "Could not fetch image with error " + errorType.toString() + " and response code " +
                        (response == null ? "nothing" : response.code()));
            }
            latch.countDown();
        });
        latch.await();

        // A null stream here means the callback took its error branch.
        if (stream == null) {
            throw new IOException("Image fetch request failed");
        }
        return stream;
    }

    private String getRelativeAddress(String urlString, String baseAddress) {
        return urlString.replace(baseAddress, "");
    }

    @Override
    public void cleanup() {
        // The stream is closed before the body. Any error while closing the stream is ignored, so
        // the body is still closed.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // noop
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        // Glide uses the URL's cache key to tell this fetch apart in its caches.
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
    }
}
