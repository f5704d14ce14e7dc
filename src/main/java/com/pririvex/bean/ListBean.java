package com.pririvex.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页列表的回答 {content: [...], ...}：content 为本页各项的 JSON
 */
public class ListBean {
	private String content;

	public static ListBean getListBean(JSONObject response) {
		ListBean lb = new ListBean();
		JSONArray content = response.optJSONArray("content");
		lb.content = content == null ? null : content.toString();
		return lb;
	}

	public String getContent() { return content; }
}
