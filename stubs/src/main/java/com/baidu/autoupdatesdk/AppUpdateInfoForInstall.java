// Stand-in for the Baidu auto-update SDK: a package already downloaded (this replacement never reports one).
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
    private String installPath;

    public String getInstallPath() {
        return installPath;
    }
}
