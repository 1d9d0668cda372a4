/*
 * Mutable data for one comment notification: the post it belongs to, the commenter's name and
 * avatar URL, the text and the time.
 */
package com.garvalio.leaseclothes.bean;

/**
 * 评论消息
 */
public class Message {
	private String id;
	private String pid;//帖子id
	private String name;
	private String headurl;
	private String comment;
	private String createTime;
	/**
	 * Defaults to false, so a message counts as unread until setRead(true) is called.
	 */
	private boolean read;

	/**
	 * Every String field starts null.
	 */
	public Message() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
