/*
 * Lets Glide create an OkHttpFetcher for each GlideUrl request. The Factory supplies a
 * Call.Factory, by default one OkHttpClient shared by every factory built with the no-argument
 * constructor, and each loader it builds hands that client to a new fetcher per request.
 */
package com.talreria.bobo.utils.GlideModule;

import android.content.Context;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements com.bumptech.glide.load.model.ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> {

    private final Call.Factory callFactory;

    public OkHttpUrlLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(com.bumptech.glide.load.model.GlideUrl model, int width, int height) {
        return new OkHttpFetcher(callFactory, model);
    }

    public static class Factory implements com.bumptech.glide.load.model.ModelLoaderFactory<com.bumptech.glide.load.model.GlideUrl, InputStream> {
        /**
         * Volatile so the double-checked locking in getDefaultClient publishes a fully constructed
         * client to other threads.
         */
        private static volatile Call.Factory defaultClient;

        private Call.Factory client;

        public Factory() {
            this(getDefaultClient());
        }

        public Factory(Call.Factory client) {
            this.client = client;
        }

        /**
         * Created on first use. The second null check inside the lock stops two threads that both
         * saw null from creating two clients.
         */
        private static Call.Factory getDefaultClient() {
            if (defaultClient == null) {
                synchronized (Factory.class) {
                    if (defaultClient == null) {
                        defaultClient = new OkHttpClient();
                    }
                }
            }
            return defaultClient;
        }

        @Override
        public com.bumptech.glide.load.model.ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing
        }
    }
}
