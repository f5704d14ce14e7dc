/*
 * Fetches up to 100 posts from one POST endpoint into a pull-to-refresh list. A tapped post opens
 * its detail screen, and the add button opens a compose screen. onCreateView binds the views,
 * including the add button, and installs an adapter over an empty list. onActivityCreated runs the
 * first loadSearch, and both pull gestures call it again. Its callbacks hide the empty text at
 * start, set the adapter data and has-more flag on success, and close the progress bar and pull
 * indicators at the end.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.DashuikuDetailActivity;
import com.pririvex.TieziAddActivity;
import com.pririvex.adapter.DashuikuAdapter;
import com.pririvex.bean.TieziBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ItemFragmentDashuiku extends Fragment implements PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener{

	private ListView listView;
	TextView text_addtiezi;
	private boolean isFirstIn = true;
	private PullToRefreshLayout ptrl;
	ProgressBar progressBar;
	View text_emptyview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_item_listview_dashuiku,container,false);
		// findView has to run first, since initView uses listView and text_addtiezi, which
		// findView assigns.
		findView(contextView);
		initView();
		return contextView;
	}

	public void findView(View view){
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.content_view);
		text_emptyview = view.findViewById(R.id.text_emptyview);
		text_addtiezi = (TextView) view.findViewById(R.id.text_addtiezi);
	}

	DashuikuAdapter adapter;
	
	public void initView(){
		List<TieziBean> items = new ArrayList<>();
		// Here the starting empty list is handed to the adapter's constructor, not passed through
		// setData.
		adapter = new DashuikuAdapter(getActivity(),items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// text_addtiezi is the only view that gets this fragment as its click listener, so onClick
		// does not check which view was tapped.
		text_addtiezi.setOnClickListener(this);
	}

	public void loadSearch(){
		RequestParams params = new RequestParams();
		// Only pageSize is sent, so refresh and load-more both request the same first 100 posts.
		params.put("pageSize", 100);
		params.setUseJsonStreamer(true);
		new HttpUtil(getActivity()).request("Appapi/auth/posts/bcPosts/findList", HttpUtil.POST, params, new OnResponse() {
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				List<TieziBean> items = gson.fromJson(response.toString(), new TypeToken<List<TieziBean>>(){}.getType());
				adapter.setData(items);
				// The threshold is 20 even though the page size is 100. For example, 21 posts set
				// the has-more flag, while 20 or fewer clear it.
				ptrl.setHasmore(items.size()>20);

				text_emptyview.setVisibility(adapter.getCount()>0?View.GONE:View.VISIBLE);
			}

			@Override
			public void onStart() {
				text_emptyview.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				progressBar.setVisibility(View.GONE);
				// Both indicators are closed here, so whichever of the refresh header or the
				// load-more footer was opened gets dismissed when the request finishes.
				ptrl.refreshFinish(0);
				ptrl.loadmoreFinish(0);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadSearch();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadSearch();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// If the last response cleared the flag, the footer is closed immediately and no request
		// is sent.
		if(ptrl.isHasmore()){
			loadSearch();
		}else{
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Object obj = parent.getAdapter().getItem(position);
		// The whole TieziBean, not just an id, is passed to the detail screen as the "data" extra.
		if (obj != null && obj instanceof TieziBean) {
			TieziBean ab = (TieziBean) obj;
			Intent intent = new Intent();
			intent.putExtra("data", ab);
			Utils.start_Activity(getActivity(), DashuikuDetailActivity.class, intent);
		}

	}

	@Override
	public void onClick(View v) {
		// Opens the compose screen with no extras.
		Utils.start_Activity(getActivity(),TieziAddActivity.class);
	}
}
