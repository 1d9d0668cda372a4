// Stand-in for the Umeng share SDK: no share client on this machine, so every share fails.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
