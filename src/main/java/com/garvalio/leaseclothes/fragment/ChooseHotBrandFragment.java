/*
 * Shows the hot brands as a two-column grid of items that can be toggled, and returns the choice
 * to the host activity. initData first fills the lists from the brand JSON cached in shared
 * preferences under "Brand", then requests fresh brand data from the server. A reply that differs
 * from that cache is parsed again and saved over it. parseBrandData rebuilds brandList from every
 * sort group and copies the items flagged hot into hotList, which is the list the adapter shows. A
 * tap toggles an item and calls setResult, which sends the checked ids and finishes the activity
 * at once.
 */
package com.garvalio.leaseclothes.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.view.NoScrollGridView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.ClothesCategoryAdapter;
import com.garvalio.leaseclothes.bean.RuleItem;
import com.garvalio.leaseclothes.untils.SharePreferenceHelper;
import com.garvalio.leaseclothes.widget.MySidebar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseHotBrandFragment extends BaseFragment {

	private View view;
	private NoScrollGridView gv_all;
	/**
	 * brandList holds every parsed brand; hotList holds the same RuleItem objects filtered by
	 * isHot, and is the only list the adapter and setResult use.
	 */
	private List<RuleItem> brandList,hotList;
	private ClothesCategoryAdapter hotBrandAdapter;
	/**
	 * Raw JSON read from the cache at startup; with the empty default nothing is cached, so any
	 * non-empty server reply counts as new.
	 */
	private String cacheData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_clothes_category_item, null);
		return view;
	}

	@Override
	protected void initView() {
		super.initView();
		// The shared item layout has a title row that this screen hides, leaving only the grid.
		view.findViewById(R.id.tv_item).setVisibility(View.GONE);
		gv_all = (NoScrollGridView) view.findViewById(R.id.gv_item);
	}

	@Override
	protected void initData() {
		super.initData();
		brandList=new ArrayList<RuleItem>();
		hotList=new ArrayList<RuleItem>();
		// The adapter is given hotList, and parseBrandData clears and refills that same list
		// object rather than assigning a new one.
		hotBrandAdapter=new ClothesCategoryAdapter(context, hotList, ClothesCategoryAdapter.Options.brand_hot);
		cacheData=SharePreferenceHelper.getString(context, "Brand", "");
		// Parsing the cache before the request lets the grid show the last known brands while the
		// network call is pending.
		if (!TextUtils.isEmpty(cacheData)) {
			parseBrandData(cacheData);
		}
		getBrandData();
		gv_all.setNumColumns(2);
		gv_all.setAdapter(hotBrandAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				hotList.get(position).setChecked(!hotList.get(position).isChecked());
				hotBrandAdapter.notifyDataSetChanged();
				setResult();
			}
		});
	}
	
	private void getBrandData() {
		dialogFlag=3;
		postServer("http://admin.shop-backend.example/index.php/Api/Clothes/brand", null, true, new BaseCallBack(){
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// An unchanged reply is skipped, so it is neither rewritten to the cache nor
				// reparsed; reparsing builds new RuleItems and would drop the user's checks.
				if (!cacheData.equals(response)) {
					parseBrandData(response);
					SharePreferenceHelper.saveString(context, "Brand", response);
				}
			}
		});
	}
	
	private void parseBrandData(String response){
		brandList.clear();
		hotList.clear();
		JSONObject object = JSONTool.parseFromJson(response);
		JSONObject data = JSONTool.getJsonObj(object, "data");
		// Brands arrive grouped under one key per entry of MySidebar.SORTNAMES, and each item
		// records the key it came from through setSortName.
		for (int i = 0; i < MySidebar.SORTNAMES.length; i++) {
			JSONArray sortArray=JSONTool.getJsonArry(data, MySidebar.SORTNAMES[i]);
			if(sortArray.length()>0){
				for (int j = 0; j < sortArray.length(); j++) {
					try {
						String id=JSONTool.getJsonString(sortArray.getJSONObject(j), "id");
						String item=JSONTool.getJsonString(sortArray.getJSONObject(j), "name");
						String image=JSONTool.getJsonString(sortArray.getJSONObject(j), "logo");
						String is_hot=JSONTool.getJsonString(sortArray.getJSONObject(j), "is_hot");
						// The logo value is appended to the host prefix, and is_hot must be
						// exactly "1" to mark a brand as hot.
						RuleItem rolueItem=new RuleItem(id, item, "http://admin.shop-backend.example" + image, "1".equals(is_hot));
						rolueItem.setSortName(MySidebar.SORTNAMES[i]);
						brandList.add(rolueItem);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Filtering runs after all groups are read, so hotList keeps sort-group order: a hot brand
		// under the first key comes before one under the second.
		for(int k=0;k<brandList.size();k++){
			if (brandList.get(k).isHot()) {
				hotList.add(brandList.get(k));
			}
		}
		if(hotBrandAdapter!=null){
			hotBrandAdapter.notifyDataSetChanged();
		}
	}
	
	public void setResult() {
		Intent data = new Intent();
		StringBuilder categoryBuilder = new StringBuilder();
		for (int i = 0; i < hotList.size(); i++) {
			RuleItem item = hotList.get(i);
			if(item.isChecked()){
				// The title extra is overwritten by each checked item, so it ends up holding the
				// name of the last checked one in list order.
				data.putExtra("title", item.getItem());
				categoryBuilder.append(item.getId() + "_");
			}
		}
		String cateStr = categoryBuilder.toString().trim();
		// Ids are joined with a trailing "_" that is cut here. Checked ids 5 and 9 give "5_9_",
		// and the "brand" extra becomes "5_9". With nothing checked no "brand" extra is set, but
		// RESULT_OK is still returned.
		if (cateStr.endsWith("_")) {
			data.putExtra("brand",
					cateStr.subSequence(0, cateStr.length() - 1));
		}
		// Every tap reaches this point, so the activity closes right after the first toggle.
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
