/*
 * Drives the buy screen end to end against the local test server. The server calls first set up
 * one member with an address, put one item into a suitcase, give that suitcase a shipping state
 * and claim a coupon. BuyActivity is then built from the first item of that suitcase. The test
 * checks the item and discount text, that the agreement link starts a web screen, and that a
 * coupon picked in CouponActivity and handed back changes the total. It ends by checking that an
 * unpaid press of pay leaves the screen open and the item unbought on the server.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static com.garvalio.leaseclothes.TestApp.app;
import static com.garvalio.leaseclothes.TestApp.find;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static com.garvalio.leaseclothes.TestApp.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.bean.Goods;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 我要买：使用中的衣箱里的一件衣服，售卖协议、选购衣券、支付宝（替身回答未支付，界面留着）
 */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    @After
    public void tearDown() {
        // The server is started inside the test body but stopped here, so it is stopped even when
        // an assertion fails partway through.
        TestApp.stopServer();
    }

    @Test
    public void buyRentedItemWithCouponAndAlipay() throws Exception {
        TestApp.startServer();
        // The token is kept as a ready-made query suffix, so each api call below just appends it
        // to its own parameters.
        String t = "&userAccessToken=" + TestApp.login("13800138000");
        TestApp.server.makeMember("13800138000", 1);
        String aid = api("SuitCase/addAddress", "consignee=张三&mobile=13800138000&provinceid=1&cityid=1&address=中山路1号" + t).getString("aid");
        api("SuitCase/joinSuitcase", "gid=2&ruleid=2" + t);
        // The id of the first joined entry is what doSuitcaseGoods takes as clothesid, so
        // joinSuitcase must run before this lookup.
        String cid = api("SuitCase/showJoinSuitcase", t).getJSONArray("data").getJSONObject(0).getString("id");
        api("SuitCase/doSuitcaseGoods", "clothesid=" + cid + "&addressid=" + aid + t);
        // The first suitcase in the isuse=1 list is the one filled above. Its id goes to
        // setShipping and later to BuyActivity as fid, and its facelift_goods array supplies the
        // item.
        JSONObject box = api("UserCenter/faceliftList", "isuse=1" + t).getJSONArray("data").getJSONObject(0);
        TestApp.server.setShipping(box.getString("id"), 2);
        // The coupon is claimed before the activity opens, so the buy screen can show the discount
        // line asserted below.
        api("SuitCase/getCoupon", "code=BUY80" + t);

        // 旧衣箱 →“我要买”：和 UsedSuitCaseFragment、OrderGoodsAdapter 一样带上衣服和衣箱 id
        JSONObject g = box.getJSONArray("facelift_goods").getJSONObject(0);
        // Goods is filled from the server's item JSON. goods_price becomes shop_price and rulename
        // becomes the size, and original_img is joined onto a host prefix.
        Goods goods = new Goods();
        goods.setGoods_id(g.getString("goods_id"));
        goods.setGoods_name(g.getString("goods_name"));
        goods.setShop_price(g.getString("goods_price"));
        goods.setMarket_price(g.getString("market_price"));
        goods.setSize(g.getString("rulename"));
        goods.setRule_Id(g.getString("ruleid"));
        goods.setBrand_name(g.getString("brand_name"));
        goods.setOriginal_img("http://app.example" + g.getString("original_img"));
        // setup() runs the activity through create, start and resume, so loading begins at once;
        // waitFor then runs the looper until each text appears.
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, new Intent(app(), BuyActivity.class)
                .putExtra("goods", goods).putExtra("fid", box.getString("id"))).setup().get();
        waitFor(buy, "收腰衬衫裙");
        waitFor(buy, "(已优惠￥240.0)");

        buy.findViewById(R.id.tv_agreement).performClick();
        Intent web = waitStarted(buy);
        assertEquals("售卖协议", web.getStringExtra("title"));

        buy.findViewById(R.id.ll_coupon).performClick();
        // The coupon picker is started with coupoantype "1", and the same intent is later used to
        // build CouponActivity and to deliver its result.
        Intent pick = waitStarted(buy);
        assertEquals("1", pick.getStringExtra("coupoantype"));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        waitFor(coupons, "购衣券");
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_lv)).getRefreshableView();
        View row = find(list, "购衣券");
        // Clicking the row makes CouponActivity set result code 2. receiveResult passes that
        // result intent back to BuyActivity as if the picker had returned, and BuyActivity then
        // recomputes tv_totalmoney.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertEquals(2, shadowOf(coupons).getResultCode());
        shadowOf(buy).receiveResult(pick, 2, shadowOf(coupons).getResultIntent());
        assertEquals("780.0", ((TextView) buy.findViewById(R.id.tv_totalmoney)).getText().toString());

        // The loop gives the pay request about one second (40 × 25 ms) of looper runs. No toast,
        // no finishing and is_buy still "0" together show that the unpaid answer changed nothing.
        buy.findViewById(R.id.btn_pay).performClick();
        for (int i = 0; i < 40; i++) {
            idle();
            Thread.sleep(25);
        }
        assertNull(TestApp.toast());
        assertFalse(buy.isFinishing());
        JSONObject after = api("UserCenter/faceliftList", "isuse=1" + t).getJSONArray("data").getJSONObject(0);
        assertEquals("0", after.getJSONArray("facelift_goods").getJSONObject(0).getString("is_buy"));
    }
}
