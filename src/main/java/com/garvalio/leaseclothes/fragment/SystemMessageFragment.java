/*
 * Shows the user's system messages in a pull-to-refresh list that loads page by page. initData
 * creates the list and its adapter and requests the first page. processSuccessResult parses each
 * page's "data" array, appends it and advances the shared pageNum, so pulling up asks for the next
 * number and pulling down resets it to 1. Tapping a row marks that message read on the server and
 * locally, then opens its content in a web view.
 */
package com.garvalio.leaseclothes.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.WebViewActivity;
import com.garvalio.leaseclothes.adapter.SystemMessageAdapter;
import com.garvalio.leaseclothes.bean.SystemMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMessageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private View empty;
    /**
     * Backing list shared with the adapter. It is changed in place, so notifyDataSetChanged is
     * enough to redraw.
     */
    private List<SystemMsg> messagelist;
    private SystemMessageAdapter adapter;
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_sys_msg, null);

        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.sysmsg_lv);
        empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        initList();
        initLoading();
    }

    @Override
    protected void initData() {
        super.initData();

        messagelist = new ArrayList<SystemMsg>();
        adapter = new SystemMessageAdapter(context, messagelist);
        mPullRefreshListView.setAdapter(adapter);

        dialogFlag = 2;
        getData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        bt_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData(v);
            }
        });

        mPullRefreshListView.setOnRefreshListener(this);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position is one ahead of the message list index, so position - 1
                // picks the message for both the read mark and the shown content. Tapping list
                // position 3 opens messagelist entry 2.
                setMsgRead(position - 1);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "小秘书");
                intent.putExtra("text", messagelist.get(position - 1).getContent());
                startActivity(intent);
            }
        });
    }

    public void reloadData(View view) {
        dialogFlag = 2;
        getData();
    }

    public void getData() {
        // The shared map is cleared so that no key from an earlier request, such as "sid" from
        // setMsgRead, is sent with the page request.
        map.clear();
        map.put("p", pageNum + "");
        postServer("http://app.example/index.php/Api/UserCenter/systemMsg", map, true, null);
    }

    public void setMsgRead(final int position) {
        dialogFlag = 3;
        map.clear();
        map.put("sid", messagelist.get(position).getSid());
        postServer("http://app.example/index.php/Api/UserCenter/readSystemMsg", map, true, new BaseCallBack() {

            @Override
            public void onResponse(String response) {


            }
        });
        // The row is marked read at once, without waiting for the server reply, and the adapter
        // redraws it.
        messagelist.get(position).setRead(true);
        adapter.notifyDataSetChanged();

    }


    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONArray array = JSONTool.getJsonArry(JSONTool.parseFromJson(res), "data");
        // An empty array on page 1 hides the list. On a later page it leaves both the list and
        // pageNum unchanged, so the next pull-up asks for the same page again.
        if (0 < array.length()) {
            // Page 1 replaces the whole list, which is how pull-down refresh drops older rows.
            if (1 == pageNum) {
                mPullRefreshListView.setVisibility(View.VISIBLE);
                messagelist.clear();
            }
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject objs = array.getJSONObject(i);
                    SystemMsg message = new SystemMsg(objs);
                    messagelist.add(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // pageNum advances only after a non-empty page. For example, a first page of 10 rows
            // moves it from 1 to 2, so the next pull-up requests p=2.
            pageNum++;
            adapter.notifyDataSetChanged();
        } else {
            if (1 == pageNum)
                mPullRefreshListView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNum = 1;
        dialogFlag = 3;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNum is not raised here because processSuccessResult already moved it past the last
        // page loaded.
        dialogFlag = 3;
        getData();
    }


}
