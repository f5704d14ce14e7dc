/*
 * Shows a list of nearby users fetched from the server, using the longitude, latitude, city and
 * distance saved in the location preferences. onCreate binds the views, attaches the adapter and
 * listeners, then calls loadData. A pull-to-refresh runs loadData again. The request's onFinish
 * closes the refresh header, and the adapter field is shared between the list and the response
 * callback that fills it. Tapping a row opens the detail screen for that user's id.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.adapter.IdlersAdapter;
import com.pririvex.bean.IdlersBean;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONArray;

public class IdlersnearbyActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = ReleasemeActivity.class.getSimpleName();
	TextView title, back;
	private PullToRefreshLayout ptrl;
	private ListView listView;
	private boolean isFirstIn = true;
	private int pageIndex = 1;
	/**
	 * Created when the activity object is constructed, so the same adapter instance is bound to
	 * the list in initView and later refilled by every loadData response.
	 */
	IdlersAdapter adapter = new IdlersAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idlersnearby);
		findViewById();
		initView();
		loadData();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.content_view);
		// There is no paging: load-more stays off, which is why onLoadMore only closes the footer.
		ptrl.setHasmore(false);
	}

	@Override
	protected void initView() {
		title.setText("附近闲人");
		back.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 加载附近闲人
	 */
	public void loadData() {
		// All four values are read from the same location preferences namespace on each call, so a
		// refresh always uses the most recently stored position.
		String longitude = XmlDao
				.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this,
						XmlDao.KEY_LONGITUDE);
		String latitude = XmlDao.getInstance(
				XmlDao.NAMESPACE_BAIDULBS).getString(this,
				XmlDao.KEY_LATITUDE);
		String city = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS)
				.getString(this, XmlDao.KEY_CITY);
		int distance = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS)
				.getIntData(this, XmlDao.KEY_DEFAULT_DISTANCE);

		RequestParams params = new RequestParams();
		params.put("cityCode", city);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		// A stored value of -1 is sent as 10; any other value is divided by 1000 with integer
		// division, e.g. 5000 becomes 5, 1500 becomes 1 and anything under 1000 becomes 0.
		params.put("distance", distance == -1 ? 10 : distance / 1000);
		// Makes the loopj client send the parameters as a JSON body instead of form fields.
		params.setUseJsonStreamer(true);
		new HttpUtil(this).request("Appapi/auth/user/geoUser/searchNearbyIncapableUsers", HttpUtil.POST, params, new OnResponse() {
			
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				Gson gson = new Gson();
                // Gson maps the whole JSON array onto IdlersBean objects through the TypeToken,
                // and the full list is handed to the adapter on each load.
                List<IdlersBean> objlist= gson.fromJson(response.toString(), new TypeToken<List<IdlersBean>>() {}.getType());
                adapter.setData(objlist);
			}
			
			
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
				// Ending the refresh here lets the pull-to-refresh header close once the request
				// completes; onRefresh relies on this because it only starts the request.
				ptrl.refreshFinish(0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		loadData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		pullToRefreshLayout.loadmoreFinish(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is taken from the list's own adapter, and rows that are not IdlersBean are
		// ignored; the instanceof test already rules out null.
		Object obj = parent.getAdapter().getItem(position);
		if (obj != null && obj instanceof IdlersBean) {
			IdlersBean bean = (IdlersBean) obj;
			Intent intent = new Intent();
			// The detail screen gets the user's id under the "id" extra.
			intent.putExtra("id", bean.getId());
			Utils.start_Activity(this, IdlersnearDetailActivity.class, intent);
		}
	}

}
