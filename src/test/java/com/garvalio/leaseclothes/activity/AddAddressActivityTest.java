/*
 * Drives the add and edit address screens against the stub server, each test logged in under its
 * own phone number. pickArea taps through two AreaActivity screens, first provinces and then
 * cities, and waits for the chosen region to come back. The tests check the toasts, the result
 * codes and extras, and what the server stored, read back with api. Screens started by a tap are
 * captured with waitStarted and then built by hand, because Robolectric does not create them.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.db.DBManager;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 添加、编辑地址和它的校验提示；先选省再选市，getCities 广播带回所选地区 */
@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // Creates the DBManager.DB_PATH directory before any screen opens the local address
        // database.
        new File(DBManager.DB_PATH).mkdirs();
    }

    @After
    public void tearDown() {
        // This also clears leaseclothes.server, so no later test reaches a stopped server.
        TestApp.stopServer();
    }

    @Test
    public void addWithProvinceAndCityPicked() throws Exception {
        String token = TestApp.login("13800138016");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
                new Intent(TestApp.app(), AddressListActivity.class)).setup().get();
        list.findViewById(R.id.btn_add).performClick();
        // btn_add only records the intent. The add screen is built from it on the next line.
        Intent add = TestApp.waitStarted(list);
        AddAddressActivity a = start(AddAddressActivity.class, add);
        assertEquals("添加地址", text(a, R.id.tv_title));
        fill(a, "王五", "13800138016", "深南大道3号");
        pickArea(a, "广东省", "深圳市");
        assertEquals("广东省深圳市", text(a, R.id.tv_address));
        a.findViewById(R.id.btn_save).performClick();
        TestApp.waitToast("地址添加成功");
        // 10010 is the result code the add path ends with; the edit path below ends with 10011.
        assertEquals(10010, shadowOf(a).getResultCode());
        JSONObject saved = api("SuitCase/showAddressList", "userAccessToken=" + token).getJSONArray("data").getJSONObject(0);
        assertEquals(saved.getString("address_id"), shadowOf(a).getResultIntent().getStringExtra("id"));
        // The server stores region codes, not the names the screen shows. Picking 广东省/深圳市 must
        // store 440000 and 440300.
        assertEquals("440000/440300/深南大道3号", saved.getString("province") + "/" + saved.getString("city") + "/" + saved.getString("address"));
        // 新地址回到列表顶部
        shadowOf(list).receiveResult(add, 10010, shadowOf(a).getResultIntent());
        TestApp.waitFor(list, "广东省深圳市");
    }

    @Test
    public void editFromManageScreen() throws Exception {
        String token = TestApp.login("13800138017");
        // The address is added through the API, so the manage screen has one row to edit.
        api("SuitCase/addAddress", "userAccessToken=" + token + "&consignee=赵六&mobile=13800138017&provinceid=330000&cityid=330100&address=西湖路4号");
        // MyInfoActivity 点 tv_address 打开地址管理，行里的 ll_edit 打开编辑
        EditAddressListActivity list = start(EditAddressListActivity.class, new Intent(TestApp.app(), EditAddressListActivity.class));
        // The row shows the region names looked up from codes 330000 and 330100.
        TestApp.waitFor(list, "浙江省杭州市");
        ((ListView) list.findViewById(R.id.lv_address)).getChildAt(0).findViewById(R.id.ll_edit).performClick();
        Intent edit = TestApp.waitStarted(list);
        AddAddressActivity a = start(AddAddressActivity.class, edit);
        assertEquals("编辑地址", text(a, R.id.tv_title));
        a.findViewById(R.id.btn_save).performClick();
        // This is checked at once, without waitToast. The unchanged form must be turned away on
        // the main thread before any request is sent.
        assertEquals("资料未变更!请先变更资料", TestApp.toast());
        pickArea(a, "四川省", "成都市");
        ((EditText) a.findViewById(R.id.edt_detailaddr)).setText("人民南路5号");
        a.findViewById(R.id.btn_save).performClick();
        TestApp.waitToast("地址修改成功!");
        assertEquals(10011, shadowOf(a).getResultCode());
        // After 成都市 is picked, the stored city code must be 510100.
        assertEquals("510100", api("SuitCase/showAddressList", "userAccessToken=" + token).getJSONArray("data").getJSONObject(0).getString("city"));
        shadowOf(list).receiveResult(edit, 10011, shadowOf(a).getResultIntent());
        TestApp.waitFor(list, "人民南路5号");
        TestApp.waitFor(list, "四川省成都市");
    }

    @Test
    public void eachMissingFieldIsToasted() throws Exception {
        TestApp.login("13800138018");
        AddAddressActivity a = start(AddAddressActivity.class,
                new Intent(TestApp.app(), AddAddressActivity.class).putExtra("type", "add"));
        // Each row holds name, phone, detail and the expected toast. The order of the rows matches
        // the order the screen validates in: name, phone present, phone format, then area.
        String[][] steps = {{"", "", "", "请输入收货人姓名!"}, {"王五", "", "", "请输入手机号码!"},
                {"王五", "12345", "", "手机号码格式不正确!"}, {"王五", "13800138018", "", "请选择所在地区!"}};
        for (String[] s : steps) {
            // All three fields are set again on each step, so an earlier value never carries over.
            fill(a, s[0], s[1], s[2]);
            a.findViewById(R.id.btn_save).performClick();
            assertEquals(s[3], TestApp.toast());
        }
        pickArea(a, "北京市", "北京市");
        // When the province and the city share a name, the region is shown once, not doubled.
        assertEquals("北京市", text(a, R.id.tv_address));
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入详细地址!", TestApp.toast());
        // A failed validation must leave the screen open.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void addWhenOpenedWithoutType() throws Exception {
        TestApp.login("13800138014");
        // An intent without a "type" extra must still behave as an add and end with 10010.
        AddAddressActivity a = start(AddAddressActivity.class, new Intent(TestApp.app(), AddAddressActivity.class));
        fill(a, "王五", "13800138014", "深南大道3号");
        pickArea(a, "广东省", "深圳市");
        a.findViewById(R.id.btn_save).performClick();
        TestApp.waitToast("地址添加成功");
        assertEquals(10010, shadowOf(a).getResultCode());
    }

    /** tv_address 打开 AreaActivity：选省后换成选市的一页，选市后广播回到本页 */
    private void pickArea(AddAddressActivity a, String province, String city) throws Exception {
        a.findViewById(R.id.tv_address).performClick();
        AreaActivity provinces = start(AreaActivity.class, TestApp.waitStarted(a));
        click(provinces, province);
        AreaActivity cities = start(AreaActivity.class, TestApp.waitStarted(provinces));
        // The province screen finishes itself once it has opened the city screen.
        assertTrue(provinces.isFinishing());
        click(cities, city);
        assertTrue(cities.isFinishing());
        // This lets the broadcast from the city screen reach the add screen and fill tv_address
        // before the caller reads it.
        TestApp.idle();
    }

    private static void click(Activity area, String name) {
        ListView lv = (ListView) area.findViewById(R.id.lv_city);
        // find only returns shown views, so the name must be on a row currently laid out in the
        // list.
        View row = TestApp.find(lv, name);
        int position = lv.getPositionForView(row);
        lv.performItemClick(row, position, position);
    }

    private static void fill(Activity a, String name, String phone, String detail) {
        ((EditText) a.findViewById(R.id.edt_name)).setText(name);
        ((EditText) a.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.edt_detailaddr)).setText(detail);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs the full create, start and resume sequence, so the screen has sent its first
        // requests when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
