/*
 * Reads the whole body of a successful response into a String on the worker thread; subclasses
 * only supply onResponse and onError.
 */
package com.garvalio.baseframe.okhttp.callback;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 返回字符串的回调
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
