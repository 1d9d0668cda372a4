/*
 * Shows accessory choices in a three-column grid where a tap picks one, and returns the pick to
 * the hosting activity. initData fills the list from the "AccData" preference cache first, then
 * posts a request. The response replaces the list and the cache only when it differs from the
 * cached text. parseAccData refills the shared accList that the adapter displays. Each tap flips
 * an item's checked flag and calls setResult, which packs every checked id into a "psid" extra and
 * finishes the activity.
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

public class ChooseAccFragment extends BaseFragment {

	private View view;
	private NoScrollGridView gv_all;

	private ClothesCategoryAdapter accAdapter;
	/**
	 * Shared with accAdapter by reference, so parseAccData refills it in place instead of
	 * replacing it.
	 */
	private List<RuleItem> accList;// 网络获取数据
	/**
	 * Raw JSON read from the preference cache, or "" when nothing was saved; the network callback
	 * compares its response against it.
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
		// The reused item layout has a header label that is hidden here, so only the grid shows.
		view.findViewById(R.id.tv_item).setVisibility(View.GONE);
		gv_all = (NoScrollGridView) view.findViewById(R.id.gv_item);
	}

	@Override
	protected void initData() {
		super.initData();
		accList = new ArrayList<RuleItem>();

		accAdapter = new ClothesCategoryAdapter(context, accList,
				ClothesCategoryAdapter.Options.accessories);
		// The adapter already exists at this point, so the notify inside parseAccData reaches it
		// when cached data is parsed.
		cacheData = SharePreferenceHelper.getString(context, "AccData", "");
		if (!TextUtils.isEmpty(cacheData)) {
			parseAccData(cacheData);
		}
		getAccData();// 配饰
		gv_all.setNumColumns(3);
		gv_all.setAdapter(accAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				boolean isChecked = accList.get(position).isChecked();
				accList.get(position).setChecked(!isChecked);
				accAdapter.notifyDataSetChanged();
				setResult();
			}
		});
	}

	private void getAccData() {
		dialogFlag = 3;
		postServer("http://admin.rental-app.example/index.php/Api/Clothes/psChanel", null, true, new BaseCallBack() {
			@Override
			public void onResponse(String response) {
				// An identical response leaves list and cache untouched; reparsing would build
				// fresh RuleItems and drop any checked state.
				if (!cacheData.equals(response)) {
					parseAccData(response);
					SharePreferenceHelper.saveString(context, "AccData",
							response);
				}
			}
		});
	}

	private void parseAccData(String response) {
		JSONObject obj = JSONTool.parseFromJson(response);
		JSONArray array = JSONTool.getJsonArry(obj, "data");
		// An empty "data" array keeps the current items rather than clearing them; a malformed
		// entry is logged and skipped while the loop goes on.
		if (array.length() > 0) {
			accList.clear();
			for (int i = 0; i < array.length(); i++) {
				try {
					String id = JSONTool.getJsonString(array.getJSONObject(i),
							"id");
					String item = JSONTool.getJsonString(array.getJSONObject(i),
							"name");
					RuleItem rolueItem = new RuleItem(id, item);
					accList.add(rolueItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (accAdapter != null) {
				accAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Checked ids 4 and 9 build "4_9_", and dropping the final underscore gives psid "4_9";
	 * "title" ends up as the name of the last checked item. With nothing checked neither extra is
	 * set, yet RESULT_OK is still returned and the activity closes.
	 */
	public void setResult() {
		Intent data = new Intent();
		StringBuilder categoryBuilder = new StringBuilder();
		for (int i = 0; i < accList.size(); i++) {
			RuleItem item = accList.get(i);
			if (item.isChecked()) {
				data.putExtra("title", item.getItem());
				categoryBuilder.append(item.getId());
				categoryBuilder.append("_");
			}
		}
		String cateStr = categoryBuilder.toString().trim();
		if (cateStr.endsWith("_")) {
			data.putExtra("psid", cateStr.subSequence(0, cateStr.length() - 1));
		}
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
