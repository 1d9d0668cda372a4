/*
 * Shows colors in two four-column grids, hot colors and all colors, and returns the checked color
 * ids to the hosting activity. initData fills the lists from the "ColorData" preference cache and
 * then posts a request. A response that differs from the cache is parsed and saved. parseColorData
 * puts every color in colorsList and the hot ones, as the same objects, in colorsHotList. A tap in
 * either grid therefore flips one shared flag, refreshes both adapters and calls setResult.
 * setResult builds the "color" extra from the full list and finishes the activity.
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
import android.widget.TextView;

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

public class ChooseColorFragment extends BaseFragment {

	private View view;
	private NoScrollGridView gv_hot, gv_all;
	private TextView tv_hot, tv_all;

	private ClothesCategoryAdapter colorsAdapter, colorsHotAdapter;
	/**
	 * colorsHotList holds the same RuleItem objects as the hot entries of colorsList, not copies.
	 */
	private List<RuleItem> colorsList, colorsHotList;
	/**
	 * Cached raw JSON, or "" when nothing was saved; compared against the network response.
	 */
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
		tv_hot = (TextView) view.findViewById(R.id.tv_hot);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		// The grid layout is shared with the category picker, so both headings are relabelled for
		// colors.
		tv_hot.setText("热门颜色");
		tv_all.setText("全部颜色");
	}

	@Override
	protected void initData() {
		super.initData();
		colorsList = new ArrayList<RuleItem>();
		colorsHotList = new ArrayList<RuleItem>();

		// Adapters are created before the cache is parsed, so the notify calls inside
		// parseColorData reach them on the first fill.
		colorsHotAdapter = new ClothesCategoryAdapter(context, colorsHotList,
				ClothesCategoryAdapter.Options.colors_hot);
		colorsAdapter = new ClothesCategoryAdapter(context, colorsList,
				ClothesCategoryAdapter.Options.colors_all);

		cacheData = SharePreferenceHelper.getString(context, "ColorData", "");
		if (!TextUtils.isEmpty(cacheData)) {
			parseColorData(cacheData);
		}
		getColorsData();

		gv_hot.setNumColumns(4);
		gv_hot.setAdapter(colorsHotAdapter);
		gv_all.setNumColumns(4);
		gv_all.setAdapter(colorsAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The toggled object is also in colorsList, so both grids are refreshed.
				colorsHotList.get(position).setChecked(!colorsHotList.get(position).isChecked());
				colorsHotAdapter.notifyDataSetChanged();
				colorsAdapter.notifyDataSetChanged();
				setResult();
			}
		});
		gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A hot color's object is shared with the hot grid, hence the refresh of both
				// adapters.
				colorsList.get(position).setChecked(!colorsList.get(position).isChecked());
				colorsHotAdapter.notifyDataSetChanged();
				colorsAdapter.notifyDataSetChanged();
				setResult();
			}
		});
	}

	private void getColorsData() {
		dialogFlag = 3;
		postServer("http://admin.rental-app.example/index.php/Api/Clothes/color", null, true, new BaseCallBack() {
			@Override
			public void onResponse(String response) {
				// Equal text skips the rebuild, keeping existing objects and their checked flags.
				if (!cacheData.equals(response)) {
					parseColorData(response);
					SharePreferenceHelper.saveString(context, "ColorData",
							response);
				}
			}
		});
	}

	private void parseColorData(String response) {
		JSONObject obj = JSONTool.parseFromJson(response);
		JSONArray array = JSONTool.getJsonArry(obj, "data");
		// An empty "data" array keeps the current colors; a malformed entry is logged and skipped
		// while the loop goes on.
		if (array.length() > 0) {
			colorsList.clear();
			colorsHotList.clear();
			for (int i = 0; i < array.length(); i++) {
				try {
					String id = JSONTool.getJsonString(array.getJSONObject(i),
							"id");
					// The color name is read from the "item" key and its picture from "cover",
					// unlike the category feed's "name" and "image".
					String item = JSONTool.getJsonString(array.getJSONObject(i),
							"item");
					String image = JSONTool.getJsonString(
							array.getJSONObject(i), "cover");
					String is_hot = JSONTool.getJsonString(
							array.getJSONObject(i), "is_hot");
					RuleItem rolueItem = new RuleItem(id, item, "http://admin.rental-app.example" + image, "1".equals(is_hot));
					colorsList.add(rolueItem);
					// is_hot must be exactly "1" for a color to join the hot list.
					if ("1".equals(is_hot)) {
						colorsHotList.add(rolueItem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (colorsHotAdapter != null) {
				colorsHotAdapter.notifyDataSetChanged();
			}
			if (colorsAdapter != null) {
				colorsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Checked ids 2 and 6 give "2_6_", trimmed to color "2_6"; "title" is the last checked color's
	 * name. With no color checked, no extra is set but RESULT_OK is still returned.
	 */
	public void setResult() {
		Intent data = new Intent();
		StringBuilder categoryBuilder = new StringBuilder();
		for (int i = 0; i < colorsList.size(); i++) {
			RuleItem item = colorsList.get(i);
			if (item.isChecked()) {
				data.putExtra("title", item.getItem());
				categoryBuilder.append(item.getId());
				categoryBuilder.append("_");
			}
		}
		String cateStr = categoryBuilder.toString().trim();
		if (cateStr.endsWith("_")) {
			data.putExtra("color",
					cateStr.subSequence(0, cateStr.length() - 1));
		}
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
