/*
 * Shows the user's withdrawal history as a paged pull-to-refresh list. getData posts the current
 * pageNum, and processSuccessResult parses the response's "data" array into recordslist_temp and
 * then signals the handler. The handler merges that page into recordslist, which the adapter
 * displays. Pulling down restarts at page 1, and pulling up asks for the next page; the handler
 * steps pageNum back if that page is empty. pageNum, pageSize, map and dialogFlag are inherited
 * from the base class.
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
import com.garvalio.leaseclothes.adapter.ExtractMoneyRecordsAdapter;
import com.garvalio.leaseclothes.bean.PayRecords;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "提现明细"
 */
public class ExtractMoneyRecordsActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	protected static final int DATA_SUCCESS = 1;
	private View empty;
	private List<PayRecords> recordslist, recordslist_temp;
	private ExtractMoneyRecordsAdapter adapter;

	/**
	 * Applies one parsed page on the main thread: page 1 replaces the list, and later pages are
	 * appended to it.
	 */
	Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_SUCCESS:
				if (pageNum == 1)
					recordslist.clear();

				if (recordslist_temp != null && recordslist_temp.size() > 0) {
					recordslist.addAll(recordslist_temp);
					adapter.notifyDataSetChanged();

					// A short first page means nothing more can be loaded, so only pull-down stays
					// enabled; with pageSize 10, a first page of 4 records turns pull-up off.
					if (pageNum == 1 && recordslist_temp.size() < pageSize) {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					// An empty later page undoes the increment from onPullUpToRefresh, so the next
					// pull-up asks for the same page again.
					if (pageNum > 1) {
						pageNum--;
						showShortToast(getStringResource(R.string.noMoreData));
					}
				}
				// With no records at all, pulling is switched off and the empty placeholder is
				// shown instead of the list.
				if (recordslist.size() == 0) {
					mPullRefreshListView
							.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
					mPullRefreshListView.setEmptyView(empty);
				}
				break;
			}
		}
	};

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_extractmontyrecords);

		initTitle();
		tv_title.setText("提现明细");
		iv_left.setVisibility(View.VISIBLE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.moneyrecords_lv);
		empty = (LinearLayout) findViewById(R.id.ll_empty);
		initList();
		initLoading();
	}

	@Override
	protected void initData() {
		super.initData();
		// Both lists must exist before getData runs, because processSuccessResult and the handler
		// fill them.
		recordslist = new ArrayList<PayRecords>();
		recordslist_temp = new ArrayList<PayRecords>();
		adapter = new ExtractMoneyRecordsAdapter(this, recordslist);
		mPullRefreshListView.setAdapter(adapter);

		dialogFlag = 2;
		getData();
	};

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_left.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
	};

	/**
	 * Requests the current pageNum again with dialogFlag 2, the same way initData does the first
	 * load.
	 */
	public void reloadData(View view) {
		dialogFlag = 2;
		getData();
	}

	public void getData() {
		map.clear();
		map.put("p", pageNum + "");
		postServer("http://admin.shop.example/index.php/Api/UserCenter/detailed", map, true, null);
	}

	// 填充示例数据
	public void setData() {
		// Appends ten identical records directly to recordslist without notifying the adapter.
		for (int i = 0; i < 10; i++) {
			PayRecords payrecords = new PayRecords();
			payrecords.setCreateTime("2016-6-17 3:49");
			payrecords.setType("提现");
			payrecords.setPrice("-500.00");
			recordslist.add(payrecords);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		JSONObject object = JSONTool.parseFromJson(res);
		// Cleared so that a page never carries records over from the previous response.
		recordslist_temp.clear();

		JSONArray dataArray = JSONTool.getJsonArry(object, "data");
		for (int i = 0; i < dataArray.length(); i++) {
			try {
				JSONObject temp = dataArray.getJSONObject(i);
				String addTime = JSONTool.getJsonString(temp, "addtime");
				String type = JSONTool.getJsonString(temp, "desc");
				String price = JSONTool.getJsonString(temp, "money");
				String mark = JSONTool.getJsonString(temp, "mark");

				PayRecords payrecords = new PayRecords();
				// addtime is parsed as a number and formatted with this pattern, giving text such
				// as 2016.06.17 03:49:00.
				String createTime = DateTool.getStringDate(
						Long.parseLong(addTime), "yyyy.MM.dd HH:mm:ss");
				payrecords.setCreateTime(createTime);
				payrecords.setType(type);
				payrecords.setPrice(price);
				payrecords.setMark(mark);

				// 由handler统一加入列表
				recordslist_temp.add(payrecords);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The refresh indicator is stopped before the handler merges the page.
		mPullRefreshListView.onRefreshComplete();
		hanlder.sendEmptyMessage(DATA_SUCCESS);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 1 makes the handler clear the list before adding the fresh records.
		pageNum = 1;
		dialogFlag = 3;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The increment happens before the request; the handler reverses it if the page comes back
		// empty.
		pageNum++;
		dialogFlag = 3;
		getData();
	}
}
