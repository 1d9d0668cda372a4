/*
 * Resolves the app's launcher intent and checks that it starts MainActivity. It then clicks the
 * five tabs in order, checking that the matching fragment is the only visible one in fl_layout and
 * that each tab shows text seeded on the server. Only the third tab shows the camera icon, and on
 * that tab its inner tab_radio2 is also opened. The server is started inside the test, and
 * tearDown stops it.
 */
package com.garvalio.leaseclothes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.fragment.ChoseClothesFragment;
import com.garvalio.leaseclothes.fragment.CommunityFragment;
import com.garvalio.leaseclothes.fragment.HomeFragment;
import com.garvalio.leaseclothes.fragment.MineFragment;
import com.garvalio.leaseclothes.fragment.SuitCaseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * 启动入口是 MainActivity，五个tab各自显示自己的 Fragment 和替身后台的数据
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void launcherShowsFiveTabsAndEachTabShowsItsFragment() throws Exception {
        TestApp.startServer();
        // 注册、登录，衣箱里放一件（尺码S）
        String token = TestApp.login("13800138000");
        // Puts one item in the suitcase, so the fourth tab has a row to show.
        TestApp.api("SuitCase/joinSuitcase", "gid=2&ruleid=2&userAccessToken=" + token);

        // Resolving through the package manager tests the manifest's launcher entry rather than
        // naming MainActivity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garvalio.leaseclothes");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(activity instanceof MainActivity);

        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.tab_group);
        assertEquals(5, tabs.getChildCount());
        // expected and texts are parallel arrays indexed by tab position.
        Class<?>[] expected = {HomeFragment.class, ChoseClothesFragment.class, CommunityFragment.class,
                SuitCaseFragment.class, MineFragment.class};
        // 新品、选衣列表第一件、最新的秀、衣箱里的衣服、登录用户的昵称
        String[] texts = {"短款皮夹克", "真丝印花连衣裙", "阿晴", "收腰衬衫裙", "用户8000"};
        for (int i = 0; i < expected.length; i++) {
            tabs.getChildAt(i).performClick();
            TestApp.waitFor(activity, texts[i]);
            // shownTab fails the test if two fragments in fl_layout are visible at once.
            Fragment tab = shownTab((FragmentActivity) activity);
            assertEquals(expected[i], tab.getClass());
            // 相机只在社区（秀场）显示
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.iv_camera).getVisibility());
            if (i == 2) {
                // 投票
                tab.getView().findViewById(R.id.tab_radio2).performClick();
                TestApp.waitFor(activity, "碎花茶歇裙");
            }
        }
    }

    /** fl_layout 里唯一可见的 Fragment */
    private Fragment shownTab(FragmentActivity activity) {
        // Stays null if no fragment in fl_layout is visible; the assertion inside the loop fails
        // on a second visible match.
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_layout && fragment.isVisible()) {
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }
}
