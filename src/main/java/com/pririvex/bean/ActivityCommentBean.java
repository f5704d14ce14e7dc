/*
 * Holds one comment on an activity: the writer's nickname and avatar, the text, the time and the
 * praise count. Only the praise count has a setter, so it is the one field changed after loading.
 */
package com.pririvex.bean;

/**
 * 活动评论：type 1 大号（本人昵称头像），2 小号（匿名）
 */
public class ActivityCommentBean {
	private long id;
	private String nickname;
	private String headImg;
	private String content;
	private String commentstime;
	private int praiseCount;

	public long getId() { return id; }
	public String getNickname() { return nickname; }
	public String getHeadImg() { return headImg; }
	public String getContent() { return content; }
	public String getCommentstime() { return commentstime; }
	public int getPraiseCount() { return praiseCount; }
	public void setPraiseCount(int praiseCount) { this.praiseCount = praiseCount; }
}
