/*
 * Posts a show as the logged-in user, opens the "mine" tab of the main screen and taps its "my
 * shows" row. It then checks that the list holds that post and not another user's post. Tapping
 * the post must start the show detail screen. tapRow is static so ReportActivityTest can click
 * list rows in the same way.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.leaseclothes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 我的 → 我的秀：只列出自己发的秀，点一条进详情
 */
@RunWith(RobolectricTestRunner.class)
public class MyShowActivityTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** 点列表里显示 text 的那一行 */
    static void tapRow(ListView list, String text) {
        // find returns the view that shows the text, which may sit deep inside a row. The loop
        // climbs until the parent is the list itself, because getPositionForView needs the list's
        // direct child.
        View row = find(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The position comes from the row view. The id argument is passed as 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void listsMyShowsAndOpensOne() throws Exception {
        String token = login("13800000001");
        api("Post/doPost", "content=我的第一条秀&userAccessToken=" + token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_radio5).performClick();
        // The row label appears only after the tab click has shown the mine page, so the list
        // lookup below waits for it.
        waitFor(main, "我的秀");
        tapRow((ListView) main.findViewById(R.id.nslv_mine), "我的秀");
        Intent intent = waitStarted(main);
        MyShowActivity my = Robolectric.buildActivity(MyShowActivity.class, intent).setup().get();
        waitFor(my, "我的第一条秀");
        // A post by another user must not appear here, even though that user's posts show in the
        // community feed.
        assertNull(find(my.getWindow().getDecorView(), "阿晴"));
        tapRow(((PullToRefreshListView) my.findViewById(R.id.sun_lv)).getRefreshableView(), "我的第一条秀");
        // This test reads the next started activity directly instead of waiting, so it relies on
        // the tap starting the detail screen right away.
        Intent detail = shadowOf(my).getNextStartedActivity();
        assertEquals(SunListDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
