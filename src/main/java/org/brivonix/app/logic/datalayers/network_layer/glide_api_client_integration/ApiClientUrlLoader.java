/*
 * Supplies Glide with fetchers for GlideUrl models. The Factory creates one APIClient for the base
 * address when it is constructed and passes it to every loader it builds. Each loader pairs that
 * client with the requested URL in a new ApiClientStreamFetcher.
 */
package org.brivonix.app.logic.datalayers.network_layer.glide_api_client_integration;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.APIClient;

public class ApiClientUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final APIClient client;

    /**
     * Creates loaders sharing one API client for the base address.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private APIClient client;

        public Factory(final Context context) {
            // Created once per factory, so all loaders and fetchers built by this factory share
            // this client.
            client = new APIClient(context.getString(R.string.base_address), context);
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new ApiClientUrlLoader(client);
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }

    public ApiClientUrlLoader(final APIClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final GlideUrl model, final int width, final int height) {
        // Width and height are ignored, so the same full image is fetched for every requested
        // size.
        return new ApiClientStreamFetcher(client, model);
    }
}
