/*
 * Lists every brand in a list view bound to a MySidebar index, lets a tap toggle a brand, and
 * returns the checked brand ids to the hosting activity. Brand JSON comes first from the "Brand"
 * preference cache and then from a network post. A response that differs from the cache is parsed
 * into brandList and saved back. The response's "data" object is keyed by sidebar index names.
 * Parsing walks MySidebar.SORTNAMES in order, so the list is grouped in sidebar order and each
 * item is tagged with its index name.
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
import android.widget.ListView;

import com.garvalio.baseframe.tool.JSONTool;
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

public class ChooseAllBrandFragment extends BaseFragment {

	private ListView lv_brand;
	private MySidebar sidebar;
	private View view;
	private ClothesCategoryAdapter brandAdapter;
	private List<RuleItem> brandList;// 网络数据集合
	/**
	 * Cached raw JSON, or "" when none is stored; used both for the first fill and to detect an
	 * unchanged response.
	 */
	private String cacheData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_choose_all_brand, null);
		return view;
	}

	@Override
	protected void initView() {
		super.initView();
		lv_brand = (ListView) view.findViewById(R.id.lv_brand);
		sidebar = (MySidebar) view.findViewById(R.id.side_bar);
	}

	@Override
	protected void initData() {
		super.initData();
		brandList = new ArrayList<RuleItem>();
		brandAdapter = new ClothesCategoryAdapter(context, brandList,
				ClothesCategoryAdapter.Options.brand_all);
		cacheData = SharePreferenceHelper.getString(context, "Brand", "");
		if (!TextUtils.isEmpty(cacheData)) {
			parseBrandData(cacheData);
		}
		getBrandData();
		lv_brand.setAdapter(brandAdapter);
		sidebar.setListView(lv_brand);// 设置索引条
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		lv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// setResult finishes the activity, so each tap returns the selection exactly as it
				// stands after that single toggle.
				brandList.get(position).setChecked(!brandList.get(position).isChecked());
				brandAdapter.notifyDataSetChanged();
				setResult();
			}
		});
	}

	private void getBrandData() {
		dialogFlag = 3;
		postServer("http://admin.rental-app.example/index.php/Api/Clothes/brand", null, true, new BaseCallBack() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// Skipping an unchanged response keeps the existing items and their checked flags
				// instead of rebuilding them.
				if (!cacheData.equals(response)) {
					parseBrandData(response);
					SharePreferenceHelper.saveString(context, "Brand", response);
				}
			}
		});
	}

	private void parseBrandData(String response) {
		// Unlike the other pickers, the list is cleared before anything is read, so a response
		// with no brands leaves the list empty.
		brandList.clear();
		JSONObject obj = JSONTool.parseFromJson(response);
		JSONObject dataObj = JSONTool.getJsonObj(obj, "data");
		// Only keys named in SORTNAMES are read, in SORTNAMES order; brands under any other key of
		// "data" are never added.
		for (int i = 0; i < MySidebar.SORTNAMES.length; i++){
			JSONArray array = JSONTool.getJsonArry(dataObj, MySidebar.SORTNAMES[i]);
			if (array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					try {
						String id = JSONTool.getJsonString(
								array.getJSONObject(j), "id");
						String item = JSONTool.getJsonString(
								array.getJSONObject(j), "name");
						String image = JSONTool.getJsonString(
								array.getJSONObject(j), "logo");
						String is_hot = JSONTool.getJsonString(
								array.getJSONObject(j), "is_hot");
						// The logo path is appended to the server host to form the image address;
						// is_hot counts as true only for the exact string "1".
						RuleItem rolueItem = new RuleItem(id, item, "http://admin.rental-app.example" + image, "1".equals(is_hot));
						// The index name lets the sidebar relate list rows to the group they came
						// from.
						rolueItem.setSortName(MySidebar.SORTNAMES[i]);
						brandList.add(rolueItem);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (brandAdapter != null) {
			brandAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Checked ids 5 and 8 become "5_8_" and then brand "5_8"; "title" holds the last checked
	 * brand's name, and with nothing checked no extra is added but RESULT_OK is still set.
	 */
	public void setResult() {
		Intent data = new Intent();
		StringBuilder categoryBuilder = new StringBuilder();
		for (int i = 0; i < brandList.size(); i++) {
			RuleItem item = brandList.get(i);
			if (item.isChecked()) {
				data.putExtra("title", item.getItem());
				categoryBuilder.append(item.getId());
				categoryBuilder.append("_");
			}
		}
		String cateStr = categoryBuilder.toString().trim();
		if (cateStr.endsWith("_")) {
			data.putExtra("brand",
					cateStr.subSequence(0, cateStr.length() - 1));
		}
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
