package com.pririvex.bean;

/**
 * 活动评论（帖子详情只声明不用；字段随活动详情补上）
 */
public class ActivityCommentBean {
}
