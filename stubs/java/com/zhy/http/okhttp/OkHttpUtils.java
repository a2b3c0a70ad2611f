package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Stand-in for okhttputils (not the real library): a thin client over okhttp3. Requests run on
 * okhttp's dispatcher; callbacks are delivered on the main looper; a non-2xx answer is an error.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    /** Replaces the shared client; later requests use it. */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** Enqueues the call; onBefore, then onResponse or onError, then onAfter, on the main looper. */
    public <T> void execute(final RequestCall requestCall, final Callback<T> callback) {
        final int id = requestCall.getId();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onBefore(requestCall.getRequest(), id);
                }
            }
        });
        final Call call = client.newCall(requestCall.getRequest());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFail(c, e, callback, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        sendFail(c, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFail(c, new IOException("request failed , response's code is : " + response.code()),
                                callback, id);
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    T result = callback.parseNetworkResponse(response, id);
                    sendSuccess(result, callback, id);
                } catch (Exception e) {
                    sendFail(c, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private <T> void sendFail(final Call call, final Exception e, final Callback<T> callback, final int id) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    private <T> void sendSuccess(final T result, final Callback<T> callback, final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
                callback.onAfter(id);
            }
        });
    }

    /** Runs at once when already on the main thread, else posts to it. */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
