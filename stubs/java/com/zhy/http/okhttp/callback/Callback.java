package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' Callback (not the real library): turns a response into T and
 * receives the outcome on the main looper.
 */
public abstract class Callback<T> {

    /** Called before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** Called after onResponse or onError. */
    public void onAfter(int id) {
    }

    /** Runs on okhttp's worker thread; a thrown exception is delivered to onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
