/*
 * Checks the used-boxes sub-tab of the suitcase screen. It covers listing ordered boxes with their
 * status, loading a second page by pulling up, opening logistics, and booking a return with a
 * chosen date and time. The static box helper builds the server state through API calls. It makes
 * the account a member, adds an address, adds goods, orders every suitcase item into one box, and
 * returns an id; SuitCaseFragmentTest reuses it. openUsed relies on SuitCaseFragmentTest.open, so
 * a login must come first, and it then taps the second sub-tab. server.setShipping changes a box's
 * shipping state on the server before the screen reads it.
 */
package com.garvalio.leaseclothes.fragment;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.BackClothesActivity;
import com.garvalio.leaseclothes.activity.LogisticsActivity;
import com.garvalio.leaseclothes.activity.TimeDialogActivity;
import com.garvalio.leaseclothes.view.WheelView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 已用衣箱：我的衣箱和状态，查看物流，预约还衣（选日期和时间）
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class UsedSuitCaseFragmentTest {
    private View suitcase;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** 登录过的 tel 成为会员，用一个收货地址把衣箱里的和 gid:ruleid 几件下单成一个衣箱；返回衣箱 id */
    public static String box(String tel, String token, String... goods) throws Exception {
        // Only a member can order, so the membership is set on the server first.
        server.makeMember(tel, 1);
        String aid = api("SuitCase/addAddress", "userAccessToken=" + token + "&consignee=王五&mobile=" + tel
                + "&provinceid=440000&cityid=440300&address=科技园1号").getString("aid");
        for (String g : goods) {
            api("SuitCase/joinSuitcase", "userAccessToken=" + token + "&gid=" + g.replace(":", "&ruleid="));
        }
        JSONArray cases = api("SuitCase/showJoinSuitcase", "userAccessToken=" + token).getJSONArray("data");
        // The suitcase ids are joined with underscores; for example, ids 5 and 9 give "5_9". Every
        // item currently in the suitcase goes into this one box, including items added earlier.
        String ids = "";
        for (int i = 0; i < cases.length(); i++) {
            ids += (i == 0 ? "" : "_") + cases.getJSONObject(i).getString("id");
        }
        api("SuitCase/doSuitcaseGoods", "userAccessToken=" + token + "&clothesid=" + ids + "&addressid=" + aid);
        // The helper takes the first entry of the list, which these tests treat as the box just
        // ordered.
        return api("UserCenter/faceliftList", "isuse=2&userAccessToken=" + token).getJSONArray("data").getJSONObject(0).getString("id");
    }

    private void openUsed() throws Exception {
        suitcase = SuitCaseFragmentTest.open();
        suitcase.findViewById(R.id.tab_radio2).performClick();
    }

    /** 显示 text 的衣箱那一行 */
    private View box(String text) {
        View v = find(suitcase, text);
        // The climb stops at the first ancestor that contains an appointment button, which is the
        // box's row.
        while (v.findViewById(R.id.btn_appointment) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void listsMyBoxesWithTheirStatus() throws Exception {
        String token = login("13800160011");
        box("13800160011", token, "1:2", "10:6");
        // The second box gets its shipping state changed, so the two boxes show different
        // statuses.
        server.setShipping(box("13800160011", token, "2:2"), 2);
        openUsed();
        waitFor(suitcase, "第2个衣箱");
        for (String s : new String[]{"使用中", "已签收", "预约还衣", "Brisoe", "收腰衬衫裙", "我要买", "第1个衣箱", "待发货",
                "真丝印花连衣裙", "链条小方包", "均码"}) {
            assertTrue(s, find(suitcase, s) != null);
        }
        // A box still awaiting shipment hides its return-booking button.
        assertEquals(View.GONE, box("待发货").findViewById(R.id.btn_appointment).getVisibility());
    }

    @Test
    public void aFullPageAfterAShortOneLoadsTheNextByPullingUp() throws Exception {
        String token = login("13800160014");
        box("13800160014", token, "1:2");
        openUsed();
        waitFor(suitcase, "第1个衣箱");
        // 又下了10个衣箱，下单页发广播刷新已用衣箱：第一页满10个
        for (String g : new String[]{"1:3", "2:1", "2:2", "2:3", "3:3", "3:4", "4:2", "4:3", "4:4", "6:3"}) {
            box("13800160014", token, g);
        }
        app().sendBroadcast(new Intent("updateUsedSuitCase"));
        waitFor(suitcase, "第11个衣箱");
        View ptr = suitcase.findViewById(R.id.usedsuitcase_lv);
        // The inner ListView has to be scrolled to its last row before the drag, or the pull is
        // not treated as load-more.
        ListView lv = ((PullToRefreshListView) ptr).getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        idle();
        ShowFragmentTest.pullUp(ptr);
        // Each pass reselects the last row, because the list grows once page two arrives. The
        // deadline is ten seconds.
        for (long end = System.currentTimeMillis() + 10000; find(suitcase, "第1个衣箱") == null; Thread.sleep(30)) {
            assertTrue("page 2 not shown", System.currentTimeMillis() < end);
            lv.setSelection(lv.getCount() - 1);
            idle();
        }
    }

    @Test
    public void logisticsShowsTheCourierAndTraces() throws Exception {
        String fid = box("13800160012", login("13800160012"), "4:2");
        server.setShipping(fid, 1);
        openUsed();
        waitFor(suitcase, "已发货");
        box("已发货").findViewById(R.id.ll_logistics).performClick();
        Intent next = waitStarted((Activity) suitcase.getContext());
        assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(fid, next.getStringExtra("fid"));
        // Robolectric only records started intents, so the test builds the logistics screen itself
        // from the recorded one.
        LogisticsActivity log = Robolectric.buildActivity(LogisticsActivity.class, next).setup().get();
        waitFor(log, "顺丰速运");
        waitFor(log, "在途中");
        waitFor(log, "快件已揽收，正在发往您的城市");
        assertTrue(((TextView) log.findViewById(R.id.tv_number)).getText().toString().startsWith("SF"));
    }

    @Test
    public void returnOfABoxInUseIsBooked() throws Exception {
        String fid = box("13800160013", login("13800160013"), "4:2");
        server.setShipping(fid, 2);
        openUsed();
        waitFor(suitcase, "预约还衣");
        box("使用中").findViewById(R.id.btn_appointment).performClick();
        Intent next = waitStarted((Activity) suitcase.getContext());
        assertEquals(fid, next.getStringExtra("fid"));
        BackClothesActivity back = Robolectric.buildActivity(BackClothesActivity.class, next).setup().get();
        back.findViewById(R.id.tv_time).performClick();
        // The time field starts TimeDialogActivity for a result. Its intent is read from the
        // result-started record, not from getNextStartedActivity.
        Intent pick = shadowOf(back).getNextStartedActivityForResult().intent;
        assertEquals(TimeDialogActivity.class.getName(), pick.getComponent().getClassName());
        // 日期不动（今天），时间选 10:30
        TimeDialogActivity time = Robolectric.buildActivity(TimeDialogActivity.class, pick).setup().get();
        idle();
        ((WheelView) time.findViewById(R.id.wheel_view_wv4)).setSeletion(10);
        ((WheelView) time.findViewById(R.id.wheel_view_wv5)).setSeletion(30);
        idle();
        time.findViewById(R.id.positive).performClick();
        // The dialog's result code and intent are handed back to BackClothesActivity by hand, just
        // as the system would on return.
        shadowOf(back).receiveResult(pick, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        // The expected text is today's date in yyyy-MM-dd followed by " 10:30", which matches the
        // untouched date wheel.
        String when = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 10:30";
        waitFor(back, when);
        back.findViewById(R.id.btn_submit).performClick();
        waitToast("预约成功");
        assertTrue(back.isFinishing());
        // After the booking succeeds, the screen closes. The box's row then shows the booked
        // status, the awaiting-return status and the chosen time.
        waitFor(suitcase, "已预约还衣");
        waitFor(suitcase, "待寄回");
        waitFor(suitcase, when);
    }
}
