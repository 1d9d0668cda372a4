/*
 * Read-only system message parsed from a JSONObject at construction. Only the read flag can change
 * later, through setRead.
 */
package com.garvalio.leaseclothes.bean;

import com.garvalio.baseframe.tool.JSONTool;

import org.json.JSONObject;

/**
 * 系统消息（小秘书），content 为 HTML。
 */
public class SystemMsg {
	private String sid;
	private String title;
	private String content;
	private String ctime;
	private boolean read;//是否已读

	/**
	 * A null JSONObject leaves every String field null and read false.
	 */
	public SystemMsg(JSONObject jsonObject) {
		parserJSON(jsonObject);
	}

	public String getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * isread 为 "1" 时已读。
	 */
	private void parserJSON(JSONObject jsonObject) {
		if (jsonObject != null) {
			sid = JSONTool.getJsonString(jsonObject, "sid");
			title = JSONTool.getJsonString(jsonObject, "title");
			content = JSONTool.getJsonString(jsonObject, "content");
			ctime = JSONTool.getJsonString(jsonObject, "ctime");
			// Any isread value other than exactly "1", including an absent one, marks the message
			// unread.
			setRead("1".equals(JSONTool.getJsonString(jsonObject, "isread")));
		}
	}
}
