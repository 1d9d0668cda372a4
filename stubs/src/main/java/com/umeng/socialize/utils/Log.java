// Stand-in for the Umeng share SDK: no share client on this machine, so every share fails.
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
