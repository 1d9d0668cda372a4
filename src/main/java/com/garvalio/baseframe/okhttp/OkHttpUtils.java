/*
 * Static entry point for HTTP work: post() starts a form builder, and the builder, RequestCall and
 * the image downloader all share one lazily created OkHttpClient, one main-thread Handler used to
 * deliver callbacks, and getServerUrl, which points addresses at a server given by a system
 * property.
 */
package com.garvalio.baseframe.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.garvalio.baseframe.okhttp.builder.PostFormBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;

/**
 * 网络请求入口，回调在主线程
 */
public class OkHttpUtils {

    /**
     * 服务器设置，如 http://127.0.0.1:8765：设置后请求地址的协议、主机和端口换成它，路径不变
     */
    public static final String SERVER_PROPERTY = "leaseclothes.server";

    /**
     * Created on the first getOkHttpClient call and reused by every later request; the
     * synchronized getters keep two threads from creating two instances.
     */
    private static OkHttpClient mOkHttpClient;
    private static Handler mDelivery;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        return mOkHttpClient;
    }

    public static synchronized Handler getDelivery() {
        if (mDelivery == null) {
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return mDelivery;
    }

    /**
     * 按服务器设置改写地址，未设置时原样返回
     */
    public static String getServerUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl serverUrl = server == null ? null : HttpUrl.parse(server);
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unset or unparsable property, or an address HttpUrl can't parse (anything not http or
        // https), returns the address unchanged.
        if (serverUrl == null || httpUrl == null) {
            return url;
        }
        // Scheme, host and port come from the property, while path, query and fragment stay.
        // HttpUrl.port() gives the scheme's default port when the property names none, so the
        // result never keeps the old port.
        return httpUrl.newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host())
                .port(serverUrl.port()).build().toString();
    }
}
