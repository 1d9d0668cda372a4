/*
 * Runs one prepared Request asynchronously on the shared client and routes the outcome to a
 * Callback. Network failures, non-2xx statuses and IOExceptions from parsing all end in onError; a
 * parsed result ends in onResponse. Either path is followed by onAfter on the main thread.
 */
package com.garvalio.baseframe.okhttp.request;

import com.garvalio.baseframe.okhttp.OkHttpUtils;
import com.garvalio.baseframe.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 异步执行请求，结果回到主线程
 */
public class RequestCall {

    private Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * onBefore runs synchronously before enqueueing. Each execute starts a new network call for
     * the same request.
     */
    public <T> void execute(final Callback<T> callback) {
        callback.onBefore(request);
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFail(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // isSuccessful means status 200–299. Any other status closes the body to free
                    // the connection and becomes an IOException, so it takes the failure path: a
                    // 404 reaches onError as "HTTP 404".
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    // Parsing stays on the background thread; only the finished result is handed
                    // to the main thread.
                    final T result = callback.parseNetworkResponse(response);
                    OkHttpUtils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                            callback.onAfter();
                        }
                    });
                } catch (IOException e) {
                    // Parsers must signal bad data as IOException for it to arrive here.
                    sendFail(response.request(), e, callback);
                }
            }
        });
    }

    /**
     * Both failure sources post through the same main-thread Handler, so onError and onAfter run
     * back to back on the UI thread.
     */
    private <T> void sendFail(final Request request, final Exception e, final Callback<T> callback) {
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }
}
