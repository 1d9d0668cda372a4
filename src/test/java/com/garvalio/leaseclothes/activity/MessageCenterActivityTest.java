/*
 * Seeds a comment from a second user on the first user's post, then goes from the fifth main tab's
 * menu to the message center. There it opens one row in each of the two lists: a comment row opens
 * the post detail with the post id, and a system message opens a web page with its HTML text.
 * Reading both must bring the server's unread count to "0", which the test polls for. me logs in
 * after other, so the screens open as me.
 */
package com.garvalio.leaseclothes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 消息中心（我的 → 消息中心）：评论通知和小秘书，点一条标为已读并打开
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void commentsAndSystemMessagesOpenAndTurnRead() throws Exception {
        // 别人评论了我的秀
        String other = TestApp.login("13900139001");
        String me = TestApp.login("13900139000");
        TestApp.api("Post/doPost", "content=新裙子&userAccessToken=" + me);
        String pid = TestApp.api("UserCenter/show", "p=1&userAccessToken=" + me).getJSONArray("data").getJSONObject(0).getString("id");
        TestApp.api("Post/doComment", "pid=" + pid + "&cid=&content=真好看&userAccessToken=" + other);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_radio5).performClick();
        TestApp.waitFor(main, "消息中心");
        ListView menu = (ListView) main.findViewById(R.id.nslv_mine);
        // Row 6 of the mine menu is the message center entry, which the started intent's class
        // confirms below.
        menu.performItemClick(menu.getChildAt(6), 6, 6);
        Intent open = TestApp.waitStarted(main);
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());

        // Builds the message center from the intent the menu click actually started.
        Activity center = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().get();
        TestApp.waitFor(center, "[评论]真好看");
        Intent post = tapFirstRow(center, R.id.message_lv);
        assertEquals(SunListDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(pid, post.getStringExtra("id"));

        center.findViewById(R.id.tab_radio2).performClick();
        TestApp.waitFor(center, "欢迎加入");
        Intent text = tapFirstRow(center, R.id.sysmsg_lv);
        assertEquals(WebViewActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("小秘书", text.getStringExtra("title"));
        assertTrue(text.getStringExtra("text").startsWith("<"));

        // 两条都已读：后台的未读数归零
        long end = System.currentTimeMillis() + 10000;
        while (!"0".equals(TestApp.api("UserCenter/uinfo", "userAccessToken=" + me).getJSONObject("data").getString("noread"))) {
            assertTrue("still unread", System.currentTimeMillis() < end);
            TestApp.idle();
            Thread.sleep(30);
        }
    }

    private Intent tapFirstRow(Activity activity, int id) {
        ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
        // Index 1, not 0, is clicked as the first message row of the refreshable list.
        list.performItemClick(list.getChildAt(1), 1, 0);
        return shadowOf(activity).getNextStartedActivity();
    }
}
