/*
 * Drives the filter screen that the clothes tab of MainActivity opens for a result. openScreen
 * clicks the tab's top-left button, keeps the captured request in the field request, and builds
 * ChooseConditionsActivity from its intent. back checks RESULT_OK and hands the result to
 * MainActivity under that same request code, so each back call must follow the openScreen it
 * answers. The tests cover a category pick and the clear-all button, one pick per tab including a
 * brand reached through the letter side bar, and lists read back from preferences with the server
 * stopped.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.find;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshRecyclerView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.fragment.ChoseClothesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * 筛选页：五个tab各自的选择带回选衣列表，列表按它重新请求；“全部”清掉筛选；缓存加密保存
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseConditionsActivityTest {
    private MainActivity main;
    private View tab;
    /**
     * The latest filter request; each openScreen call overwrites it.
     */
    private IntentForResult request;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // openTab returns the clothes tab's view. setUp waits for the first item, so every test
        // starts from the full unfiltered list.
        tab = TestApp.openTab(main, 1, ChoseClothesFragment.class);
        waitFor(tab, "真丝印花连衣裙");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void pickedCategoryFiltersTheListAndAllClearsIt() throws Exception {
        Activity screen = openScreen();
        waitFor(screen, "外套");
        // Tapping a category finishes the screen by itself with cate "2", with no confirm button
        // involved.
        tapItem(find(screen.getWindow().getDecorView(), "上衣"));
        assertTrue(screen.isFinishing());
        Intent result = back(screen);
        assertEquals("2", result.getStringExtra("cate"));
        // 列表只剩上衣，标题是所选的名字
        waitFor(tab, "上衣");
        waitFor(tab, "法式条纹针织衫");
        assertEquals(1, items());
        // 全部：不带筛选回来，列表又是全部
        screen = openScreen();
        screen.findViewById(R.id.ll_right).performClick();
        result = back(screen);
        assertNull(result.getStringExtra("cate"));
        waitFor(tab, "选衣");
        waitFor(tab, "真丝印花连衣裙");
        // Nine items is the unfiltered list size that the earlier single item is compared against.
        assertEquals(9, items());
    }

    @Test
    public void everyTabReturnsItsPick() throws Exception {
        // 单选按钮、品牌的二级tab、点的项、带回的参数、值
        Object[][] picks = {{R.id.rb2, 0, "Lirae", "brand", "4"}, {R.id.rb2, R.id.tab_radio2, "素织", "brand", "6"},
                {R.id.rb3, 0, "度假", "label", "3"}, {R.id.rb4, 0, "米色", "color", "5"}, {R.id.rb5, 0, "首饰", "psid", "2"}};
        // Only the second brand row has a nonzero sub-tab, so only that row switches the brand
        // list and jumps it with the side bar before picking.
        for (Object[] p : picks) {
            Activity screen = openScreen();
            screen.findViewById((Integer) p[0]).performClick();
            idle();
            if ((Integer) p[1] != 0) {
                screen.findViewById((Integer) p[1]).performClick();
                idle();
                waitFor(screen, "Avenna");
                sidebarTouch(screen, "S");
            }
            waitFor(screen, (String) p[2]);
            tapItem(find(screen.getWindow().getDecorView(), (String) p[2]));
            Intent result = back(screen);
            // Every pick returns the tapped text as title, besides its own key and value.
            assertEquals(p[2], result.getStringExtra("title"));
            assertEquals(p[4], result.getStringExtra((String) p[3]));
        }
        // 最后一个：首饰 → 珍珠耳环
        waitFor(tab, "珍珠耳环");
        assertEquals(1, items());
    }

    @Test
    public void listsComeFromTheEncryptedCacheWithoutServer() throws Exception {
        waitFor(openScreen(), "外套");
        // The cached Category value must be non-empty yet must not contain a category name in
        // plain text.
        String stored = TestApp.app().getSharedPreferences("leaseclothes", Context.MODE_PRIVATE).getString("Category", "");
        assertFalse(stored.isEmpty() || stored.contains("外套"));
        TestApp.stopServer();
        // The screen is built with no intent after the server has stopped, so 外套 can only come
        // from that stored value.
        Activity screen = Robolectric.buildActivity(ChooseConditionsActivity.class).setup().get();
        idle();
        assertTrue(find(screen.getWindow().getDecorView(), "外套") != null);
    }

    /** 点左上角打开筛选页（startActivityForResult） */
    private Activity openScreen() {
        tab.findViewById(R.id.ll_left).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChooseConditionsActivity.class.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseConditionsActivity.class, request.intent).setup().get();
    }

    /** 筛选页的结果交回选衣tab */
    private Intent back(Activity screen) {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        shadowOf(main).callOnActivityResult(request.requestCode, Activity.RESULT_OK, result);
        return result;
    }

    /** 点列表/表格里 text 所在的那一项 */
    private void tapItem(View text) {
        // The walk climbs from the text to the child directly under an AdapterView. The text must
        // sit inside one, or the walk reaches a parent that is not a View and the cast fails.
        View item = text;
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        // The position comes from getPositionForView, so the click hits the row that is actually
        // shown even when the list has scrolled.
        list.performItemClick(item, list.getPositionForView(item), 0);
    }

    private void sidebarTouch(Activity screen, String letter) {
        View bar = screen.findViewById(R.id.side_bar);
        // The bar is split into 27 equal bands, A to Z then #, and y is the centre of the letter's
        // band. For "S" the index is 18, so on a 540-pixel bar y = 18.5 × 540 / 27 = 370.
        int y = (int) (("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * bar.getHeight() / 27);
        long t = SystemClock.uptimeMillis();
        // Down and up share one time and point at x 10, which acts as a tap on that band.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        idle();
        // 列表跳向 S 开头的品牌
        assertTrue(((ListView) screen.findViewById(R.id.lv_brand)).getFirstVisiblePosition() > 0);
    }

    private int items() {
        // Counts the items in the clothes tab's list after the filter result has been applied.
        RecyclerView rv = ((PullToRefreshRecyclerView) tab.findViewById(R.id.rv_list)).getRefreshableView();
        return rv.getAdapter().getItemCount();
    }
}
