/*
 * Mutable data for one reply under a comment: its id, text, pid and replying user.
 */
package com.garvalio.leaseclothes.bean;

/**
 * 评论的回复
 */
public class Comments {
	private String id;
	private String content;
	private String pid;
	private User user;//回复人

	/**
	 * Every field starts null until set.
	 */
	public Comments() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
