/*
 * Parses one home-page topic group from a JSONObject at construction. It fills an id, names, an
 * absolute cover URL, a fast flag and an optional Goods list. The group is read-only afterwards
 * and implements Serializable so it can be passed as a whole.
 */
package com.garvalio.leaseclothes.bean;

import com.garvalio.baseframe.tool.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页专题组；isfast 的专题点商品进入滑卡页。goods 只在数组有内容时才设置。
 */
public class TopicGroup implements Serializable {

	private int id;
	private String cover;
	private String chinaName;
	private String englishName;
	private boolean fast;
	private List<Goods> goods;

	public TopicGroup(JSONObject jsonObject) {
		parserJSON(jsonObject);
	}

	public int getId() {
		return id;
	}

	public String getCover() {
		return cover;
	}

	public String getChinaName() {
		return chinaName;
	}

	public String getEnglishName() {
		return englishName;
	}

	public boolean isFast() {
		return fast;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	/**
	 * cover 是以 / 开头的相对路径，这里加上主机。
	 */
	private void parserJSON(JSONObject jsonObject) {
		// A null JSONObject leaves every field at its default: id 0, fast false, Strings and goods
		// null.
		if (jsonObject != null) {
			id = JSONTool.getJsonInt(jsonObject, "id");
			// The host prefix is added unconditionally, so cover is never null even when the key
			// is absent.
			cover = "http://api.shop.example" + JSONTool.getJsonString(jsonObject, "cover");
			chinaName = JSONTool.getJsonString(jsonObject, "chinaname");
			englishName = JSONTool.getJsonString(jsonObject, "englishname");
			// fast is true only for the exact string "1".
			fast = "1".equals(JSONTool.getJsonString(jsonObject, "isfast"));
			JSONArray array = JSONTool.getJsonArry(jsonObject, "goods");
			// goods stays null when the array is absent or empty, so callers must null-check
			// getGoods.
			if (array != null && array.length() > 0) {
				List<Goods> list = new ArrayList<Goods>();
				for (int i = 0; i < array.length(); i++) {
					// A malformed element is logged and skipped, so the list can be shorter than
					// the array. If every element fails, goods is an empty list rather than null.
					try {
						list.add(new Goods(array.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				goods = list;
			}
		}
	}
}
