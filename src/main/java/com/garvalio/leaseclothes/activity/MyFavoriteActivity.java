/*
 * Lists the user's favorite goods in a pull-to-refresh list, loaded page by page, with an empty
 * view when there are none. reloadData posts the page in pageNum, and processSuccessResult clears
 * the list on page 1, appends the goods, advances pageNum and sets whether pull-up loading is
 * still allowed. Deleting a row removes it locally at once and then tells the server; success is
 * broadcast as updateCollect, which this activity also listens for and answers by reloading from
 * page 1, while failure reloads directly. The receiver is registered in initData and unregistered
 * in onDestroy.
 */
package com.garvalio.leaseclothes.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.MyFavorityAdapter;
import com.garvalio.leaseclothes.bean.Goods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 * 
 */
public class MyFavoriteActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	private List<Goods> goodslist;
	private MyFavorityAdapter adapter;
	private TextView tv_empty;
	private MyBroadcastReciver1 mReciver1;
	private View lastView;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_myfavority);
		initTitle();
		tv_title.setText("我的收藏");
		iv_left.setVisibility(View.VISIBLE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.favority_lv);
		empty = (LinearLayout) findViewById(R.id.ll_empty);
		tv_empty = (TextView)findViewById(R.id.tv_empty);
		initList();
		initLoading();
	}

	@Override
	protected void initData() {
		super.initData();
		goodslist = new ArrayList<Goods>();
		adapter = new MyFavorityAdapter(this, goodslist);
		mPullRefreshListView.setAdapter(adapter);
		pageNum = 1;
		dialogFlag = 2;
		// The first load starts at page 1 with dialogFlag 2; later refreshes set 3.
		reloadData(null);
		mReciver1 = new MyBroadcastReciver1();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("updateCollect");
		// The receiver stays registered until onDestroy, and broadcasts sent by this activity's
		// own deletions reach it too.
		registerReceiver(mReciver1, filter1);
	}


	public void reloadData(View v){
		// postMap is shared and cleared first, so each request carries only p and rows.
		postMap.clear();
		postMap.put("p", String.valueOf(pageNum));
		postMap.put("rows", String.valueOf(pageSize));
		postServer("http://admin.rental.example/index.php/Api/UserCenter/myCollet", postMap, true, null);
	}

	@Override
	protected void processSuccessResult(String res) {
		JSONArray data = JSONTool.getJsonArry(JSONTool.parseFromJson(res), "data");
		// A page-1 response replaces the list instead of appending, which is how pull-down and
		// broadcast reloads reset it.
		if (pageNum == 1) {
			goodslist.clear();
		}
		// An empty page turns off pull-up: page 1 returning 10 goods gives mode BOTH and pageNum
		// 2; page 2 returning none gives PULL_FROM_START and pageNum 3 anyway.
		if (data.length() > 0) {
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		pageNum++;
		for (int i = 0; i < data.length(); i++) {
			try {
				// A good that fails to parse is skipped and the rest still load.
				Goods goods = new Goods(data.getJSONObject(i));
				goodslist.add(goods);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifyData();
	}

	private void notifyData(){
		// After each change, the adapter count decides whether the list or the empty layout is
		// shown.
		adapter.notifyDataSetChanged();
		if (adapter.getCount() > 0) {
			empty.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
		} else {
			mPullRefreshListView.setVisibility(View.GONE);
			tv_empty.setText("收藏为空");
			empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_left.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		adapter.setOnLeftClickLitener(new MyFavorityAdapter.OnLeftClickLitener() {
			@Override
			public void onDeletedClick(View view, int position) {
				// The id is read before remove so it belongs to the tapped row; the row vanishes
				// before the server answers.
				deleteCollect(goodslist.get(position).getGoods_id());
				goodslist.remove(position);
				notifyData();
			}
		});


	}

	private void deleteCollect(final String goodId){
		// The delete request uses map, not postMap, so a page request's parameters are not
		// touched.
		map.clear();
		map.put("gid", goodId);
		dialogFlag = 3;
		postServer("http://admin.rental.example/index.php/Api/UserCenter/collect", map, true, new BaseCallBack(){

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				JSONObject obj = JSONTool.parseFromJson(response);
				String info = JSONTool.getJsonString(obj, "info");
				showShortToast(info);
				int status = JSONTool.getJsonInt(obj,"status");
				// Status 1 means the delete succeeded; the broadcast carries gid and is set to
				// false, and this activity's own receiver then reloads page 1.
				if(status == 1){
					Intent i = new Intent();
					i.setAction("updateCollect");
					i.putExtra("gid", goodId);
					i.putExtra("is", false);
					sendBroadcast(i);
				} else {
					// 没删掉：按服务器重新加载，删去的那行回来
					pageNum = 1;
					reloadData(null);
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 1 so the response replaces the list.
		pageNum = 1;
		dialogFlag = 3;
		reloadData(null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up keeps pageNum, which processSuccessResult already advanced to the next page.
		dialogFlag = 3;
		reloadData(null);
	}

	public View getLastView() {
		return lastView;
	}

	public void setLastView(View lastView) {
		this.lastView = lastView;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initData.
		this.unregisterReceiver(mReciver1);
		super.onDestroy();
	}

	class MyBroadcastReciver1 extends BroadcastReceiver {// 广播接收器

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any updateCollect broadcast, whatever its extras, reloads from page 1.
			pageNum = 1;
			dialogFlag = 3;
			reloadData(null);
		}

	}
}
