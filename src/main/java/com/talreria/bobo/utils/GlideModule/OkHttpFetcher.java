/*
 * Fetches one Glide image URL over OkHttp and gives Glide the response body as a stream. Glide
 * calls loadData, which builds and runs a blocking request, keeps the call, body and stream in
 * fields, and either returns the stream or throws when the status is outside 200 to 299.
 * Afterwards cleanup closes whatever was stored, and cancel may abort the stored call from another
 * thread.
 */
package com.talreria.bobo.utils.GlideModule;

import com.bumptech.glide.Priority;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {

    /**
     * Volatile because loadStream() writes it while cancel() may read it from another thread to cancel.
     */
    private volatile Call call;
    /**
     * Supplies the request URL and headers, and the cache key that getId returns.
     */
    private final com.bumptech.glide.load.model.GlideUrl url;
    private final Call.Factory callFactory;

    /**
     * Both are set by loadStream and closed by cleanup; they stay null if the request fails before
     * a response arrives.
     */
    private InputStream inputStream;
    private ResponseBody responseBody;

    public OkHttpFetcher(Call.Factory callFactory, com.bumptech.glide.load.model.GlideUrl url) {
        this.callFactory = callFactory;
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws IOException {
        return loadStream(priority);
    }

    @Override
    public void cleanup() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException ignored) {
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        // Copied to a local so the null check and the cancel act on the same call, even if
        // loadStream replaces the field meanwhile.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    public InputStream loadStream(Priority priority) throws IOException {
        Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        Response response = call.execute();
        // Stored before the status check so that cleanup() can still close the body when a failed
        // response throws below.
        responseBody = response.body();
        if (response.isSuccessful()) {
            long contentLength = responseBody.contentLength();
            inputStream = com.bumptech.glide.util.ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        } else {
            throw new IOException("Request failed with code: " + response.code());
        }
        return inputStream;
    }
}
