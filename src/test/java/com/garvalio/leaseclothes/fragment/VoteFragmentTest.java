/*
 * Drives MainActivity under Robolectric to the vote list of the community tab and checks three
 * flows. Filtering by the 配饰 type from a popup and then voting on a row with one picture. A list
 * that has been paged showing 已投票 after a login broadcast. A vote tap with no prior login call
 * starting LoginActivity. openVote builds the activity, clicks the third tab and then the 投票
 * entry, and waits until the row 碎花茶歇裙 shows. voteOf reaches a row's tv3 through the parent of the
 * view showing the name. Every test runs between startServer and stopServer.
 */
package com.garvalio.leaseclothes.fragment;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.LoginActivity;
import com.garvalio.leaseclothes.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 社区 → 投票：按类型筛选，投票；没登录先去登录
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VoteFragmentTest {
    /**
     * Set only by openVote, and every lookup below reads the activity from it, so openVote must
     * run before them.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private void openVote() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_radio3).performClick();
        waitFor(main, "投票");
        find(main.getWindow().getDecorView(), "投票").performClick();
        waitFor(main, "碎花茶歇裙");
    }

    private TextView voteOf(String name) {
        // Searches tv3 only inside the parent of the view showing the name, so it gets that row's
        // button and not the first tv3 on screen.
        return (TextView) ((View) find(main.getWindow().getDecorView(), name).getParent()).findViewById(R.id.tv3);
    }

    @Test
    public void filterByTypeAndVote() throws Exception {
        login("13800000001");
        openVote();
        main.findViewById(R.id.ll_type).performClick();
        // The type chooser is a popup window outside the activity's view tree, so its entries are
        // looked up in the popup's own content view.
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        waitFor(popup, "配饰");
        find(popup, "配饰").performClick();
        // Waiting for the first row to disappear makes sure the rows read next come from the
        // filtered list.
        ShowFragmentTest.waitGone(main.getWindow().getDecorView(), "碎花茶歇裙");
        waitFor(main, "编织托特包");
        // 只有一张图的行显示图片，不是上一个（多图）衣服的轮播
        View row = (View) find(main.getWindow().getDecorView(), "编织托特包").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_tu).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.vp_tu).getVisibility());
        voteOf("编织托特包").performClick();
        waitToast("投票成功");
        // The same tv3 that was clicked now reads 已投票.
        assertEquals("已投票", voteOf("编织托特包").getText().toString());
    }

    @Test
    public void loginAfterPagingReloadsFromTheFirstPage() throws Exception {
        openVote();
        // 上拉到（空的）第二页，然后登录：这个用户已投过碎花茶歇裙
        ShowFragmentTest.pullUp(main.findViewById(R.id.rv_vote));
        ShowFragmentTest.waitGone(main.getWindow().getDecorView(), "正在加载...");
        String token = login("13800000002");
        // The vote is cast straight against the server with the new token rather than through the
        // UI, and the login broadcast is then sent by hand. The 已投票 wait can only pass if the list
        // is fetched again after that broadcast.
        api("Vote/vote", "gid=1&userAccessToken=" + token);
        app().sendBroadcast(new Intent("broadcast_login_success"));
        waitFor(main, "已投票");
    }

    @Test
    public void voteWithoutLoginOpensLogin() throws Exception {
        openVote();
        voteOf("碎花茶歇裙").performClick();
        assertEquals(LoginActivity.class.getName(), waitStarted(main).getComponent().getClassName());
    }
}
