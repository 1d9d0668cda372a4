/*
 * A form that adds a new shipping address or edits an existing one. In edit mode, which the "type"
 * extra "edit" selects, the fields are prefilled from intent extras. The province and city are not
 * typed: tapping the area text opens AreaActivity, which sends a "getCities" broadcast, and
 * CityReciver, registered in initData, copies the ids, names and display text from it. Saving
 * validates the fields, posts either the add or the edit field set, and processSuccessResult hands
 * the saved address back to the caller with result code 10010 for an add or 10011 for an edit,
 * then finishes.
 */
package com.garvalio.leaseclothes.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.tool.RegularTool;
import com.garvalio.leaseclothes.Manifest;
import com.garvalio.leaseclothes.R;

import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Server id of the address: the "id" extra in edit mode, or the "aid" field of the add
     * response.
     */
    private String addrrid;
    private Button btn_save;
    private String cityid;
    private String cityname;
    private EditText edt_detailaddr;
    private EditText edt_name;
    private EditText edt_phone;
    /**
     * Caller's list index in edit mode, defaulting to 0; it is sent back unchanged in the 10011
     * result.
     */
    private int position;
    /**
     * Province and city ids and names come from the edit extras or from CityReciver. They are
     * posted to the server and returned in the result.
     */
    private String provinceid;
    private String provincename;
    private BroadcastReceiver receiver;
    private String str_address;
    private String str_detailaddr;
    private String str_name;
    /**
     * The str_old* fields are a snapshot of the edit-mode values. validate compares against them
     * to refuse a save that changes nothing.
     */
    private String str_oldaddress;
    private String str_oldcityid;
    private String str_olddetailaddr;
    private String str_oldname;
    private String str_oldphone;
    private String str_oldprovinceid;
    private String str_phone;
    private TextView tv_address;
    /**
     * "edit" selects edit mode; any other value, or null, means adding.
     */
    private String type;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_addaddress);
        initTitle();
        this.iv_left.setVisibility(View.VISIBLE);
        this.edt_name = (EditText) findViewById(R.id.edt_name);
        this.edt_phone = (EditText) findViewById(R.id.edt_phone);
        this.edt_detailaddr = (EditText) findViewById(R.id.edt_detailaddr);
        this.tv_address = (TextView) findViewById(R.id.tv_address);
        this.btn_save = (Button) findViewById(R.id.btn_save);
    }

    @Override
    protected void initData() {
        super.initData();
        // Registering here, before the area picker can be opened, ensures the receiver exists when
        // AreaActivity broadcasts. The permission argument limits delivery to senders holding
        // C2D_MESSAGE.
        this.receiver = new CityReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("getCities");
        registerReceiver(this.receiver, intentFilter, Manifest.permission.C2D_MESSAGE, null);
        this.type = getIntent().getStringExtra("type");
        if (this.type != null) {
            if (this.type.equals("edit")) {
                this.tv_title.setText("编辑地址");
                this.str_oldname = getIntent().getStringExtra("name");
                this.str_oldaddress = getIntent().getStringExtra("address");
                this.str_olddetailaddr = getIntent().getStringExtra("detailaddress");
                this.str_oldprovinceid = getIntent().getStringExtra("provinceid");
                this.str_oldcityid = getIntent().getStringExtra("cityid");
                this.str_oldphone = getIntent().getStringExtra("phone");
                this.position = getIntent().getIntExtra("position", 0);
                this.addrrid = getIntent().getStringExtra("id");
                this.provincename = getIntent().getStringExtra("provincename");
                this.cityname = getIntent().getStringExtra("cityname");
                this.edt_name.setText(this.str_oldname);
                this.edt_phone.setText(this.str_oldphone);
                this.tv_address.setText(this.str_oldaddress);
                this.edt_detailaddr.setText(this.str_olddetailaddr);
                // Seeds the ids from the old values so an edit that never reopens the picker still
                // posts the original province and city.
                this.provinceid = this.str_oldprovinceid;
                this.cityid = this.str_oldcityid;
                // Returning here skips the add-mode title below.
                return;
            }
            // Reached for any non-null type other than "edit". When no type extra is given, the
            // title is left as it was.
            this.tv_title.setText("添加地址");
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        this.ll_left.setOnClickListener(this);
        this.tv_address.setOnClickListener(this);
        this.btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                return;
            case R.id.tv_address:
                // Starts the picker without a "flag" extra, so it opens at province level. The
                // choice comes back through the broadcast, not as an activity result.
                startActivity(new Intent(this, AreaActivity.class));
                return;
            case R.id.btn_save:
                if (validate()) {
                    // Putting the literal first keeps the check working when type is null.
                    if ("edit".equals(this.type)) {
                        editAddress();
                        return;
                    } else {
                        addAddress();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Copies all four inputs into the str_* fields, which addAddress, editAddress and
     * processSuccessResult then read. It checks them in a fixed order and toasts only the first
     * failure. In add mode it returns true once every check passes. In edit mode, at least one of
     * name, area text, detail or phone must also differ from its old value. For example, changing
     * only the phone makes !str_oldphone.equals(str_phone) true, so the save is valid.
     */
    public boolean validate() {
        boolean valid = false;
        this.str_name = this.edt_name.getText().toString();
        this.str_phone = this.edt_phone.getText().toString();
        this.str_address = this.tv_address.getText().toString();
        this.str_detailaddr = this.edt_detailaddr.getText().toString();
        if (CommonTool.formatString(this.str_name).equals("")) {
            showShortToast("请输入收货人姓名!");
        } else if (CommonTool.formatString(this.str_phone).equals("")) {
            showShortToast("请输入手机号码!");
        } else if (!RegularTool.isPhoneNumberValid(this.str_phone)) {
            showShortToast("手机号码格式不正确!");
        } else if (CommonTool.formatString(this.str_address).equals("")) {
            showShortToast("请选择所在地区!");
        } else if (CommonTool.formatString(this.str_detailaddr).equals("")) {
            showShortToast("请输入详细地址!");
        } else if (this.type == null || !this.type.equals("edit") || !this.str_oldname.equals(this.str_name) || !this.str_oldaddress.equals(this.str_address) || !this.str_olddetailaddr.equals(this.str_detailaddr) || !this.str_oldphone.equals(this.str_phone)) {
            valid = true;
        } else {
            showShortToast("资料未变更!请先变更资料");
        }
        return valid;
    }

    public void addAddress() {
        this.dialogFlag = 1;
        // The shared request map is cleared so that only this request's keys are posted.
        this.map.clear();
        this.map.put("consignee", this.str_name);
        this.map.put("mobile", this.str_phone);
        this.map.put("provinceid", this.provinceid);
        this.map.put("province", this.provincename);
        this.map.put("cityid", this.cityid);
        this.map.put("city", this.cityname);
        // The picker stops at city level, so district and district id are always sent as "0".
        this.map.put("district", "0");
        this.map.put("districtid", "0");
        this.map.put("address", this.str_detailaddr);
        postServer("http://admin.example/index.php/Api/SuitCase/addAddress", this.map, true, null);
    }

    public void editAddress() {
        this.dialogFlag = 1;
        this.map.clear();
        // "aid" names the record to change; the other keys match addAddress.
        this.map.put("aid", this.addrrid);
        this.map.put("consignee", this.str_name);
        this.map.put("mobile", this.str_phone);
        this.map.put("provinceid", this.provinceid);
        this.map.put("cityid", this.cityid);
        this.map.put("province", this.provincename);
        this.map.put("city", this.cityname);
        this.map.put("district", "0");
        this.map.put("districtid", "0");
        this.map.put("address", this.str_detailaddr);
        postServer("http://admin.example/index.php/Api/SuitCase/editAddress", this.map, true, null);
    }

    @Override
    protected void processSuccessResult(String resultString) {
        super.processSuccessResult(resultString);
        // The "aid" field of the response is used only in the add branch, as the new address id.
        String id = JSONTool.getJsonString(JSONTool.parseFromJson(resultString), "aid");
        Intent intent = new Intent();
        intent.putExtra("name", this.str_name);
        intent.putExtra("address", this.str_address);
        intent.putExtra("detailaddress", this.str_detailaddr);
        intent.putExtra("provinceid", this.provinceid);
        intent.putExtra("cityid", this.cityid);
        intent.putExtra("phone", this.str_phone);
        intent.putExtra("provincename", this.provincename);
        intent.putExtra("cityname", this.cityname);
        if ("edit".equals(this.type)) {
            showShortToast("地址修改成功!");
            intent.putExtra("id", this.addrrid);
            intent.putExtra("position", this.position);
            // 10011 marks an edit and carries the caller's position along with the id.
            setResult(10011, intent);
        } else {
            showShortToast("地址添加成功");
            this.addrrid = id;
            intent.putExtra("id", this.addrrid);
            // 10010 marks an add; AddressListActivity checks this code in onActivityResult to
            // insert the new row.
            setResult(10010, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against initData never having run. Otherwise the receiver would stay registered
        // after the activity is destroyed.
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
    }

    // Receives the province/city chosen in AreaActivity.
    private class CityReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "getCities" action registered in initData is handled.
            if (intent.getAction().equals("getCities")) {
                AddAddressActivity.this.provinceid = intent.getStringExtra("provinceId");
                AddAddressActivity.this.cityid = intent.getStringExtra("cityId");
                // "address" is the combined province-and-city display text built by AreaActivity;
                // only the view shows it until validate reads it back.
                String address = intent.getStringExtra("address");
                AddAddressActivity.this.provincename = intent.getStringExtra("provinceName");
                AddAddressActivity.this.cityname = intent.getStringExtra("cityName");
                AddAddressActivity.this.tv_address.setText(address);
            }
        }
    }
}
