/*
 * Searches for stores near the saved location and lists them page by page in a pull-to-refresh
 * list. The "tag" argument picks the mode: "固定店铺" calls findNearbyFixStores, and "移动店铺" calls
 * searchNearbyStores. Both requests send the shared pageIndex with a page size of 20. Page 1
 * replaces the list and later pages are appended. Refresh resets the page, load-more advances it,
 * and a failure rolls it back. A tap opens the detail screen with a type that depends on the same
 * tag.
 */
package com.pririvex.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.ShopDetailActivity;
import com.pririvex.adapter.ShopfixedAdapter;
import com.pririvex.bean.ListBean;
import com.pririvex.bean.ShopfixedBean;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索附近的固定店铺或移动店铺
 *
 */
public class ItemFragmentShopnearby extends Fragment implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Compared against "固定店铺" and "移动店铺" wherever the class branches; a value matching neither
	 * makes the loads and the tap type do nothing.
	 */
	private String tag = "";
	private boolean isFirstIn = true;
	private PullToRefreshLayout ptrl;
	/**
	 * One-based page number sent with each request, and also read in the callbacks to decide
	 * between replacing and appending.
	 */
	private int pageIndex = 1;
	private ListView listView;
	ProgressBar progressBar;
	ShopfixedAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_item_listview, container, false);
		// Needs an arguments bundle that carries "tag"; a null tag would throw at the first equals
		// call.
		tag = getArguments().getString("tag");
		findView(contextView);
		initView();
		return contextView;
	}

	public void findView(View view) {
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.content_view);
	}

	public void initView() {
		adapter = new ShopfixedAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The first search starts here in onCreateView, not in onActivityCreated.
		if(tag.equals("固定店铺")){
			loadSearchfixed();
		}else if(tag.equals("移动店铺")){
			loadSearchmove();
		}
	}
	
	public void loadSearchfixed(){
		String longitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(getActivity(), XmlDao.KEY_LONGITUDE);
		String latitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(getActivity(), XmlDao.KEY_LATITUDE);
		int distance = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getIntData(getActivity(), XmlDao.KEY_DEFAULT_DISTANCE);
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		// A stored -1 sends 10; otherwise integer division applies, so 3000 sends 3 and 999 sends
		// 0.
		params.put("distance", distance==-1?10:distance/1000);
		// Only the fixed-store search sends the current time; the mobile search sends cityCode
		// instead.
		params.put("currentTime", Utils.getNowTimeclock());
		params.put("pageIndex", pageIndex);
		params.put("pageSize", 20);
		// Makes RequestParams send the parameters as a JSON body rather than as form fields.
		params.setUseJsonStreamer(true);
		new HttpUtil(getActivity(), 0).request(
				"Appapi/auth/search/fixAddrStore/findNearbyFixStores", HttpUtil.POST, params,
				new OnResponse() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						// This endpoint wraps the list in an object, and ListBean pulls out its
						// content; the mobile endpoint returns a bare array.
						ListBean lb = ListBean.getListBean(response);
						List<ShopfixedBean> items = gson.fromJson(lb.getContent(), new TypeToken<List<ShopfixedBean>>() {
						}.getType());
						// For example, pageIndex 1 replaces the list and pageIndex 3 appends to
						// it; null items leave the list untouched.
						if(pageIndex<=1&&items!=null){
							adapter.setData(items);
						}else if(items!=null){
							adapter.ADDData(items);
						}
						
					}
					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
						// A failed load-more gives its page back, so the next pull asks for it again.
						if (pageIndex > 1) {
							pageIndex -= 1;
						}
					}

					@Override
					public void onFinish() {
						progressBar.setVisibility(View.GONE);
						ptrl.refreshFinish(0);
					}

				});
	}
	
	public void loadSearchmove(){
		// 获取保存的定位信息
		String longitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS)
				.getString(getActivity(), XmlDao.KEY_LONGITUDE);
		String latitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS)
				.getString(getActivity(), XmlDao.KEY_LATITUDE);
		String city = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS)
				.getString(getActivity(), XmlDao.KEY_CITY);
		int distance = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS)
				.getIntData(getActivity(), XmlDao.KEY_DEFAULT_DISTANCE);
		RequestParams params = new RequestParams();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		// The saved city value is sent as cityCode.
		params.put("cityCode", city);
		params.put("distance", distance==-1?10:distance/1000);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", 20);
		params.setUseJsonStreamer(true);
		new HttpUtil(getActivity(), 0).request(
				"Appapi/auth/store/bcTempaddrstore/searchNearbyStores", HttpUtil.POST, params,
				new OnResponse() {

					@Override
					public void onSuccess(JSONArray response) {
						Gson gson = new Gson();
						List<ShopfixedBean> items = gson.fromJson(response.toString(), new TypeToken<List<ShopfixedBean>>() {
						}.getType());
						if(pageIndex<=1&&items!=null){
							adapter.setData(items);
						}else if(items!=null){
							adapter.ADDData(items);
						}
						
					}

					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
						// A failed load-more gives its page back, so the next pull asks for it again.
						if (pageIndex > 1) {
							pageIndex -= 1;
						}
					}

					@Override
					public void onFinish() {
						progressBar.setVisibility(View.GONE);
						ptrl.refreshFinish(0);
					}

					@Override
					public void onStart() {
						
					}

				});
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Reset so that the reply counts as page 1 and replaces the list.
		pageIndex = 1;
		if(tag.equals("固定店铺")){
			loadSearchfixed();
		}else if(tag.equals("移动店铺")){
			loadSearchmove();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Raised before the request so the callback sees the new page, for example 1 to 2, and
		// appends.
		pageIndex ++;
		if(tag.equals("固定店铺")){
			loadSearchfixed();
		}else if(tag.equals("移动店铺")){
			loadSearchmove();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShopfixedBean sb = (ShopfixedBean)parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("id", sb.getId());
		if(tag.equals("固定店铺")){
			// Type 1 marks a fixed store and 0 a mobile store; if the tag matches neither, no type
			// extra is added.
			intent.putExtra("type", 1);
		}else if(tag.equals("移动店铺")){
			intent.putExtra("type", 0);
		}
		Utils.start_Activity(getActivity(), ShopDetailActivity.class,intent);
	}

}
