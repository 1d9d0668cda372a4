/*
 * Lists orders requested with isuse set to 1 in a pull-to-refresh list, page by page. getData
 * posts the page number. processSuccessResult turns each returned order, with its logistics fields
 * and its goods, into an OrderBusiness collected in getdata, then posts DATA_SUCCESS to the
 * handler. The handler merges getdata into the adapter's list and decides which pull directions
 * stay open. Pull-up raises the shared pageNum before the request, and the handler lowers it again
 * when that page comes back empty. A broadcast with action "updateUsedSuitCase" reloads from page
 * 1; its receiver is registered in initData and unregistered in onDestroy.
 */
package com.garvalio.leaseclothes.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.OrderBusinessAdapter;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.Logistics;
import com.garvalio.leaseclothes.bean.OrderBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已用箱
 */
public class UsedSuitCaseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View empty;
    /**
     * List shown by the adapter. The handler clears it for page 1 and appends each later page to
     * it.
     */
    private List<OrderBusiness> list;
    private OrderBusinessAdapter adapter;
    /**
     * Holds only the orders parsed from the latest response. It is cleared at the start of each
     * processSuccessResult and read by the handler afterwards.
     */
    private List<OrderBusiness> getdata;
    private List<Goods> goodslist;
    private View view;
    private MyReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_usedsuitcase, null);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.usedsuitcase_lv);
        empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        initList();
        initLoading();
    }

    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<OrderBusiness>();
        getdata = new ArrayList<OrderBusiness>();
        adapter = new OrderBusinessAdapter(getActivity(), list);
        mPullRefreshListView.setAdapter(adapter);
        //请求网络 加载初始化数据
        dialogFlag = 2;
        getData();

        // 注册广播接收器
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateUsedSuitCase");
        // The receiver is registered on the activity, so onDestroy unregisters it from the
        // activity as well.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mPullRefreshListView.setOnRefreshListener(this);
        bt_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFlag = 2;
                getData();
            }
        });
    }

    // 从服务器获取数据
    public void getData() {
        map.put("p", pageNum + "");
        map.put("isuse", "1");
        postServer("http://app.example/index.php/Api/UserCenter/faceliftList", map, true, null);
    }


    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        getdata.clear();
        //处理网络数据，把获得的数据集合，存入本地集合。
        JSONObject obj = JSONTool.parseFromJson(res);
        JSONArray array = JSONTool.getJsonArry(obj, "data");
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject objs = array.getJSONObject(i);
                String id = JSONTool.getJsonString(objs, "id");
                String order_sn = JSONTool.getJsonString(objs, "order_sn");
                // The order status comes from the "isshipping" field. The logistics entry takes
                // its time from "accepttime" and its status from "shipping_status".
                String isuse = JSONTool.getJsonString(objs, "isshipping");
                String nums = JSONTool.getJsonString(objs, "nums");
                String time = JSONTool.getJsonString(objs, "accepttime");
                String logstatuts = JSONTool.getJsonString(objs, "shipping_status");
                Logistics log = new Logistics();
                log.setTime(time);
                log.setStatus(logstatuts);
                OrderBusiness business = new OrderBusiness();
                business.setId(id);
                business.setOrderNumber(order_sn);
                business.setStatus(isuse);
                business.setNumber(nums);
                business.setLogistics(log);
                goodslist = new ArrayList<Goods>();
                // Each order gets a fresh goods list, so no two orders share Goods entries.
                JSONArray childarray = JSONTool.getJsonArry(objs, "facelift_goods");
                for (int j = 0; j < childarray.length(); j++) {
                    JSONObject obt = childarray.getJSONObject(j);
                    String goodsid = JSONTool.getJsonString(obt, "goods_id");
                    String goodsname = JSONTool.getJsonString(obt, "goods_name");
                    String goods_price = JSONTool.getJsonString(obt, "goods_price");
                    String market_price = JSONTool.getJsonString(obt, "market_price");
                    String rulename = JSONTool.getJsonString(obt, "rulename");
                    String ruleid = JSONTool.getJsonString(obt, "ruleid");
                    String brand_name = JSONTool.getJsonString(obt, "brand_name");
                    String brand_id = JSONTool.getJsonString(obt, "brand_id");
                    String original_img = JSONTool.getJsonString(obt, "original_img");
                    String type = JSONTool.getJsonString(obt, "type");
                    String isbuy = JSONTool.getJsonString(obt, "is_buy");
                    String ok_buy = JSONTool.getJsonString(obt, "okbuy");
                    Goods goods = new Goods();
                    goods.setGoods_id(goodsid);
                    goods.setGoods_name(goodsname);
                    goods.setShop_price(goods_price);
                    goods.setMarket_price(market_price);
                    goods.setSize(rulename);
                    goods.setRule_Id(ruleid);
                    goods.setBrand_name(brand_name);
                    goods.setBrand_id(brand_id);
                    goods.setOriginal_img("http://app.example" + original_img);
                    goods.setGoodsType(type);
                    // Only the exact string "1" counts as true for is_buy and okbuy. "0" or any
                    // other value gives false.
                    if (isbuy.equals("1")) {
                        goods.setIs_buy(true);
                    } else {
                        goods.setIs_buy(false);
                    }
                    if ("1".equals(ok_buy)) {
                        goods.setOk_buy(true);
                    } else {
                        goods.setOk_buy(false);
                    }
                    goodslist.add(goods);
                }
                business.setGoodsList(goodslist);
                getdata.add(business);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //停止刷新
        mPullRefreshListView.onRefreshComplete();
        // The merge into list is posted to the handler rather than done here, so it runs from the
        // message queue after this method returns.
        hanlder.sendEmptyMessage(DATA_SUCCESS);
    }

    //首先拿到本地集合，判断此时刷新是第几页的数据，若是第一页的数据，则把本地原来的集合数数据清空，然后将新的集合加入数据，最后通过适配器刷新页面
    protected static final int DATA_SUCCESS = 1;

    /**
     * The Handler is built without a looper argument, so it takes the looper of the thread that
     * constructs the fragment. list and the adapter are changed on that thread.
     */
    Handler hanlder = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_SUCCESS:
                    if (1 == pageNum) {//如果是第一页面，就清空list集合
                        list.clear();
                    }

                    if (getdata != null && getdata.size() > 0) {
                        //把从网络上获取到的数据 改变数据的原数据。
                        list.addAll(getdata);
                        adapter.notifyDataSetChanged();
                        // A first page shorter than pageSize means there are no more pages, so
                        // pull-up is turned off. For example, with a pageSize of 10 and 7 rows
                        // returned, only pull-down remains. Any other page turns pull-up back on.
                        if (1 == pageNum && getdata.size() < pageSize) {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // An empty reply after a pull-up means that page has no rows, so pageNum
                        // is stepped back. For example, pulling up from page 2 asks for page 3; an
                        // empty page 3 returns pageNum to 2 and shows the no-more-data toast.
                        if (pageNum > 1) {
                            pageNum--;
                            showShortToast(getStringResource(R.string.noMoreData));
                        }
                    }
                    // With nothing to show, only pull-down stays enabled and the empty layout
                    // takes the list's place.
                    if (list.size() == 0) {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mPullRefreshListView.setEmptyView(empty);
                    }
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from page 1, which makes the handler replace the list instead of
        // appending to it.
        pageNum = 1;
        dialogFlag = 3;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNum is raised before the request because processSuccessResult in this fragment never
        // advances it.
        pageNum++;
        dialogFlag = 3;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != receiver)
            getActivity().unregisterReceiver(receiver);
    }

    // 刷新已用箱 广播接收器
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast reloads from page 1, so the list is rebuilt rather than extended.
            pageNum = 1;
            dialogFlag = 3;
            getData();
        }
    }
}
