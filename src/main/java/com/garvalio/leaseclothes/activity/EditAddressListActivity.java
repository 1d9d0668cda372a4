/*
 * Shows the user's delivery addresses, loading further pages from the server as the list is
 * scrolled to its end, and returns the tapped address to the caller with result code 10010. Each
 * request sets networkMethod, and processSuccessResult branches on it. "get" appends a parsed
 * page, "del" removes the row recorded in position, and any other value only confirms a
 * default-address change. deleteAddress and setDefaultAddress are public request methods, and the
 * adapter is handed this activity. Addresses added or edited in AddAddressActivity come back
 * through onActivityResult and are placed in the list without a reload.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.EditAddressAdapter;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.bean.Address;
import com.garvalio.leaseclothes.bean.CityInfo;
import com.garvalio.leaseclothes.db.DBManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressListActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_address;
    private Button btn_add;
    private EditAddressAdapter adapter;
    private List<Address> list;
    private List<Address> list_temp;
    /**
     * Screen metrics, filled in initView and passed to the adapter.
     */
    private DisplayMetrics dm;
    /**
     * Only stored and returned through getLastView and setLastView; nothing in this class reads
     * it.
     */
    private View lastView;
    /**
     * isLoading blocks a second page request until the current one returns; isHasMore turns false
     * once a page comes back shorter than pageSize.
     */
    private boolean isLoading;
    private boolean isHasMore;
    /**
     * Number of rows up to and including the last visible one, updated on every scroll.
     */
    private int lastVisibleItemCount;
    private ProgressBar pb_load_more;
    /**
     * Index of the row whose deletion is pending, read when the "del" response arrives.
     */
    private int position;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_addresslist);
        initTitle();
        this.tv_title.setText("收货地址");
        iv_left.setVisibility(View.VISIBLE);
        lv_address = (ListView) findViewById(R.id.lv_address);
        btn_add = (Button) findViewById(R.id.btn_add);
        pb_load_more = (ProgressBar) findViewById(R.id.pb_load_more);
        initLoading();
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Needs lv_address and dm from initView. list backs the adapter, and list_temp holds one
     * parsed page.
     */
    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<Address>();
        list_temp = new ArrayList<Address>();
        adapter = new EditAddressAdapter(this, list, dm, this);
        lv_address.setAdapter(adapter);
        dialogFlag = 2;
        this.getData();


    }

    @Override
    protected void initEvent() {
        super.initEvent();
        btn_add.setOnClickListener(this);
        bt_reload.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every field of the tapped address goes back to the caller as a string extra
                // under result code 10010; position is used directly as a list index.
                Intent intent = new Intent();
                intent.putExtra("name", list.get(position).getName());
                intent.putExtra("address", list.get(position).getAddress());
                intent.putExtra("detailaddress", list.get(position).getDetailAddress());
                intent.putExtra("provinceid", list.get(position).getProvinceId());
                intent.putExtra("cityid", list.get(position).getCityId());
                intent.putExtra("phone", list.get(position).getPhone());
                intent.putExtra("provincename", list.get(position).getProvincename());
                intent.putExtra("cityname", list.get(position).getCityname());
                setResult(10010, intent);
                finish();

            }
        });
        lv_address.setOnScrollListener(new ListScrollListener());
    }

    /**
     * Appends five identical sample addresses with empty province and city ids. The adapter is not
     * notified, so a caller must do that for them to appear.
     */
    public void setData() {
        for (int i = 0; i < 5; i++) {
            Address address = new Address();
            address.setCityId("");
            address.setProvinceId("");
            address.setName("测试用户");
            address.setAddress("示例小区");
            address.setDetailAddress("100号");
            address.setPhone("13000000000");
            list.add(address);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Opens the add screen with request code 101 and type "add"; the new address comes
                // back through onActivityResult.
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("type", "add");
                startActivityForResult(intent, 101);
                break;

            case R.id.bt_reload:
                dialogFlag = 2;
                this.getData();
                break;
            case R.id.ll_left:
                this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * Posts the current pageNum as "p"; the reply is appended to list rather than replacing it.
     */
    public void getData() {
        networkMethod = "get";
        map.clear();
        map.put("p", "" + pageNum);
        postServer("http://admin.app-server.example/index.php/Api/SuitCase/showAddressList", map, true, null);
    }

    /**
     * Records the row index first, so the "del" branch of processSuccessResult removes that same
     * row once the server confirms.
     */
    public void deleteAddress(int position, String aid) {
        dialogFlag = 3;
        this.position = position;
        networkMethod = "del";
        map.clear();
        map.put("aid", aid);
        postServer("http://admin.app-server.example/index.php/Api/SuitCase/delAddress", map, true, null);

    }

    /**
     * Sends the user access token with the address id. On success the list is left unchanged and
     * only a toast is shown.
     */
    public void setDefaultAddress(String aid) {
        dialogFlag = 3;
        networkMethod = "set";
        map.clear();
        map.put("userAccessToken", MyApplication.getInstance().getUserAccessToken());
        map.put("aid", aid);
        postServer("http://admin.app-server.example/index.php/Api/SuitCase/setDefault", map, true, null);
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONObject object = JSONTool.parseFromJson(res);
        if (networkMethod.equals("get")) {
            list_temp.clear();
            JSONArray array = JSONTool.getJsonArry(object, "data");
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    String id = JSONTool.getJsonString(obj, "address_id");
                    String username = JSONTool.getJsonString(obj, "consignee");
                    String province = JSONTool.getJsonString(obj, "province");
                    String city = JSONTool.getJsonString(obj, "city");
                    String district = JSONTool.getJsonString(obj, "district");
                    String addr = JSONTool.getJsonString(obj, "address");
                    String mobile = JSONTool.getJsonString(obj, "mobile");

                    Address address = new Address();
                    address.setId(id);
                    // The city id is also the key for the local city database lookup that builds
                    // readable names.
                    address.setCityId(city);
                    address.setProvinceId(province);
                    address.setName(username);
                    CityInfo info = DBManager.getInstance(this).getCityById(city);
                    String provincename = "", cityname = "";
                    if (info != null) {
                        String provinceid;
                        cityname = info.getName();
                        // The city's initial field serves as the province id for the second
                        // lookup.
                        provinceid = info.getInitial();
                        CityInfo provn = DBManager.getInstance(this).getProById(provinceid);
                        provincename = provn.getName();

                        // Province and city names are joined unless they are equal: province "A"
                        // with city "B" gives "AB", while both "A" give just "A".
                        if (!provincename.equals(cityname)) {
                            address.setAddress(provincename + cityname);
                        } else {
                            address.setAddress(provincename);
                        }
                    } else {
                        // An unknown city leaves the address label and both names empty.
                        address.setAddress("");
                    }
                    address.setDistrictname(district);
                    address.setDetailAddress(addr);
                    address.setPhone(mobile);
                    address.setProvincename(provincename);
                    address.setCityname(cityname);
                    list_temp.add(address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Pages accumulate, because nothing clears list before appending.
            list.addAll(list_temp);
            adapter.notifyDataSetChanged();
            // A short page means the last page was reached. With pageSize 10, a page of 7 stops
            // further loading, while a full page of 10 allows another.
            if (list_temp.size() < pageSize) {
                isHasMore = false;
            } else {
                isHasMore = true;
            }
            pb_load_more.setVisibility(View.GONE);
            // Clearing isLoading lets the scroll listener ask for the next page.
            isLoading = false;
        } else if (networkMethod.equals("del")) {
            this.showShortToast("地址删除成功!");
            // Removes the index saved by deleteAddress.
            list.remove(position);
            adapter.notifyDataSetChanged();
        } else {
            this.showShortToast("默认地址修改成功!");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any returned intent is turned into an Address, and requestCode is not checked.
        if (intent != null) {
            String str_address = intent.getStringExtra("address");
            String str_detailaddr = intent.getStringExtra("detailaddress");
            String provinceid = intent.getStringExtra("provinceid");
            String cityid = intent.getStringExtra("cityid");
            String phone = intent.getStringExtra("phone");
            String name = intent.getStringExtra("name");
            String provincename = intent.getStringExtra("provincename");
            String cityname = intent.getStringExtra("cityname");
            String id = intent.getStringExtra("id");

            Address address = new Address();
            address.setCityId(cityid);
            address.setProvinceId(provinceid);
            address.setName(name);
            address.setAddress(str_address);
            address.setDetailAddress(str_detailaddr);
            address.setId(id);
            address.setProvincename(provincename);
            address.setCityname(cityname);
            address.setPhone(phone);

            // 10010 means a new address, which goes to the top. 10011 replaces the row at the
            // "position" extra, 0 if it is absent. Other codes add nothing but still refresh the
            // adapter.
            if (resultCode == 10010) {
                list.add(0, address);
            } else if (resultCode == 10011) {
                int position = intent.getIntExtra("position", 0);
                list.set(position, address);
            }

            adapter.notifyDataSetChanged();

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public View getLastView() {
        return lastView;
    }

    public void setLastView(View lastView) {
        this.lastView = lastView;
    }

    /**
     * Triggers paging on a scroll state change while the last row is on screen.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // For example, first visible row 6 with 4 rows shown gives 10, which equals
            // list.size() for a 10-row list.
            lastVisibleItemCount = firstVisibleItem + visibleItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {
            // Load the next page once the last item is visible
            if (lastVisibleItemCount == list.size()) {
                // Paging needs no request in flight and the last page not yet short.
                if (!isLoading && isHasMore) {
                    pb_load_more.setVisibility(View.VISIBLE);
                    isLoading = true;
                    try {
                        // After a 300 ms pause the next page is requested; isLoading stays true
                        // until processSuccessResult handles the reply.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                    dialogFlag = 3;
                    pageNum++;
                    getData();
                }
            }
        }
    }
}
