/*
 * Base for request callbacks. RequestCall calls onBefore on whatever thread calls execute and runs
 * parseNetworkResponse on OkHttp's worker thread. It then posts onResponse or onError, each
 * followed by onAfter, to the main thread.
 */
package com.garvalio.baseframe.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 请求回调，均在主线程执行：onBefore，onResponse 或 onError，onAfter
 */
public abstract class Callback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /**
     * 在子线程解析响应
     */
    public abstract T parseNetworkResponse(Response response) throws IOException;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
