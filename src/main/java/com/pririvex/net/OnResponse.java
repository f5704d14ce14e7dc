/*
 * Base callback for HttpUtil.request, where every hook defaults to logging only, so subclasses
 * override just the events they need. request() calls onStart, then one onSuccess overload
 * matching the parsed body or onFailure with a JsonBean, then onFinish; request() itself never
 * calls onSuccess(JsonBean).
 */
package com.pririvex.net;

import com.pririvex.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求回调
 */
public abstract class OnResponse {

	/**
	 * 请求成功
	 * 
	 * @param bean
	 */
	public void onSuccess(JsonBean bean) {
		Log.LogLong("HttpUtil OnResponse :", bean.toString());
	}

	/**
	 * 请求成功，返回字符串
	 * 
	 * @param responseString
	 */
	public void onSuccess(String responseString) {
		Log.LogLong("HttpUtil OnResponse String:", responseString);
	}

	public void onSuccess(JSONArray response) {
		Log.LogLong("HttpUtil OnResponse JSONArray:", response.toString());
	}

	public void onSuccess(JSONObject response) {
		Log.LogLong("HttpUtil OnResponse JSONObject:", response.toString());
	}

	/**
	 * 请求开始
	 */
	public void onStart() {
		Log.LogLong("HttpUtil OnResponse onStart！");
	}

	/**
	 * 请求失败
	 * 
	 * @param bean
	 */
	public void onFailure(JsonBean bean) {
		Log.LogLong("HttpUtil OnResponse onFailure:", bean.toString());
	}

	/**
	 * 请求结束
	 */
	public void onFinish() {
		Log.LogLong("HttpUtil OnResponse onFinish！");
	}

}
