/*
 * Seeds addresses for one logged-in user through the server API, opens the address list screen,
 * and checks two behaviours. The first is setting a default and deleting a row, both confirmed
 * afterwards by querying the server. The second is paging: twelve addresses show ten rows at
 * first, and the other two load once the list is dragged past its end. setUp creates the
 * DBManager.DB_PATH directory before logging in, and add() returns each new address id.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.bean.Address;
import com.garvalio.leaseclothes.db.DBManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 地址管理（MyInfoActivity 的 tv_address 打开）：设为默认、删除，以及第二页 */
@RunWith(RobolectricTestRunner.class)
public class EditAddressListActivityTest {
    private String token;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // Creates the directory tree for DB_PATH before login, so the database file has a parent
        // folder.
        new File(DBManager.DB_PATH).mkdirs();
        token = TestApp.login("13800138019");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * Every address shares the same phone, province, city and street; only the consignee differs,
     * and that is the text the tests look rows up by.
     */
    private String add(String name) throws Exception {
        return api("SuitCase/addAddress", "userAccessToken=" + token + "&consignee=" + name
                + "&mobile=13800138019&provinceid=310000&cityid=310100&address=南京东路6号").getString("aid");
    }

    private EditAddressListActivity open() {
        return Robolectric.buildActivity(EditAddressListActivity.class,
                new Intent(TestApp.app(), EditAddressListActivity.class)).setup().get();
    }

    @Test
    public void setDefaultAndDelete() throws Exception {
        add("孙七");
        String second = add("周八");
        EditAddressListActivity a = open();
        TestApp.waitFor(a, "周八");
        TestApp.waitFor(a, "上海市");
        ListView lv = (ListView) a.findViewById(R.id.lv_address);
        // Child 1 is the second address added, so the default must move to the id returned for it.
        lv.getChildAt(1).findViewById(R.id.ll_default).performClick();
        TestApp.waitToast("默认地址修改成功!");
        assertEquals(second, api("SuitCase/showDefaultAddress", "userAccessToken=" + token).getJSONObject("data").getString("address_id"));
        lv.getChildAt(0).findViewById(R.id.ll_delete).performClick();
        TestApp.waitToast("地址删除成功!");
        TestApp.idle();
        assertNull(TestApp.find(lv, "孙七"));
        // The server must hold exactly one address after the delete.
        assertEquals(1, api("SuitCase/showAddressList", "userAccessToken=" + token).getJSONArray("data").length());
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            add("收货人" + i);
        }
        EditAddressListActivity a = open();
        TestApp.waitFor(a, "收货人1");
        ListView lv = (ListView) a.findViewById(R.id.lv_address);
        // The first page holds ten of the twelve rows.
        assertEquals(10, lv.getCount());
        // Brings the last loaded row, index 9, into view before the drag.
        lv.setSelection(9);
        TestApp.idle();
        // 手指在列表上往上拖
        TestApp.dragUp(lv);
        // 下一页在路上时转圈，到了才收起
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_load_more).getVisibility());
        TestApp.waitCount(lv, 12);
        // Index 11 is the twelfth row, so the second page is appended after the first in insertion
        // order.
        assertEquals("收货人12", ((Address) lv.getItemAtPosition(11)).getName());
        assertEquals(View.GONE, a.findViewById(R.id.pb_load_more).getVisibility());
    }
}
