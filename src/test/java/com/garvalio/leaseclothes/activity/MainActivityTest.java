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
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.fragment.ChoseClothesFragment;
import com.garvalio.leaseclothes.fragment.CommunityFragment;
import com.garvalio.leaseclothes.fragment.HomeFragment;
import com.garvalio.leaseclothes.fragment.MineFragment;
import com.garvalio.leaseclothes.fragment.SuitCaseFragment;
import com.garvalio.leaseclothes.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * 启动入口是 MainActivity，五个tab各自显示自己的 Fragment 和替身后台的数据
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("leaseclothes.server");
    }

    @Test
    public void launcherShowsFiveTabsAndEachTabShowsItsFragment() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("leaseclothes.server", server.baseUrl());
        // 注册、登录，衣箱里放一件（尺码S）
        String tel = "13800138000";
        api("Public/reg", "tel=" + tel + "&code=" + api("Public/sendCode", "type=0&tel=" + tel).getJSONObject("data").getString("code"));
        String code = api("Public/sendCode", "type=1&tel=" + tel).getJSONObject("data").getString("code");
        String token = api("Public/login", "tel=" + tel + "&code=" + code).getJSONObject("data").getString("userAccessToken");
        api("SuitCase/joinSuitcase", "gid=2&ruleid=2&userAccessToken=" + token);
        MyApplication.getInstance().setUserAccessToken(token);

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
        // 新品、选衣列表第一件、最新的秀、衣箱里的衣服、登录用户的昵称
        String[] texts = {"短款皮夹克", "真丝印花连衣裙", "阿晴", "收腰衬衫裙", "用户8000"};
        for (int i = 0; i < expected.length; i++) {
            tabs.getChildAt(i).performClick();
            waitFor(activity, texts[i]);
            Fragment tab = shownTab((FragmentActivity) activity);
            assertEquals(expected[i], tab.getClass());
            // 相机只在社区（秀场）显示
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.iv_camera).getVisibility());
            if (i == 2) {
                // 投票
                tab.getView().findViewById(R.id.tab_radio2).performClick();
                waitFor(activity, "碎花茶歇裙");
            }
        }
    }

    private JSONObject api(String route, String query) throws Exception {
        InputStream in = new URL(server.baseUrl() + "/index.php/Api/" + route + "?" + query).openStream();
        JSONObject result = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        return result;
    }

    /** 等后台的回答显示出来，最多10秒 */
    private void waitFor(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!shows(activity.getWindow().getDecorView(), text)) {
            assertTrue("没有显示：" + text, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
