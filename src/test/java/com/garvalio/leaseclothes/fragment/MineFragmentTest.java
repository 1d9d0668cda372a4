/*
 * Checks the "mine" tab of MainActivity for a logged-in account. It covers the membership row,
 * which follows the server's data, the unread dot on the menu, and each menu row and header link
 * launching its screen. setUp logs in through TestApp before building the activity, selects the
 * fifth tab radio and waits for the user's name, so each test starts with the profile loaded.
 * opens clicks a view, runs the looper and returns the class name of the activity that the click
 * started.
 */
package com.garvalio.leaseclothes.fragment;

import static com.garvalio.leaseclothes.TestApp.app;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.server;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static com.garvalio.leaseclothes.TestApp.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.activity.ChageClothesRecordsActivity;
import com.garvalio.leaseclothes.activity.ChatActivity;
import com.garvalio.leaseclothes.activity.ChoosePackageActivity;
import com.garvalio.leaseclothes.activity.CouponActivity;
import com.garvalio.leaseclothes.activity.InviteActivity;
import com.garvalio.leaseclothes.activity.MainActivity;
import com.garvalio.leaseclothes.activity.MessageCenterActivity;
import com.garvalio.leaseclothes.activity.MyFavoriteActivity;
import com.garvalio.leaseclothes.activity.MyInfoActivity;
import com.garvalio.leaseclothes.activity.MyShowActivity;
import com.garvalio.leaseclothes.activity.PayRecordsActivity;
import com.garvalio.leaseclothes.activity.SettingActivity;
import com.garvalio.leaseclothes.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** “我的”tab：卡片、会员行（后台说了算）、菜单和各入口、未读红点 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // The login has to come before the activity is built, so MainActivity starts already
        // signed in.
        TestApp.login("13400002222");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_radio5).performClick();
        waitFor(main, "用户2222");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private String opens(View view) throws Exception {
        view.performClick();
        idle();
        // waitStarted consumes the started intent, so consecutive calls each see only their own
        // click.
        return waitStarted(main).getComponent().getClassName();
    }

    @Test
    public void cardShowsMembershipFromServerAndUnreadDot() throws Exception {
        waitFor(main, "成为会员");
        // A non-member sees the "become a member" text, and the expiry line tv_member stays
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_member).getVisibility());
        ListView menu = (ListView) main.findViewById(R.id.nslv_mine);
        // Menu row 6 is the message-center row and row 5 is the web-page row (see the order in
        // menuRowsAndLinksOpenTheirScreens). Only the message row shows the unread dot.
        assertEquals(View.VISIBLE, menu.getChildAt(6).findViewById(R.id.iv_point).getVisibility());
        assertEquals(View.GONE, menu.getChildAt(5).findViewById(R.id.iv_point).getVisibility());

        // The membership is changed only on the server. The screen picks it up after the
        // update_userinfo broadcast makes the tab reload the user info.
        server.makeMember("13400002222", 1);
        app().sendBroadcast(new Intent("update_userinfo"));
        waitFor(main, "去续费");
        String member = ((TextView) main.findViewById(R.id.tv_member)).getText().toString();
        // After the reload, the renew text appears, and tv_member shows an expiry line that begins
        // with the expiry prefix and ends with a day count.
        assertTrue(member, member.startsWith("会员有效期至") && member.endsWith("天"));
    }

    @Test
    public void menuRowsAndLinksOpenTheirScreens() throws Exception {
        ListView menu = (ListView) main.findViewById(R.id.nslv_mine);
        // The array order must match the menu's order from top to bottom, because index i is used
        // as both the child and the clicked position.
        Class<?>[] rows = {InviteActivity.class, MyFavoriteActivity.class, MyShowActivity.class,
                ChageClothesRecordsActivity.class, PayRecordsActivity.class, WebViewActivity.class, MessageCenterActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // The clicked view, the position and the id passed are all i.
            menu.performItemClick(menu.getChildAt(i), i, i);
            assertEquals(rows[i].getName(), waitStarted(main).getComponent().getClassName());
        }
        // links and screens are parallel arrays matched by index, so adding an entry means adding
        // to both.
        int[] links = {R.id.iv_head, R.id.iv_setting, R.id.tv_recharge, R.id.tv_coupon, R.id.tv_service};
        Class<?>[] screens = {MyInfoActivity.class, SettingActivity.class, ChoosePackageActivity.class,
                CouponActivity.class, ChatActivity.class};
        for (int i = 0; i < links.length; i++) {
            assertEquals(screens[i].getName(), opens(main.findViewById(links[i])));
        }
    }
}
