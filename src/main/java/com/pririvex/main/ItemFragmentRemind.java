/*
 * Lists activities from a reminder endpoint that answers with a JSON array, requesting a three-day
 * window with a page size of 100. Each success replaces all rows in RemindAdapter. No page index
 * is kept, so refresh and load-more both rerun the same request, and load-more runs it only when
 * the has-more flag set in onSuccess allows it. Tapping a row opens the detail screen with that
 * activity's id.
 */
package com.pririvex.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.DiscoverDetailActivity;
import com.pririvex.adapter.RemindAdapter;
import com.pririvex.bean.ActivityBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ItemFragmentRemind extends Fragment implements
        PullToRefreshLayout.OnRefreshListener, OnItemClickListener {
    private ListView listView;
    RemindAdapter adapter;
    private PullToRefreshLayout ptrl;
    private boolean isFirstIn = true;
    long id = -1;
    ProgressBar progressBar;
    View text_emptyview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_item_listview,
                container, false);
        // An arguments Bundle must be present. A missing "id" key reads as 0.
        id = getArguments().getLong("id");
        findView(contextView);
        // initView uses listView, so findView has to run first.
        initView();
        return contextView;
    }

    public void findView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.content_view);
        text_emptyview = view.findViewById(R.id.text_emptyview);
    }

    public void initView() {
        List<ActivityBean> items = new ArrayList<ActivityBean>();
        adapter = new RemindAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Builds fixed parameters and posts them as a JSON body. No page number is sent, so every call
     * asks for the same window.
     */
    public void loadSearch() {

        RequestParams params = new RequestParams();
        params.put("day", 3);
        params.put("pageSize", 100);

        params.setUseJsonStreamer(true);
        new HttpUtil(getActivity()).request("Appapi/auth/activity/bcActivity/pubactivitywarnTime",
                HttpUtil.POST, params, new OnResponse() {

                    @Override
                    public void onSuccess(JSONArray response) {
                        Gson gson = new Gson();
                        // 发送的活动
                        List<ActivityBean> items = gson.fromJson(
                                response.toString(),
                                new TypeToken<List<ActivityBean>>() {
                                }.getType());
                        // A success replaces every row. A null list keeps the previous rows.
                        if (items != null)
                            adapter.setData(items);
                        // This is true only when the response held more than the page size of
                        // 100 rows, and onLoadMore checks it.
                        ptrl.setHasmore(items != null && items.size() > 100);
                        // The empty view shows only when the adapter holds no rows after this
                        // update.
                        text_emptyview
                                .setVisibility(adapter.getCount() > 0 ? View.GONE
                                        : View.VISIBLE);
                    }

                    @Override
                    public void onStart() {
                        // Hides the empty view while the request runs.
                        text_emptyview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        // Closes the progress bar, the header and the footer together, since
                        // either gesture may have started this request.
                        progressBar.setVisibility(View.GONE);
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
        // Refresh reruns the same request, and its success replaces the whole list.
        loadSearch();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more reruns the same full request only when the last response held more than 100
        // rows. Otherwise it just closes the footer.
        if (ptrl.isHasmore())
            loadSearch();
        else
            pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only ActivityBean rows open the detail screen, and null or other items are ignored. The
        // row's id is passed as the "id" extra.
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null && obj instanceof ActivityBean) {
            ActivityBean ab = (ActivityBean) obj;
            Intent intent = new Intent();
            intent.putExtra("id", ab.getId());
            Utils.start_Activity(getActivity(), DiscoverDetailActivity.class,
                    intent);
        }
    }

}
