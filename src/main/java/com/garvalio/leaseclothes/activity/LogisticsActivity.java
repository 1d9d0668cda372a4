/*
 * Shows the shipping record for one item: the item image, carrier, status, tracking number and a
 * list of trace entries. initData reads fid and imgurl from the launching intent, and initEvent
 * builds the list and adapter before calling getData, so both exist when the logInfo response
 * arrives. processSuccessResult replaces the list contents with the shipping_traces entries and
 * fills the three header fields, using 暂无 for anything missing.
 */
package com.garvalio.leaseclothes.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.LogisticsAdapter;
import com.garvalio.leaseclothes.bean.Logistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown by the ListView whenever the adapter has no traces.
     */
    private View empty;
    private TextView tv_status, tv_company, tv_number;
    private ListView lv_logistics;
    /**
     * Backs the adapter; refilled in processSuccessResult and followed by notifyDataSetChanged.
     */
    private List<Logistics> list;
    private LogisticsAdapter adapter;
    private ImageView iv_goods;
    private String fid, imgurl;

    /**
     * Carrier name, status code and tracking number from the latest response.
     */
    private String name, status, number;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_logisticslist);
        initTitle();
        tv_title.setText("物流详情");
        iv_left.setVisibility(View.VISIBLE);
        ll_left.setVisibility(View.VISIBLE);
        iv_goods = (ImageView) findViewById(R.id.iv_goods);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_number = (TextView) findViewById(R.id.tv_number);
        lv_logistics = (ListView) findViewById(R.id.lv_logistics);
        empty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void initData() {
        super.initData();
        fid = getIntent().getStringExtra("fid");
        imgurl = getIntent().getStringExtra("imgurl");
        // The image URL comes from the caller, so the item picture loads independently of the
        // logistics request.
        ImageLoader.getInstance().displayImage(imgurl, iv_goods);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        // Created here, right before getData, so the list and adapter exist before the request is
        // posted.
        list = new ArrayList<Logistics>();
        adapter = new LogisticsAdapter(this, list);
        lv_logistics.setAdapter(adapter);
        lv_logistics.setEmptyView(empty);
        getData();
    }

    public void setData() {
        for (int i = 0; i < 10; i++) {
            Logistics log = new Logistics();
            log.setId("" + i);
            log.setMessage("[郑州市]快件已到达 郑州转运中心");
            log.setTime("2016-07-19 06:50");
            list.add(log);
        }
    }

    // 获取物流信息
    public void getData() {
        // Sends the fid passed in by the caller, after clearing the shared map so no earlier
        // parameters go along.
        map.clear();
        map.put("fid", fid);
        postServer("https://api.rental.example/index.php/Api/SuitCase/logInfo", map, true, null);
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        // Cleared first so a repeated response replaces rather than appends traces.
        list.clear();
        JSONObject object = JSONTool.parseFromJson(res);
        JSONObject data = JSONTool.getJsonObj(object, "data");
        name = JSONTool.getJsonString(data, "shipping_name");
        status = JSONTool.getJsonString(data, "shipping_status");
        number = JSONTool.getJsonString(data, "shipping_number");
        JSONArray array = JSONTool.getJsonArry(data, "shipping_traces");
        // Each trace keeps its AcceptStation text and AcceptTime; a JSONException drops only that
        // entry and the loop goes on.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject objs = array.getJSONObject(i);
                String traces = JSONTool.getJsonString(objs, "AcceptStation");
                String time = JSONTool.getJsonString(objs, "AcceptTime");
                Logistics log = new Logistics();
                log.setMessage(traces);
                log.setTime(time);
                list.add(log);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!CommonTool.formatString(name).equals("")) {
            tv_company.setText(name);
        } else {
            tv_company.setText("暂无");
        }
        // Status codes map as "2" in transit (在途中), "3" signed for (已签收), "4" problem parcel
        // (问题件); any other value, or an empty one, shows 暂无.
        if (!CommonTool.formatString(status).equals("")) {
            if (status.equals("2")) {
                tv_status.setText("在途中");
            } else if (status.equals("3")) {
                tv_status.setText("已签收");
            } else if (status.equals("4")) {
                tv_status.setText("问题件");
            } else {
                tv_status.setText("暂无");
            }
        } else {
            tv_status.setText("暂无");
        }
        if (!CommonTool.formatString(number).equals("")) {
            tv_number.setText(number);
        } else {
            tv_number.setText("暂无");
        }
        // Refreshes the list once, after all traces and header fields are set.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
        }
    }

}
