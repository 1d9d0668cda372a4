/*
 * Tests the membership purchase screen, opened with time set to an empty string. setUp waits for
 * the package list to load. settle runs the looper forty times with 25 ms sleeps, so server
 * answers and payment results are delivered before assertions. The tests cover the total and
 * expiry of a chosen package, the agreement text, Alipay unpaid and then paid, a renewal flag
 * taken from stored preferences, and an unpaid WeChat answer arriving through WXPayEntryActivity.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static com.garvalio.leaseclothes.TestApp.app;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static com.garvalio.leaseclothes.TestApp.waitStarted;
import static com.garvalio.leaseclothes.TestApp.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 开通会员：选套餐（到期日、总价）、用户协议、支付宝和微信支付（替身都回答未支付）
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePackageActivityTest {
    private String token;
    private ChoosePackageActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        token = TestApp.login("13800138000");
        // 我的 → “成为会员”：非会员的 time 为 ""
        activity = Robolectric.buildActivity(ChoosePackageActivity.class,
                new Intent(app(), ChoosePackageActivity.class).putExtra("time", "")).setup().get();
        waitFor(activity, "季卡");
    }

    @After
    public void tearDown() {
        // setPaid is a static call, so resetting it here keeps a paid answer from one test out of
        // the next.
        PayTask.setPaid(false);
        TestApp.stopServer();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 付款请求发出后，等服务器回答和支付线程的回答都处理完 */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void choosePackageShowsExpiryTotalAndAgreement() throws Exception {
        // 默认的季卡已选中：269 × 3
        assertEquals("807.0", text(R.id.tv_total));
        ListView list = (ListView) activity.findViewById(R.id.lv_package);
        // A null view at position 3 selects the fourth package. The expiry must then start with
        // next year and the current month as DateTool formats them, followed by "-".
        list.performItemClick(null, 3, 3);
        assertEquals("2628.0", text(R.id.tv_total));
        assertTrue(text(R.id.tv_time).startsWith((DateTool.getCurrentYear() + 1) + "-" + DateTool.getCurrentMonth() + "-"));

        // The agreement is fetched straight from the server so the text passed to the web screen
        // can be compared with it.
        String agreement = api("UserCenter/userAgreeMent", "").getString("data");
        Intent web = null;
        long end = System.currentTimeMillis() + 10000;
        // The agreement loads asynchronously, so until it arrives a click may start nothing or a
        // web screen without text. The loop settles and clicks again, for up to 10 seconds.
        while (web == null || web.getStringExtra("text") == null) {
            assertTrue("agreement not loaded", System.currentTimeMillis() < end);
            settle();
            activity.findViewById(R.id.tv_agreement).performClick();
            web = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
        assertEquals(agreement, web.getStringExtra("text"));
    }

    @Test
    public void alipayUnpaidKeepsScreenAndPaidFinishes() throws Exception {
        activity.findViewById(R.id.btn_pay).performClick();
        settle();
        assertFalse(activity.isFinishing());
        // The user's type still being "0" shows the unpaid attempt changed nothing on the server.
        assertEquals("0", api("UserCenter/uinfo", "userAccessToken=" + token).getJSONObject("data").getString("type"));

        PayTask.setPaid(true);
        activity.findViewById(R.id.btn_pay).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing()) {
            assertTrue("screen not finished", System.currentTimeMillis() < end);
            settle();
        }
        boolean sent = false;
        // Every broadcast sent so far is scanned, because update_userinfo need not be the last
        // one.
        for (Intent broadcast : shadowOf(app()).getBroadcastIntents()) {
            sent |= "update_userinfo".equals(broadcast.getAction());
        }
        assertTrue(sent);
    }

    /** 会员重启应用后再开通：按上次登录存下的会员类型，作续费发出 */
    @Test
    public void aMemberAfterRestartPaysAsRenewal() throws Exception {
        // 上次运行时登录的是季卡会员；新进程里的应用对象只有偏好里存下的类型
        TestApp.server.makeMember("13800138000", 2);
        // The type is written into preferences, and the live type is replaced by the initial value
        // of a newly constructed MyApplication, which drops what the earlier login set.
        app().getSharedPreferences("leaseclothes", 0).edit().putString("type", "2").commit();
        MyApplication.getInstance().type = new MyApplication().type;
        activity.findViewById(R.id.btn_pay).performClick();
        // map holds the parameters of the pay request, and isrenew "1" marks it as a renewal.
        assertEquals("1", activity.map.get("isrenew"));
    }

    @Test
    public void weChatAnswersUnpaidThroughPayEntry() throws Exception {
        activity.findViewById(R.id.ll_pay_weixin).performClick();
        // The WeChat option is selected before paying, so the answer comes back as a started
        // WXPayEntryActivity rather than through settle.
        activity.findViewById(R.id.btn_pay).performClick();
        Intent answer = waitStarted(activity);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // The entry screen finishes as soon as it is set up, and the failure shows up only as a
        // toast while the purchase screen stays open.
        assertTrue(entry.isFinishing());
        waitToast("支付失败");
        assertFalse(activity.isFinishing());
    }
}
