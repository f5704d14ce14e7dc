/*
 * Sends GET and POST requests through a per-instance AsyncHttpClient to a configurable server, and
 * relays the results to an OnResponse. The constructors that take an Activity or Context read the
 * stored accessToken once and add it as a header; two of them also add a JSON content type, and
 * the no-argument constructor adds no headers. request() builds a JsonHttpResponseHandler that
 * forwards each lifecycle event, wraps every failure in a JsonBean, and calls toLogin on a 401.
 * toLogin posts the stored login name and password to the sign-in path with a headerless instance.
 * It saves the returned message as the new accessToken, which only instances built afterwards will
 * send.
 */
package com.pririvex.net;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pririvex.app.App;
import com.pririvex.dao.XmlDao;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {

	private static String TAG = HttpUtil.class.getName();
	/**
	 * Each constructor replaces this with a new client, so the headers added there belong to this
	 * instance alone.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	
	/**
	 * 为HttpUtil类生成request（）请求方法做准备
	 */
	public static String GET = "GET";
	/**
	 * request() matches POST ignoring case, while POSTFILE, GET and POSTTEST must match exactly.
	 */
	public static String POST = "POST";
	public static String POSTFILE = "POSTFILE";
	public static String GETTEST = "GETTEST";
	public static String POSTTEST = "POSTTEST";

	public HttpUtil(){
		client = new AsyncHttpClient();
	}
	public HttpUtil(Activity activity){
		client = new AsyncHttpClient();
		// 获取accessToken
		String accessToken = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(activity, "accessToken");
		client.addHeader("accessToken",accessToken);
		client.addHeader("content-type", "application/json");
	}
	/**
	 * Works like the Activity constructor above but sends only the accessToken header, with no
	 * JSON content type.
	 */
	public HttpUtil(Activity activity,int type){
		client = new AsyncHttpClient();
		//获取accessToken
		String accessToken = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(activity, "accessToken");
		client.addHeader("accessToken", accessToken);
	}
	
	public HttpUtil(Context context){
		client = new AsyncHttpClient();
		// 获取accessToken
		String accessToken = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(context, "accessToken");
		client.addHeader("accessToken",accessToken);
		client.addHeader("content-type", "application/json");
	}
	
	public HttpUtil(Context context,int type){
		client = new AsyncHttpClient();
		//获取accessToken
		String accessToken = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(context, "accessToken");
		client.addHeader("accessToken", accessToken);
	}
	
	/**
	 * 取消所有请求
	 */
	public void cancleall(){
		// Passing true lets the library interrupt requests that are already running, not only
		// queued ones.
		client.cancelAllRequests(true);
	}
	
	/**
	 * 按具体的activity取消
	 * @param activity
	 */
	public void cancle(Activity activity){
		// Cancels only the requests the client has tied to this activity; true also interrupts
		// ones already running.
		client.cancelRequests(activity, true);
	}
	
	/**
	 * http get请求
	 * @param relativeUrl
	 * @param params
	 * @param responseHandler
	 */
	public void get(String relativeUrl, RequestParams params,AsyncHttpResponseHandler responseHandler) {
		String url = getAbsoluteUrl(relativeUrl);
		Log.LogLong("get params:"+url+"?"+params.toString()+"--"+new Gson().toJson(params));
		client.get(url, params, responseHandler);
	}
	
	
	/**
	 * http post请求
	 * @param relativeUrl
	 * @param params
	 * @param responseHandler
	 */
	public void post(String relativeUrl, RequestParams params,AsyncHttpResponseHandler responseHandler) {
		String url = getAbsoluteUrl(relativeUrl);
		Log.LogLong("post:"+url);
		client.post(url, params, responseHandler);
	}
	
	/**
	 * 上传文件
	 * @param relativeUrl
	 * @param params
	 * @param responseHandler
	 */
	public void postfile(String relativeUrl, RequestParams params,AsyncHttpResponseHandler responseHandler) {
		String url = getAbsoluteUrl(relativeUrl);
		Log.LogLong("post params file:"+url+"?"+params);
		// Sends the same way as post(); any files must already be placed in params.
		client.post(url, params, responseHandler);
	}
	
	/**
	 * 仅测试用
	 */
	public void posttest(String relativeUrl, RequestParams params,AsyncHttpResponseHandler responseHandler) {
		// Ignores relativeUrl and always posts to one fixed test endpoint, with no timestamp
		// added.
		String url = "http://192.168.8.137:8080/00/app";
		Log.LogLong("post params test:"+url+"?"+params.toString());
		client.post(url, params, responseHandler);
	}
	
	/**
	 * Sign-in path that toLogin posts to and that request() compares against.
	 */
	private static final String LOGIN_URL = "Appapi/direct/login/doLogin";

	/** 
	 * 获取绝对路径
	 * @param relativeUrl
	 * @return
	 */
	public static String getAbsoluteUrl(String relativeUrl) {
		// Example: relativeUrl "user/info" becomes getServer() + "user/info?timestamp=" + the
		// current stamp. relativeUrl must not carry its own query string, or the URL gets two '?'.
		// Nothing inserts a slash, so the server value needs its trailing one.
		return getServer()+ relativeUrl+"?timestamp="+Utils.getTimeStampNow();
	}

	/**
	 * 服务器地址，系统属性 kuailai.server 可改（如 http://127.0.0.1:8080/）
	 */
	public static String getServer() {
		// Read on every call, so setting the property at runtime redirects every URL built
		// afterwards.
		return System.getProperty("kuailai.server", "http://www.api.example/");
	}
	
	/**
	 * 按method发起请求，结果回调给listener
	 * @param relativeUrl
	 * @param method
	 * @param params
	 * @param listener
	 * @return
	 */
	public HttpUtil request(String relativeUrl, String method, RequestParams params, final OnResponse listener) {
		// A 401 signs in again, except from the login call itself, which would repeat forever.
		final boolean relogin = !LOGIN_URL.equals(relativeUrl);
		// One handler is built per call, and every callback checks listener for null, so request()
		// may be given no listener.
		JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (listener != null) {
					listener.onStart();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if (listener != null) {
					JsonBean jb = new JsonBean();
					jb.code = -1;
					// A null body still concatenates, giving text such as "null(500)".
					jb.message = responseString + "(" + statusCode + ")";
					listener.onFailure(jb);
					// Sign-in runs only when a listener exists, and only after the listener has
					// seen the failure; the failed request itself is not repeated.
					if (statusCode == 401 && relogin) {
						//自动登录
						toLogin();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (listener != null) {
					JsonBean jb = new JsonBean();
					jb.code = -1;
					jb.message = errorResponse.toString() + "(" + statusCode + ")";
					listener.onFailure(jb);
					if (statusCode == 401 && relogin) {
						//自动登录
						toLogin();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Unlike the other overloads, this one does not call super. Example: body
				// {"code":401,"message":"expired"} with status 401 gives code 401 and
				// "expired(401)". A null body or a missing key throws inside the try and falls
				// back to code -1 with a generic network-error text.
				if (listener != null) {
					JsonBean jb = new JsonBean();
					try {
						jb.setCode(errorResponse.getInt("code"));
						jb.setMessage(errorResponse.getString("message") + "(" + statusCode + ")");
					} catch (Exception e) {
						jb.setCode(-1);
						jb.setMessage("网络连接错误" + "(" + statusCode + ")");
					}
					listener.onFailure(jb);
					if (statusCode == 401 && relogin) {
						//自动登录
						toLogin();
					}
				}

			}
			// Success bodies pass through as the library parsed them (string, array or object),
			// with no check of any code field inside.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (listener != null) {
					listener.onSuccess(responseString);
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				if (listener != null) {
					listener.onSuccess(response);
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (listener != null) {
					listener.onSuccess(response);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (listener != null) {
					listener.onFinish();
				}
			}
		};
		// Any method value other than the four matched here, such as lower-case "get", sends
		// nothing, and no listener callback fires.
		if (POST.equalsIgnoreCase(method)) {
			post(relativeUrl, params, jsonHttpResponseHandler);
		} else if (POSTFILE.equals(method)) {
			postfile(relativeUrl, params,jsonHttpResponseHandler);
		}else if (GET.equals(method)) {
			get(relativeUrl, params, jsonHttpResponseHandler);
		}else if (POSTTEST.equals(method)) {
			posttest(relativeUrl, params, jsonHttpResponseHandler);
		}
		// Returns this so the caller can keep the instance and cancel its requests later.
		return this;
	}

	/**
	 * 自动登陆
	 */
	public void toLogin() {
		String telphone = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(App.getApp(), "login_loginname");
		String password = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(App.getApp(), "login_password");
		// Does nothing if Utils.isNull reports either stored credential; with none saved, a 401
		// only reaches the listener.
		if(!Utils.isNull(telphone) && !Utils.isNull(password)){
			RequestParams params = new RequestParams();
			params.put("loginname", telphone);
			params.put("password", password);
			// Posting to LOGIN_URL makes request() skip its 401 sign-in, so a rejected sign-in
			// cannot start another; the no-argument instance sends no token header.
			new HttpUtil().request(LOGIN_URL, HttpUtil.POST, params, new OnResponse() {
				@Override
				public void onStart() {

				}

				@Override
				public void onFailure(JsonBean bean) {
					super.onFailure(bean);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					Gson gson = new Gson();
					JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
					// Only code 200 stores the message as the new token; other codes and failures
					// leave the saved token untouched and are only logged by OnResponse.
					if (jb.getCode() == 200) {
						XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(App.getApp(), "accessToken", jb.getMessage());
					}

				}

				@Override
				public void onFinish() {

				}
			});
		}
	}
	
}
