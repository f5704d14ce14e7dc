/*
 * Lists the activities the user has joined and opens an activity's detail screen on tap. loadData
 * posts a JSON body asking for up to 100 entries, parses the returned JSON array into
 * PartakemeBean items and hands them to the adapter. It runs once in onCreate and again on every
 * pull-to-refresh or load-more gesture. Load more is turned off with setHasmore(false), and both
 * gestures repeat the same request, since no page index is sent.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.adapter.PartakemeAdapter;
import com.pririvex.bean.PartakemeBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 我的参与
 */

public class PartakemeActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        View.OnClickListener {
    public static final String TAG = ReleasemeActivity.class.getSimpleName();
    TextView title;
    TextView back;
    ProgressBar progressBar;
    private ListView listView;
    private boolean isFirstIn = true;
    private int pageIndex = 1;

    List<PartakemeBean> list = new ArrayList<PartakemeBean>();
    /**
     * The adapter is built around this list when the field is initialised, and it gets each
     * response's items through updateView.
     */
    PartakemeAdapter adapter = new PartakemeAdapter(this, list);
    private PullToRefreshLayout ptrl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partakeme);
        // findViewById wires the refresh listener and the list view before initView attaches the
        // adapter. loadData runs last, so its callbacks find the views in place.
        findViewById();
        initView();
        loadData();
    }

    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_view);
        ptrl.setHasmore(false);
    }

    protected void initView() {
        title.setText("我的参与");
        back.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The empty view shows while the adapter has no items, including before the first reply
        // arrives.
        listView.setEmptyView(findViewById(R.id.text_emptyview));
    }

    public void loadData() {
        RequestParams params = new RequestParams();
        params.put("pageSize", 100);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/activity/bcActivityParticipate/findMyPaticipateActList", HttpUtil.POST, params, new OnResponse() {
            @Override
            public void onSuccess(JSONArray response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                List<PartakemeBean> objlist = gson.fromJson(response.toString(), new TypeToken<List<PartakemeBean>>() {
                }.getType());
                adapter.updateView(objlist);
            }

            @Override
            public void onStart() {
            }

            // onFinish runs after success or failure, so the progress bar hides and the refresh
            // animation stops either way.
            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                ptrl.refreshFinish(0);
            }
        });
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is fetched through the parent's adapter and type-checked, so anything that is
        // not a PartakemeBean is ignored. The bean's activityid is passed on as the id extra.
        Object obj = parent.getAdapter().getItem(position);
        if ((obj != null) && (obj instanceof PartakemeBean)) {
            PartakemeBean bean = (PartakemeBean) obj;
            Intent intent = new Intent();
            intent.putExtra("id", bean.getActivityid());
            Utils.start_Activity(this, DiscoverDetailActivity.class, intent);

        }
    }
}
