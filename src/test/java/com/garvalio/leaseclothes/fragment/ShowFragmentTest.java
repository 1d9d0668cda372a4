/*
 * Checks the community tab of MainActivity. It covers switching between the show and vote sub-tabs
 * together with the camera button, and the show feed's paging, liking, reporting and opening of a
 * post. Most tests call openCommunity, which builds the activity, selects the third tab and waits
 * for a known author. Tests that need an account call login first. waitGone and pullUp are public
 * and static, so other test classes can use them; UsedSuitCaseFragmentTest uses pullUp.
 */
package com.garvalio.leaseclothes.fragment;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.LoginActivity;
import com.garvalio.leaseclothes.activity.MainActivity;
import com.garvalio.leaseclothes.activity.ReportActivity;
import com.garvalio.leaseclothes.activity.ShowActivity;
import com.garvalio.leaseclothes.activity.SunListDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * 社区tab：秀场/投票两个子tab和相机按钮；秀场的列表、翻页、点赞、举报、进详情。
 * 屏幕够高，两页的秀都排得下，拉到底才能上拉加载。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ShowFragmentTest {
    private MainActivity main;
    /**
     * The controller is kept only for the banner test, which passes it to assertBannerStopsWith so
     * the screen can be destroyed.
     */
    private ActivityController<MainActivity> page;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** 打开社区tab，等最新的秀显示出来 */
    private void openCommunity() throws Exception {
        page = Robolectric.buildActivity(MainActivity.class).setup();
        main = page.get();
        main.findViewById(R.id.tab_radio3).performClick();
        waitFor(main, "阿晴");
    }

    @Test
    public void subTabsSwitchAndCameraOpensShow() throws Exception {
        openCommunity();
        View camera = main.findViewById(R.id.iv_camera);
        // The camera button is shown only while the show sub-tab is active. Switching to vote
        // hides it, and switching back shows it again.
        assertEquals(View.VISIBLE, camera.getVisibility());
        find(main.getWindow().getDecorView(), "投票").performClick();
        waitFor(main, "碎花茶歇裙");
        assertEquals(View.GONE, camera.getVisibility());
        find(main.getWindow().getDecorView(), "秀场").performClick();
        assertEquals(View.VISIBLE, camera.getVisibility());
        camera.performClick();
        assertEquals(ShowActivity.class.getName(), waitStarted(main).getComponent().getClassName());
    }

    @Test
    public void pullUpShowsSecondPage() throws Exception {
        String token = login("13800000001");
        // Eight new posts are created through the server API with this account's token, so the
        // newest post, "第8条", leads page one.
        for (int i = 1; i <= 8; i++) {
            api("Post/doPost", "content=第" + i + "条&userAccessToken=" + token);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_radio3).performClick();
        waitFor(main, "第8条");
        View feed = main.findViewById(R.id.rv_show);
        pullUp(feed);
        // The older seeded post appears only once page two has loaded. "第8条" is still present
        // afterwards, which shows the second page was appended and did not replace page one.
        waitFor(main, "第一次租大衣，上身效果超出预期！");
        waitFor(main, "第8条");
    }

    @Test
    public void likeToggles() throws Exception {
        login("13800000001");
        openCommunity();
        // 等轮播图自己翻到第二张：点赞刷新列表时轮播图跟着重新绑定
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.rv_show).findViewById(R.id.ll_dot);
        long end = System.currentTimeMillis() + 10000;
        // A second dot counts as current once it is enabled. The wait fails through the assert
        // after ten seconds.
        while (dots.getChildCount() < 2 || !dots.getChildAt(1).isEnabled()) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
        }
        View like = likeOf("周末派对穿了这条丝绒裙，朋友都问链接。");
        // The like count goes from 5 to 6. It is read from the same view after the success toast.
        assertEquals("5", ((TextView) like).getText().toString());
        like.performClick();
        waitToast("点赞成功");
        assertEquals("6", ((TextView) like).getText().toString());
    }

    @Test
    public void likeWithoutLoginOpensLogin() throws Exception {
        openCommunity();
        likeOf("周末派对穿了这条丝绒裙，朋友都问链接。").performClick();
        // Without a login, the like button sends the user to LoginActivity instead of calling the
        // server.
        assertEquals(LoginActivity.class.getName(), waitStarted(main).getComponent().getClassName());
    }

    @Test
    public void reportAndRowOpenTheirScreens() throws Exception {
        openCommunity();
        View row = (View) find(main.getWindow().getDecorView(), "周末派对穿了这条丝绒裙，朋友都问链接。").getParent();
        row.findViewById(R.id.tv_report).performClick();
        Intent report = waitStarted(main);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen and the detail screen both receive the post's id "2" under "id".
        assertEquals("2", report.getStringExtra("id"));
        row.performClick();
        Intent detail = waitStarted(main);
        assertEquals(SunListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void bannerStopsTurningWhenTheScreenIsDestroyed() throws Exception {
        openCommunity();
        ViewPager vp = (ViewPager) main.findViewById(R.id.rv_show).findViewById(R.id.vp_banner);
        assertBannerStopsWith(vp, page);
    }

    private View likeOf(String content) {
        // Returns the like view inside the row whose text is content. The text's parent is that
        // row.
        return ((View) find(main.getWindow().getDecorView(), content).getParent()).findViewById(R.id.tv_like);
    }

    /** 等 text 从界面上消失，最多10秒 */
    public static void waitGone(View root, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 30 ms for up to ten seconds. The final assertNull turns a timeout into a
        // failure.
        while (find(root, text) != null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(30);
        }
        assertNull(find(root, text));
    }

    /** 手指在列表上往上拖，拉出底部的"加载更多"后松开 */
    public static void pullUp(View view) {
        // The drag starts at the horizontal centre, 10 px above the bottom. Example: a height of
        // 1000 gives y values 990, 890, 590, 590. The events are 50 ms apart, and each is recycled
        // right after dispatch. The closing idle() runs the work that the release posted.
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        float[] ys = {y, y - 100, y - 400, y - 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }
}
