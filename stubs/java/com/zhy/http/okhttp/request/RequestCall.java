// Stand-in for the okhttputils library (com.zhy.http.okhttp, 2.6.x API), written for this project.
// Setting: if the system property okhttputils.redirect holds a base URL (e.g. http://127.0.0.1:8123),
// requests to the hosts in REDIRECTED_HOSTS go to that base URL with the same path and query.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final List<String> REDIRECTED_HOSTS = Arrays.asList("api.weixin.qq.com", "wthrcdn.etouch.cn", "api.example", "feedback.example");
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Runs the request on okhttp's threads; the callback's onResponse/onError run on the main thread. */
    public <T> void execute(final Callback<T> callback) {
        Request req = request;
        String redirect = System.getProperty("okhttputils.redirect");
        HttpUrl base = redirect == null ? null : HttpUrl.parse(redirect);
        if (base != null && REDIRECTED_HOSTS.contains(req.url().host())) {
            req = req.newBuilder().url(base.newBuilder().encodedPath(req.url().encodedPath())
                    .encodedQuery(req.url().encodedQuery()).build()).build();
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code: " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(final Call call, final Exception e, final Callback<?> callback) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) callback.onError(call, e, 0);
            }
        });
    }
}
