/*
 * Holds one post's fields with getters only and implements Serializable so a whole post can travel
 * as one Intent extra to another screen. With no serialVersionUID declared, the JVM derives one
 * from the class shape, so adding or removing fields stops older serialized copies from being read
 * back.
 */
package com.pririvex.bean;

import java.io.Serializable;

/**
 * 大水库帖子，字段与服务器 bcPosts/findList 一致；随 "data" 传给详情页
 */
public class TieziBean implements Serializable {
	private long pid;
	private String subject;
	private String content;
	private String pubtime;
	private String image01;
	private String image01thumb;
	private long pubuser;
	private String anonymousname;
	private String anonymoushead;
	private String allowComment;

	public long getPid() { return pid; }
	public String getSubject() { return subject; }
	public String getContent() { return content; }
	public String getPubtime() { return pubtime; }
	public String getImage01() { return image01; }
	public String getImage01thumb() { return image01thumb; }
	public long getPubuser() { return pubuser; }
	public String getAnonymousname() { return anonymousname; }
	public String getAnonymoushead() { return anonymoushead; }
	public String getAllowComment() { return allowComment; }
}
