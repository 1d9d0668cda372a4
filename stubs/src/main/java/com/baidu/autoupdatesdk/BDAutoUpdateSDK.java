// Stand-in for the Baidu auto-update SDK: finds no update.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
    /** 没有新版本：两个参数都为 null */
    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        callback.onCheckUpdateCallback(null, null);
    }

    public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
        callback.onFail(new Throwable("no update"), "没有可下载的新版本");
    }

    /** 从不会有安装包，无事可做 */
    public static void cpUpdateInstall(Context context, String installPath) {
    }
}
