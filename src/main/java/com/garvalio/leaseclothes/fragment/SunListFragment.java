/*
 * Lists posts in a pull-to-refresh ListView, paged by the inherited pageNum. A non-empty "type"
 * argument selects the user-centre show endpoint, and otherwise the community post list is used.
 * processSuccessResult parses a response into the scratch list getdata and signals the handler,
 * which merges getdata into list and changes the refresh mode. Pull-down and the update broadcast
 * restart from page 1. Pull-up moves to the next page, and an empty later page moves the count
 * back.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.SunListDetailActivity;
import com.garvalio.leaseclothes.adapter.SunListAdapter;
import com.garvalio.leaseclothes.bean.CommInfo;
import com.garvalio.leaseclothes.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SunListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener{
	private List<CommInfo> list;
	private SunListAdapter adapter;
	private MyReceiver receiver;
	/**
	 * Starts empty; it holds the "type" argument, which can be null, and getData checks for both
	 * cases.
	 */
	private String type = "";
	private View view;
	/**
	 * Holds only the most recently parsed page before the handler merges it into list.
	 */
	private List<CommInfo> getdata;
	private Bundle fragmentArgs;
	protected static final int DATA_SUCCESS = 1;
	private View empty;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sunlist, null);
		fragmentArgs = getArguments();
		if (fragmentArgs != null) {
			type = fragmentArgs.getString("type");
		}
		return view;
	}

	@Override
	protected void initView() {
		super.initView();
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.sun_lv);
		// Shown as the list's empty view only after a load leaves list with no posts.
		empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		initList();
		initLoading();
	}

	@Override
	protected void initData() {
		super.initData();
		list = new ArrayList<>();
		getdata = new ArrayList<>();
		adapter = new SunListAdapter(getActivity(), list,type);
		mPullRefreshListView.setAdapter(adapter);
		dialogFlag = 2;
		getData();
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garvalio.leaseclothes.update");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, SunListDetailActivity.class);
				// Click positions are one ahead of list indexes, so position 1 opens list.get(0).
				intent.putExtra("id", list.get(position -1).getId());
				context.startActivity(intent);
			}
		});
		bt_reload.setOnClickListener(this);
	}

	public void getData(){
		map.clear();
		// Only the page number is sent, and the endpoint is chosen by type.
		map.put("p",""+pageNum);
		if (type != null && !type.equals("")) {
			postServer("http://api.clothes-rental.example/index.php/Api/UserCenter/show", map, true, null);
		} else {
		postServer("http://api.clothes-rental.example/index.php/Api/Community/postList", map, true, null);
		}
	}
	
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// Cleared on each response so getdata holds only this page's posts.
		getdata.clear();
		JSONObject object = JSONTool.parseFromJson(res);
		JSONArray array = JSONTool.getJsonArry(object, "data");
		// The try sits inside the loop, so a bad element is skipped and the remaining ones are
		// still parsed.
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				String id = JSONTool.getJsonString(obj, "id");
				String content = JSONTool.getJsonString(obj, "content");
				String picurls = JSONTool.getJsonString(obj, "pic");
				String time = JSONTool.getJsonString(obj, "ctime");
				String nickname = JSONTool.getJsonString(obj, "nickname");
				String headurl = JSONTool.getJsonString(obj, "head_pic");
				CommInfo info = new CommInfo();
				User user = new User();
				user.setNickName(nickname);
				user.setHeadImgUrl("http://api.clothes-rental.example" + headurl);
				info.setPublishUser(user);
				info.setContent(content);
				info.setPicUrls(picurls);
				info.setCreateTime(time);
				info.setId(id);
				getdata.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
		}
		mPullRefreshListView.onRefreshComplete();
		// The merge happens in the handler, so list changes and adapter notifications go through
		// the handler's thread.
		hanlder.sendEmptyMessage(DATA_SUCCESS);
		
	}
	Handler hanlder = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DATA_SUCCESS:
				// Page 1 replaces the current posts, and later pages append to them.
				if (pageNum == 1) {
					list.clear();
				}
				if (getdata != null && getdata.size() > 0) {
					list.addAll(getdata);
					adapter.notifyDataSetChanged();
					// A first page shorter than pageSize means there is nothing more to fetch, so
					// pull-up is turned off. With a pageSize of 10 and 6 rows, only pull-down
					// stays on.
					if (pageNum == 1 && getdata.size() < pageSize) {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else if (pageNum > 1) {
					pageNum--;
					showShortToast(getStringResource(R.string.noMoreData));
				}
				// With no posts at all, only manual refresh is left and the empty view is
				// attached.
				if (list.size() == 0) {
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
					mPullRefreshListView.setEmptyView(empty);
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum = 1;
		dialogFlag = 3;
		getData();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page moves forward before the request, and the handler moves it back if that page
		// comes back empty.
		pageNum++;
		dialogFlag = 3;
		getData();
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_reload:
			// The reload button keeps the current pageNum.
			dialogFlag = 2;
			getData();
			break;

		default:
			break;
		}
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast that reaches this receiver reloads from page 1.
			pageNum = 1;
			dialogFlag = 3;
			getData();
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregistered from the activity it was registered on in initData.
		super.onDestroy();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

}
