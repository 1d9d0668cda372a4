package com.garvalio.leaseclothes.fragment;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        return (TextView) ((View) find(main.getWindow().getDecorView(), name).getParent()).findViewById(R.id.tv3);
    }

    @Test
    public void filterByTypeAndVote() throws Exception {
        login("13800000001");
        openVote();
        main.findViewById(R.id.ll_type).performClick();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        waitFor(popup, "配饰");
        find(popup, "配饰").performClick();
        ShowFragmentTest.waitGone(main.getWindow().getDecorView(), "碎花茶歇裙");
        waitFor(main, "编织托特包");
        voteOf("编织托特包").performClick();
        waitToast("投票成功");
        assertEquals("已投票", voteOf("编织托特包").getText().toString());
    }

    @Test
    public void voteWithoutLoginOpensLogin() throws Exception {
        openVote();
        voteOf("碎花茶歇裙").performClick();
        assertEquals(LoginActivity.class.getName(), waitStarted(main).getComponent().getClassName());
    }
}
