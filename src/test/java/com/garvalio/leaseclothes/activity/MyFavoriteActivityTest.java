/*
 * Checks the favourites screen against the local test server. A favourite is added through the
 * API, and the screen is built and loaded. One row is opened and then deleted. The server is asked
 * again to confirm that nothing is left. Each test starts the server in setUp and stops it in
 * tearDown, so no favourite carries over to another test.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.garvalio.leaseclothes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 我的 → 喜爱单品：收藏的衣服，点开详情，左滑删除后显示“收藏为空”
 */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void listsFavouritesOpensOneAndDeletesIt() throws Exception {
        String token = login("13800138010");
        // The favourite is added through the API before the activity is built, so the screen's
        // first load already contains it.
        api("UserCenter/collect", "gid=1&userAccessToken=" + token);
        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class,
                new Intent(app(), MyFavoriteActivity.class)).setup().get();
        waitFor(activity, "真丝印花连衣裙");
        View row = find(activity.getWindow().getDecorView(), "Avenna");
        // This climbs from the matched text view through its parents to the first ancestor that
        // holds a delete button. Both clicks below are then looked up inside that one row, so they
        // act on the same item.
        while (row.findViewById(R.id.ll_delete) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.LL1).performClick();
        Intent detail = waitStarted(activity);
        assertEquals(ChoseClothesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        row.findViewById(R.id.ll_delete).performClick();
        waitToast("已取消收藏");
        waitFor(activity, "收藏为空");
        // The server is queried directly to confirm the deletion, in addition to the empty-state
        // text on screen.
        assertEquals(0, api("UserCenter/myCollet", "userAccessToken=" + token).getJSONArray("data").length());
    }
}
