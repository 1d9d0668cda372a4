// Stand-in for the Baidu auto-update SDK: the progress of a download.
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onFail(Throwable error, String content);

    void onDownloadComplete(String apkPath);

    void onStop();
}
