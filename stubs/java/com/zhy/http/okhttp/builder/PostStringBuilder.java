/*
 * Builds a string-body POST; null content posts empty here, where okhttputils throws.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Stand-in for okhttputils' PostStringBuilder (not the real library): POSTs a string body. */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        MediaType type = mediaType != null ? mediaType : MediaType.parse("text/plain;charset=utf-8");
        return buildCall(url, RequestBody.create(type, content == null ? "" : content));
    }
}
