/*
 * Registers a loader factory with Glide so that images fetched from a GlideUrl are read as an
 * InputStream through the API client; no builder options are changed.
 */
package org.brivonix.app.logic.datalayers.network_layer.glide_api_client_integration;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide module that loads images through the API client.
 */
public class ApiClientGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // The factory builds its own APIClient from this context when the module registers its
        // components.
        glide.register(GlideUrl.class, InputStream.class,
                new ApiClientUrlLoader.Factory(context));
    }
}
