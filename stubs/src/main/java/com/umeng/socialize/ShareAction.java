// Stand-in for the Umeng share SDK (com.umeng.socialize): a share is handed to the platform's own app as an ACTION_SEND intent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 一次分享：记下标题、文字、链接和图片，share() 时交给平台的客户端（ACTION_SEND 发到它的包），
 * 交出后回调 onResult；本机没有装这个客户端时回调 onError。
 */
public class ShareAction {
    private Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage image;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    /** 各平台客户端的包名：QQ和QQ空间是手机QQ，微信和朋友圈是微信，新浪是微博 */
    static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            default:
                return "com.sina.weibo";
        }
    }

    /**
     * Unlike Umeng, which reports the platform's own outcome, onResult here only means the intent
     * was handed over, and onCancel is never called.
     */
    public void share() {
        String pkg = packageOf(platform);
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            error("没有安装" + platform + "客户端（" + pkg + "）");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(pkg);
        intent.setType(image == null ? "text/plain" : "image/*");
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        String body = text == null ? "" : text;
        if (!TextUtils.isEmpty(targetUrl)) {
            body = body + " " + targetUrl;
        }
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image.toUri());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            error(platform + "客户端不能分享：" + e.getMessage());
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    private void error(String message) {
        if (listener != null) {
            listener.onError(platform, new Throwable(message));
        }
    }
}
