/*
 * Tests the account, withdrawal and withdrawal-record screens. setUp logs in, then registers a
 * friend with the logged-in user's id as inviter, which gives the account a 10.00 balance. The
 * account screen passes its balance to the withdrawal screen as a "money" extra and takes the new
 * balance back from result code 6. The withdrawal screen refuses amounts above that balance and,
 * on success, finishes with the remaining amount. tokenParam carries the token suffix for direct
 * API checks.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static com.garvalio.leaseclothes.TestApp.app;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static com.garvalio.leaseclothes.TestApp.waitStarted;
import static com.garvalio.leaseclothes.TestApp.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 我的账户：邀请奖金的余额、提现（不能超过余额）、提现明细
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
    private String tokenParam;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        tokenParam = "&userAccessToken=" + TestApp.login("13800138000");
        // 被邀请的好友注册，邀请人得到 10.00 奖金
        String friend = "13900139000";
        // The inviter id is read from MyApplication after login, so login must run first.
        api("Public/reg", "tel=" + friend + "&inviter=" + MyApplication.getInstance().getUserId_2() + "&code="
                + api("Public/sendCode", "type=0&tel=" + friend).getJSONObject("data").getString("code"));
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private void fill(ExtractMoenyActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void accountShowsOwnBalance() throws Exception {
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        waitFor(activity, "10.00");
        activity.findViewById(R.id.btn_extract).performClick();
        Intent extract = waitStarted(activity);
        assertEquals(ExtractMoenyActivity.class.getName(), extract.getComponent().getClassName());
        assertEquals("10.00", extract.getStringExtra("money"));
        // 提现 4 元后回来：再提现时带的是新余额
        shadowOf(activity).receiveResult(extract, 6, new Intent().putExtra("money", "6.00"));
        activity.findViewById(R.id.btn_extract).performClick();
        assertEquals("6.00", waitStarted(activity).getStringExtra("money"));
        // ll_right opens the withdrawal records screen.
        activity.findViewById(R.id.ll_right).performClick();
        assertEquals(ExtractMoneyRecordsActivity.class.getName(), waitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void withdrawAboveBalanceRefused() throws Exception {
        ExtractMoenyActivity activity = Robolectric.buildActivity(ExtractMoenyActivity.class,
                new Intent(app(), ExtractMoenyActivity.class).putExtra("money", "10.00")).setup().get();
        // 20 is above the 10.00 passed in, so the first submit is refused.
        fill(activity, R.id.edt_money, "20");
        fill(activity, R.id.edt_card, "zhang@example.com");
        fill(activity, R.id.edt_cardname, "张三");
        activity.findViewById(R.id.btn_extract).performClick();
        waitToast("提现金额应小于等于现金总额!");

        // 4 leaves 10.00 - 4 = 6.00, which is checked in the result intent and on the server.
        fill(activity, R.id.edt_money, "4");
        activity.findViewById(R.id.btn_extract).performClick();
        // Polls up to 10 seconds for the screen to finish after the withdrawal request.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing()) {
            assertTrue("not finished", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
        }
        assertEquals(6, shadowOf(activity).getResultCode());
        assertEquals("6.00", shadowOf(activity).getResultIntent().getStringExtra("money"));
        assertEquals("6.00", api("UserCenter/myAccount", tokenParam).getJSONObject("data").getString("myaccount"));
    }

    @Test
    public void withdrawalRecordsListed() throws Exception {
        // One withdrawal of 4 is made through the API, so the list holds the +10.00 invite reward
        // and the -4.00 withdrawal still being processed.
        api("UserCenter/tiXian", "money=4&alipayaccount=zhang@example.com&alipayname=张三" + tokenParam);
        ExtractMoneyRecordsActivity activity = Robolectric.buildActivity(ExtractMoneyRecordsActivity.class).setup().get();
        waitFor(activity, "邀请好友注册奖励");
        waitFor(activity, "+10.00");
        waitFor(activity, "-4.00");
        waitFor(activity, "处理中");
    }
}
