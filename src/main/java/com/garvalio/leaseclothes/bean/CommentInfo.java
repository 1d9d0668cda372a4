/*
 * Mutable data for one comment on a post. It holds the commenter and the list of replies to the
 * comment.
 */
package com.garvalio.leaseclothes.bean;

import java.util.List;

/**
 * 帖子的评论及其回复
 */
public class CommentInfo {
	private String id;
	private String content;
	private String createTime;
	private User publishUser;//评论人
	private String postuid;
	/**
	 * Stays null until setCommentList is called, so readers must null-check before iterating.
	 */
	private List<Comments> commentList;//回复

	/**
	 * Every field starts null.
	 */
	public CommentInfo() {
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

	public void setPostuid(String postuid) {
		this.postuid = postuid;
	}

	public List<Comments> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comments> commentList) {
		this.commentList = commentList;
	}
}
