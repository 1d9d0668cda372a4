/*
 * Exercises the home tab of MainActivity against the local server started by TestApp. Replies
 * arrive off the main thread, so every wait polls: it runs the Robolectric main looper with idle()
 * or settle() and sleeps briefly in real time. setUp waits until the first page has produced
 * eleven adapter rows and the pull-to-refresh container is back at rest, and every test starts
 * from that state. pull feeds a four-event vertical drag straight into the container. pullUp first
 * scrolls the inner RecyclerView to its bottom, so the same drag turns into a load-more.
 */
package com.garvalio.leaseclothes.fragment;

import static com.garvalio.leaseclothes.TestApp.find;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static com.garvalio.leaseclothes.TestApp.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.activity.ChoseClothesDetailActivity;
import com.garvalio.leaseclothes.activity.MainActivity;
import com.garvalio.leaseclothes.activity.SwipeCardsActivity;
import com.garvalio.leaseclothes.activity.TopicDetailActivity;
import com.garvalio.leaseclothes.bean.TopicGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** 首页（第一个tab）：轮播、新品、专题，点进详情、话题、快速筛选；下拉刷新、上拉加载下一页 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private Activity activity;
    /**
     * The controller is kept so the banner test can hand it to TestApp.assertBannerStopsWith,
     * which destroys the screen through it.
     */
    private ActivityController<MainActivity> page;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        page = Robolectric.buildActivity(MainActivity.class).setup();
        activity = page.get();
        // The new-product title appearing shows that the first response has been bound.
        waitFor(activity, "短款皮夹克");
        // Eleven rows means one leading row plus the ten topics of page one, as pullUpAddsPages
        // counts them. waitRows also requires the container's scrollY to be 0, so no refresh
        // header is still open when a test starts.
        waitRows(11);
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void feedShowsBannersNewProductsAndTopicsAndOpensThem() throws Exception {
        waitFor(activity, "本周新品");
        ViewPager vp = (ViewPager) activity.findViewById(R.id.vp_banner);
        // 轮播图是另一个请求，可能比新品晚到
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.ll_dot);
        // The dots fill in only when the separate banner request returns, so this polls for up to
        // five seconds. It expects the three dots that the server's banner list yields.
        long end = System.currentTimeMillis() + 5000;
        while (dots.getChildCount() == 0 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(30);
        }
        assertEquals(3, dots.getChildCount());
        // 每2秒自动切换一张
        int first = vp.getCurrentItem();
        // Auto-play switches pages every two seconds, and the poll runs every 50 ms. The first
        // change it sees must therefore be a step of exactly one page; a page that never moves, or
        // a jump of two, fails the assert.
        end = System.currentTimeMillis() + 5000;
        while (vp.getCurrentItem() == first && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(first + 1, vp.getCurrentItem());

        ((View) find(activity.getWindow().getDecorView(), "短款皮夹克").getParent()).performClick();
        assertDetail("7");
        // Row 1 has to be laid out before find can reach the topic's title and its clothes.
        rv().scrollToPosition(1);
        waitFor(activity, "通勤穿搭");
        ((View) find(activity.getWindow().getDecorView(), "通勤穿搭").getParent()).performClick();
        // waitStarted takes the intent that this click launched, so the next click's intent is
        // read separately.
        Intent topic = waitStarted(activity);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("id"));
        // 普通专题里的衣服进详情，快速专题（派对季）里的衣服进快速筛选
        ((View) find(activity.getWindow().getDecorView(), "双排扣羊毛大衣").getParent()).performClick();
        assertDetail("6");

        // settle advances the paused looper by 100 ms, so the RecyclerView lays out row 2 before
        // the party-season item is searched for.
        rv().scrollToPosition(2);
        settle();
        ((View) find(activity.getWindow().getDecorView(), "红色丝绒长裙").getParent()).performClick();
        Intent fast = waitStarted(activity);
        assertEquals(SwipeCardsActivity.class.getName(), fast.getComponent().getClassName());
        // A fast topic passes its whole TopicGroup as a Serializable under "goods" rather than an
        // id.
        assertEquals("派对季", ((TopicGroup) fast.getSerializableExtra("goods")).getChinaName());
    }

    @Test
    public void pullUpAddsPagesUntilAnEmptyOneAndPullDownReloads() throws Exception {
        // rv_home is the pull-to-refresh container, and the list itself is its child at index 1
        // (see rv()).
        View ptr = activity.findViewById(R.id.rv_home);
        // 每页10个专题：第二页接在后面，第三页是空的，之后上拉不再加载
        pullUp(ptr);
        waitRows(21);
        // The third page comes back empty, so the count stays at 21. waitRows still waits for the
        // footer to close.
        pullUp(ptr);
        waitRows(21);
        pullUp(ptr);
        // The drag is read back without running the looper. A scroll of 0 shows that the container
        // did not follow the finger at all once an empty page had been seen.
        assertEquals(0, ptr.getScrollY());
        // 下拉从第一页重新加载（从轮播图下面拉：轮播自动滑动时按住它，拖动归它）
        scrollToEnd(0, -1);
        // The drag goes from y 250 down to y 420. A reload replaces the list, so the count falls
        // back from 21 to eleven.
        pull(ptr, 250, 420);
        waitRows(11);
    }

    @Test
    public void bannerStopsTurningWhenTheScreenIsDestroyed() throws Exception {
        ViewPager vp = (ViewPager) activity.findViewById(R.id.vp_banner);
        TestApp.assertBannerStopsWith(vp, page);
    }

    private void assertDetail(String id) throws InterruptedException {
        Intent detail = waitStarted(activity);
        assertEquals(ChoseClothesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("id"));
    }

    private RecyclerView rv() {
        // The list is found by position inside the container, so changing the container's child
        // order breaks every helper here.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.rv_home)).getChildAt(1);
    }

    private void waitRows(int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Both the row count and the container's rest position must match, and the deadline is ten
        // seconds. On timeout the message reports the current count.
        while (rv().getAdapter().getItemCount() != rows || activity.findViewById(R.id.rv_home).getScrollY() != 0) {
            assertTrue("rows: " + rv().getAdapter().getItemCount(), System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
        }
    }

    /** 列表滚到头（direction -1）或底（1） */
    private void scrollToEnd(int position, int direction) {
        rv().scrollToPosition(position);
        // The loop runs at most 50 settles of 100 ms each, so at most five simulated seconds. It
        // stops as soon as the list can no longer scroll in that direction.
        for (int i = 0; i < 50 && rv().canScrollVertically(direction); i++) {
            settle();
        }
    }

    private void pullUp(View ptr) {
        scrollToEnd(rv().getAdapter().getItemCount() - 1, 1);
        // The drag runs from 20 px above the container's bottom to 200 px above it, an upward pull
        // of 180 px.
        pull(ptr, ptr.getHeight() - 20, ptr.getHeight() - 200);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** 手指从 from 竖直拖到 to 再松开 */
    private static void pull(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // signum yields ±1, so the second point lies 20 px toward the target. If from equals to,
        // it yields 0 and every point is the same.
        float[] ys = {from, from + Math.signum(to - from) * 20, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
    }
}
