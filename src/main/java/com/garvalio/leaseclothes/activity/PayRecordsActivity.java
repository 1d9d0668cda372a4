/*
 * Shows the user's payment records as a paged pull-to-refresh list. getData posts the current page
 * number. processSuccessResult parses one page into a temporary list, ends the refresh animation
 * and posts DATA_SUCCESS. The handler then merges that page into the list the adapter shows.
 * Pulling down restarts at page 1 and pulling up moves to the next page; the handler undoes that
 * step when a page comes back empty. pageNum, pageSize and the list view are inherited state
 * shared by all these methods.
 */
package com.garvalio.leaseclothes.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.PayRecordsAdapter;
import com.garvalio.leaseclothes.bean.PayRecords;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private List<PayRecords> recordslist;

    private View empty;

    /**
     * Holds only the page just parsed; it is cleared at the start of each reply and read by the
     * handler.
     */
    private List<PayRecords> recordslist_temp;

    private PayRecordsAdapter adapter;

    //加载数据成功
    protected final static int DATA_SUCCESS = 1;

    /**
     * Runs on the thread that created the activity, so list and adapter changes made here happen
     * there.
     */
    Handler hanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case DATA_SUCCESS:
                    // 刷新数据
                    if (pageNum == 1) {
                        recordslist.clear();
                    }
                    //有数据返回
                    if (recordslist_temp != null && recordslist_temp.size() > 0) {
                        recordslist.addAll(recordslist_temp);
                        adapter.notifyDataSetChanged();
                        // A first page shorter than pageSize means there are no further pages, so
                        // only pull-down stays enabled.
                        if (pageNum == 1 && recordslist_temp.size() < pageSize) {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else { //无数据返回
                        // An empty page beyond the first steps pageNum back, so the next pull-up
                        // asks for the same page again. For example, if page 3 comes back empty,
                        // pageNum returns to 2 and the next pull-up requests page 3 again.
                        if (pageNum > 1) {
                            pageNum--;
                            showShortToast(getStringResource(R.string.noMoreData));
                        }
                    }
                    // With no rows at all, pulling is turned off except for manual refresh and the
                    // empty layout is shown instead.
                    if(recordslist.size() == 0){
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                        mPullRefreshListView.setEmptyView(empty);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_payrecords);
        initTitle();
        tv_title.setText("支付记录");
        iv_left.setVisibility(View.VISIBLE);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.records_lv);
        empty = (LinearLayout) findViewById(R.id.ll_empty);
        //初始化列表
        initList();
        //初始化加载失败布局
        initLoading();
    }

    @Override
    protected void initData() {
        super.initData();
        recordslist = new ArrayList<PayRecords>();
        recordslist_temp = new ArrayList<PayRecords>();
        adapter = new PayRecordsAdapter(PayRecordsActivity.this,recordslist);
        mPullRefreshListView.setAdapter(adapter);
        // The first load uses dialog flag 2, while pull gestures below use 3.
        dialogFlag = 2;
        getData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
    }

    /**
     * Takes a View so it can be bound as a click handler; it restarts from page 1 the same way the
     * first load does.
     */
    public void reloadData(View view) {
        pageNum = 1;
        dialogFlag = 2;
        getData();
    }

    public void setData(){
        for(int i = 0; i < 10; i++) {
            PayRecords records = new PayRecords();
            records.setCreateTime("2016-6-17 3:49");
            records.setType("月卡");
            records.setTotalPrice("￥500.00");
            records.setPrice("￥500.00");
            recordslist.add(records);
        }
    }

    public void getData() {
        map.clear();
        // The page number is sent as the "p" parameter in string form.
        map.put("p", "" + pageNum);
        postServer("http://admin.rental.example/index.php/Api/UserCenter/payLog", map, true, null);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_left:
                finish();
                break;


            default:
                break;
        }

    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        // Cleared first so the handler sees only this reply's entries, even when the reply holds
        // none.
        recordslist_temp.clear();
        JSONArray array = JSONTool.getJsonArry(JSONTool.parseFromJson(res),"data");
        for(int i =0;i<array.length();i++){
            try {
                JSONObject obj = array.getJSONObject(i);
                String type = JSONTool.getJsonString(obj,"type");
                String totalprice = JSONTool.getJsonString(obj,"totalmoney");
                String time = JSONTool.getJsonString(obj,"addtime");
                String price = JSONTool.getJsonString(obj,"paidmoney");

                PayRecords records = new PayRecords();
                // addtime is parsed as a long and shown as a date in yyyy.MM.dd form.
                records.setCreateTime(DateTool.getStringDate(Long.parseLong(time),"yyyy.MM.dd"));
                records.setType(type);
                records.setTotalPrice(totalprice);
                records.setPrice(price);
                recordslist_temp.add(records);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The refresh animation ends before the data is merged, whether or not the page held any
        // entries.
        mPullRefreshListView.onRefreshComplete();
        hanlder.sendEmptyMessage(DATA_SUCCESS);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNum = 1;
        dialogFlag = 3;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves to the next page before the request; the handler steps back if that page comes
        // back empty.
        pageNum++;
        dialogFlag = 3;
        getData();
    }

}
