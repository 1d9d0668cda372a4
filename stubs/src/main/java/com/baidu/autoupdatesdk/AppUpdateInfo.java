// Stand-in for the Baidu auto-update SDK: finds no update.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private String appChangeLog;
    private String appVersionName;

    public String getAppChangeLog() {
        return appChangeLog;
    }

    public String getAppVersionName() {
        return appVersionName;
    }
}
