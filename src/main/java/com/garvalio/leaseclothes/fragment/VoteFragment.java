/*
 * Shows a banner row and a two-column staggered grid of vote items that can be filtered by type,
 * loaded page by page with pull-to-refresh. getBanner and getList each post their own request with
 * its own callback. getList also fills the type filter from the first response that carries types,
 * placing them after the built-in "全部" entry. The filter popup, the pull actions and the login
 * broadcast all change the shared pageNum or selectedPosition and then call getList again. Voting
 * needs a stored access token; without one the login screen opens instead.
 */
package com.garvalio.leaseclothes.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshRecyclerView;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.LoginActivity;
import com.garvalio.leaseclothes.adapter.FragmentVoteAdapter;
import com.garvalio.leaseclothes.adapter.SizeSelectWindowAdapter;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.bean.Banner;
import com.garvalio.leaseclothes.bean.RuleItem;
import com.garvalio.leaseclothes.bean.VoteBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票
 */
public class VoteFragment extends BaseFragment {


    private List<VoteBean> voteList;
    private FragmentVoteAdapter adapter;
    private View view;
    private MyBroadcastReceiver mReceiver;
    /**
     * Filter choices. Entry 0 is the local "全部" item with id "0", and the server's types are
     * appended after it once.
     */
    private List<RuleItem> typeList;//筛选数据
    private PopupWindow popupWindow;//筛选弹出
    /**
     * Row view last marked selected in a filter popup. It is kept across popups so the next choice
     * can unmark it.
     */
    private View lastItemView;
    /**
     * Index into typeList of the active filter; 0 means the "全部" entry.
     */
    private int selectedPosition;//记录选择位置
    private int typeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vote, container, false);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        initLoading();
        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.rv_vote);
        initList();
    }

    @Override
    protected void initData() {
        super.initData();
        typeList = new ArrayList<>();
        typeList.add(new RuleItem("0", "全部"));

        voteList = new ArrayList<>();
        adapter = new FragmentVoteAdapter(context, voteList);
        mPullRefreshRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL));
        // Both pull directions start enabled. getList narrows this to pull-down only once a page
        // comes back empty.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshRecyclerView.setAdapter(adapter);

        dialogFlag = 2;
        //请求：轮播图
        getBanner();
        //请求：投票列表
        getList();
        // 登录刷新广播
        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_login_success");
        // The receiver stays registered until onDestroy, so a login made elsewhere reloads this
        // list.
        context.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        bt_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button leaves pageNum as it is, so it asks again for the current page
                // along with the banners.
                dialogFlag = 3;
                getBanner();
                getList();
            }
        });
        mPullRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageNum = 1;
                dialogFlag = 3;
                // Pull-down also sets the filter back to "全部" and refreshes the banners along with
                // page 1.
                selectedPosition = 0;
                getBanner();
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up asks for the next page. getList turns pull-up off when that page comes
                // back empty.
                pageNum++;
                getList();
            }
        });
        adapter.setOnItemClickLitener(new FragmentVoteAdapter.OnItemClickLitener() {
            @Override
            public void onVote(int position) {
                // TextUtils.isEmpty treats both null and "" as empty, so a missing token sends the
                // user to LoginActivity instead of voting.
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    vote(position);
                }
            }

            @Override
            public void onTypeSelect(View view) {
                showPopupWindow(selectedPosition, view);
            }
        });
    }

    //筛选弹出
    private void showPopupWindow(int position, View v) {
        // Any open popup is closed and dropped first, so at most one filter popup is shown at a
        // time.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_size_select_window, null, false);
        ListView listView = (ListView) view.findViewById(R.id.list);
        SizeSelectWindowAdapter adapter = new SizeSelectWindowAdapter(getActivity(), typeList, position);
        listView.setAdapter(adapter);
        adapter.setOnClickListener(new SizeSelectWindowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The previous choice's view is unmarked and hidden before the tapped one is
                // marked and shown, so only one row carries the selection mark.
                if (lastItemView != null) {
                    lastItemView.setSelected(false);
                    lastItemView.setVisibility(View.GONE);
                }
                lastItemView = v;
                lastItemView.setSelected(true);
                lastItemView.setVisibility(View.VISIBLE);
                // Choosing a filter restarts from page 1, so the grid is replaced rather than
                // extended with items of the chosen type.
                selectedPosition = position;
                popupWindow.dismiss();
                //调用获取数据
                pageNum = 1;
                dialogFlag = 3;
                getList();
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A touch on the popup's own view or on the fragment's root view closes the popup and
        // clears the field. Returning false lets the touch go on to other handlers.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // The popup opens just below the view that asked for the filter.
        popupWindow.showAsDropDown(v);
    }

    /**
     * 获取轮播图
     */
    private void getBanner() {
        // getBanner sends no parameters and handles its reply in its own callback, so it never
        // touches the shared map that getList fills.
        postServer("http://app.example/index.php/Api/Vote/voteAd", null, false, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONArray array = JSONTool.getJsonArry(JSONTool.parseFromJson(response), "data");
                // Banners are replaced only when the reply has at least one entry; an empty reply
                // keeps the ones already shown. If an entry fails to parse, the loop stops there
                // and the banners read so far are still set.
                if (array.length() > 0) {
                    List<Banner> banners = new ArrayList<>();
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            banners.add(new Banner(array.getJSONObject(i)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.setBanners(banners);
                }
            }
        });
    }

    /**
     * 获取列表
     */
    private void getList() {
        map.clear();
        map.put("p", String.valueOf(pageNum));
        map.put("rows", String.valueOf(pageSize));
        // selectedPosition must stay within typeList. Position 0 sends type "0".
        map.put("type", typeList.get(selectedPosition).getId());
        postServer("http://app.example/index.php/Api/Vote/voteTypeListGoodsList", map, true, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONObject obj = JSONTool.parseFromJson(response);
                JSONObject data = JSONTool.getJsonObj(obj, "data");
                JSONArray typeArray = JSONTool.getJsonArry(data, "typelist");
                // Server types are added only while typeList holds just the "全部" entry, so later
                // pages and refreshes do not add them again. For example, 3 types in the first
                // reply grow typeList from 1 to 4, and it stays at 4.
                if (typeArray.length() > 0 && typeList.size() < 2) {
                    try {
                        for (int i = 0; i < typeArray.length(); i++) {
                            JSONObject item = typeArray.getJSONObject(i);
                            String id = JSONTool.getJsonString(item, "vid");
                            String name = JSONTool.getJsonString(item, "vname");
                            RuleItem rule = new RuleItem(id, name);
                            typeList.add(rule);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JSONArray goodsArray = JSONTool.getJsonArry(data, "goodslist");
                // Page 1 clears the grid even when the reply is empty, so a filter with no items
                // shows no leftover rows.
                if (pageNum == 1) {
                    voteList.clear();
                }
                if (0 < goodsArray.length()) {
                    VoteBean vote;
                    try {
                        for (int i = 0; i < goodsArray.length(); i++) {
                            vote = new VoteBean(goodsArray.getJSONObject(i));
                            voteList.add(vote);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A non-empty page keeps pull-up open; an empty one leaves only pull-down.
                    mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 投票
     */
    private void vote(final int position) {
        dialogFlag = 3;
        map.clear();
        // The map is cleared first so the page, rows and type keys are not sent with the item's
        // gid.
        map.put("gid", voteList.get(position).getGid());
        postServer("http://app.example/index.php/Api/Vote/vote", map, true, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject obj = JSONTool.parseFromJson(response);
                String info = JSONTool.getJsonString(obj, "info");
                // The server's "info" text is shown whatever the outcome. Only status 1 marks the
                // item as voted; status 0, for example, shows the message and leaves the item
                // unchanged.
                showShortToast(info);
                int code = JSONTool.getJsonInt(obj, "status");
                if (code == 1) {
                    voteList.get(position).setIsvote(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (null != mReceiver) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    // 登录成功广播
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 登录成功要做的操作
            if (intent.getAction().equals("broadcast_login_success")) {
                dialogFlag = 2;
                // After login the list is reloaded from page 1 with the current filter.
                pageNum = 1;
                getList();
            }
        }
    }

}
