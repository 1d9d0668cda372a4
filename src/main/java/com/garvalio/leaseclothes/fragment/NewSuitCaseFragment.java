/*
 * Shows the user's suitcase of goods as a paged pull-to-refresh list and lets the user delete
 * items, ask for a restock notice, and send the selected items to OrderActivity. Every request
 * goes through postServer with a callback that puts back its own networkMethod tag, and
 * processSuccessResult branches on that tag. A parsed page goes into goodslist_temp, and the
 * handler then merges it into goodslist, the list the adapter displays. The adapter reports
 * selected clothes and accessories counts back through TotalListener, and those counts gate
 * submission.
 */
package com.garvalio.leaseclothes.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvalio.baseframe.pulltorefresh.PullToRefreshBase;
import com.garvalio.baseframe.pulltorefresh.PullToRefreshListView;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.OrderActivity;
import com.garvalio.leaseclothes.adapter.NewSuitCaseAdapter;
import com.garvalio.leaseclothes.bean.Goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSuitCaseFragment extends BaseFragment implements NewSuitCaseAdapter.TotalListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>{


	/**
	 * Message code the handler receives once a page of suitcase data has been parsed into
	 * goodslist_temp.
	 */
	protected static final int DATA_SUCCESS = 1;
	private DisplayMetrics dm;
	private Button btn_submit;
	private String deleteId;
	private List<String> deleteIds;
	// 显示管理
	private LinearLayout ll_total;
	private TextView tv_total_num;
	private TextView tv_total_num1;

	// 把滑动过的view
	private View lastView;
	private NewSuitCaseAdapter adapter;
	/**
	 * The same list object is handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Goods> goodslist;
	/**
	 * Holds only the most recent parsed page; it is cleared at the start of each getdata response.
	 */
	private List<Goods> goodslist_temp;
	private List<Goods> selectedGoodsList;

	private View view;
	private MyReceiver receiver;

	private boolean isLoading;
	private boolean isHasMore;
	private ProgressBar pb_load_more;
	private int lastVisibleItemCount;
	private View emptyview;
	private String sizeid;
	private String goodsid;
	/**
	 * Mirror the adapter's selection counts so onClick can refuse a submit with nothing selected.
	 */
	private int clothesTotal=0;
	private int accessoriesTotal=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_newsuitcase, null);
		return view;
	}

	@Override
	protected void initView() {
		super.initView();
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_shoppingcart);
		dm = new DisplayMetrics();
		// These metrics are passed to the adapter's constructor in initData.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);

		ll_total = (LinearLayout) view.findViewById(R.id.ll_total);

		tv_total_num = (TextView) view.findViewById(R.id.tv_total_num);
		tv_total_num1 = (TextView) view.findViewById(R.id.tv_total_num1);

		// 加载更多
		pb_load_more = (ProgressBar) view.findViewById(R.id.pb_load_more);
		empty= (LinearLayout) view.findViewById(R.id.ll_empty);

		// Starts with pull-up paging only; the handler switches to pull-down when the data is
		// short or empty.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		initList();
		initLoading();
	}

	@Override
	protected void initData() {
		super.initData();
		goodslist = new ArrayList<>();
		goodslist_temp = new ArrayList<>();
		selectedGoodsList = new ArrayList<>();
		deleteIds = new ArrayList<>();

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("updateSuitCase");
		filter.addAction("updateUsedSuitCase");
		filter.addAction("broadcast_login_success");
		// Registered on the host activity; onDestroy unregisters it.
		getActivity().registerReceiver(receiver, filter);

		adapter = new NewSuitCaseAdapter(this, getActivity(), dm, goodslist);
		mPullRefreshListView.setAdapter(adapter);
		dialogFlag=2;
		getData();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		btn_submit.setOnClickListener(this);
		adapter.setTotalListener(this);

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
			}
		});
		bt_reload.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
	}

	public void getData() {


		// On response, the callback from callBack sets networkMethod again, so this assignment
		// only holds until another request starts.
		networkMethod = "getdata";
		map.clear();
		map.put("p",pageNum+"");
		postServer("http://admin.rentwear.example/index.php/Api/SuitCase/showJoinSuitcase", map, true,callBack("getdata"));

	}

	public void setBackNotify(int position)
	{
		networkMethod ="notify";
		map.clear();
		// position indexes goodslist directly, so it must be a valid adapter position.
		map.put("gid",goodslist.get(position).getGoods_id());
		map.put("ruleid",goodslist.get(position).getRule_Id());
		postServer("http://admin.rentwear.example/index.php/Api/SuitCase/backNotice", map, true,callBack("notify"));
	}

	/**
	 * 每个请求的回应按它自己的类型解析：其间发出的请求会改掉 networkMethod
	 */
	private BaseCallBack callBack(final String method)
	{
		return new BaseCallBack() {
			@Override
			public void onResponse(String response) {
				// Restores this request's tag before dispatch. For example, if a delete is sent
				// while getdata is still pending, the getdata response is still parsed as a page
				// and not as a delete.
				networkMethod = method;
				super.onResponse(response);
			}
		};
	}

	public void total() {
		// Hides the totals bar when the suitcase is empty and shows it otherwise.
		if (goodslist.size() == 0) {
			ll_total.setVisibility(View.GONE);
		} else {
			ll_total.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 删除商品
	 * @param position
	 */
	public void deleteGoods(int position) {
		// 封装成唯一编号集合
		deleteId = goodslist.get(position).getId();
		// Holds just this one id here; onClick refills the list with every selected id.
		deleteIds.clear();
		deleteIds.add(deleteId);
		delete(deleteId);
	}

	/**
	 * 删除
	 *
	 * @param deleteId
	 */
	public void delete(String deleteId) {
		// The response branch matches against the deleteId field, not this parameter; deleteGoods
		// sets both to the same value.
		dialogFlag=3;
		networkMethod = "delete";
		map.clear();
		map.put("cid",deleteId);
		postServer("http://admin.rentwear.example/index.php/Api/SuitCase/delJoinCase", map, true,callBack("delete"));

	}


	public View getLastView() {
		return lastView;
	}

	public void setLastView(View lastView) {
		this.lastView = lastView;
	}

	@Override
	public void getClothesTotal(int total) {
		// Shows the clothes count against a limit of three, for example 2 becomes "2/3".
		tv_total_num.setText(total+"/3");
		clothesTotal=total;
	}

	@Override
	public void getAccessoriesTotal(int total) {
		// Shows the accessories count against a limit of one, for example 1 becomes "1/1".
		tv_total_num1.setText(total+"/1");
		accessoriesTotal=total;
	}

	@Override
	public void setGoodsNotify(int position) {
		// setBackNotify sets the same tag again before posting.
		networkMethod ="notify";
		dialogFlag=3;
		setBackNotify(position);
	}

	/**
	 * 网络请求结果返回
	 *
	 * @param response
	 */
	@Override
	protected void processSuccessResult(String response) {
		super.processSuccessResult(response);
		JSONObject jsonObject = JSONTool.parseFromJson(response);
		if (networkMethod.equals("getdata")) {

			goodslist_temp.clear();

			JSONArray array =JSONTool.getJsonArry(jsonObject,"data");
			// An item that throws JSONException is logged and skipped, and the remaining items are
			// still added.
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = null;
				try {
					item = array.getJSONObject(i);
					String id = JSONTool.getJsonString(item, "id");
					String goods_id = JSONTool.getJsonString(item, "goods_id");
					String ruleid = JSONTool.getJsonString(item,"rule");
					String addtime = JSONTool.getJsonString(item, "add_time");
					String imgurl = JSONTool.getJsonString(item, "original_img");
					String goods_name = JSONTool.getJsonString(item, "goods_name");
					String brand_name = JSONTool.getJsonString(item, "brand_name");
					String rulename = JSONTool.getJsonString(item, "item");
					String goods_type = JSONTool.getJsonString(item, "goods_type");
					//store_count为库存数量
					String store_count = JSONTool.getJsonString(item, "store_count");
					String is_notice = JSONTool.getJsonString(item,"notice");
					Goods goods = new Goods();
					goods.setId(id);
					goods.setGoods_id(goods_id);
					// The brand name is stored as the goods name, and the server's goods name is
					// stored as the content.
					goods.setGoods_name(brand_name);
					goods.setGoods_content(goods_name);
					// The server sends a relative image path, so the host is prepended here.
					goods.setOriginal_img("http://admin.rentwear.example"+imgurl);
					//app尺码显示的是部件名称
					goods.setSize(rulename);
					goods.setRule_Id(ruleid);
					goods.setSuitid(id);
					goods.setGoodsType(goods_type);

					//设置商品的库存和预约
					if (!store_count.equals("0"))
					 {
						 goods.setIs_on_sale(true);
					 }else
					 {
						 goods.setIs_on_sale(false);
					 }
					// Only a notice value of "1" counts as already subscribed.
					if(is_notice.equals("1"))
					{
						goods.setNotify(true);
					}else
					{
						goods.setNotify(false);
					}

					goodslist_temp.add(goods);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mPullRefreshListView.onRefreshComplete();

			// Merging into goodslist happens in the handler and not inline here.
			hanlder.sendEmptyMessage(DATA_SUCCESS);
		} else if (networkMethod.equals("delete")) {
			// 获取所有集合
			for (int i = 0; i < goodslist.size(); i++) {
				Goods item = goodslist.get(i);

				// 找到唯一编号一致的
				if (item.getId().equals(deleteId)) {
					// 选中状态
					if(item.isStatus()&&item.getGoodsType().equals("0"))
					{
						adapter.clothesTotal--;
						getClothesTotal(adapter.clothesTotal);
					}
					if(item.isStatus()&&item.getGoodsType().equals("1"))
					{
						adapter.accessoriesTotal--;
						getAccessoriesTotal(adapter.accessoriesTotal);
					}

					goodslist.remove(item);
				}

			}

			showShortToast("此商品已删除");
			adapter.notifyDataSetChanged();
		}
		else if(networkMethod.equals("notify"))
		{
			// Shows the server's info text from the notice request as the toast.
			String msg =JSONTool.getJsonString(jsonObject,"info");
			showShortToast(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				//未选中商品
				if(clothesTotal==0&&accessoriesTotal==0)
				{
					showShortToast("请选择商品!");
					return;
				}
				// These field lists are reused, so they are cleared first to drop ids from an
				// earlier submit.
				selectedGoodsList.clear();
				deleteIds.clear();
				// 获取所有集合
				for (int i = 0; i < goodslist.size(); i++) {
					Goods item = goodslist.get(i);

					// isStatus marks the goods the user has selected in the adapter.
					if (item.isStatus()) {
						deleteIds.add(item.getId());
						selectedGoodsList.add(item);
					}
				}

				Intent intent = new Intent(getActivity(), OrderActivity.class);
				intent.putExtra("deleteIds", (Serializable) deleteIds);
				intent.putExtra("selectedGoodsList", (Serializable) selectedGoodsList);
				startActivity(intent);

				break;
			case R.id.bt_reload:
				dialogFlag=2;
				getData();
				break;
			default:
				break;
		}
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any of the three registered broadcasts reloads page one. Page one replaces goodslist
			// with fresh Goods objects, so both counts are reset to zero to match, and the labels
			// then read "0/3" and "0/1".
			pageNum = 1;
			getData();
			adapter.clothesTotal=0;
			adapter.accessoriesTotal=0;
			getClothesTotal(adapter.clothesTotal);
			getAccessoriesTotal(adapter.accessoriesTotal);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			// Balances the registration made in initData.
			getActivity().unregisterReceiver(receiver);
		}
	}

	Handler hanlder = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case DATA_SUCCESS:
					// Page one replaces the list, and later pages are appended to it.
					if (pageNum == 1) {
						goodslist.clear();
					}
					if (goodslist_temp != null&&goodslist_temp.size()>0) {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						goodslist.addAll(goodslist_temp);
						adapter.notifyDataSetChanged();
						// A first page shorter than pageSize means there is nothing more to page.
						// For example, with a pageSize of 10 and 4 items, only pull-down stays
						// enabled.
						if(pageNum==1&&goodslist_temp.size()<pageSize)
						{
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}else
					{

						// An empty later page rolls pageNum back, for example from 3 to 2, so the
						// next pull-up asks for the same page again.
						if(pageNum>1)
						{
							pageNum--;
							showShortToast(getStringResource(R.string.noMoreData));
						}
					}
					// 没有数据时显示空视图
					if(goodslist.size()==0)
					{
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						mPullRefreshListView.setEmptyView(empty);
					}

					break;

				default:
					break;
			}

		};
	};

	/**
	 * 下拉刷新
	 * @param refreshView
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starts again from page one and clears both counts, because the reload replaces every
		// selected item.
		pageNum=1;
		dialogFlag=3;
		getData();
		adapter.clothesTotal=0;
		adapter.accessoriesTotal=0;
		getClothesTotal(adapter.clothesTotal);
		getAccessoriesTotal(adapter.accessoriesTotal);
	}

	/**
	 * 上拉加载
	 * @param refreshView
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number goes up before the request, and the handler steps it back if that page
		// comes back empty.
		pageNum++;
		// 请求网络
		dialogFlag=3;
		getData();
	}



}
