/*
 * Mutable data for one community post: its text, its comma-separated picture URLs, its author, and
 * its like state.
 */
package com.garvalio.leaseclothes.bean;

/**
 * 晒单（社区帖子）
 */
public class CommInfo {
	private String id;
	private String content;
	private String picUrls;//图片地址,逗号分隔
	private String createTime;
	private User publishUser;//发布人
	/**
	 * setLike does not change likeNum, so toggling a like must update both fields.
	 */
	private int likeNum;//点赞数
	private boolean like;//是否已赞

	/**
	 * Fields start null, with likeNum at 0 and like false until set.
	 */
	public CommInfo() {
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

	public String getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(String picUrls) {
		this.picUrls = picUrls;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public User getPublishUser() {
		return publishUser;
	}

	public void setPublishUser(User publishUser) {
		this.publishUser = publishUser;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}
}
