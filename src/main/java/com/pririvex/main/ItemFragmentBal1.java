/*
 * Fetches up to 100 records from one POST endpoint and shows them in a pull-to-refresh list with
 * an empty-state text. onCreateView binds the views and installs an empty adapter.
 * onActivityCreated then starts the first loadData, and both pull gestures reuse that same call.
 * The request callbacks share the views bound in findView: onStart hides the empty text, onSuccess
 * hands the parsed list to the adapter and sets the has-more flag, and onFinish closes the loading
 * indicators.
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
import com.pririvex.DiscoverDetailActivity;
import com.pririvex.adapter.BalAdapter;
import com.pririvex.bean.ActivityBean;
import com.pririvex.bean.TraderecordBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ItemFragmentBal1 extends Fragment implements PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{

	private ListView listView;
	private boolean isFirstIn = true;
	long id = -1;
	private PullToRefreshLayout ptrl;
	ProgressBar progressBar;
	View text_emptyview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_item_listview,container,false);
		// findView has to run before initView, because initView uses listView and findView is what
		// assigns it.
		findView(contextView);
		initView();
		return contextView;
	}

	public void findView(View view){
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
		// With this registration, pull-down goes to onRefresh and pull-up goes to onLoadMore
		// below.
		ptrl.setOnRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.content_view);
		text_emptyview = view.findViewById(R.id.text_emptyview);
	}

	BalAdapter adapter;
	
	/**
	 * The list view gets an adapter holding an empty list before any response arrives, so it can
	 * draw straight away.
	 */
	public void initView(){
		List<TraderecordBean> tr = new ArrayList<>();
		adapter = new BalAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setData(tr);
		listView.setOnItemClickListener(this);
	}

	public void loadData(){
		// The request sends only pageSize, with no page number or offset. Every call therefore
		// asks for the same first 100 records, whether it comes from a refresh or a load-more.
		RequestParams params = new RequestParams();
		params.put("pageSize", 100);
		params.setUseJsonStreamer(true);
		new HttpUtil(getActivity()).request("Appapi/auth/activity/BcRewards/findRewardsToMe", HttpUtil.POST, params, new OnResponse() {
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				// The TypeToken carries the full List<TraderecordBean> type to Gson, because the
				// generic parameter is otherwise erased at runtime.
				List<TraderecordBean> items = gson.fromJson(response.toString(), new TypeToken<List<TraderecordBean>>(){}.getType());
				if(items != null){
					adapter.setData(items);
				}
				// More rows are only expected when over the page size of 100 arrive: 101 rows sets
				// the flag, 100 or fewer clear it.
				ptrl.setHasmore(items.size()>100);

				text_emptyview.setVisibility(adapter.getCount()>0?View.GONE:View.VISIBLE);
			}

			@Override
			public void onStart() {
				// The empty text is hidden while the request runs, and onSuccess sets its final
				// state from the adapter's count.
				text_emptyview.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				progressBar.setVisibility(View.GONE);
				// This closes the refresh header or the load-more footer that onRefresh or onLoadMore opened.
				ptrl.refreshFinish(0);
				ptrl.loadmoreFinish(0);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the adapter and views that the callbacks touch already
		// exist when the first load starts.
		loadData();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The flag holds whatever the last onSuccess set. When it is false, the footer is closed
		// at once and no request is sent.
		if(ptrl.isHasmore()){
			loadData();
		}else{
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Object obj = parent.getAdapter().getItem(position);
		// Only a row that is an ActivityBean opens the detail screen, with its id passed as the
		// "id" extra. Any other row does nothing.
		if (obj != null && obj instanceof ActivityBean) {
			ActivityBean ab = (ActivityBean) obj;
			Intent intent = new Intent();
			intent.putExtra("id", ab.getId());
			Utils.start_Activity(getActivity(), DiscoverDetailActivity.class, intent);
		}

	}

}
