/*
 * Shows clothing categories in two three-column grids, one for hot categories and one for all, and
 * returns the checked category ids to the hosting activity. Data comes from the "Category"
 * preference cache and then from a network post. parseCategoryData fills both lists from one
 * array, and each hot item goes into the hot list as the same object held in the full list.
 * Because of that sharing, a tap in either grid flips one shared flag and both adapters are
 * refreshed. setResult then reads only the full list to build the "cate" extra and finishes the
 * activity.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCategoryFragment extends BaseFragment {

	private View view;
	private NoScrollGridView gv_hot, gv_all;

	private ClothesCategoryAdapter categoryAdapter, categoryHotAdapter;
	/**
	 * categoryHotList is a subset of categoryList holding the same RuleItem objects, not copies.
	 */
	private List<RuleItem> categoryList, categoryHotList;
	private String cacheData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_clother_category_gridview, null);
		return view;
	}

	@Override
	protected void initView() {
		super.initView();
		gv_hot = (NoScrollGridView) view.findViewById(R.id.gv_hot);
		gv_all = (NoScrollGridView) view.findViewById(R.id.gv_all);
	}

	@Override
	protected void initData() {
		super.initData();
		categoryList = new ArrayList<RuleItem>();
		categoryHotList = new ArrayList<RuleItem>();

		// Here the cache is parsed before the adapters exist, which is why parseCategoryData
		// null-checks them; the adapters are then created over lists that are already filled.
		cacheData = SharePreferenceHelper.getString(context, "Category", "");
		if (!TextUtils.isEmpty(cacheData)) {
			parseCategoryData(cacheData);
		}
		getCategoryData();// 品类

		categoryHotAdapter = new ClothesCategoryAdapter(context,
				categoryHotList, ClothesCategoryAdapter.Options.category_hot);
		categoryAdapter = new ClothesCategoryAdapter(context, categoryList,
				ClothesCategoryAdapter.Options.category_all);
		gv_hot.setNumColumns(3);
		gv_all.setNumColumns(3);
		gv_hot.setAdapter(categoryHotAdapter);
		gv_all.setAdapter(categoryAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The toggled item also sits in categoryList, so both grids are refreshed to show
				// the new state.
				categoryHotList.get(position).setChecked(!categoryHotList.get(position).isChecked());
				categoryHotAdapter.notifyDataSetChanged();
				categoryAdapter.notifyDataSetChanged();
				setResult();
			}
		});
		gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// If this item is hot, the same object appears in the hot grid, hence the refresh
				// of both adapters.
				categoryList.get(position).setChecked(!categoryList.get(position).isChecked());
				categoryHotAdapter.notifyDataSetChanged();
				categoryAdapter.notifyDataSetChanged();
				setResult();
			}
		});
	}

	private void getCategoryData() {
		dialogFlag = 3;
		postServer("http://admin.rental-app.example/index.php/Api/Clothes/clothesChanel", null, true, new BaseCallBack() {
			@Override
			public void onResponse(String response) {
				// An unchanged response keeps the current objects, so checked flags survive;
				// otherwise both lists are rebuilt with fresh items.
				if (!cacheData.equals(response)) {
					parseCategoryData(response);
					SharePreferenceHelper.saveString(context, "Category",
							response);
				}
			}
		});
	}

	private void parseCategoryData(String response) {
		JSONObject obj = JSONTool.parseFromJson(response);
		JSONArray array = JSONTool.getJsonArry(obj, "data");
		// An empty "data" array leaves both lists as they were; a malformed entry is logged and
		// skipped.
		if (array.length() > 0) {
			categoryList.clear();
			categoryHotList.clear();
			for (int i = 0; i < array.length(); i++) {
				try {
					String id = JSONTool.getJsonString(array.getJSONObject(i),
							"id");
					String item = JSONTool.getJsonString(array.getJSONObject(i),
							"name");
					String image = JSONTool.getJsonString(
							array.getJSONObject(i), "image");
					String is_hot = JSONTool.getJsonString(
							array.getJSONObject(i), "is_hot");
					RuleItem rolueItem = new RuleItem(id, item, "http://admin.rental-app.example" + image, "1".equals(is_hot));
					categoryList.add(rolueItem);
					// An item is hot only when is_hot is exactly "1"; it is added to both lists as
					// one object.
					if ("1".equals(is_hot)) {
						categoryHotList.add(rolueItem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (categoryHotAdapter != null) {
				categoryHotAdapter.notifyDataSetChanged();
			}
			if (categoryAdapter != null) {
				categoryAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only categoryList is scanned, and hot picks show up through their shared entries there, so
	 * each id appears once. Checking id 12 in the hot grid and 30 in the full grid gives "12_30_"
	 * and then cate "12_30"; "title" is the last checked name.
	 */
	public void setResult() {
		Intent data = new Intent();
		StringBuilder categoryBuilder = new StringBuilder();
		for (int i = 0; i < categoryList.size(); i++) {
			RuleItem item = categoryList.get(i);
			if (item.isChecked()) {
				data.putExtra("title", item.getItem());
				categoryBuilder.append(item.getId());
				categoryBuilder.append("_");
			}
		}
		String cateStr = categoryBuilder.toString().trim();
		if (cateStr.endsWith("_")) {
			data.putExtra("cate", cateStr.subSequence(0, cateStr.length() - 1));
		}
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
