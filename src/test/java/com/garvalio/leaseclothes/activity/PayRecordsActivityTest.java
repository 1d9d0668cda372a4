/*
 * Makes an account a member through the test server. It then checks that the payment records
 * screen lists the package label with its total and paid amount. The server is started inside the
 * test, and tearDown stops it.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.app;
import static com.garvalio.leaseclothes.TestApp.waitFor;

import android.content.Intent;

import com.garvalio.leaseclothes.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 我的 → 支付记录：已付款的会员订单
 */
@RunWith(RobolectricTestRunner.class)
public class PayRecordsActivityTest {

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void paidPackageListed() throws Exception {
        TestApp.startServer();
        TestApp.login("13800138000");
        // Membership is set after login and before the screen is built, so the screen's first load
        // already includes the payment.
        TestApp.server.makeMember("13800138000", 2);
        PayRecordsActivity activity = Robolectric.buildActivity(PayRecordsActivity.class,
                new Intent(app(), PayRecordsActivity.class)).setup().get();
        waitFor(activity, "季卡");
        waitFor(activity, "总额:807.00");
        waitFor(activity, "实付:807.00");
    }
}
