/*
 * Tests that both entry points open WebViewActivity with the FAQ: the title-bar icon on home and
 * the sixth row of the Mine tab. The FAQ text comes from the server asynchronously, so open()
 * keeps tapping until the started intent carries a non-empty "text" extra. showsFaq() then
 * launches the web page with that intent and compares the HTML it loaded with Index/question.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static com.garvalio.leaseclothes.TestApp.find;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static com.garvalio.leaseclothes.TestApp.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 常见问题：首页标题栏的“?”和“我的”第6行都打开网页页面，显示后台 Index/question 的内容 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void questionMarkOnHomeShowsFaq() throws Exception {
        waitFor(main, "短款皮夹克");
        // The click goes to the icon's parent, which is the view expected to handle taps.
        showsFaq(open(main.findViewById(R.id.iv_right), null));
    }

    @Test
    public void faqRowInMineShowsFaq() throws Exception {
        // The Mine tab is the fifth button of tab_group; the login comes before it so that the tab
        // shows its list.
        TestApp.login("13800138012");
        ((android.view.ViewGroup) main.findViewById(R.id.tab_group)).getChildAt(4).performClick();
        waitFor(main, "常见问题");
        View row = find(main.getWindow().getDecorView(), "常见问题");
        showsFaq(open(row, (ListView) main.findViewById(R.id.nslv_mine)));
    }

    /** 点到问题内容已经到了（打开的页面带着它）为止 */
    private Intent open(View tap, ListView list) throws Exception {
        // There is a ten-second deadline; each pass idles, taps again and takes the intent that
        // was started.
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        do {
            assertTrue(System.currentTimeMillis() < end);
            idle();
            if (list == null) {
                ((View) tap.getParent()).performClick();
            } else {
                // Position 5 is the sixth row.
                list.performItemClick(tap, 5, 5);
            }
            intent = waitStarted(main);
        } while (TextUtils.isEmpty(intent.getStringExtra("text")));
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void showsFaq(Intent intent) throws Exception {
        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        waitFor(web, "常见问题");
        String html = shadowOf((WebView) web.findViewById(R.id.wb_wbetest)).getLastLoadDataWithBaseURL().data;
        String faq = api("Index/question", "").getString("data");
        // Only the FAQ text before its first image tag is compared, so image markup may differ
        // between server and page.
        assertTrue(html, html.contains(faq.substring(0, faq.indexOf("<img"))));
    }
}
