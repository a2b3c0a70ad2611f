package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/** Stand-in for okhttputils' request builder base (not the real library): url, tag, headers, id. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected int id;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public abstract RequestCall build();

    /**
     * The request for the given url with the headers and tag. A caller's Content-Type header is
     * replaced by okhttp with the body's own type (form, multipart boundary, or string type).
     */
    protected RequestCall buildCall(String requestUrl, RequestBody body) {
        if (requestUrl == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        Request.Builder builder = new Request.Builder().url(requestUrl).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        if (body != null) {
            builder.post(body);
        }
        return new RequestCall(builder.build(), id);
    }
}
