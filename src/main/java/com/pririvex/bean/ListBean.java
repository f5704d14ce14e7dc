/*
 * Keeps one search page's content array as JSON text.
 */
package com.pririvex.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页搜索的一页结果：content 为本页记录的 JSON 数组文本（没有时为 null）
 */
public class ListBean {
	private String content;

	public static ListBean getListBean(JSONObject response) {
		ListBean lb = new ListBean();
		JSONArray content = response.optJSONArray("content");
		// optJSONArray returns null when the key is missing or not an array, so content stays null
		// in that case.
		lb.content = content == null ? null : content.toString();
		return lb;
	}

	public String getContent() {
		return content;
	}
}
