/*
 * Lists the user's outfit-change records page by page in a pull-to-refresh list. getData posts the
 * current pageNum; processSuccessResult parses each record and its nested goods into getdata and
 * then signals the handler, which merges getdata into the adapter's list. Pull-down returns to
 * page 1 and replaces the list, while pull-up asks for the next page and steps pageNum back if
 * that page is empty. The header counts come from the reply's totalnums.
 */
package com.garvalio.leaseclothes.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.ChageRecordsAdapter;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.OrderBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换装记录
 *
 */
public class ChageClothesRecordsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		View.OnClickListener {

	private View empty;
	private TextView tv_count;
	/**
	 * Backing list of the adapter; only cleared and appended to, so notifyDataSetChanged sees
	 * every change.
	 */
	private List<OrderBusiness> list;
	/**
	 * Records of the most recent reply only, cleared before each parse and then merged into list
	 * by the handler.
	 */
	private List<OrderBusiness> getdata;
	private List<Goods> goodslist;
	private ChageRecordsAdapter adapter;
	/**
	 * Total count from the reply; an empty string skips the header text.
	 */
	private String totalnums;
	protected static final int DATA_SUCCESS = 0X001;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_changerecords);
		initTitle();
		tv_title.setText("换装记录");
		iv_left.setVisibility(View.VISIBLE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.change_lv);
		empty = (LinearLayout) findViewById(R.id.ll_empty);
		tv_count = (TextView) findViewById(R.id.tv_count);
		initList();
		initLoading();

	}

	@Override
	protected void initData() {
		super.initData();
		list = new ArrayList<OrderBusiness>();
		getdata = new ArrayList<OrderBusiness>();
		adapter = new ChageRecordsAdapter(this, list);
		mPullRefreshListView.setAdapter(adapter);
		getData();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_left.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);

	}

	public void reloadData(View view) {
		dialogFlag = 2;
		getData();
	}

	public void getData() {
		map.clear();
		// Sends the page number as "p" with isuse fixed at "2".
		map.put("p", "" + pageNum);
		map.put("isuse", "2");
		postServer("http://admin.shop.example/index.php/Api/UserCenter/faceliftList", map, true, null);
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
		getdata.clear();
		JSONObject obj = JSONTool.parseFromJson(res);
		totalnums = JSONTool.getJsonString(obj, "totalnums");
		JSONArray array = JSONTool.getJsonArry(obj, "data");

		for (int i = 0; i < array.length(); i++) {
			// A JSONException skips only that record; the rest of the page is still parsed.
			try {
				JSONObject objs = array.getJSONObject(i);
				String id = JSONTool.getJsonString(objs, "id");
				String order_sn = JSONTool.getJsonString(objs, "order_sn");
				String isuse = JSONTool.getJsonString(objs, "isshipping");
				String nums = JSONTool.getJsonString(objs, "nums");
				String createtime = JSONTool.getJsonString(objs, "add_time");
				OrderBusiness business = new OrderBusiness();
				business.setId(id);
				business.setOrderNumber(order_sn);
				business.setStatus(isuse);
				business.setNumber(nums);
				// add_time is parsed as a long and formatted as "yyyy-MM-dd HH:mm:ss" by DateTool.
				business.setCreateTime(DateTool.getStringDate(Long.parseLong(createtime), "yyyy-MM-dd HH:mm:ss"));
				// A fresh goods list per record, so records do not share goods.
				goodslist = new ArrayList<Goods>();
				JSONArray childarray = JSONTool.getJsonArry(objs, "facelift_goods");
				for (int j = 0; j < childarray.length(); j++) {
					JSONObject obt = childarray.getJSONObject(j);
					String goodsid = JSONTool.getJsonString(obt, "goods_id");
					String goodsname = JSONTool.getJsonString(obt, "goods_name");
					String goods_price = JSONTool.getJsonString(obt, "goods_price");
					String market_price = JSONTool.getJsonString(obt, "market_price");
					String spec_key_name = JSONTool.getJsonString(obt, "rulename");
					String spec_key = JSONTool.getJsonString(obt, "ruleid");
					String brand_name = JSONTool.getJsonString(obt, "brand_name");
					String brand_id = JSONTool.getJsonString(obt, "brand_id");
					String original_img = JSONTool.getJsonString(obt, "original_img");
					String type = JSONTool.getJsonString(obt, "type");
					String isbuy = JSONTool.getJsonString(obt, "is_buy");
					Goods goods = new Goods();
					goods.setGoods_id(goodsid);
					goods.setGoods_name(goodsname);
					goods.setShop_price(goods_price);
					goods.setMarket_price(market_price);
					goods.setSize(spec_key_name);
					goods.setRule_Id(spec_key);
					goods.setBrand_name(brand_name);
					goods.setBrand_id(brand_id);
					// The server returns an image path, so the host is prefixed to make a full
					// URL.
					goods.setOriginal_img("http://admin.shop.example" + original_img);
					goods.setGoodsType(type);
					// Only "1" marks the item as bought; any other value is false.
					if (isbuy.equals("1")) {
						goods.setIs_buy(true);
					} else {
						goods.setIs_buy(false);
					}
					goodslist.add(goods);
				}
				business.setGoodsList(goodslist);
				getdata.add(business);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mPullRefreshListView.onRefreshComplete();
		// The list itself is updated in the handler, after the refresh indicator is stopped.
		hanlder.sendEmptyMessage(DATA_SUCCESS);
	}

	Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DATA_SUCCESS:
					if (!totalnums.equals("")) {
						int num = Integer.parseInt(totalnums);
						// Each change counts as four sets, e.g. totalnums "3" shows
						// "累计换装3次,换装12套".
						tv_count.setText("累计换装" + num + "次,换装" + num * 4 + "套");
					}
					// On page 1 the old rows are cleared first, so a refresh replaces the list
					// instead of appending.
					if (pageNum == 1) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
					if (getdata != null && getdata.size() > 0) {
						list.addAll(getdata);
						adapter.notifyDataSetChanged();
						// 第一页不足一页时只保留下拉刷新
						if (pageNum == 1 && getdata.size() < pageSize) {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else if (pageNum > 1) {
						pageNum--;
						showShortToast(getStringResource(R.string.noMoreData));
					}

					// With nothing at all to show, only pull-down remains and the empty view is
					// shown.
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
		// Pull-down restarts from page 1, whose reply clears the list.
		pageNum = 1;
		dialogFlag = 3;
		getData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up requests the next page; the handler steps back if that page is empty.
		pageNum++;
		dialogFlag = 3;
		getData();
	}
}
