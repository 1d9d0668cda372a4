/*
 * Shows the invite-reward screen: it loads share data and activity rules from the server, renders
 * the share image in a WebView, and lets the user share a link to QQ, QZone, WeChat or WeChat
 * Moments through the Umeng share SDK. initData fires the fenxiang request, whose share fields are
 * read in processSuccessResult. It also fires the rules request, whose data string
 * GetRulesCallBack keeps in text for the rules screen. The share button opens a bottom dialog once
 * shareUrl is known; if the URL is still empty it refetches with isShowDialog set, so the dialog
 * opens when the data arrives. The dialog's icons route back to the same onClick, which builds one
 * ShareAction per platform and dismisses the dialog.
 */
package com.garvalio.leaseclothes.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_rules;
    private WebView web_invite;
    private ImageView img_invite;
    private Button btn_share;
    private Dialog dialog;
    /**
     * Filled from the fenxiang response; imgUrl is rewritten into an HTML snippet once loaded, and
     * shareTitle and shareText fall back to the app name in showShareDialog.
     */
    private String shareUrl, shareText,shareTitle,imgUrl;
    /**
     * Rules text passed to WebViewActivity; it stays empty until GetRulesCallBack stores a
     * response, so an early tap opens the rules page with an empty string.
     */
    private String text = "";
    /**
     * Set only by a share tap that found no shareUrl, so the next successful fenxiang response
     * opens the dialog; showShareDialog clears it again.
     */
    private boolean isShowDialog;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_invite);
        initTitle();
        tv_title.setText("邀请有奖");
        iv_left.setVisibility(View.VISIBLE);
        web_invite = (WebView) findViewById(R.id.web_invite);
        img_invite = (ImageView) findViewById(R.id.img_invite);
        tv_rules = (TextView) findViewById(R.id.tv_rules);
        btn_share = (Button) findViewById(R.id.btn_share);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_right.setText("活动规则");
        ll_right.setVisibility(View.VISIBLE);
        dialogFlag = 3;
        // Fetched up front so the share button usually has a URL ready; no callback is passed, and
        // the share fields are read in processSuccessResult.
        postServer("https://api.rental.example/index.php/Api/UserCenter/fenxiang", null, true, null);
        getRelus();
    }

    /**
     * Clears the shared request map so no earlier parameters are sent, then posts the rules
     * request with GetRulesCallBack as its handler.
     */
    public void getRelus() {
        map.clear();
        dialogFlag = 3;
        postServer("https://api.rental.example/index.php/Api/UserCenter/activeRules", map, true, new GetRulesCallBack());
    }

    /**
     * After dealRequestResult, a null or empty body goes to processNoDataResult and leaves text
     * unchanged; otherwise the "data" string replaces text.
     */
    public class GetRulesCallBack extends BaseCallBack {
        @Override
        public void onResponse(String response) {
            dealRequestResult();
            if (response == null || "".equals(response)) {
                processNoDataResult();
                return;
            }
            JSONObject obj = JSONTool.parseFromJson(response);
            text = JSONTool.getJsonString(obj, "data");
        }
    }

    /**
     * If simg is present it is prefixed with the API host and wrapped in a full-width img tag, so
     * a value like "/a.png" becomes an image at the host's /a.png. An empty surl shows a retry
     * toast; otherwise the dialog opens only when a share tap asked for it.
     */
    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONObject object = JSONTool.parseFromJson(res);
        shareUrl = JSONTool.getJsonString(object, "surl");
        shareText = JSONTool.getJsonString(object, "stext");
        shareTitle=JSONTool.getJsonString(object,"stitle");
        imgUrl = JSONTool.getJsonString(object, "simg");
        if (!TextUtils.isEmpty(imgUrl)) {
            imgUrl = "<p><img width=100% src=" + "\"" + "https://api.rental.example" + imgUrl + "\" \\" + ">" + "</p>";
            // An empty base URL is passed, so the snippet depends on the absolute image address
            // built above.
            web_invite.loadDataWithBaseURL("", imgUrl, "text/html", "UTF-8", "");
        }
        if (TextUtils.isEmpty(shareUrl)) {
            showShortToast("获取分享链接失败！请重试");
        } else if (isShowDialog) {
            showShareDialog();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        btn_share.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        ll_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                //activity规则
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("text", text);
                intent.putExtra("title", "活动规则");
                startActivity(intent);
                break;
            case R.id.btn_share:
                // Without a URL the share data is requested again instead of opening a dialog with
                // nothing to share; isShowDialog makes the response open it.
                if (TextUtils.isEmpty(shareUrl)) {
                    dialogFlag = 1;
                    isShowDialog = true;
                    postServer("https://api.rental.example/index.php/Api/UserCenter/fenxiang", null, true, null);
                } else {
                    showShareDialog();
                }
                break;
            // Close icon of the share dialog; dialog holds the one created by the latest
            // showShareDialog call.
            case R.id.img_exit:
                dialog.dismiss();
                break;
            case R.id.tv_qq:
                // QQ, QZone and WeChat shares send the server title and text, the bundled logo as
                // image and shareUrl as the link; the dialog is dismissed right after share() is
                // called.
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withTitle(shareTitle)
                        .withText(shareText)
                        .withMedia(new UMImage(this, R.drawable.logo))
                        .withTargetUrl(shareUrl)
                        .share();

                dialog.dismiss();
                break;
            case R.id.tv_qzone:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withTitle(shareTitle)
                        .withText(shareText)
                        .withMedia(new UMImage(this, R.drawable.logo))
                        .withTargetUrl(shareUrl)
                        .share();
                dialog.dismiss();
                break;
            case R.id.tv_weixin:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withTitle(shareTitle)
                        .withText(shareText)
                        .withMedia(new UMImage(this, R.drawable.logo))
                        .withTargetUrl(shareUrl)
                        .share();
                dialog.dismiss();
                break;
            case R.id.tv_wx_circle:

                // Moments share uses the app name as title instead of shareTitle.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withText(shareText)
                        .withMedia(new UMImage(this, R.drawable.logo))
                        .withTitle(getResources().getString(R.string.app_name))
                        .withTargetUrl(shareUrl)
                        .share();
                dialog.dismiss();
                break;
        }
    }

    /**
     * Only successful shares are logged; errors and cancels are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK can complete shares whose platform screen returns its result
        // to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new bottom-anchored dialog on each call and routes its five clickable views to
     * onClick. Empty title or text are replaced by the app name here, before any platform icon can
     * be tapped, so shares get the app name rather than an empty title or text.
     */
    private void showShareDialog() {
        // Cleared first so a later fenxiang response does not reopen the dialog.
        isShowDialog = false;
        dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        dialog.show();

        ImageView img_close = (ImageView) view.findViewById(R.id.img_exit);
        TextView tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        TextView tv_qzone = (TextView) view.findViewById(R.id.tv_qzone);
        TextView tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
        TextView tv_wx_circle = (TextView) view.findViewById(R.id.tv_wx_circle);

        img_close.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_qzone.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
        tv_wx_circle.setOnClickListener(this);
        if (TextUtils.isEmpty(shareTitle)){
            shareTitle=getResources().getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(shareText)){
            shareText=getResources().getString(R.string.app_name);
        }
    }


}
