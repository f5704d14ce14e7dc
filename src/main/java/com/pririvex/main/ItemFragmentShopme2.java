/*
 * Shows the signed-in user's own mobile stores in a pull-to-refresh list and lets the user open,
 * add or delete them. Every load calls findMyTempAddrStores and replaces the adapter's contents
 * with the returned array. A tap opens the detail screen, and the add button opens the add screen
 * for a result, which triggers a reload on RESULT_OK. A long press offers a single delete action,
 * and a successful delete reloads the list.
 */
package com.pririvex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.ShopDetailActivity;
import com.pririvex.ShopaddActivity;
import com.pririvex.adapter.ShopmeAdapter;
import com.pririvex.bean.ShopmefixedBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的移动店铺
 *
 */
public class ItemFragmentShopme2 extends Fragment implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

	private String tag = "";
	private boolean isFirstIn = true;
	private PullToRefreshLayout ptrl;
	private int pageIndex = 1;
	private ListView listView;
	ProgressBar progressBar;
	ShopmeAdapter adapter;
	Button button_addshop;
	TextView text_emptyview;
	/**
	 * Request code for the add screen, which onActivityResult compares against before it reloads.
	 */
	int REQUEST_CODE_ADD = 2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_item_listview_shop, container, false);
		// Needs an arguments bundle; if none was set, getArguments() returns null and this line
		// throws.
		tag = getArguments().getString("tag");
		// findView must run before initView, because initView attaches listeners and the adapter
		// to the views that findView looks up.
		findView(contextView);
		initView();
		
		return contextView;
	}

	public void findView(View view) {
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.content_view);
		button_addshop = (Button) view.findViewById(R.id.button_addshop);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		text_emptyview = (TextView) view.findViewById(R.id.text_emptyview);
	}

	public void initView() {
		button_addshop.setOnClickListener(this);
		adapter = new ShopmeAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs here, once the activity exists, because the request is built with
		// getActivity().
		loadSearchmove();
	}

	public void loadSearchmove() {
		RequestParams params = new RequestParams();
		// A GET with no parameters; the reply is expected as a bare JSON array, so it lands in the
		// JSONArray overload of onSuccess.
		new HttpUtil(getActivity(), 0).request(
				"Appapi/auth/store/bcTempaddrstore/findMyTempAddrStores", HttpUtil.GET, params,
				new OnResponse() {

					@Override
					public void onSuccess(JSONArray response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						List<ShopmefixedBean> items = gson.fromJson(response.toString(), new TypeToken<List<ShopmefixedBean>>() {
						}.getType());
						// Replaces the whole list on every load, so refresh and load-more both
						// show the full set again rather than appending.
						adapter.setData(items);
						
					}
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						// Hides the first-load spinner and ends the pull gesture, so the layout
						// stops showing the refresh or load-more state.
						progressBar.setVisibility(View.GONE);
						ptrl.refreshFinish(0);

					}

				});
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadSearchmove();

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		pageIndex ++;
		loadSearchmove();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast relies on ShopmeAdapter returning ShopmefixedBean items.
		ShopmefixedBean sb = (ShopmefixedBean)parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("id", sb.getId());
		// Type 0 is also the value the nearby list sends for "移动店铺" items.
		intent.putExtra("type", 0);
		Utils.start_Activity(getActivity(), ShopDetailActivity.class,intent);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_addshop:
			Intent intent = new Intent();
			intent.putExtra("type", 0);
			// Started for a result with REQUEST_CODE_ADD (2), so onActivityResult can refresh the
			// list after a store is added.
			Utils.start_ActivityForResult(getActivity(), ShopaddActivity.class,intent,REQUEST_CODE_ADD);
			break;
		default:
			break;
		}
	}
	
	public void loaddel(long storeId){
		RequestParams params = new RequestParams();
		// storeId comes from the bean that was long-pressed, passed in through showDialog.
		params.put("storeId", storeId);
		new HttpUtil(getActivity(), 0).request(
				"Appapi/auth/store/bcTempaddrstore/delete", HttpUtil.GET, params,
				new OnResponse() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
					// Only code 200 reloads the list; any other code shows the server's message
					// and leaves the list unchanged.
					if(jb.getCode()==200){
						loadSearchmove();
					}else{
						Utils.showShortToast(getActivity(), jb.getMessage());
					}
					}
					
					
					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
						
					}
					@Override
					public void onStart() {

					}
					
					@Override
					public void onFinish() {

					}

				});
	}

	public void showDialog(final ShopmefixedBean bean){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The dialog has a single entry, so any choice means delete and the index argument is not
		// read.
		String[] sa = new String[1];
		sa[0] = "删除";
		builder.setItems(sa, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				loaddel(bean.getId());
			}
		});
		builder.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the add screen ends with RESULT_OK for request code 2; a cancelled add
		// leaves the list as it is.
		if(requestCode == REQUEST_CODE_ADD && resultCode == getActivity().RESULT_OK) {
			loadSearchmove();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int i, long l) {
		Object obj = adapterView.getAdapter().getItem(i);
		// Items that are not ShopmefixedBean get no dialog.
		if(obj!=null&&obj instanceof ShopmefixedBean){
			ShopmefixedBean bean = (ShopmefixedBean)obj;
			showDialog(bean);
		}
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}

}
