/*
 * Holds one advertisement banner, built either from a bare image address or from a JSON object
 * read field by field through JSONTool. Only the JSON path puts the host in front of ad_code; the
 * one-string constructor stores its argument unchanged in ad_code.
 */
package com.garvalio.leaseclothes.bean;

import com.garvalio.baseframe.tool.JSONTool;

import org.json.JSONObject;

public class Banner {
	private String ad_link;
	private String ad_code;
	private String ad_name;
	private String jumptype;
	private String tid;
	public Banner() {
		super();
	}
	
	public Banner(String imgUrl) {
		this.ad_code = imgUrl;
	}

	public Banner(JSONObject jsonObject) {
		parserJSON(jsonObject);
	}

	public String getAd_link() {
		return ad_link;
	}

	public void setAd_link(String ad_link) {
		this.ad_link = ad_link;
	}

	public String getJumptype() {
		return jumptype;
	}

	public void setJumptype(String jumptype) {
		this.jumptype = jumptype;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getAd_code() {
		return ad_code;
	}

	public void setAd_code(String ad_code) {
		this.ad_code = ad_code;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	/**
	 * A null object leaves every field null. Otherwise ad_code is the host string joined with
	 * whatever JSONTool returns, so on this path it is never null.
	 */
	private void parserJSON(JSONObject jsonObject) {
		if (jsonObject != null) {
			setAd_link(JSONTool.getJsonString(jsonObject, "ad_link"));
			setAd_code("http://api.shop.example"
					+ JSONTool.getJsonString(jsonObject, "ad_code"));
			setAd_name(JSONTool.getJsonString(jsonObject, "ad_name"));
			setJumptype(JSONTool.getJsonString(jsonObject, "jumptype"));
			setTid(JSONTool.getJsonString(jsonObject, "tid"));
		}
	}
}
