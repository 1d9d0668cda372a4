/*
 * Shows the user's saved addresses page by page, returns a tapped one to the caller, and opens
 * AddAddressActivity to add more. getData posts the current page number. processSuccessResult
 * parses each entry, resolves the province and city names from the local DBManager tables, appends
 * the page, and decides from its size whether more pages exist. ListScrollListener records the
 * last visible position; when the scroll state changes while the end of the list is showing, no
 * request is pending and more pages remain, it increments pageNum and fetches again. An address
 * added with result 10010 is inserted at the top without a refetch.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.AddressAdapter;
import com.garvalio.leaseclothes.bean.Address;
import com.garvalio.leaseclothes.bean.CityInfo;
import com.garvalio.leaseclothes.db.DBManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    private AddressAdapter adapter;
    private Button btn_add;
    /**
     * Starts false and is set after each page arrives; load-more runs only while it is true.
     */
    private boolean isHasMore;
    /**
     * Set by the scroll listener before a page request and cleared in processSuccessResult, so
     * overlapping scroll events cannot request the same page twice.
     */
    private boolean isLoading;
    /**
     * firstVisibleItem + visibleItemCount, which equals list.size() once the last row is on
     * screen.
     */
    private int lastVisibleItemCount;
    private List<Address> list;
    /**
     * Holds only the page just parsed; its size decides isHasMore.
     */
    private List<Address> list_temp;
    private ListView lv_address;
    private ProgressBar pb_load_more;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_addresslist);
        initTitle();
        this.tv_title.setText("收货地址");
        this.iv_left.setVisibility(View.VISIBLE);
        this.lv_address = (ListView) findViewById(R.id.lv_address);
        this.btn_add = (Button) findViewById(R.id.btn_add);
        this.pb_load_more = (ProgressBar) findViewById(R.id.pb_load_more);
        initLoading();
    }

    @Override
    protected void initData() {
        super.initData();
        this.list = new ArrayList<>();
        this.list_temp = new ArrayList<>();
        this.adapter = new AddressAdapter(this, this.list);
        this.lv_address.setAdapter(this.adapter);
        // The first load and a reload use dialogFlag 2; the load-more path uses 3.
        this.dialogFlag = 2;
        getData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        this.btn_add.setOnClickListener(this);
        this.bt_reload.setOnClickListener(this);
        this.ll_left.setOnClickListener(this);
        this.lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras use the same keys as AddAddressActivity's result, but provincename
                // and cityname are not included.
                Intent intent = new Intent();
                intent.putExtra("name", AddressListActivity.this.list.get(position).getName());
                intent.putExtra("address", AddressListActivity.this.list.get(position).getAddress());
                intent.putExtra("detailaddress", AddressListActivity.this.list.get(position).getDetailAddress());
                intent.putExtra("provinceid", AddressListActivity.this.list.get(position).getProvinceId());
                intent.putExtra("cityid", AddressListActivity.this.list.get(position).getCityId());
                intent.putExtra("phone", AddressListActivity.this.list.get(position).getPhone());
                intent.putExtra("id", AddressListActivity.this.list.get(position).getId());
                AddressListActivity.this.setResult(10010, intent);
                AddressListActivity.this.finish();
            }
        });
        this.lv_address.setOnScrollListener(new ListScrollListener());
    }

    /**
     * Appends five fixed sample addresses with empty province and city ids and no server id.
     */
    public void setData() {
        for (int i = 0; i < 5; i++) {
            Address address = new Address();
            address.setCityId("");
            address.setProvinceId("");
            address.setName("测试用户");
            address.setAddress("示例大厦");
            address.setDetailAddress("100号");
            address.setPhone("13800000000");
            this.list.add(address);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                return;
            case R.id.bt_reload:
                // Reloads with the current pageNum, not the first page.
                this.dialogFlag = 2;
                getData();
                return;
            case R.id.btn_add:
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("type", "add");
                // Request code 101 is never checked; onActivityResult filters on the result code
                // alone.
                startActivityForResult(intent, 101);
                return;
            default:
                return;
        }
    }

    public void getData() {
        this.map.clear();
        // The page number is sent as a decimal string under key "p".
        this.map.put("p", this.pageNum + "");
        postServer("http://admin.example/index.php/Api/SuitCase/showAddressList", this.map, true, null);
    }

    @Override
    protected void processSuccessResult(String resultString) {
        super.processSuccessResult(resultString);
        // list_temp holds only the page just received
        this.list_temp.clear();
        JSONArray jArray = JSONTool.getJsonArry(JSONTool.parseFromJson(resultString), "data");
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject item = jArray.getJSONObject(i);
                String id = JSONTool.getJsonString(item, "address_id");
                String name = JSONTool.getJsonString(item, "consignee");
                // The server's "province" and "city" fields hold ids; the display names are looked
                // up locally below.
                String provinceId = JSONTool.getJsonString(item, "province");
                String cityId = JSONTool.getJsonString(item, "city");
                String districtName = JSONTool.getJsonString(item, "district");
                String detailAddress = JSONTool.getJsonString(item, "address");
                String phone = JSONTool.getJsonString(item, "mobile");
                Address add = new Address();
                add.setId(id);
                add.setCityId(cityId);
                add.setProvinceId(provinceId);
                add.setName(name);
                CityInfo info = DBManager.getInstance(this).getCityById(cityId);
                if (info != null) {
                    String cname = info.getName();
                    // getInitial on a city record is treated here as its parent province id, which
                    // getProById then resolves.
                    String parentProvinceId = info.getInitial();
                    CityInfo provinceInfo = DBManager.getInstance(this).getProById(parentProvinceId);
                    String pname = provinceInfo.getName();
                    // If the province and city names are equal, the name is shown once. Province
                    // "A" with city "A" gives "A"; province "P" with city "C" gives "PC".
                    if (pname.equals(cname)) {
                        add.setAddress(pname);
                    } else {
                        add.setAddress(pname + cname);
                    }
                } else {
                    // A city id missing from the local table leaves the area text empty.
                    add.setAddress("");
                }
                add.setDistrictname(districtName);
                add.setDetailAddress(detailAddress);
                add.setPhone(phone);
                this.list_temp.add(add);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.list.addAll(this.list_temp);
        this.adapter.notifyDataSetChanged();
        // With pageSize 10, a page of 7 ends loading. A full page of 10 keeps it on, even when
        // nothing is left, in which case the next request returns 0 rows and turns it off.
        if (this.list_temp.size() < this.pageSize) {
            this.isHasMore = false;
        } else {
            this.isHasMore = true;
        }
        // The page has arrived, so the scroll listener may ask for the next one.
        this.pb_load_more.setVisibility(View.GONE);
        this.isLoading = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 10010, the add path, is handled here. The new row goes to index 0 and no
        // refetch is done.
        if (data != null && resultCode == 10010) {
            String address = data.getStringExtra("address");
            String detailaddr = data.getStringExtra("detailaddress");
            String provinceid = data.getStringExtra("provinceid");
            String cityid = data.getStringExtra("cityid");
            String phone = data.getStringExtra("phone");
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");
            Address add = new Address();
            add.setId(id);
            add.setCityId(cityid);
            add.setProvinceId(provinceid);
            add.setName(name);
            add.setAddress(address);
            add.setDetailAddress(detailaddr);
            add.setPhone(phone);
            this.list.add(0, add);
            this.adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Loads the next page once the list is scrolled to its end.
    private class ListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Load-more fires only when all three hold: the last row is visible, no request is
            // pending, and the previous page was full.
            if (AddressListActivity.this.lastVisibleItemCount == AddressListActivity.this.list.size() && !AddressListActivity.this.isLoading && AddressListActivity.this.isHasMore) {
                AddressListActivity.this.pb_load_more.setVisibility(View.VISIBLE);
                AddressListActivity.this.isLoading = true;
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                }
                AddressListActivity.this.dialogFlag = 3;
                // pageNum is incremented before getData so that the request asks for the next
                // page.
                AddressListActivity.this.pageNum++;
                AddressListActivity.this.getData();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Stored for onScrollStateChanged, which runs without position arguments.
            AddressListActivity.this.lastVisibleItemCount = firstVisibleItem + visibleItemCount;
        }
    }
}
