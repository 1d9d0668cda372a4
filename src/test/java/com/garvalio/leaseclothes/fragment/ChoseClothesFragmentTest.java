/*
 * Robolectric tests for the clothes-picking tab of MainActivity, each against a fresh test server.
 * open() starts MainActivity, switches to tab 1, waits for the first page and, if asked, switches
 * from small to big cards; it sets main, page and tab, which every helper reads. pick() works the
 * filter popups and waitFirst() polls until the list has reloaded. pull(), release() and touch()
 * send raw touch events to the whole activity to exercise pull-to-load and the hiding bars. Each
 * polling loop has a ten-second deadline and calls idle() between checks.
 */
package com.garvalio.leaseclothes.fragment;

import static com.garvalio.leaseclothes.TestApp.find;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static com.garvalio.leaseclothes.TestApp.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshRecyclerView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.activity.ChoseClothesDetailActivity;
import com.garvalio.leaseclothes.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * 选衣tab：大小卡片、翻页、滑动隐藏标题栏和底栏、快速筛选、大卡片的尺码/加入衣箱/收藏
 */
@RunWith(RobolectricTestRunner.class)
public class ChoseClothesFragmentTest {
    private MainActivity main;
    /**
     * The controller is kept so a test can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> page;
    /**
     * The tab's root view, which the find calls and the card helpers search.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void smallAndBigCardsAndTapOpensDetail() throws Exception {
        open(false);
        // Small cards show all sizes in one string; after the toggle, big cards show each size as
        // its own view.
        assertTrue(find(tab, " S M L") != null);
        tab.findViewById(R.id.ll_right).performClick();
        waitFor(tab, "S");
        assertTrue(find(card(), "M") != null && find(card(), "L") != null);
        card().performClick();
        // The click is expected to start the detail page at once, so the intent is read without
        // waiting.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ChoseClothesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void scrollHidesBarsAndLastPageStopsPulling() throws Exception {
        open(false);
        RecyclerView rv = list().getRefreshableView();
        // Scrolling far past the content brings the list to its bottom before the pull-up.
        rv.scrollBy(0, 100000);
        idle();
        View title = tab.findViewById(R.id.ll_title), bar = main.findViewById(R.id.ll_tab);
        // 到底再上拉：拉出底部提示，松开加载下一页；标题栏和底栏滑出
        pull(300, 60);
        // Pulling up from the bottom should pull out the footer by 60 px; releasing it loads the
        // next page and slides the title up by the base title's height and the tab bar down by its
        // own height.
        assertEquals(60, list().getScrollY());
        release(60);
        assertEquals(-tab.findViewById(R.id.ll_base_title).getHeight(), title.getTranslationY(), 0.1);
        assertEquals(main.findViewById(R.id.tab_group).getHeight(), bar.getTranslationY(), 0.1);
        // The load is finished once the footer has scrolled back to 0.
        for (long end = System.currentTimeMillis() + 10000; list().getScrollY() != 0; Thread.sleep(30)) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
        }
        // 下一页是空的：列表不变，再上拉拉不动
        assertEquals(9, rv.getAdapter().getItemCount());
        pull(300, 60);
        assertEquals(0, list().getScrollY());
        release(60);
        // 下滑：标题栏和底栏回来
        pull(100, 300);
        release(300);
        assertEquals(0, title.getTranslationY(), 0.1);
        assertEquals(0, bar.getTranslationY(), 0.1);
    }

    @Test
    public void quickFiltersReloadTheList() throws Exception {
        open(false);
        // The XS filter leaves 2 items, and the size bar shows the chosen size.
        pick(R.id.ll_size, "XS");
        waitFor(tab, "高腰百褶半身裙");
        assertEquals("XS", ((TextView) tab.findViewById(R.id.tv_size)).getText().toString());
        assertNull(find(tab, "真丝印花连衣裙"));
        assertEquals(2, list().getRefreshableView().getAdapter().getItemCount());
        // 最热：销量高的在前
        pick(R.id.ll_sorting, "最热");
        waitFirst("高腰百褶半身裙");
        // 在架→全部：无货的也列出，显示返架中
        pick(R.id.ll_have, "全部");
        waitFirst("白色泡泡袖上衣");
        assertEquals(View.VISIBLE, card().findViewById(R.id.tv_fanjia).getVisibility());
    }

    @Test
    public void addToSuitcaseNeedsASize() throws Exception {
        String token = TestApp.login("13800138001");
        open(true);
        // Adding with no size chosen is refused with a toast. After picking S, the server's
        // suitcase should hold goods 1 with the rule value the test expects, and an updateSuitCase
        // broadcast should have been sent.
        card().findViewById(R.id.iv_add).performClick();
        waitToast("请选择尺码");
        find(card(), "S").performClick();
        card().findViewById(R.id.iv_add).performClick();
        waitToast("已加入衣箱");
        assertTrue(TestApp.api("SuitCase/showJoinSuitcase", "userAccessToken=" + token).toString()
                .contains("\"goods_id\":\"1\",\"rule\":\"2\""));
        boolean sent = false;
        for (Intent i : shadowOf(TestApp.app()).getBroadcastIntents()) {
            sent |= "updateSuitCase".equals(i.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void outOfStockSizeAsksForNotice() throws Exception {
        String token = TestApp.login("13800138002");
        open(true);
        // Tapping a size with no stock asks for an arrival notice. The size gets the kuang4
        // background, and the server records notice 1 for that size.
        find(card(), "L").performClick();
        waitToast("到货后会通知您");
        idle();
        assertEquals(R.drawable.kuang4, shadowOf(find(card(), "L").getBackground()).getCreatedFromResId());
        assertTrue(TestApp.api("Clothes/goodsList", "userAccessToken=" + token).toString()
                .contains("\"key\":\"4\",\"key_name\":\"L\",\"store_count\":\"0\",\"notice\":\"1\""));
    }

    @Test
    public void heartCollects() throws Exception {
        String token = TestApp.login("13800138003");
        open(true);
        // The heart turns selected after a successful collect, and the server's favorites list
        // contains the item.
        View heart = card().findViewById(R.id.iv_xin);
        heart.performClick();
        waitToast("收藏成功");
        assertTrue(heart.isSelected());
        assertTrue(TestApp.api("UserCenter/myCollet", "userAccessToken=" + token).toString().contains("真丝印花连衣裙"));
    }

    @Test
    public void withoutLoginCardsOfferNoAddOrHeart() throws Exception {
        // Without login, big cards hide both the add button and the heart.
        open(true);
        assertEquals(View.GONE, card().findViewById(R.id.iv_add).getVisibility());
        assertEquals(View.GONE, card().findViewById(R.id.iv_xin).getVisibility());
    }

    @Test
    public void aFailureAnsweredAfterLeavingIsStillShown() throws Exception {
        open(false);
        tab.findViewById(R.id.ll_sorting).performClick();
        View popup = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        waitFor(popup, "最热");
        // The server is stopped before the sort is picked, so the request fails. The page is then
        // destroyed before that failure arrives, and the failure toast is still expected.
        TestApp.server.stop();
        find(popup, "最热").performClick();
        // 请求失败之前用户离开了
        page.pause().stop().destroy();
        waitToast("网络连接失败，请检查网络");
    }

    /** 从启动页进选衣tab，等第一页显示；big 时切到大卡片 */
    private void open(boolean big) throws Exception {
        page = Robolectric.buildActivity(MainActivity.class).setup();
        main = page.get();
        tab = TestApp.openTab(main, 1, ChoseClothesFragment.class);
        waitFor(tab, "真丝印花连衣裙");
        if (big) {
            tab.findViewById(R.id.ll_right).performClick();
            waitFor(tab, "S");
        }
    }

