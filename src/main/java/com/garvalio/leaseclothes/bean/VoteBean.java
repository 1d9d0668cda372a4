/*
 * Holds one vote entry parsed from JSON: its ids, brands, name, images, count, status and whether
 * it has been voted on. The gimg field arrives as one comma-separated string of paths, and each
 * path gets the host put in front of it. Flags are true only when the server sends the string "1".
 * Unlike the other beans here, it is not Serializable.
 */
package com.garvalio.leaseclothes.bean;

import android.text.TextUtils;

import com.garvalio.baseframe.tool.JSONTool;

import org.json.JSONObject;

public class VoteBean {
	private String gid;
	private String gbrands;
	private String gname;
	/**
	 * Stays null when gimg is missing or empty, so callers must check before reading its length.
	 */
	private String[] gimg;
	private String gcount;
	private boolean gstatus;
	private String vid;
	private String vname;
	private boolean isvote;

	public VoteBean() {
		super();
	}

	public VoteBean(JSONObject jsonObject) {
		parserJSON(jsonObject);
	}

	/**
	 * A null object leaves every field at its default: null strings and false flags.
	 */
	private void parserJSON(JSONObject jsonObject) {
		if (jsonObject != null) {
			setGid(JSONTool.getJsonString(jsonObject, "gid"));
			setGbrands(JSONTool.getJsonString(jsonObject, "gbrands"));
			setGname(JSONTool.getJsonString(jsonObject, "gname"));
			String strImg = JSONTool.getJsonString(jsonObject, "gimg");
			// TextUtils.isEmpty covers both null and "", so the array is only built when there is
			// text to split.
			if (!TextUtils.isEmpty(strImg)) {
				// For example, "/a.jpg,/b.jpg" splits into two elements, which become the host
				// followed by "/a.jpg" and the host followed by "/b.jpg". String.split drops
				// trailing empty pieces, so "/a.jpg," gives just one element.
				String[] imgs = strImg.split(",");
				for (int i = 0; i < imgs.length; i++) {
					imgs[i] = "http://api.shop.example" + imgs[i];
				}
				setGimg(imgs);
			}
			// The count is kept as the raw string, not parsed into a number.
			setGcount(JSONTool.getJsonString(jsonObject, "gcount"));
			// Only the exact string "1" gives true; any other value, including "true", gives
			// false.
			setGstatus("1".equals(JSONTool.getJsonString(jsonObject, "gstatus")) ? true : false);
			setVid(JSONTool.getJsonString(jsonObject, "vid"));
			setVname(JSONTool.getJsonString(jsonObject, "vname"));
			setIsvote("1".equals(JSONTool.getJsonString(jsonObject, "isvote")) ? true : false);
		}
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGbrands() {
		return gbrands;
	}

	public void setGbrands(String gbrands) {
		this.gbrands = gbrands;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String[] getGimg() {
		return gimg;
	}

	public void setGimg(String[] gimg) {
		this.gimg = gimg;
	}

	public String getGcount() {
		return gcount;
	}

	public void setGcount(String gcount) {
		this.gcount = gcount;
	}

	public boolean isGstatus() {
		return gstatus;
	}

	public void setGstatus(boolean gstatus) {
		this.gstatus = gstatus;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public boolean isIsvote() {
		return isvote;
	}

	public void setIsvote(boolean isvote) {
		this.isvote = isvote;
	}
}
