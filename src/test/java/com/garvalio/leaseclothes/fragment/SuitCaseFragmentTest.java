/*
 * Checks the suitcase tab. It covers listing the new suitcase and the used-boxes sub-tab, opening
 * the suitcase through ChildActivity, the limits on selected clothes and accessories,
 * swipe-to-delete, the restock bell, and the refusal to order with nothing selected. Each test
 * logs in first, because open reads the access token from MyApplication, fills the suitcase
 * through the server API and opens the tab through openTab. row climbs from a name to its
 * hs_letter row, and tick taps that row's status area to toggle its selection.
 */
package com.garvalio.leaseclothes.fragment;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.ChildActivity;
import com.garvalio.leaseclothes.activity.MainActivity;
import com.garvalio.leaseclothes.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 衣箱tab：新衣箱和已用衣箱两个子tab（也从详情经 ChildActivity 打开），选衣服和配饰的上限，左滑删除，到货通知
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SuitCaseFragmentTest {
    private View suitcase;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** 登录的用户衣箱里放 gid:ruleid 几件，从首页点衣箱tab */
    public static View open(String... goods) throws Exception {
        // The token comes from the application singleton, so open only works after a login in the
        // same test.
        String token = MyApplication.getInstance().getUserAccessToken();
        for (String g : goods) {
            // Each "gid:ruleid" string becomes query parameters; for example, "2:2" becomes
            // gid=2&ruleid=2. Called with no arguments, open adds nothing.
            api("SuitCase/joinSuitcase", "userAccessToken=" + token + "&gid=" + g.replace(":", "&ruleid="));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return openTab(main, 3, SuitCaseFragment.class);
    }

    /** 显示这件衣服名称的那一行 */
    public static View row(View root, String name) {
        // find returns null when the name is absent, so the climb then fails with a
        // NullPointerException instead of a clear assertion.
        View v = find(root, name);
        while (v.getId() != R.id.hs_letter) {
            v = (View) v.getParent();
        }
        return v;
    }

    private void tick(String name) {
        row(suitcase, name).findViewById(R.id.ll_goods_status).performClick();
    }

    private String text(int id) {
        return ((TextView) suitcase.findViewById(id)).getText().toString();
    }

    private int icon(View row, int id) {
        // The Robolectric shadow reports the resource id the drawable was created from, so tests
        // can compare it with R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabShowsTheSuitcaseAndTheUsedBoxes() throws Exception {
        login("13800160001");
        suitcase = open("2:2");
        waitFor(suitcase, "收腰衬衫裙");
        // The values are the brand, the size, and the two counters, clothes 0/3 and accessories
        // 0/1.
        for (String s : new String[]{"Brisoe", "S", "0/3", "0/1"}) {
            assertTrue(s, find(suitcase, s) != null);
        }
        suitcase.findViewById(R.id.tab_radio2).performClick();
        waitFor(suitcase, "暂无数据");
        assertNull(find(suitcase, "收腰衬衫裙"));
        // The two views swap visibility to mark which sub-tab is active.
        assertEquals(View.VISIBLE, suitcase.findViewById(R.id.textView2).getVisibility());
        assertEquals(View.INVISIBLE, suitcase.findViewById(R.id.textView1).getVisibility());
    }

    @Test
    public void detailOpensTheSuitcaseInChildActivity() throws Exception {
        login("13800160002");
        Bundle data = new Bundle();
        data.putString("from", "SuitCaseFragment");
        // "from" is passed twice, as an extra and inside the "data" bundle.
        Intent intent = new Intent(app(), ChildActivity.class).putExtra("from", "SuitCaseFragment").putExtra("data", data);
        ChildActivity child = Robolectric.buildActivity(ChildActivity.class, intent).setup().get();
        waitFor(child, "衣箱");
        waitFor(child, "暂无数据");
        child.findViewById(R.id.ll_left).performClick();
        assertTrue(child.isFinishing());
    }

    @Test
    public void selectsAtMostThreeClothesAndOneAccessory() throws Exception {
        login("13800160003");
        // The six items are four clothes and two accessories, enough to exceed both limits.
        suitcase = open("1:2", "2:2", "3:3", "4:2", "10:6", "11:6");
        waitFor(suitcase, "珍珠耳环");
        tick("真丝印花连衣裙");
        tick("收腰衬衫裙");
        tick("红色丝绒长裙");
        assertEquals("3/3", text(R.id.tv_total_num));
        // A fourth piece of clothing is refused. The toast shows, the row's checkbox stays at
        // checkbox_normal, and the count stays 3/3.
        tick("法式条纹针织衫");
        assertEquals("衣服最大数量为3", toast());
        assertEquals(R.drawable.checkbox_normal, icon(row(suitcase, "法式条纹针织衫"), R.id.iv_goods_status));
        assertEquals("3/3", text(R.id.tv_total_num));
        tick("链条小方包");
        assertEquals("1/1", text(R.id.tv_total_num1));
        // A second accessory is refused, and the toast names both limits.
        tick("珍珠耳环");
        assertEquals("衣服最大数量为3,首饰最大数量为1!", toast());
        // Ticking a selected row again deselects it, so the count drops from 3/3 to 2/3.
        tick("收腰衬衫裙");
        assertEquals("2/3", text(R.id.tv_total_num));
    }

    @Test
    public void swipedRowIsDeleted() throws Exception {
        String token = login("13800160004");
        suitcase = open("2:2", "4:2");
        waitFor(suitcase, "收腰衬衫裙");
        tick("收腰衬衫裙");
        assertEquals("1/3", text(R.id.tv_total_num));
        View row = row(suitcase, "收腰衬衫裙");
        // Scrolling the row by the width of the delete area reveals the delete button. The UP
        // event that follows ends the gesture the way a real swipe would.
        row.scrollTo(row.findViewById(R.id.ll_delete).getWidth(), 0);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        row.findViewById(R.id.ll_delete).performClick();
        waitToast("此商品已删除");
        idle();
        assertNull(find(suitcase, "收腰衬衫裙"));
        assertTrue(find(suitcase, "法式条纹针织衫") != null);
        // Deleting the selected row also drops it from the count, 1/3 to 0/3. The server then
        // holds the one remaining item.
        assertEquals("0/3", text(R.id.tv_total_num));
        assertEquals(1, api("SuitCase/showJoinSuitcase", "userAccessToken=" + token).getJSONArray("data").length());
    }

    @Test
    public void deleteAnsweredDuringAReloadIsStillReported() throws Exception {
        login("13800160008");
        suitcase = open("2:2", "4:2");
        waitFor(suitcase, "收腰衬衫裙");
        View row = row(suitcase, "收腰衬衫裙");
        row.scrollTo(row.findViewById(R.id.ll_delete).getWidth(), 0);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        row.findViewById(R.id.ll_delete).performClick();
        // 删除的回应到来之前，别处加了衣服（选衣页发的广播），衣箱重新加载
        app().sendBroadcast(new Intent("updateSuitCase"));
        waitToast("此商品已删除");
    }

    @Test
    public void bellOfAnItemBackOnTheShelfTakesARestockNotice() throws Exception {
        // 另一位会员把最后一件M码的红色丝绒长裙下单带走了
        String other = login("13800160006");
        api("SuitCase/joinSuitcase", "userAccessToken=" + other + "&gid=3&ruleid=3");
        // The login inside this argument runs after the first one, so it is the current account
        // when open() later reads the token.
        api("SuitCase/joinSuitcase", "userAccessToken=" + login("13800160005") + "&gid=3&ruleid=3");
        // The other account orders the item into a box, so the current account's copy shows as
        // returning to the shelf.
        UsedSuitCaseFragmentTest.box("13800160006", other);
        suitcase = open();
        waitFor(suitcase, "返架中");
        View row = row(suitcase, "红色丝绒长裙");
        // An item that cannot be ordered has no selection checkbox, only the bell.
        assertEquals(View.GONE, row.findViewById(R.id.iv_goods_status).getVisibility());
        row.findViewById(R.id.iv_goods_notify).performClick();
        waitToast("到货后会通知您");
        // Each tap of the bell toggles its state. The icon switches between notify_sel and
        // notify_normal, and each switch comes with its own toast.
        assertEquals(R.drawable.notify_sel, icon(row, R.id.iv_goods_notify));
        row.findViewById(R.id.iv_goods_notify).performClick();
        waitToast("已取消到货通知");
        assertEquals(R.drawable.notify_normal, icon(row, R.id.iv_goods_notify));
    }

    @Test
    public void orderWithoutSelectionIsRefused() throws Exception {
        login("13800160007");
        suitcase = open("2:2");
        waitFor(suitcase, "收腰衬衫裙");
        suitcase.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择商品!", toast());
        // With nothing selected, submit shows the toast and starts no activity.
        assertNull(shadowOf((Activity) suitcase.getContext()).getNextStartedActivity());
    }
}
