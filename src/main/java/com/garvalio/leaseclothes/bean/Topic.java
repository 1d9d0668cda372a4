/*
 * Models a topic together with its goods, parsed from JSON. The JSON constructor reads the topic
 * fields, puts the host in front of topic_image and builds one Goods for each element of the
 * "goods" array. Goods is also Serializable, so a Topic can be serialized together with its list.
 */
package com.garvalio.leaseclothes.bean;

import com.garvalio.baseframe.tool.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topic implements Serializable {

	/**
	 * Read as an int through getJsonInt, unlike the string fields.
	 */
	private int topic_id;
	private String topic_title;
	private String topic_content;
	private String topic_image;
	private String ctime;
	private String catname;
	private String sort;
	/**
	 * Stays null when the "goods" array is missing or has no elements.
	 */
	private List<Goods> goods;

	public Topic() {
		super();
	}

	public Topic(JSONObject jsonObject) {
		parserJSON(jsonObject);
	}

	public int getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}

	public String getTopic_image() {
		return topic_image;
	}

	public void setTopic_image(String topic_image) {
		this.topic_image = topic_image;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	/**
	 * A null object leaves the defaults in place: topic_id 0 and every other field null.
	 */
	private void parserJSON(JSONObject jsonObject) {
		if (jsonObject != null) {
			setTopic_id(JSONTool.getJsonInt(jsonObject, "topic_id"));
			// The host is joined without a check, so a missing image still yields a string that
			// starts with the host.
			setTopic_image("http://api.shop.example"+JSONTool.getJsonString(jsonObject, "topic_image"));
			setTopic_title(JSONTool.getJsonString(jsonObject, "topic_title"));
			setTopic_content(JSONTool.getJsonString(jsonObject, "topic_content"));
			setCtime(JSONTool.getJsonString(jsonObject, "ctime"));
			setCatname(JSONTool.getJsonString(jsonObject, "catname"));
			setSort(JSONTool.getJsonString(jsonObject, "sort"));
			JSONArray goods = JSONTool.getJsonArry(jsonObject, "goods");
			if (goods != null && goods.length() > 0) {
				List<Goods> list = new ArrayList<Goods>();
				for (int i = 0; i < goods.length(); i++) {
					// The try sits inside the loop, so an element that is not an object is skipped
					// and the rest still become Goods.
					try {
						list.add(new Goods(goods.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				setGoods(list);
			}
		}
	}

}
