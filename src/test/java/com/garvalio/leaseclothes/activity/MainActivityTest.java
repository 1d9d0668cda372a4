package com.garvalio.leaseclothes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.garvalio.leaseclothes.R;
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

import java.net.ServerSocket;

/**
 * 启动入口是 MainActivity，五个tab各自显示自己的 Fragment
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("leaseclothes.server");
    }

    @Test
    public void launcherShowsFiveTabsAndEachTabShowsItsFragment() throws Exception {
        // 请求都被拒绝，界面只显示无网络的提示
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("leaseclothes.server", "http://127.0.0.1:" + socket.getLocalPort());
        socket.close();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garvalio.leaseclothes");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(activity instanceof MainActivity);

        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.tab_group);
        assertEquals(5, tabs.getChildCount());
        Class<?>[] expected = {HomeFragment.class, ChoseClothesFragment.class, CommunityFragment.class,
                SuitCaseFragment.class, MineFragment.class};
        for (int i = expected.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], shownTab((FragmentActivity) activity).getClass());
            // 相机只在社区（秀场）显示
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.iv_camera).getVisibility());
        }
    }

    /** fl_layout 里唯一可见的 Fragment */
    private Fragment shownTab(FragmentActivity activity) {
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
