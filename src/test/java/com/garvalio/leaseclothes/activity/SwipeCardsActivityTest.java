/*
 * Tests for the swipe-card screen, opened with the second topic group from Index/topic page 1.
 * setUp waits for the counter "1/4", so every test starts with four cards and the first one on
 * top. Buttons and synthesized touches move the cards. settle() advances the main looper by 500 ms
 * so that a fling has finished before the top card is read.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static com.garvalio.leaseclothes.TestApp.waitStarted;
import static com.garvalio.leaseclothes.TestApp.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.bean.TopicGroup;
import com.garvalio.leaseclothes.swipecards.flingswipe.SwipeFlingAdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** 快速筛选：首页快速专题（派对季）里点衣服打开，带着整个专题；左右甩卡片、计数、重来、点卡片看详情，右甩收藏 */
@RunWith(RobolectricTestRunner.class)
public class SwipeCardsActivityTest {
    private Activity activity;
    private SwipeFlingAdapterView cards;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // Index 1 picks the second group in the data array, which is the one these tests expect.
        TopicGroup party = new TopicGroup(api("Index/topic", "p=1&rows=10").getJSONArray("data").getJSONObject(1));
        activity = Robolectric.buildActivity(SwipeCardsActivity.class,
                new Intent(TestApp.app(), SwipeCardsActivity.class).putExtra("goods", party)).setup().get();
        cards = (SwipeFlingAdapterView) activity.findViewById(R.id.frame);
        waitFor(activity, "1/4");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void flingCountResetTapAndLikeOnTheRight() throws Exception {
        // The login comes first because a right fling collects the card, and that needs an
        // account; the other test covers the case without login.
        String token = TestApp.login("13800138013");
        // A left fling discards the top card and moves the counter from 1/4 to 2/4.
        fling(R.id.left);
        waitFor(activity, "2/4");
        assertEquals("红色丝绒长裙", top());
        // A touch with no drag is a tap, which opens the detail page of the top card, here id "3".
        touch(0);
        Intent detail = waitStarted(activity);
        assertEquals(ChoseClothesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));

        // The middle button puts the deck back at the first card.
        activity.findViewById(R.id.middle).performClick();
        waitFor(activity, "1/4");
        assertEquals("真丝印花连衣裙", top());
        // A right fling shows a toast and advances the deck. The server's favorites list should
        // then have the flung card as its first entry.
        fling(R.id.right);
        waitToast("收藏成功");
        waitFor(activity, "2/4");
        assertEquals("真丝印花连衣裙", api("UserCenter/myCollet", "userAccessToken=" + token)
                .getJSONArray("data").getJSONObject(0).getString("goods_name"));
    }

    @Test
    public void rightFlingWithoutLoginOpensLogin() throws Exception {
        // Dragging by half the card width counts as a right fling. Without login, that fling opens
        // LoginActivity.
        touch(cards.getWidth() / 2f);
        settle();
        assertEquals(LoginActivity.class.getName(), waitStarted(activity).getComponent().getClassName());
    }

    private String top() {
        settle();
        return ((TextView) cards.getSelectedView().findViewById(R.id.card_name)).getText().toString();
    }

    private void fling(int button) {
        activity.findViewById(button).performClick();
        settle();
    }

    /** 按住最上面的卡片，横着拖 dx 再松开（不拖就是点一下） */
    private void touch(float dx) {
        // DOWN, MOVE and UP are sent 10 ms apart at y=100, starting from x=100; with dx of 0 the
        // three events make a plain tap.
        View card = cards.getSelectedView();
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
    }

    private static void settle() {
        // Advancing the paused main looper's clock runs the animation callbacks that are queued
        // within the next 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
