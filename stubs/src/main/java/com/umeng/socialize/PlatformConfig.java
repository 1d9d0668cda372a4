// Stand-in for the Umeng share SDK (com.umeng.socialize): a share is handed to the platform's own app as an ACTION_SEND intent.
package com.umeng.socialize;

public class PlatformConfig {
    /** 分享交给QQ客户端自己去做，应用的QQ配置在这里用不到 */
    public static void setQQZone(String appId, String appKey) {
    }
}
