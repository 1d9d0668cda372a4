/*
 * Shows one news item built from the Intent extras "title", "imgurl", "time" and "content". The
 * image loads through Universal Image Loader, the title and time appear as text, and the HTML
 * content is shown in a WebView. initData rewrites the HTML so that image paths point at the
 * server host before loading it.
 */
package com.garvalio.leaseclothes.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.leaseclothes.R;

/**
 * "资讯详情"
 */
public class InformationDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_time, tv_titles;
	private WebView webview_content;
	private ImageView img_pic;
	private String title, thumb, add_time, content;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_informationdetail);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		webview_content = (WebView) findViewById(R.id.webview_content);
		img_pic = (ImageView) findViewById(R.id.img_pic);

		initTitle();
		tv_title.setText("详情");
		iv_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		super.initData();
		title = getIntent().getStringExtra("title");
		thumb = getIntent().getStringExtra("imgurl");
		add_time = getIntent().getStringExtra("time");
		content = getIntent().getStringExtra("content");

		ImageLoader.getInstance().displayImage(thumb, img_pic);
		tv_time.setText(add_time);
		tv_titles.setText(title);

		// Every src=" gets width=100% and the server host prefixed, so an img with src "/a.jpg"
		// becomes a full-width image fetched from that host; this relies on src values being
		// host-relative paths.
		String html = content.replace("src=\"",
				"width=100% src=\"http://admin.shop.example");
		// The HTML is loaded as UTF-8 text with empty base and history URLs.
		webview_content.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		webview_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	};

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_left.setOnClickListener(this);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		}
	}
}
