// Stand-in for the Umeng share SDK: no share client on this machine, so every share fails.
package com.umeng.socialize;

public class PlatformConfig {
    /** 本机没有QQ，配置无处可用 */
    public static void setQQZone(String appId, String appKey) {
    }
}
