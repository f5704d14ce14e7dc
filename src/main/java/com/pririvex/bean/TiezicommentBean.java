/*
 * Read-only holder for one comment's text, time and anonymous author name, all kept as strings.
 */
package com.pririvex.bean;

/**
 * 帖子评论，字段与服务器 bcPostsComments/findList 一致
 */
public class TiezicommentBean {
	private String content;
	private String commenttime;
	private String anonymousname;

	public String getContent() { return content; }
	public String getCommenttime() { return commenttime; }
	public String getAnonymousname() { return anonymousname; }
}
