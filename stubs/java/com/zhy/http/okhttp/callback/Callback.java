// Stand-in for the okhttputils library (com.zhy.http.okhttp, 2.6.x API), written for this project.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Download progress (0..1), on the main thread. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Turns a successful response into the result; runs on okhttp's thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
