/*
 * Covers the order form that opens from the suitcase's submit button. order() opens the suitcase
 * through SuitCaseFragmentTest with the given arguments and ticks the named items. It submits and
 * builds the OrderActivity from the intent that is started. The suitcase view stays in a field so
 * the member test can later check that its used tab reloads after the order. The member test picks
 * a second address and commits, then checks the server's boxes and the emptied suitcase. The
 * non-member test is sent to the add-address screen and then to the package choice.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.db.DBManager;
import com.garvalio.leaseclothes.fragment.SuitCaseFragmentTest;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 填写订单：从衣箱选好衣服点提交打开；默认地址或选地址，还衣日期，提交；非会员去开通会员
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderActivityTest {
    /**
     * This is set by each order() call. It is read again after the commit to check the used tab.
     */
    private View suitcase;

    @Before
    public void setUp() throws Exception {
        startServer();
        // The directory for the DBManager database path is created before any screen opens the
        // database.
        new File(DBManager.DB_PATH).mkdirs();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** 衣箱里勾上这几件，点提交，打开填写订单 */
    private OrderActivity order(String... names) throws Exception {
        // The two arguments are passed to SuitCaseFragmentTest.open as they are.
        suitcase = SuitCaseFragmentTest.open("2:2", "10:6");
        // The used tab is opened and confirmed empty before ordering. This gives the member test's
        // final check a known empty starting state.
        suitcase.findViewById(R.id.tab_radio2).performClick();
        waitFor(suitcase, "暂无数据");
        suitcase.findViewById(R.id.tab_radio1).performClick();
        waitFor(suitcase, "链条小方包");
        for (String name : names) {
            // Tapping the status area of a named row ticks that item. Names that are not found
            // would make row fail before the submit.
            SuitCaseFragmentTest.row(suitcase, name).findViewById(R.id.ll_goods_status).performClick();
        }
        suitcase.findViewById(R.id.btn_submit).performClick();
        // The submit is started from the suitcase's hosting activity, so the next intent is read
        // from that activity.
        Intent next = waitStarted((Activity) suitcase.getContext());
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OrderActivity.class, next).setup().get();
    }

    @Test
    public void memberOrdersToTheChosenAddress() throws Exception {
        String tel = "13800160021", token = login(tel);
        server.makeMember(tel, 1);
        // The first address added is the one the form shows at first, as the wait for its province
        // and city text below shows.
        api("SuitCase/addAddress", "userAccessToken=" + token + "&consignee=张三&mobile=" + tel + "&provinceid=440000&cityid=440300&address=科技园1号");
        String aid = api("SuitCase/addAddress", "userAccessToken=" + token + "&consignee=李四&mobile=" + tel
                + "&provinceid=110000&cityid=110100&address=长安街2号").getString("aid");
        OrderActivity order = order("收腰衬衫裙", "链条小方包");
        waitFor(order, "广东省深圳市");
        for (String s : new String[]{"填写订单", "科技园1号", "共2件商品", DateTool.getMonthLastDate(), "Brisoe", "收腰衬衫裙", "S"}) {
            // Each expected text is used as its own failure message, so a failure names the
            // missing string. The return date shown must equal DateTool.getMonthLastDate().
            assertTrue(s, find(order.getWindow().getDecorView(), s) != null);
        }
        order.findViewById(R.id.ll_address).performClick();
        // The ForResult variant is read so that receiveResult below matches the request the form
        // made.
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());
        // The result code 10010 and these extras are handed back as the address list's answer.
        shadowOf(order).receiveResult(pick, 10010, new Intent().putExtra("id", aid).putExtra("address", "北京市")
                .putExtra("detailaddress", "长安街2号").putExtra("cityid", "110100"));
        waitFor(order, "长安街2号");
        order.findViewById(R.id.btn_commit).performClick();
        waitToast("订单提交成功!");
        assertTrue(order.isFinishing());
        // 已用衣箱收到广播重新加载
        suitcase.findViewById(R.id.tab_radio2).performClick();
        waitFor(suitcase, "第1个衣箱");
        waitFor(suitcase, "待发货");
        // The first used box must hold exactly the 2 ticked items, and the join list must then be
        // empty.
        JSONObject box = api("UserCenter/faceliftList", "isuse=1&userAccessToken=" + token).getJSONArray("data").getJSONObject(0);
        assertEquals(2, box.getJSONArray("facelift_goods").length());
        assertEquals(0, api("SuitCase/showJoinSuitcase", "userAccessToken=" + token).getJSONArray("data").length());
    }

    @Test
    public void nonMemberIsSentToThePackages() throws Exception {
        login("13800160022");
        OrderActivity order = order("收腰衬衫裙");
        waitFor(order, "+ 添加收货地址");
        order.findViewById(R.id.ll_address).performClick();
        // With no saved address the tap opens the add-address screen, with type "add", and not the
        // address list.
        Intent add = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("add", add.getStringExtra("type"));
        order.findViewById(R.id.btn_commit).performClick();
        waitToast("请先成为会员");
        Intent next = waitStarted(order);
        assertEquals(ChoosePackageActivity.class.getName(), next.getComponent().getClassName());
        // The package screen is opened with an empty "time" extra.
        assertEquals("", next.getStringExtra("time"));
    }
}
