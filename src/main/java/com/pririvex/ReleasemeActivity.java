/*
 * Lists the user's own published activities in a pull-to-refresh list and lets the user open one,
 * delete one or add a new one. loadData requests up to 100 items at once, hands the result to the
 * adapter and shows the add layout when the list is empty. When the list is not empty, it also
 * fetches the comment status map for the adapter. Refresh, load-more, a result from the detail
 * screen and a successful delete all rerun loadData, so the list is reloaded whole each time
 * instead of being paged.
 */
package com.pririvex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.adapter.ActivityAdapter;
import com.pririvex.bean.ActivityBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReleasemeActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {


    public static final String TAG = ReleasemeActivity.class.getSimpleName();

    TextView title;
    private PullToRefreshLayout ptrl;
    TextView back;
    private ListView listView;
    ProgressBar progressBar;
    Button button_add;
    private boolean isFirstIn = true;
    private int pageIndex = 1;
    List<ActivityBean> list = new ArrayList<ActivityBean>();
    /**
     * Created on the list field at construction time, before onCreate runs, so the ListView can
     * use it as soon as initView attaches it.
     */
    ActivityAdapter adapter = new ActivityAdapter(this, list);
    /**
     * Request code for the detail screen; any result for it, whatever its resultCode, makes the
     * list reload.
     */
    int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releaseme);
        findViewById();
        initView();
        loadData();
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        button_add = (Button) findViewById(R.id.button_add);

        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.content_view);
    }

    @Override
    protected void initView() {
        title.setText("我的发布");
        back.setOnClickListener(this);
        button_add.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Marks the layout as having no further pages, since loadData always requests the same
        // single page.
        ptrl.setHasmore(false);

    }

    public void loadData() {
        RequestParams params = new RequestParams();
        // Asks for 100 items in a JSON body; no page number is sent, so every call gets the same
        // first page.
        params.put("pageSize", 100);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/activity/bcActivity/getMyActivity", HttpUtil.POST, params, new OnResponse() {

            @Override
            public void onSuccess(JSONArray response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                List<ActivityBean> objlist = gson.fromJson(response.toString(), new TypeToken<List<ActivityBean>>() {
                }.getType());
                adapter.updateView(objlist);
                // Comment status is requested only when there is at least one item; an empty
                // result shows the add layout instead.
                if (adapter.getCount() > 0) {
                    loadfindActivityCommentStatus();
                    findViewById(R.id.linearlayout_add).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.linearlayout_add).setVisibility(View.VISIBLE);
                }
            }

            public void onStart() {
            }

            // Hides the first-load progress bar and ends the pull-to-refresh state once the
            // request is done.
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                ptrl.refreshFinish(0);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_add:
                Utils.start_Activity(this, ReleaseActivity.class);
                break;

            case R.id.back:
                finish();
                break;


        }

    }

    public void onRefresh(PullToRefreshLayout ptrl) {
        loadData();
    }

    /**
     * Load-more reloads the whole list rather than appending a next page.
     */
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityBean ab = ((ActivityBean) parent.getAdapter().getItem(position));
        Intent intent = new Intent();
        intent.putExtra("id", ab.getId());
        // Opens the detail screen for a result so that onActivityResult reloads the list when the
        // user comes back.
        Utils.start_ActivityForResult(this, DiscoverDetailActivity.class, intent, REQUEST_CODE);
    }

    public void showDialog(final ActivityBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = {"删除活动"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog has just one item, so any selection deletes the activity of the
                // long-pressed bean.
                loaddel(bean.getId());
            }
        });
        builder.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ActivityBean ab = ((ActivityBean) adapterView.getAdapter().getItem(position));
        showDialog(ab);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

    public void loaddel(long activityId) {

        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        // Deletes with a GET carrying the activity id; code 200 reloads the list and any other
        // code shows the server message as a toast.
        new HttpUtil(this, 0).request("Appapi/auth/activity/bcActivity/delete", HttpUtil.GET, params, new OnResponse() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                if (jb.getCode() == 200) {
                    loadData();
                } else {
                    Utils.showShortToast(ReleasemeActivity.this, jb.getMessage());
                }

            }

            public void onFailure(JsonBean bean) {
                super.onFailure(bean);
            }

            public void onStart() {

            }

            public void onFinish() {
            }

        });
    }

    public void loadfindActivityCommentStatus() {

        RequestParams params = new RequestParams();
        new HttpUtil(this, 0).request("Appapi/auth/activity/activityComments/findActivityCommentStatus", HttpUtil.GET, params, new OnResponse() {

            @Override
            public void onSuccess(JSONArray response) {
                super.onSuccess(response);
                Map<String, Boolean> map = new HashMap<String, Boolean>();
                // Each element of the response becomes a string key mapped to true, so [12, 15]
                // gives keys "12" and "15"; an element that cannot be read is printed and skipped.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        map.put("" + response.get(i), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.setMap(map);
            }

            public void onFailure(JsonBean bean) {
                super.onFailure(bean);
            }

            public void onStart() {

            }

            public void onFinish() {
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            loadData();
        }
    }
}
