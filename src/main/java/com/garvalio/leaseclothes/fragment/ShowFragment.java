/*
 * Shows a pull-to-refresh feed of community posts with a banner carousel above it, and both feed
 * one FragmentShowAdapter. initView wires up the list and registers a receiver for the update and
 * login-success broadcasts. initData builds the adapter, loads the first page and the banners, and
 * starts a timer whose ticks go through the main-thread handler to move the banner on.
 * showPageIndex tracks paging: each post-list response increments it, and pull-down and the
 * receiver reset it to 1. A like tap flips the post locally at once, and the doLike callbacks flip
 * it back if the server refuses or the request fails.
 */
package com.garvalio.leaseclothes.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshRecyclerView;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.LoginActivity;
import com.garvalio.leaseclothes.activity.MessageCenterActivity;
import com.garvalio.leaseclothes.activity.ReportActivity;
import com.garvalio.leaseclothes.activity.SunListDetailActivity;
import com.garvalio.leaseclothes.adapter.FragmentShowAdapter;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.bean.Banner;
import com.garvalio.leaseclothes.bean.CommInfo;
import com.garvalio.leaseclothes.bean.User;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private FragmentShowAdapter adapter;

    /**
     * Posts in display order. setShowList hands the adapter this list, and click positions index
     * straight into it.
     */
    private List<CommInfo> showList;
    private MyReceiver receiver;
    /**
     * Page to request next. A response for page 1 replaces the list, and each response then moves
     * this on by one.
     */
    private int showPageIndex = 1;
    private int newsPageIndex = 1;
    private List<Banner> mBanners;
    /**
     * Position of the last clicked item, read again in onActivityResult to update that same post.
     */
    private int selectedPos;
    /**
     * Drives the banner rotation; onDestroy cancels it.
     */
    private Timer mTimer;

    private static final int REQUEST_CODE_SHOW_DETAIL = 12;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_show, container, false);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        initLoading();
        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.rv_show);
        initList();
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver handles both actions the same way; onDestroy unregisters it on the same
        // context.
        filter.addAction("com.garvalio.leaseclothes.update");
        filter.addAction("broadcast_login_success");
        context.registerReceiver(receiver, filter);
    }

    @Override
    protected void initData() {
        super.initData();
        showList = new ArrayList<CommInfo>();
        adapter = new FragmentShowAdapter(context);
        mPullRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshRecyclerView.setAdapter(adapter);
        // The first load and the reload button use 2, while pull refreshes and likes use 3;
        // getGalleryData checks this value in its callback.
        dialogFlag = 2;
        getShowData();
        mBanners = new ArrayList<>();
        getGalleryData();
        // advance the banner periodically
        mTimer = new Timer();
        // The first tick comes after 1 second, then one every 2 seconds. TimerTask runs on the
        // timer's own thread, so it only posts a message and leaves the adapter work to mHandler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = CHANGE_VIEW_PAGER;
                mHandler.sendMessage(msg);
            }
        }, 1000L, 2000L);
    }

    private static final int CHANGE_VIEW_PAGER = 101;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_VIEW_PAGER:
                    if (adapter != null) {
                        adapter.setNextBanner();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initEvent() {
        super.initEvent();
        bt_reload.setOnClickListener(this);

        mPullRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Going back to page 1 makes the next response clear showList rather than append.
                // The banners are fetched again as well.
                showPageIndex = 1;
                dialogFlag = 3;
                getShowData();
                getGalleryData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page index is left alone because the last response already moved it to the
                // next page.
                dialogFlag = 3;
                getShowData();
            }
        });
        adapter.setOnItemClickLitener(new FragmentShowAdapter.OnItemClickLitener() {
            @Override
            public void onItemClickLitener(View view, int position) {
                selectedPos = position;
                // The clicked child view's tag picks the action: "report" opens the report screen,
                // "like" toggles the like, and anything else opens the detail screen.
                if ("report".equals(view.getTag())) {
                    Intent intent = new Intent(context, ReportActivity.class);
                    intent.putExtra("id", showList.get(position).getId());
                    startActivity(intent);
                } else if ("like".equals(view.getTag())) {
                    // With no access token the user is sent to login, and neither the view nor the
                    // data is toggled.
                    if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
                        startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        // The view's selected state flips at once for feedback; doLike then flips
                        // the data and tells the server.
                        view.setSelected(!view.isSelected());
                        doLike(position);
                    }
                } else {
                    Intent intent = new Intent(context, SunListDetailActivity.class);
                    intent.putExtra("id", showList.get(position).getId());
                    // Started for a result so onActivityResult can carry a like change made on the
                    // detail screen back into this list.
                    startActivityForResult(intent, REQUEST_CODE_SHOW_DETAIL);
                }

            }

            @Override
            public void isNewsChecked(boolean b) {
                // Restores paging in both directions and rebinds the adapter to the posts list.
                mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                adapter.setShowList(showList);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reload:
                dialogFlag = 2;
                getShowData();
                break;
            case R.id.ll_left:
                // The message center opens only with an access token; without one the user goes to
                // login.
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK from the detail screen, the post at selectedPos gets its like flipped and
        // its count moved by one. For example, an unliked post with 4 likes becomes liked with 5.
        if (requestCode == REQUEST_CODE_SHOW_DETAIL && resultCode == Activity.RESULT_OK) {
            showList.get(selectedPos).setLike(!showList.get(selectedPos).isLike());
            if (showList.get(selectedPos).isLike()) {
                showList.get(selectedPos).setLikeNum(showList.get(selectedPos).getLikeNum() + 1);
            } else {
                showList.get(selectedPos).setLikeNum(showList.get(selectedPos).getLikeNum() - 1);
            }
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for 5 banner rows and builds each Banner from the host prefix plus the item's ad_code
     * path.
     */
    public void getGalleryData() {
        map.clear();
        map.put("rows", "5");
        postServer("http://api.clothes-rental.example/index.php/Api/Community/scrollAd", map, false, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                // The base callback's onResponse is skipped when dialogFlag is 2, which is the
                // value for the first load.
                if (dialogFlag != 2) {
                    super.onResponse(response);
                }
                // Cleared before refilling, so repeated pull-downs don't pile up duplicate
                // banners.
                mBanners.clear();
                JSONObject object = JSONTool.parseFromJson(response);
                JSONArray array = JSONTool.getJsonArry(object, "data");
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj1 = array.getJSONObject(i);
                        String imgurl = JSONTool.getJsonString(obj1, "ad_code");
                        mBanners.add(new Banner("http://api.clothes-rental.example" + imgurl));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.setBanners(mBanners);
            }
        });
    }

    public void getShowData() {
        // map is shared with the other requests, so it is cleared before this request's paging
        // parameters go in.
        map.clear();
        map.put("p", "" + showPageIndex);
        map.put("rows", "" + pageSize);
        postServer("http://api.clothes-rental.example/index.php/Api/Community/postList", map, true, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // A page-1 response replaces the current posts, and any later page is appended.
                if (showPageIndex == 1) {
                    showList.clear();
                }
                JSONObject object = JSONTool.parseFromJson(response);
                JSONArray array = JSONTool.getJsonArry(object, "data");
                // An empty page switches to pull-from-start only, which turns off further pull-up
                // loading until a non-empty page comes back.
                if (array.length() > 0) {
                    mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj1 = array.getJSONObject(i);
                        String id = JSONTool.getJsonString(obj1, "id");
                        String content = JSONTool.getJsonString(obj1, "content");
                        String picurls = JSONTool.getJsonString(obj1, "pic");
                        String time = JSONTool.getJsonString(obj1, "ctime");
                        String nickname = JSONTool.getJsonString(obj1, "nickname");
                        String headurl = JSONTool.getJsonString(obj1, "head_pic");
                        String lnum = JSONTool.getJsonString(obj1, "lnum");
                        String islike = JSONTool.getJsonString(obj1, "islike");
                        CommInfo info = new CommInfo();
                        User user = new User();
                        user.setNickName(nickname);
                        user.setHeadImgUrl("http://api.clothes-rental.example" + headurl);
                        info.setPublishUser(user);
                        info.setContent(content);
                        info.setPicUrls(picurls);
                        info.setCreateTime(time);
                        info.setId(id);
                        // An empty lnum counts as 0 likes.
                        info.setLikeNum(Integer.valueOf(TextUtils.isEmpty(lnum) ? "0" : lnum));
                        // Only the exact string "1" marks the post as liked by the user; any other
                        // value, including a missing one, means not liked.
                        info.setLike("1".equals(islike) ? true : false);
                        showList.add(info);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.setShowList(showList);
                adapter.notifyDataSetChanged();
                // Incremented after every parsed response, empty or not, so the next request asks
                // for the following page.
                showPageIndex++;
            }
        });
    }

    /**
     * Optimistic toggle: the post flips now and the server is told afterwards. For example, a
     * liked post with 3 likes becomes unliked with 2 before the request is sent.
     */
    private void doLike(final int position) {
        showList.get(position).setLike(!showList.get(position).isLike());
        if (showList.get(position).isLike()) {
            showList.get(position).setLikeNum(showList.get(position).getLikeNum() + 1);
        } else {
            showList.get(position).setLikeNum(showList.get(position).getLikeNum() - 1);
        }
        adapter.notifyDataSetChanged();
        dialogFlag = 3;
        map.clear();
        map.put("pid", showList.get(position).getId());
        postServer("http://api.clothes-rental.example/index.php/Api/Post/doLike", map, true, new BaseCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject object = JSONTool.parseFromJson(response);
                int state = JSONTool.getJsonInt(object, "status");
                String msg = JSONTool.getJsonString(object, "info");
                // The server's info text is shown whatever the status.
                showShortToast(msg);
                // Any status other than 1 flips the post again, which restores both the like flag
                // and the count from before the tap.
                if (state != 1) {
                    showList.get(position).setLike(!showList.get(position).isLike());
                    if (showList.get(position).isLike()) {
                        showList.get(position).setLikeNum(showList.get(position).getLikeNum() + 1);
                    } else {
                        showList.get(position).setLikeNum(showList.get(position).getLikeNum() - 1);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed request undoes the optimistic toggle in the same way as a rejected
                // status.
                showShortToast("操作失败");
                showList.get(position).setLike(!showList.get(position).isLike());
                if (showList.get(position).isLike()) {
                    showList.get(position).setLikeNum(showList.get(position).getLikeNum() + 1);
                } else {
                    showList.get(position).setLikeNum(showList.get(position).getLikeNum() - 1);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reload the feed from page 1.
            if ("com.garvalio.leaseclothes.update".equals(intent.getAction()) || "broadcast_login_success".equals(intent.getAction())) {
                showPageIndex = 1;
                dialogFlag = 2;
                getShowData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering and cancelling the timer stop broadcasts and banner ticks from reaching
        // this fragment after it is destroyed.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
