// Stand-in for the Umeng share SDK (com.umeng.socialize): a share is handed to the platform's own app as an ACTION_SEND intent.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
