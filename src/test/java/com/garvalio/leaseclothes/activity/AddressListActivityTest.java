/*
 * Tests the screen for picking a delivery address during an order, backed by the stub server and
 * the local address database. One test adds addresses through the API, picks a row and checks the
 * result returned to the caller. The other fills more than a page, drags at the end of the list
 * and checks that the load-more spinner stays up until the rows arrive.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.db.DBManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 下单时选收货地址，省市名来自本地地址库 */
@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        new File(DBManager.DB_PATH).mkdirs();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void pickAddressReturnsItToTheOrder() throws Exception {
        String token = TestApp.login("13800138015");
        api("SuitCase/addAddress", "userAccessToken=" + token + "&consignee=张三&mobile=13800138015&provinceid=440000&cityid=440300&address=科技园1号");
        // Only the second address's aid is kept, because that row is the one picked below.
        String id = api("SuitCase/addAddress", "userAccessToken=" + token + "&consignee=李四&mobile=13900139000&provinceid=110000&cityid=110100&address=长安街2号").getString("aid");
        // OrderActivity 已有地址时点 ll_address 打开
        AddressListActivity a = Robolectric.buildActivity(AddressListActivity.class,
                new Intent(TestApp.app(), AddressListActivity.class)).setup().get();
        TestApp.waitFor(a, "广东省深圳市");
        // Both rows must be shown before row 1 is tapped; the assertions show row 1 is 李四's.
        TestApp.waitFor(a, "北京市");
        ListView lv = (ListView) a.findViewById(R.id.lv_address);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(10010, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(id, r.getStringExtra("id"));
        assertEquals("李四", r.getStringExtra("name"));
        // The address extra carries the region name from the local database, while cityid carries
        // the server's code.
        assertEquals("北京市", r.getStringExtra("address"));
        assertEquals("110100", r.getStringExtra("cityid"));
    }

    @Test
    public void draggingAtTheEndShowsTheSpinnerUntilTheNextPage() throws Exception {
        String token = TestApp.login("13800138015");
        // Twelve addresses give the list more than its first load, so the drag has a next page to
        // fetch.
        for (int i = 1; i <= 12; i++) {
            api("SuitCase/addAddress", "userAccessToken=" + token + "&consignee=收货人" + i + "&mobile=13800138015&provinceid=440000&cityid=440300&address=科技园1号");
        }
        AddressListActivity a = Robolectric.buildActivity(AddressListActivity.class,
                new Intent(TestApp.app(), AddressListActivity.class)).setup().get();
        TestApp.waitFor(a, "收货人1");
        ListView lv = (ListView) a.findViewById(R.id.lv_address);
        // Moving near the last loaded row puts the list at its end, where the drag asks for the
        // next page.
        lv.setSelection(9);
        TestApp.idle();
        // 手指在列表上往上拖：下一页在路上时转圈，到了才收起
        TestApp.dragUp(lv);
        // This is read straight after the drag, without idling, while the next page is still on
        // its way.
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_load_more).getVisibility());
        TestApp.waitCount(lv, 12);
        // The spinner must be hidden once the list holds all 12 rows.
        assertEquals(View.GONE, a.findViewById(R.id.pb_load_more).getVisibility());
    }
}
