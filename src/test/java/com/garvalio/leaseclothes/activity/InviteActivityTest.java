/*
 * Covers two parts of the invite screen. In the sharing test, the link request fails when the
 * screen opens, is fetched again on the share click before the share dialog appears, and is then
 * sent to the installed share package as an ACTION_SEND intent. The rules test opens a page whose
 * title and text come from the server. The server address is switched through the
 * leaseclothes.server system property, and each test logs in before building the activity with
 * open().
 */
package com.garvalio.leaseclothes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 邀请有奖：分享链接交给微信；活动规则 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    private InviteActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.login("13800138030");
    }

    /** 我的 → 邀请有奖 */
    private void open() {
        activity = Robolectric.buildActivity(InviteActivity.class, new Intent(TestApp.app(), InviteActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void shareBeforeTheLinkArrivesAsksForItThenHandsItToWeChat() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installs the target package in the shadow package manager, so the share intent can be
        // addressed to it.
        shadowOf(TestApp.app().getPackageManager()).installPackage(wechat);
        // 打开时没网，没拿到链接；有网后点分享：先再要一次链接，到了才打开分享框
        System.setProperty("leaseclothes.server", "http://127.0.0.1:1");
        open();
        TestApp.waitToast(TestApp.app().getString(R.string.httpError));
        System.setProperty("leaseclothes.server", TestApp.server.baseUrl());
        activity.findViewById(R.id.btn_share).performClick();
        // Right after the click the dialog must not be up yet, which shows the click waits for the
        // fresh link.
        assertTrue(!shareDialogShown());
        // Polls for up to 10 seconds, running the main looper between checks, until the dialog
        // holding the share entry is showing.
        long end = System.currentTimeMillis() + 10000;
        while (!shareDialogShown()) {
            assertTrue(System.currentTimeMillis() < end);
            TestApp.idle();
            Thread.sleep(30);
        }
        // Fetches the same link data directly with the stored token, to compare it with the sent
        // intent.
        JSONObject link = TestApp.api("UserCenter/fenxiang", "userAccessToken=" + TestApp.app().getSharedPreferences("leaseclothes", 0).getString("usertoken", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_weixin).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(link.getString("stitle"), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // EXTRA_TEXT is the share text and the URL joined by one space.
        assertEquals(link.getString("stext") + " " + link.getString("surl"), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!dialog.isShowing());
    }

    /**
     * Requires tv_weixin in the dialog, so a dialog without the share entry does not count.
     */
    private boolean shareDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_weixin) != null;
    }

    @Test
    public void rulesOpenWithTheServerText() throws Exception {
        open();
        String rules = TestApp.api("UserCenter/activeRules", "x=1").getString("data");
        // Taps ll_right until the server's rule text appears and returns the intent that was
        // started; its title extra is then checked.
        Intent page = TestApp.tapUntilText(activity, R.id.ll_right, rules);
        assertEquals("活动规则", page.getStringExtra("title"));
    }
}
