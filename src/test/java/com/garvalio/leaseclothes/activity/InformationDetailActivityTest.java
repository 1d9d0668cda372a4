/*
 * Opens the news detail screen with title, time, image URL and HTML content passed as extras. It
 * then checks what the WebView received: relative img sources are prefixed with the image server
 * address and given width=100%. No server is needed, so there is no setUp or tearDown.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garvalio.leaseclothes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 资讯详情：标题、时间和正文（正文里的图片补上图片服务器）
 */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {

    @Test
    public void showsNewsItem() throws Exception {
        Intent intent = new Intent(app(), InformationDetailActivity.class).putExtra("title", "春季穿搭指南")
                .putExtra("time", "2025-03-01").putExtra("imgurl", "http://admin.shop.example/img/topic/t1.png")
                .putExtra("content", "<p>轻薄风衣</p><img src=\"/img/topic/t2.png\">");
        InformationDetailActivity news = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        waitFor(news, "详情");
        waitFor(news, "春季穿搭指南");
        waitFor(news, "2025-03-01");
        // The shadow returns what the activity passed to loadDataWithBaseURL; only the data string
        // is checked, not the base URL.
        String html = shadowOf((WebView) news.findViewById(R.id.webview_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>轻薄风衣</p><img width=100% src=\"http://admin.shop.example/img/topic/t2.png\">"));
    }
}
