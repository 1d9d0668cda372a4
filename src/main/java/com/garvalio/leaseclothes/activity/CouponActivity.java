/*
 * Lists the user's coupons in a pull-to-refresh list, loaded page by page from one of two server
 * endpoints chosen by the "type" intent extra, and lets the user redeem a code for a new coupon.
 * Each request sets networkMethod before posting, and processSuccessResult branches on it. A
 * fetched page is parsed into couponlist_temp and handed to hanlder, which merges it into
 * couponlist; a redeemed coupon is put at the top of the list directly. In "unused" mode, tapping
 * an unused, unexpired coupon returns its id and amount to the caller with result code 2 and
 * closes the screen.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.CouponAdapter;
import com.garvalio.leaseclothes.bean.Coupon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Message that hanlder receives once a fetched page is ready in couponlist_temp.
	 */
	protected static final int DATA_SUCCESS = 1;
	private String type;
	private LinearLayout ll_nousecoupon, ll_exchange;
	/**
	 * couponlist backs the adapter; couponlist_temp holds only the latest parsed page until
	 * hanlder merges it.
	 */
	private List<Coupon> couponlist;
	private List<Coupon> couponTemp;
	private List<Coupon> couponlist_temp;
	private CouponAdapter adapter;
	private EditText edt_couponcode;
	private String str_code = "";
	private Button btn_positive, btn_save;
	private Boolean isFirst = true;
	private String coupoantype;
	private View empty;
	private int i = 0;
	/**
	 * Merges a parsed page into couponlist: page 1 replaces everything, later pages are appended.
	 * If page 1 holds fewer than pageSize coupons (say 4 of 10), there is nothing more to fetch,
	 * so only pull-down stays enabled.
	 */
	Handler hanlder = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case DATA_SUCCESS:
					if(pageNum == 1){
						couponlist.clear();
						adapter.notifyDataSetChanged();
					}
					
					if (couponlist_temp != null && couponlist_temp.size() > 0) {
					
						couponlist.addAll(couponlist_temp);
						adapter.notifyDataSetChanged();
						if (pageNum == 1 && couponlist_temp.size() < pageSize) {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}

					} else {
						// An empty later page means the end was passed, so pageNum steps back and
						// the next pull-up asks for the same page again.
						if(pageNum > 1){
							pageNum--;
							showShortToast(getStringResource(R.string.noMoreData));
						}
					}
					// With no coupons at all, pulling is switched off, the empty view is shown and
					// the no-coupon row is hidden.
					if (couponlist.size() == 0) {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
						mPullRefreshListView.setEmptyView(empty);
						ll_nousecoupon.setVisibility(View.GONE);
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
		setContentView(R.layout.activity_coupon);
		initTitle();
		this.tv_title.setText("优惠券");
		iv_left.setVisibility(View.VISIBLE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.coupon_lv);
		empty = (LinearLayout) findViewById(R.id.ll_empty);
		ll_nousecoupon = (LinearLayout) findViewById(R.id.ll_nousecoupon);
		ll_exchange = (LinearLayout) findViewById(R.id.ll_exchange);
		btn_positive = (Button) findViewById(R.id.btn_positive);
		btn_save = (Button) findViewById(R.id.btn_save);
		edt_couponcode = (EditText) findViewById(R.id.edt_couponcode);
		initList();
		initLoading();
	}

	/**
	 * Relies on mPullRefreshListView from initView, and reads the "type" and "coupoantype" extras
	 * that getData and initEvent need before starting the first fetch.
	 */
	@Override
	protected void initData() {
		super.initData();
		couponlist = new ArrayList<Coupon>();
		couponlist_temp = new ArrayList<Coupon>();
		couponTemp = new ArrayList<Coupon>();
		adapter = new CouponAdapter(this, couponlist);
		mPullRefreshListView.setAdapter(adapter);
		type = getIntent().getStringExtra("type");
		coupoantype = getIntent().getStringExtra("coupoantype");
		dialogFlag = 2;
		getData();

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_left.setOnClickListener(this);
		bt_reload.setOnClickListener(this);
		// Taps select a coupon only in "unused" mode.
		if (type.equals("unused")) {
			mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Item positions run one ahead of couponlist indices, hence arg2 - 1. A
					// use_time of "0" marks an unused coupon; processSuccessResult writes "0" when
					// the server sends none.
					if (CommonTool.formatString(couponlist.get(arg2 - 1).getUse_time()).equals("0")) {
						SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
						Date dt1 = new Date();
						Date dt2 = null;
						try {
							// The end timestamp is formatted and then parsed back into a Date. If
							// either step fails, dt2 stays null and the coupon counts as not
							// expired.
							dt2 = df.parse(DateTool.getStringDate(Long.parseLong(couponlist.get(arg2 - 1).getEndtime()), "yyyyMMddHHmmss").toString());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (dt2 == null || dt1.getTime() < dt2.getTime()) {
							Intent intent = new Intent();
							intent.putExtra("couponid", couponlist.get(arg2 - 1).getId());
							intent.putExtra("money", couponlist.get(arg2 - 1).getPrice());
							// Result code 2 carries the coupon id and its money value back to the
							// opener.
							setResult(2, intent);
							finish();
						} else {
							showShortToast("优惠券已过期!");
						}
					} else {
						showShortToast("优惠券已使用!");
					}

				}
			});
		}
		mPullRefreshListView.setOnRefreshListener(this);
		ll_nousecoupon.setOnClickListener(this);
		btn_positive.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	/**
	 * Sends pageNum as "p". "unused" mode posts coupontype to the first endpoint and shows the
	 * no-coupon row; any other type posts to the coupon list endpoint and shows the redeem panel.
	 */
	public void getData() {
		networkMethod = "getData";
		map.clear();
		map.put("p", "" + pageNum);
		if (type.equals("unused")) {
			map.put("coupontype", coupoantype);
			ll_nousecoupon.setVisibility(View.VISIBLE);

			postServer("http://admin.app-server.example/index.php/Api/SuitCase/coupon", map, true, null);
		} else {
			ll_exchange.setVisibility(View.VISIBLE);
			ll_nousecoupon.setVisibility(View.GONE);

			postServer("http://admin.app-server.example/index.php/Api/UserCenter/couponList", map, true, null);
		}

	}

	/**
	 * networkMethod, set by the request that was sent, picks which parser handles the response.
	 */
	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		JSONObject object = JSONTool.parseFromJson(res);
		if ("getData".equals(networkMethod)) {
			couponlist_temp.clear();
			JSONArray array = JSONTool.getJsonArry(object, "data");
			for (int i = 0; i < array.length(); i++) {
				
				try {
					JSONObject obj = array.getJSONObject(i);
					String id = JSONTool.getJsonString(obj, "id");
					String types = JSONTool.getJsonString(obj, "typename");
					String code = JSONTool.getJsonString(obj, "code");
					String info = JSONTool.getJsonString(obj, "name");
					String price = JSONTool.getJsonString(obj, "money");
					String start_time = JSONTool.getJsonString(obj, "use_start_time");
					String end_time = JSONTool.getJsonString(obj, "use_end_time");
					String usertime = JSONTool.getJsonString(obj, "use_time");
					// A missing use_time becomes "0", which the tap handler reads as unused.
					if(TextUtils.isEmpty(usertime)){
						usertime = "0";
					}
					Coupon coupon = new Coupon();
					coupon.setType(types);
					coupon.setUse_time(usertime);
					coupon.setPrice(price);
					coupon.setInfo(info);
					coupon.setId(id);
					coupon.setCode(code);
					coupon.setStarttime(start_time);
					coupon.setEndtime(end_time);
					// The validity label is built only when both timestamps are present, as start
					// and end dates in yyyy.MM.dd joined by a dash.
					if(!TextUtils.isEmpty(start_time)&&!TextUtils.isEmpty(end_time)){
						coupon.setCreateTime("有效期:" + DateTool.getStringDate(Long.parseLong(start_time), "yyyy.MM.dd") + "-"
								+ DateTool.getStringDate(Long.parseLong(end_time), "yyyy.MM.dd"));
					}
					couponlist_temp.add(coupon);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// The pull indicator is closed here, and the merge is then posted to hanlder, which
			// also sets the paging mode.
			mPullRefreshListView.onRefreshComplete();
			hanlder.sendEmptyMessage(DATA_SUCCESS);

		}
		if ("exchange".equals(networkMethod)) {
			JSONObject data = JSONTool.getJsonObj(JSONTool.parseFromJson(res), "data");
			String id = JSONTool.getJsonString(data, "id");
			String type = JSONTool.getJsonString(data, "typename");
			String code = JSONTool.getJsonString(data, "code");
			String price = JSONTool.getJsonString(data, "money");
			String start_time = JSONTool.getJsonString(data, "use_start_time");
			String end_time = JSONTool.getJsonString(data, "use_end_time");
			// A response without an id adds nothing. Otherwise the redeemed coupon goes to the top
			// of the list as unused; no name is read for it.
			if(!TextUtils.isEmpty(id)){
				Coupon coupon = new Coupon();
				coupon.setType(type);
				coupon.setUse_time("0");
				coupon.setPrice(price);
				coupon.setId(id);
				coupon.setCode(code);
				coupon.setStarttime(start_time);
				coupon.setEndtime(end_time);
				if(!TextUtils.isEmpty(start_time)&&!TextUtils.isEmpty(end_time)){
					coupon.setCreateTime("有效期:" + DateTool.getStringDate(Long.parseLong(start_time), "yyyy.MM.dd") + "-"
							+ DateTool.getStringDate(Long.parseLong(end_time), "yyyy.MM.dd"));
				}
				couponlist.add(0, coupon);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_save:
				finish();
				break;
			case R.id.btn_positive:
				// If the code equals "" after CommonTool.formatString, only a prompt is shown.
				// Otherwise the keyboard is hidden and the code is sent.
				str_code = edt_couponcode.getText().toString();
				if (CommonTool.formatString(str_code).equals("")) {
					showShortToast("请输入兑换码");
				} else {
					hideKeyboard();
					couponExchange();
				}
				break;
			// Both this row and btn_save close the screen without setting a result.
			case R.id.ll_nousecoupon:
				this.finish();
				break;
			case R.id.bt_reload:
				dialogFlag = 2;
				this.getData();
				break;
			case R.id.ll_left:
				this.finish();
				break;
			default:
				break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 1 makes hanlder clear the list before it adds the fresh results.
		pageNum = 1;
		dialogFlag = 3;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// hanlder undoes this increment if the requested page comes back empty.
		pageNum++;
		dialogFlag = 3;
		getData();
	}

	/**
	 * Uses postMap rather than map, and sets networkMethod to "exchange" so the response is parsed
	 * as a single redeemed coupon.
	 */
	private void couponExchange() {
		dialogFlag = 1;
		networkMethod = "exchange";
		postMap.clear();
		postMap.put("code", str_code);
		postServer("https://admin.app-server.example/index.php/Api/SuitCase/getCoupon", postMap, true, null);
	}

}
