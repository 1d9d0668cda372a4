/*
 * Builds an order from the goods handed in by the previous screen, shows where it will be
 * delivered, and submits it. initData reads the goods list from the intent, shows the last day of
 * the current month and requests the default address. The address can also be replaced by one
 * picked or added on another screen, via onActivityResult. addressid is shared by the
 * default-address reply, the picked address and commitOrder, so whichever came last is what gets
 * submitted. processSuccessResult branches on networkMethod, so the value set before each
 * postServer call decides how that reply is read; the commit uses its own callback instead.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.view.NoScrollListView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.OrderListAdapter;
import com.garvalio.leaseclothes.bean.CityInfo;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.db.DBManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollListView lv_order;

    private List<Goods> goodslist;
    private RelativeLayout rel_top;
    private LinearLayout ll_address, ll_noaddress, ll_haveaddress;
    private TextView tv_address, tv_detailaddr;
    private Button btn_commit;
    private String str_address, str_detailaddr, provinceid, cityid;
    /**
     * Starts empty, so an order committed before any address is loaded or picked sends an empty
     * addressid.
     */
    private String addressid = "";
    private OrderListAdapter adapter;
    private TextView tv_time, tv_total;
    private String lastdate;
    private List<String> deleteIds;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_order);
        initTitle();
        tv_title.setText("填写订单");
        iv_left.setVisibility(View.VISIBLE);
        lv_order = (NoScrollListView) findViewById(R.id.lv_clothes);
        rel_top = (RelativeLayout) findViewById(R.id.rel_top);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_noaddress = (LinearLayout) findViewById(R.id.ll_noaddress);
        ll_haveaddress = (LinearLayout) findViewById(R.id.ll_haveaddress);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_detailaddr = (TextView) findViewById(R.id.tv_detailaddr);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_total = (TextView) findViewById(R.id.tv_total);

        // Giving the top layout focus at start keeps the initial focus there rather than on a view
        // further down the scrolling content.
        rel_top.setFocusable(true);
        rel_top.setFocusableInTouchMode(true);
        rel_top.requestFocus();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        super.initData();
        goodslist = new ArrayList<Goods>();
        // The list comes from the "selectedGoodsList" extra and replaces the empty list created on
        // the line above; the adapter and the item count below both use it.
        goodslist = (List<Goods>) getIntent().getSerializableExtra("selectedGoodsList");
        deleteIds = (List<String>) getIntent().getSerializableExtra("deleteIds");
        adapter = new OrderListAdapter(OrderActivity.this,goodslist);
        lv_order.setAdapter(adapter);
        //获取最后一天日期
        lastdate = DateTool.getMonthLastDate();
        tv_time.setText(lastdate);
        // The total is the number of entries in the list, e.g. three goods show "共3件商品".
        tv_total.setText("共"+goodslist.size()+"件商品");
        //获取默认地址
        getDefaultAddress();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_left:
                finish();
                break;

            case R.id.ll_address:
                Intent intent;
                // The no-address layout being visible means there is nothing to pick from, so the
                // add screen opens in "add" mode; otherwise the existing addresses are listed.
                // Both use request code 100, but onActivityResult checks only the result code.
                if (ll_noaddress.getVisibility() == View.VISIBLE) {
                    intent = new Intent(OrderActivity.this,
                            AddAddressActivity.class);
                    intent.putExtra("type", "add");
                } else {
                    intent = new Intent(OrderActivity.this,
                            AddressListActivity.class);
                }
                startActivityForResult(intent, 100);
                break;

            case R.id.btn_commit:
                commitOrder();
                break;

            default:
                break;
        }
    }

    /**
     * 获取默认地址
     */
    public void getDefaultAddress() {
        // The "getaddress" tag sends the reply to the address branch of processSuccessResult.
        networkMethod = "getaddress";
        postServer("http://admin.rental.example/index.php/Api/SuitCase/showDefaultAddress",null,true,null);
    }

    /**
     * 提交订单
     */
    public void commitOrder() {
        // Splits the goods by type: an item of type "1" supplies ssid, and if several exist only
        // the last one's id is kept. Every other item's id is joined with "_", e.g. ids 5 and 8
        // give "5_8_", and the trailing "_" is cut off before sending, giving "5_8".
        String chothesid = "";
        String ssid = "";
        for (int i = 0; i < goodslist.size(); i++) {
            if (goodslist.get(i).getGoodsType().equals("1")) {
                ssid = goodslist.get(i).getId();
            } else {
                chothesid += goodslist.get(i).getId() + "_";
            }
        }
        networkMethod = "commitorder";
        dialogFlag = 1;
        networkType = "upload";
        map.clear();
        map.put("ssid", ssid);
        // The length check keeps substring from running on an empty string when no item of another
        // type was found.
        map.put("clothesid", chothesid.length() > 0 ? chothesid.substring(0, chothesid.length() - 1) : chothesid);
        map.put("addressid", addressid);
        postServer("http://admin.rental.example/index.php/Api/SuitCase/doSuitcaseGoods", map,true,new BaseCallBack() {

            @Override
            public void onResponse(String response) {
                // Status 1 broadcasts "updateUsedSuitCase" so listening screens can refresh their
                // bag lists, then closes this screen. Status -1 shows the server's message and
                // opens the package chooser with an empty "time" extra. Any other status shows the
                // server's "info", or a generic error text if that is empty.
                hideProgressDialog();
                JSONObject jsonObject = JSONTool.parseFromJson(response);
                int status = JSONTool.getJsonInt(jsonObject, "status");
                String errorMessage = JSONTool.getJsonString(jsonObject, "info");
                if (status == 1) {
                    //发广播，更新背包列表
                    Intent intent = new Intent();
                    intent.setAction("updateUsedSuitCase");
                    sendBroadcast(intent);
                    showShortToast("订单提交成功!");
                    finish();
                } else if(status == -1){
                    showShortToast(errorMessage);
                    Intent intent = new Intent(OrderActivity.this, ChoosePackageActivity.class);
                    intent.putExtra("time", "");
                    startActivity(intent);
                }else {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showShortToast(errorMessage);
                    } else {
                        showShortToast(getStringResource(R.string.getDataError));
                    }
                }
            }
        });
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONObject object = JSONTool.parseFromJson(res);
        // Reply to getDefaultAddress: the "data" object holds the default address.
        if (networkMethod.equals("getaddress")) {
            JSONObject obj = JSONTool.getJsonObj(object, "data");

            addressid = JSONTool.getJsonString(obj,"address_id");
            String consigner = JSONTool.getJsonString(obj,"consignee");
            String province = JSONTool.getJsonString(obj, "province");
            String city = JSONTool.getJsonString(obj, "city");
            String district = JSONTool.getJsonString(obj, "district");
            String address = JSONTool.getJsonString(obj, "address");
            String mobile = JSONTool.getJsonString(obj,"mobile");

            // An empty address_id means no default address exists, so the no-address prompt is
            // shown and the address rows are hidden.
            if (CommonTool.formatString(addressid).equals("")) {
                ll_noaddress.setVisibility(View.VISIBLE);
                ll_haveaddress.setVisibility(View.GONE);
            } else {
                // The "city" field holds an id that is resolved against the local database; the
                // city record's initial is then used as the province id for a second lookup.
                CityInfo info = DBManager.getInstance(OrderActivity.this).getCityById(city);
                if(info != null) {
                    String cityname = info.getName();
                    String provinceid = info.getInitial();
                    CityInfo provn = DBManager.getInstance(OrderActivity.this).getProById(provinceid);
					String provincename = provn.getName();
                    // When the province and city names are the same, the name is shown once
                    // instead of twice in a row.
                    if (!provincename.equals(cityname)) {
                        tv_address.setText(provincename + cityname);
                    } else {
                        tv_address.setText(provincename);
                    }
                }else{
                    // An unknown city id clears the region text but still shows the street address
                    // below.
                    tv_address.setText("");
                }
                tv_detailaddr.setText(address);
            }
        }else if(networkMethod.equals("commitorder")){
            showShortToast("订单提交成功!");
        }else if(networkMethod.equals("delete")){
            Intent intent = new Intent();
            intent.setAction("updateSuitCase");
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (intent != null) {
            // Result code 10010 is what this screen expects from the address screens; it carries
            // the chosen address's text, region ids and id. It also swaps the layouts, so the next
            // tap on the address row opens the address list instead of the add screen.
            if (resultCode == 10010) {
                str_address = intent.getStringExtra("address");
                str_detailaddr = intent.getStringExtra("detailaddress");
                provinceid = intent.getStringExtra("provinceid");
                cityid = intent.getStringExtra("cityid");
                addressid = intent.getStringExtra("id");
                tv_address.setText(str_address);
                tv_detailaddr.setText(str_detailaddr);

                ll_noaddress.setVisibility(View.GONE);
                ll_haveaddress.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
