/*
 * Shows the current user's comments as a paged pull-to-refresh list and opens the commented post
 * on tap. getComments requests page pageNum. processSuccessResult turns each returned item into a
 * Message, replaces the list on page 1, appends on later pages, and then advances pageNum.
 * Pull-down resets to page 1, pull-up fetches the next page, and the reload button repeats the
 * request for the current pageNum. Tapping an entry reports it as read to the server, marks it
 * read locally and starts SunListDetailActivity with the post's pid.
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
import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.SunListDetailActivity;
import com.garvalio.leaseclothes.adapter.MessageAdapter;
import com.garvalio.leaseclothes.bean.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsListFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private View view;
	private View empty;
	private List<Message> messagelist;
	private MessageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_comments_list, null);
		return view;
	}

	@Override
	protected void initView() {
		super.initView();
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.message_lv);
		empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		initList();
		initLoading();
	}

	@Override
	protected void initData() {
		super.initData();
		messagelist = new ArrayList<Message>();
		adapter = new MessageAdapter(context, messagelist);
		mPullRefreshListView.setAdapter(adapter);
		dialogFlag = 2;
		getComments();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mPullRefreshListView.setOnRefreshListener(this);
		bt_reload.setOnClickListener(this);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The click position runs one ahead of the index in messagelist, so 1 is
				// subtracted both for marking the entry read and for reading its pid.
				setMsgRead(position-1);
				Intent intent=new Intent(context, SunListDetailActivity.class);
				intent.putExtra("id", messagelist.get(position-1).getPid());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_reload:
			dialogFlag = 2;
			getComments();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取我的评论
	 */
	public void getComments() {
		// map is shared with setMsgRead, so it is cleared to drop any earlier id before the page
		// number is put in.
		map.clear();
		map.put("p", "" + pageNum);
		// Callers set dialogFlag before this: 2 for the first load and for reload, 3 for the pull
		// gestures.
		postServer("http://admin.shop-backend.example/index.php/Api/Post/showMyComent", map, true, null);
	}
	
	public void setMsgRead(int position){
		dialogFlag=3;
		map.clear();
		map.put("id", messagelist.get(position).getId());
		postServer("http://admin.shop-backend.example/index.php/Api/UserCenter/readPostMsg", map, true, new BaseCallBack(){
			@Override
			public void onResponse(String response) {}
		});
		// The item is marked read and redrawn right away, without waiting for the server reply,
		// whose callback does nothing.
		messagelist.get(position).setRead(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		JSONArray array = JSONTool.getJsonArry(JSONTool.parseFromJson(res), "data");
		if (array.length() > 0) {
			// Page 1 replaces the list and makes it visible again, in case an earlier empty first
			// page hid it.
			if (pageNum == 1) {
				mPullRefreshListView.setVisibility(View.VISIBLE);
				messagelist.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject objs = array.getJSONObject(i);
					String id = JSONTool.getJsonString(objs, "id");
					String createtime = JSONTool.getJsonString(objs,"ctime");
					String content = JSONTool.getJsonString(objs,"content");
					String headurl = JSONTool.getJsonString(objs,"head_pic");
					String nickname = JSONTool.getJsonString(objs,"uname");
					String pid = JSONTool.getJsonString(objs, "pid");
					String isRead = JSONTool.getJsonString(objs, "isread");
					Message message = new Message();
					message.setName(nickname);
					// head_pic is appended to the host prefix, and the content gets a fixed tag
					// prefix before display.
					message.setHeadurl("http://admin.shop-backend.example"+headurl);
					message.setComment("[评论]"+content);
					// ctime is parsed as a long and formatted by DateTool with the pattern
					// yy/MM/dd HH:mm.
					message.setCreateTime(DateTool.getStringDate(Long.parseLong(createtime),"yy/MM/dd HH:mm"));
					message.setId(id);
					message.setPid(pid);
					message.setRead("1".equals(isRead));
					messagelist.add(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			adapter.notifyDataSetChanged();
			// pageNum advances only when a page has items. After pages 1 and 2 load, pageNum is 3;
			// an empty page 3 leaves it at 3, so the next pull-up asks for page 3 again.
			pageNum++;
		} else {
			// An empty first page hides the list; an empty later page changes nothing on screen.
			if (pageNum == 1) {
				mPullRefreshListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes the next result clear and replace the list instead of appending to
		// it.
		pageNum=1;
		dialogFlag = 3;
		getComments();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNum is left where processSuccessResult advanced it, so this asks for the page after
		// the last one loaded.
		dialogFlag = 3;
		getComments();
	}
}
