/*
 * Opens ChildActivity with the same intent shape the detail page sends: a data bundle holding
 * brand and title, plus a from extra naming ChoseClothesFragment. The test checks that the list
 * holds that brand's two items and that no size filter is shown. It then logs in and sends the
 * login-success broadcast, checks that the reload keeps the brand filter, and checks that the
 * top-left button finishes the page.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.find;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshRecyclerView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.fragment.ChoseClothesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 品牌页：详情页点品牌打开 ChildActivity，列表只有这个品牌的衣服，没有筛选条，左上角返回
 */
@RunWith(RobolectricTestRunner.class)
public class ChildActivityTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void brandPageListsTheBrandsClothes() throws Exception {
        // 详情页发出的 intent
        Intent intent = new Intent(TestApp.app(), ChildActivity.class);
        Bundle data = new Bundle();
        data.putString("brand", "5");
        data.putString("title", "Mevora");
        intent.putExtra("data", data);
        intent.putExtra("from", ChoseClothesFragment.class.getSimpleName());
        ChildActivity page = Robolectric.buildActivity(ChildActivity.class, intent).setup().get();
        waitFor(page, "红色丝绒长裙");
        View root = page.getWindow().getDecorView();
        assertTrue(find(root, "Mevora") != null && find(root, "短款皮夹克") != null);
        // No "尺码" text anywhere in the window is how the absence of the filter bar is checked.
        assertNull(find(root, "尺码"));
        RecyclerView rv = ((PullToRefreshRecyclerView) page.findViewById(R.id.rv_list)).getRefreshableView();
        assertEquals(2, rv.getAdapter().getItemCount());
        // 在这里登录成功（LoginActivity 发的广播）：重新加载的仍是这个品牌
        TestApp.login("13800170001");
        // The broadcast is sent by hand because no LoginActivity runs in this test; it is what
        // should make the page reload.
        TestApp.app().sendBroadcast(new Intent("broadcast_login_success"));
        idle();
        // The loop waits up to 10 seconds for v_loading to hide, running the looper every 30 ms,
        // so the count below is read after the reload. If the loading view never appears, the loop
        // exits at once.
        for (long end = System.currentTimeMillis() + 10000; page.findViewById(R.id.v_loading).isShown(); Thread.sleep(30)) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
        }
        // Still two items after the reload shows the brand filter survived it.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(find(root, "Mevora") != null);
        page.findViewById(R.id.ll_left).performClick();
        assertTrue(page.isFinishing());
    }
}
