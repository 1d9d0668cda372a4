// Stand-in for the Baidu auto-update SDK: the newest release, read from release.properties beside BDAutoUpdateSDK.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private String appChangeLog;
    private String appVersionName;
    String packageName;

    AppUpdateInfo(String appChangeLog, String appVersionName, String packageName) {
        this.appChangeLog = appChangeLog;
        this.appVersionName = appVersionName;
        this.packageName = packageName;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }

    public String getAppVersionName() {
        return appVersionName;
    }
}