    private PullToRefreshRecyclerView list() {
        return (PullToRefreshRecyclerView) tab.findViewById(R.id.rv_list);
    }

    private View card() {
        return list().getRefreshableView().getChildAt(0);
    }

    /** 等列表重新加载，第一张卡片是 name */
    private void waitFirst(String name) throws Exception {
        // Polls while there is no first card or its name differs, because the old list can stay on
        // screen until the reload lands.
        for (long end = System.currentTimeMillis() + 10000; card() == null
                || !name.contentEquals(((TextView) card().findViewById(R.id.tv1)).getText()); Thread.sleep(30)) {
            assertTrue("first not " + name, System.currentTimeMillis() < end);
            idle();
        }
    }

    /** 点开筛选条，在弹出的列表里点一项；尺码表是和第一页分开取的，还没到时弹出的只有“全部”，就再点开一次 */
    private void pick(int bar, String item) throws Exception {
        // The popup is opened again on each pass, because the size list is fetched apart from the
        // first page and at first holds only "全部".
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(30)) {
            tab.findViewById(bar).performClick();
            idle();
            View v = find(shadowOf(TestApp.app()).getLatestPopupWindow().getContentView(), item);
            if (v != null) {
                v.performClick();
                break;
            }
            assertTrue("not shown: " + item, System.currentTimeMillis() < end);
        }
        idle();
    }

    /** 按下、拖过触摸阈值、拖到 toY */
    private void pull(int fromY, int toY) {
        touch(MotionEvent.ACTION_DOWN, fromY);
        // The first move goes 30 px toward the target to get past the touch threshold, so the next
        // move is taken as a drag.
        touch(MotionEvent.ACTION_MOVE, fromY + (toY > fromY ? 30 : -30));
        touch(MotionEvent.ACTION_MOVE, toY);
    }

    private void release(int y) {
        touch(MotionEvent.ACTION_UP, y);
        // 500 ms of looper time lets the release animation and its callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void touch(int action, int y) {
        long t = SystemClock.uptimeMillis();
        // x is fixed at 160. The event goes to the activity, so it is routed through the whole
        // view tree, and it is recycled once the dispatch is done.
        MotionEvent e = MotionEvent.obtain(t, t, action, 160, y, 0);
        main.dispatchTouchEvent(e);
        e.recycle();
    }
}
