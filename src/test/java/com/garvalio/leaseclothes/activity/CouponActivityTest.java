/*
 * Exercises the coupon screen in two modes chosen by the "type" extra. "all" lists the user's
 * coupons together with the redeem box. "unused" plus a "coupoantype" extra is the picker used
 * while paying, which returns the chosen amount as a "money" extra. setUp starts the shared server
 * and logs in, keeping the token query suffix in t for the direct api calls that seed coupons. One
 * test instead starts a separate HttpServer built from a fixed JSON body, kept in backend so
 * tearDown can stop it before the shared server.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static com.garvalio.leaseclothes.TestApp.app;
import static com.garvalio.leaseclothes.TestApp.find;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static com.garvalio.leaseclothes.TestApp.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * 优惠券：我的优惠券、兑换码，付款时选券（已使用、已过期的券不能选，“不使用”）
 */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    /**
     * Starts with an ampersand, so it is appended straight after other query parameters.
     */
    private String t;
    /**
     * Set only by couponEndingTodayOrWithoutDatesCanBeChosen; JUnit's per-test instance leaves it
     * null in the other tests.
     */
    private HttpServer backend;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        t = "&userAccessToken=" + TestApp.login("13800138000");
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop(0);
        }
        TestApp.stopServer();
    }

    /** 我的 → 优惠券 */
    private CouponActivity mine() {
        return Robolectric.buildActivity(CouponActivity.class,
                new Intent(app(), CouponActivity.class).putExtra("type", "all")).setup().get();
    }

    /**
     * Finds the row by its text rather than by index, then clicks it at the adapter position that
     * getPositionForView reports for that view, so the click matches the row that was found.
     */
    private void clickRow(CouponActivity activity, String text) throws InterruptedException {
        waitFor(activity, text);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.coupon_lv)).getRefreshableView();
        View row = find(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void myCouponsListed() throws Exception {
        api("SuitCase/getCoupon", "code=VIP50" + t);
        CouponActivity activity = mine();
        waitFor(activity, "开通会员立减50元");
        waitFor(activity, "会员券");
        waitFor(activity, "￥50.00");
        // ll_exchange being shown is what marks the "all" mode here.
        assertTrue(activity.findViewById(R.id.ll_exchange).isShown());
    }

    @Test
    public void redeemCode() throws Exception {
        CouponActivity activity = mine();
        // The first click leaves the code field empty to hit the empty-input check.
        activity.findViewById(R.id.btn_positive).performClick();
        waitToast("请输入兑换码");

        ((EditText) activity.findViewById(R.id.edt_couponcode)).setText("buy80");
        activity.findViewById(R.id.btn_positive).performClick();
        waitFor(activity, "购衣券");
        waitFor(activity, "￥80.00");
    }

    @Test
    public void usedOrExpiredCouponRefusedWhenPaying() throws Exception {
        api("SuitCase/getCoupon", "code=VIP50" + t);
        api("SuitCase/getCoupon", "code=OLD30" + t);
        // Three coupons are claimed. The VIP100 one is spent on a membership payment that payOrder
        // confirms, so the picker must report it as used. The OLD30 one is the coupon the picker
        // must report as expired.
        String used = api("SuitCase/getCoupon", "code=VIP100" + t).getJSONObject("data").getString("id");
        TestApp.server.payOrder(api("SuitCase/userPay", "level_id=1&paytype=1&coupon_id=" + used + t)
                .getJSONObject("data").getString("tradeno"));

        // 开通会员 → 优惠券
        Intent pick = new Intent(app(), CouponActivity.class).putExtra("type", "unused").putExtra("coupoantype", "2");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        clickRow(activity, "开通会员立减100元");
        waitToast("优惠券已使用!");
        clickRow(activity, "开通会员立减30元");
        waitToast("优惠券已过期!");
        // Refused rows keep the picker open; only a usable row finishes it with a result.
        assertFalse(activity.isFinishing());
        clickRow(activity, "开通会员立减50元");
        // Result code 2 and the money string are what the paying screen gets back.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("50.00", shadowOf(activity).getResultIntent().getStringExtra("money"));

        // A fresh instance is built because the previous one has already finished with its result.
        activity = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        waitFor(activity, "不使用");
        activity.findViewById(R.id.ll_nousecoupon).performClick();
        assertTrue(activity.isFinishing());
        // Choosing the no-coupon row finishes without any result intent, so the caller receives no
        // coupon.
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void couponEndingTodayOrWithoutDatesCanBeChosen() throws Exception {
        // end is today at 23:59:59 local time; milliseconds are not reset, but dividing by 1000
        // drops them, so the JSON carries whole seconds for the last second of today.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        // 一个只回这些的后台（它的券列表里有种子数据没有的券）
        backend = TestApp.serve("{\"status\":1,\"info\":\"\",\"data\":["
                + "{\"id\":\"7\",\"typename\":\"购衣券\",\"name\":\"今天到期\",\"money\":\"20.00\",\"use_start_time\":\"1735689600\",\"use_end_time\":\"" + end.getTimeInMillis() / 1000 + "\"},"
                + "{\"id\":\"8\",\"typename\":\"购衣券\",\"name\":\"不限期\",\"money\":\"10.00\",\"use_start_time\":\"\",\"use_end_time\":\"\"}]}");
        Intent pick = new Intent(app(), CouponActivity.class).putExtra("type", "unused").putExtra("coupoantype", "1");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        // 到期那天还能用：不标已过期，选得上
        clickRow(activity, "今天到期");
        // The row must not be marked expired even though its end time falls later on the same day.
        assertNull(find(activity.getWindow().getDecorView(), "已过期"));
        assertEquals("20.00", shadowOf(activity).getResultIntent().getStringExtra("money"));

        activity = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        clickRow(activity, "不限期");
        assertEquals("10.00", shadowOf(activity).getResultIntent().getStringExtra("money"));
    }
}
