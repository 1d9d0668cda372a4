/*
 * Shows a web page or an HTML fragment passed through the extras, with the "title" extra in the
 * title bar. initView sets up the WebView and loads "text" and/or "url". onKeyDown makes the back
 * key step back through the page history before closing the screen.
 */
package com.garvalio.leaseclothes.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvalio.leaseclothes.R;

public class WebViewActivity extends BaseActivity {
    private WebView web;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_webview);
        initTitle();
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        String text = getIntent().getStringExtra("text");
        ll_left.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);

        web = (WebView) findViewById(R.id.wb_wbetest);
        web.getSettings().setJavaScriptEnabled(true);//开启JavaScript


        // Returning false lets this WebView load the link itself. The title copied beforehand
        // belongs to the page being left, since the new page has not loaded yet.
        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //覆写shouldOverrideUrlLoading实现内部显示网页
                if (!TextUtils.isEmpty(view.getTitle())) {
                    tv_title.setText(view.getTitle());
                }
                return false;
            }

        });
        // When both text and url are given, both loads are issued, with url last.
        if (!TextUtils.isEmpty(text)) {
            // 图片地址补全为完整路径，并按宽度铺满
            text = text.replace("src=\"", "width=100% src=\"http://admin.shop.example");

            web.loadDataWithBaseURL("fake://not/needed", text, "text/html", "utf-8", "");
        }
        if (!TextUtils.isEmpty(url)) {
            web.loadUrl(url);
        }
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }


        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first and closes the screen when no history is
        // left. Other keys return false and stay unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {   //表示按返回键
            web.goBack();
            return true;    //已处理
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
