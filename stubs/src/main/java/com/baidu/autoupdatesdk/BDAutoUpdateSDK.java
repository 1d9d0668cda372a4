// Stand-in for the Baidu auto-update SDK, a small working replacement of its update service: the newest release
// is release.properties beside this class (versionCode, versionName, changeLog, package) with its package file.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.Properties;

public class BDAutoUpdateSDK {

    /** 发布的版本比安装的新时回答它，否则两个参数都为 null */
    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        AppUpdateInfo info = null;
        try {
            Properties release = new Properties();
            InputStream in = BDAutoUpdateSDK.class.getResourceAsStream("release.properties");
            release.load(new InputStreamReader(in, "UTF-8"));
            in.close();
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (Integer.parseInt(release.getProperty("versionCode")) > installed) {
                info = new AppUpdateInfo(release.getProperty("changeLog"), release.getProperty("versionName"),
                        release.getProperty("package"));
            }
        } catch (IOException e) {
        } catch (PackageManager.NameNotFoundException e) {
        }
        callback.onCheckUpdateCallback(info, null);
    }

    /** 把发布的安装包复制到应用的 files 目录，报告进度 */
    public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
        callback.onStart();
        File apk = new File(context.getFilesDir(), info.packageName);
        try {
            URLConnection connection = BDAutoUpdateSDK.class.getResource(info.packageName).openConnection();
            long size = connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[256];
            long received = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                received += n;
                callback.onPercent((int) (received * 100 / size), received, size);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            callback.onFail(e, e.getMessage());
            return;
        }
        callback.onDownloadComplete(apk.getPath());
    }

    /** 用系统的安装程序打开安装包 */
    public static void cpUpdateInstall(Context context, String installPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(installPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
