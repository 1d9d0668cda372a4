/*
 * Shows the topics returned for the "id" extra and lets the user share them through the Umeng
 * share SDK. initData posts the id as "catid". processSuccessResult turns the response's "data"
 * array into Topic objects, and addViewToParent appends one inflated row per topic, each with its
 * own WebView and related-goods grid. The title bar's right button opens a bottom share dialog
 * whose views report back to onClick, which starts the share on the chosen platform.
 * umShareListener toasts the outcome, and onActivityResult passes returned results to UMShareAPI.
 */
package com.garvalio.leaseclothes.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.view.NoScrollGridView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.RelatedAdapter;
import com.garvalio.leaseclothes.bean.Topic;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Receives one row per Topic, in the order of the response array.
     */
    private LinearLayout ll_parent;
    /**
     * Share dialog, rebuilt on each showShareDialog call and dismissed by onClick after any of its
     * items.
     */
    private Dialog dialog;
    /**
     * Text sent with every share, next to share_url as the link.
     */
    private String share_text = "云衣橱";
    private String share_url = "";

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_topic_detail);
        initLoading();
        initTitle();
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_title.setText("潮品话题");
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.fenxiang_icon);
        String id = getIntent().getStringExtra("id");
        if (CommonTool.isEmpty(id)) {
            finish();
        }
        dialogFlag = 2;
        Map<String, String> map = new HashMap<>();
        // The topic id goes to the server under the key "catid", and the response arrives in
        // processSuccessResult.
        map.put("catid", id);
        postServer("http://admin.shop.example/index.php/Api/Index/getTopic", map, false, null);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Only the title bar's back and share areas are registered here. The dialog's views are
        // registered each time the dialog is shown.
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One switch serves both the title bar and the share dialog, because showShareDialog sets
        // this activity as the dialog views' listener. The dialog ids can only arrive after that
        // dialog exists.
        switch (v.getId()) {
            case R.id.ll_left:
                onBackPressed();

                break;
            case R.id.ll_right:
                showShareDialog();
                break;
            case R.id.img_exit:
                dialog.dismiss();
                break;
            case R.id.tv_qq:
                // Each share case sends the same text, logo image and link and differs only in
                // platform. The dialog is closed once the share starts, and the outcome arrives at
                // umShareListener.
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withText(share_text)
                        .withMedia(new UMImage(TopicDetailActivity.this, R.drawable.logo))
                        .withTargetUrl(share_url)
                        .share();
                dialog.dismiss();

                break;
            case R.id.tv_qzone:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withText(share_text)
                        .withMedia(new UMImage(TopicDetailActivity.this, R.drawable.logo))
                        .withTargetUrl(share_url)
                        .share();
                dialog.dismiss();

                break;
            case R.id.tv_weixin:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withText(share_text)
                        .withMedia(new UMImage(TopicDetailActivity.this, R.drawable.logo))
                        .withTargetUrl(share_url)
                        .share();
                dialog.dismiss();

                break;
            case R.id.tv_wx_circle:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withText(share_text)
                        .withMedia(new UMImage(TopicDetailActivity.this, R.drawable.logo))
                        .withTargetUrl(share_url)
                        .share();
                dialog.dismiss();

                break;
            case R.id.tv_weibo:
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .withText(share_text)
                        .withMedia(new UMImage(TopicDetailActivity.this, R.drawable.logo))
                        .withTargetUrl(share_url)
                        .share();
                dialog.dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    protected void processSuccessResult(String res) {
        // A missing or empty "data" array adds no rows. An entry that fails to parse is logged and
        // skipped, and later entries are still added.
        JSONArray data = JSONTool.getJsonArry(JSONTool.parseFromJson(res), "data");
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                try {
                    Topic topic = new Topic(data.getJSONObject(i));
                    addViewToParent(topic);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addViewToParent(final Topic topic) {
        // Inflated against ll_parent so the row gets its layout params, but attached only after
        // its fields are filled.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_topic_detail_item, ll_parent, false);

        TextView tv_topicTitle = (TextView) view.findViewById(R.id.tv_topic_title);
        TextView tv_topicTime = (TextView) view.findViewById(R.id.tv_topic_time);
        ImageView iv_topic_img = (ImageView) view.findViewById(R.id.iv_topic_img);
        WebView webView = (WebView) view.findViewById(R.id.webview_topic);
        TextView tv = (TextView) view.findViewById(R.id.tv_txt);
        NoScrollGridView gv_related = (NoScrollGridView) view.findViewById(R.id.gv_related);

        tv_topicTitle.setText(topic.getTopic_title());
        // The time is shown only when present. It must be a numeric string, because Long.valueOf
        // throws NumberFormatException otherwise.
        if (!TextUtils.isEmpty(topic.getCtime())) {
            tv_topicTime.setText(DateTool.getStringDate(Long.valueOf((topic.getCtime())), "M月d日 HH:mm"));
        }
        String html = topic.getTopic_content();
        // 图片地址补全为完整路径，并按宽度铺满
        html = html.replace("src=\"", "width=100% src=\"http://admin.shop.example");
        // 加载网络数据
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        // Links tapped in the content load in this row's own WebView. Returning true marks the URL
        // as handled, so it is not passed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });
        // The related label and grid appear only when the topic has goods. A tap opens the goods
        // detail screen with the id of the tapped item.
        if (topic.getGoods() != null && topic.getGoods().size() > 0) {
            tv.setVisibility(View.VISIBLE);
            gv_related.setVisibility(View.VISIBLE);
            gv_related.setAdapter(new RelatedAdapter(this, topic.getGoods()));
            gv_related.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(TopicDetailActivity.this, ChoseClothesDetailActivity.class);
                    intent.putExtra("id", topic.getGoods().get(position).getGoods_id());
                    startActivity(intent);

                }
            });
        }
        ll_parent.addView(view);
    }

    /**
     * Share outcome callbacks. Each one toasts the platform name with success, failure or cancel
     * text.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(TopicDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(TopicDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TopicDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results of screens opened during a share, so the share SDK can complete it and
        // call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showShareDialog() {
        // A new dialog is built on each tap and replaces the field. Its window is pinned to the
        // bottom.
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
        TextView tv_weibo = (TextView) view.findViewById(R.id.tv_weibo);
        // All six views use this activity as their listener, so their clicks go through onClick's
        // switch.
        img_close.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_qzone.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
        tv_wx_circle.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);
    }
}
