/*
 * Mutable author data shown on posts and comments: an id, a nickname and an avatar URL.
 */
package com.garvalio.leaseclothes.bean;

/**
 * 发帖/评论用户
 */
public class User {
	private String id;
	private String nickName;
	private String headImgUrl;

	/**
	 * Every field starts null until set.
	 */
	public User() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
}
