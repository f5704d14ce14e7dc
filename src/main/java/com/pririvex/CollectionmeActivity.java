/*
 * Shows the user's favourited activities page by page in a pull-to-refresh list. pageIndex is the
 * shared cursor: pulling down resets it to 1, pulling up adds one, and loadData sends it with a
 * page size of 20. Page 1 replaces the adapter's data, later pages are appended, and a failed
 * later page steps the cursor back. Tapping a row opens its detail screen by activity id. A long
 * press offers removing the favourite, which on success reloads from page one.
 */
package com.pririvex;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.pririvex.adapter.CollectionmeAdapter;
import com.pririvex.bean.CollectionmeBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.BroadCastUtil;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏过的活动
 */
public class CollectionmeActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    public static final String TAG = ReleasemeActivity.class.getSimpleName();
    TextView title, back;
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private boolean isFirstIn = true;
    /**
     * A 1-based page cursor written by onRefresh, onLoadMore, loadcancle and the failure handler.
     * It is read again when a response arrives, so its value at that moment decides whether items
     * replace the list or are appended.
     */
    private int pageIndex = 1;
    ProgressBar progressBar;

    List<CollectionmeBean> list = new ArrayList<CollectionmeBean>();
    /**
     * The adapter is built over list at field initialisation; rows change through setData and
     * addData.
     */
    CollectionmeAdapter adapter = new CollectionmeAdapter(this, list);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectionme);
        findViewById();
        initView();
        // The first load runs with pageIndex at 1, so its result replaces the empty list.
        loadData();

    }

    @Override
    protected void findViewById() {

        title = (TextView) this.findViewById(R.id.title);
        back = (TextView) this.findViewById(R.id.back);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // The refresh listener is attached here, as soon as the layout is found, rather than in
        // initView.
        ptrl.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void initView() {
        title.setText("我的收藏");
        back.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

    }

    public void loadData() {
        RequestParams params = new RequestParams();
        params.put("pageSize", 20);
        params.put("pageIndex", pageIndex);
        // Sends the parameters as a JSON body instead of form fields.
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/activity/bcActivityFavorite/getMyFavoriteList",
                HttpUtil.POST, params, new OnResponse() {
                    @Override
                    public void onSuccess(JSONArray response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        List<CollectionmeBean> items = gson.fromJson(response.toString(), new TypeToken<List<CollectionmeBean>>() {
                        }.getType());
                        // Page 1, whether from the first load, a refresh or a reload after a
                        // delete, replaces the old rows. A higher page appends. A null parse
                        // result leaves the adapter untouched.
                        if (pageIndex <= 1 && items != null) {
                            adapter.setData(items);
                        } else if (items != null) {
                            adapter.addData(items);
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
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        // Hides the initial spinner and ends the pull indicator; the 0 passed to
                        // refreshFinish is given unexplained.
                        progressBar.setVisibility(View.GONE);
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
        // Reset before the request so the success handler replaces rather than appends.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Incremented before the request; for example, a failed pull from page 2 asks for 3, and
        // onFailure puts the cursor back to 2.
        pageIndex += 1;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        // The type check skips any item that is not a CollectionmeBean, so only favourite rows
        // open a detail screen.
        if (obj != null && obj instanceof CollectionmeBean) {
            CollectionmeBean bean = (CollectionmeBean) obj;
            Intent intent = new Intent();
            // The detail screen gets the activity id, not the favourite's fid, under the "id"
            // extra.
            intent.putExtra("id", bean.getActivityid());
            Utils.start_Activity(this, DiscoverDetailActivity.class, intent);
        }

    }


    public void showDialog(CollectionmeBean bean) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = {"取消收藏"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // There is only one option, so which is not checked; the bean is captured from the
                // long-pressed row.
                loadcancle( bean.getFid());
            }
        });
        builder.show();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object obj = adapterView.getAdapter().getItem(position);
        if (obj != null && obj instanceof CollectionmeBean) {
            CollectionmeBean bean = (CollectionmeBean) obj;
            showDialog(bean);
        }

        // Returning true consumes the long press, so the row's click does not also fire and open
        // the detail screen.
        return true;
    }

    /**
     * Deletes one favourite by fid. On code 200 it reloads the list from the first page and
     * sends the MINE broadcast. Otherwise it shows the server message as a toast.
     */
    public void loadcancle( long fid) {
        RequestParams params = new RequestParams();
        params.put("fid", fid);
        new HttpUtil(this, 0).request("Appapi/auth/activity/bcActivityFavorite/deleteMyFavorite", HttpUtil.GET,
                params, new OnResponse() {


                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                        if (jb.getCode() == 200) {
                            // Restarting at page 1 makes the reload replace the list, so the
                            // removed row disappears and pagination starts over.
                            pageIndex = 1;
                            loadData();
                            BroadCastUtil.MINE(CollectionmeActivity.this, 2, null);
                        } else {
                            Utils.showShortToast(CollectionmeActivity.this, jb.getMessage());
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
}
