/*
 * Lists the clothing labels in a three-column grid and returns the tapped label to the host
 * activity. Labels are first parsed from the JSON cached under "Label" in shared preferences, then
 * fetched again from the server. A reply that differs from the cache is parsed and saved over it.
 * A tap toggles the label's checked state, and setResult then sends the checked ids joined by "_"
 * and finishes the activity.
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

public class ChooseLableFragment extends BaseFragment {

	private View view;
	private NoScrollGridView gv_all;
	/**
	 * The adapter is built on this list, so parselabelData refills this same object in place.
	 */
	private List<RuleItem> labelList;
	private ClothesCategoryAdapter labelAdapter;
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
		view.findViewById(R.id.tv_item).setVisibility(View.GONE);
		gv_all = (NoScrollGridView) view.findViewById(R.id.gv_item);
	}

	@Override
	protected void initData() {
		super.initData();
		labelList=new ArrayList<RuleItem>();
		labelAdapter=new ClothesCategoryAdapter(context, labelList, ClothesCategoryAdapter.Options.label);
		cacheData=SharePreferenceHelper.getString(context, "Label", "");
		if (!TextUtils.isEmpty(cacheData)) {
			// Cached labels are parsed before the request so the grid has content while it is
			// pending.
			parselabelData(cacheData);
		}
		getLabelData();
		gv_all.setNumColumns(3);
		gv_all.setAdapter(labelAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				boolean isChecked=labelList.get(position).isChecked();
				labelList.get(position).setChecked(!isChecked);
				labelAdapter.notifyDataSetChanged();
				setResult();
			}
		});
	}

	private void getLabelData() {
		dialogFlag=3;
		postServer("http://admin.shop-backend.example/index.php/Api/Clothes/label", null, true, new BaseCallBack() {
			@Override
			public void onResponse(String response) {
				// Comparing with the startup cache avoids reparsing an unchanged reply, which
				// would replace the RuleItems and lose any checked state.
				if (!cacheData.equals(response)) {
					parselabelData(response);
					SharePreferenceHelper.saveString(context, "Label", response);
				}
			}
		});
	}

	private void parselabelData(String response) {
		JSONObject object = JSONTool.parseFromJson(response);
		JSONArray data = JSONTool.getJsonArry(object, "data");
		// The list is cleared only when the reply holds at least one label, so an empty "data"
		// array leaves the labels already shown in place.
		if (data.length() > 0) {
			labelList.clear();
			for (int i = 0; i < data.length(); i++) {
				try {
					String id = JSONTool.getJsonString(data.getJSONObject(i),"id");
					// Labels carry only an id and the text under "item", with no image or hot
					// flag.
					String item = JSONTool.getJsonString(data.getJSONObject(i),"item");
					RuleItem rolueItem = new RuleItem(id, item);
					labelList.add(rolueItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (labelAdapter != null) {
				labelAdapter.notifyDataSetChanged();
			}
		}
	}

	public void setResult() {
		Intent data = new Intent();
		StringBuilder categoryBuilder = new StringBuilder();
		for (int i = 0; i < labelList.size(); i++) {
			RuleItem item = labelList.get(i);
			if (item.isChecked()) {
				// The title extra is overwritten by every checked label, ending with the last one
				// in list order.
				data.putExtra("title", item.getItem());
				categoryBuilder.append(item.getId() + "_");
			}
		}
		String cateStr = categoryBuilder.toString().trim();
		// The trailing "_" is removed: ids 3 and 7 give "3_7_", then "3_7" under "label". With
		// none checked, only RESULT_OK is returned and no label extra is set.
		if (cateStr.endsWith("_")) {
			data.putExtra("label",
					cateStr.subSequence(0, cateStr.length() - 1));
		}
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
