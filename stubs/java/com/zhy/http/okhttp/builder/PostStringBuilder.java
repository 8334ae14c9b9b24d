// Stand-in for the okhttputils library (com.zhy.http.okhttp, 2.6.x API), written for this project.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        // Always sent as text/plain with UTF-8 here; okhttputils also offers mediaType() to change
        // it.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content);
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(body).build());
    }
}
