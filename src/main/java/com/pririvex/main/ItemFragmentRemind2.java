/*
 * Lists reminder records as RemindBean2 rows from a participation endpoint, requesting a three-day
 * window with a page size of 100. Each success replaces all rows in Remind2Adapter. The has-more
 * flag is set to false in initView and nothing in this class sets it to true, so load-more only
 * closes the footer. Tapping a row opens the activity detail screen with the row's activityid.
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
import com.pririvex.adapter.Remind2Adapter;
import com.pririvex.bean.RemindBean2;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ItemFragmentRemind2 extends Fragment implements
        PullToRefreshLayout.OnRefreshListener, OnItemClickListener {

    private ListView listView;
    Remind2Adapter adapter;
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
        // initView uses listView and ptrl, so findView has to run first.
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
        List<RemindBean2> items = new ArrayList<RemindBean2>();
        adapter = new Remind2Adapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // With has-more false, onLoadMore takes its else branch and closes the footer without
        // sending a request.
        ptrl.setHasmore(false);
    }

    /**
     * Sends the fixed day and pageSize values as a JSON body. No page number is sent, so each call
     * fetches the same window.
     */
    public void loadSearch() {

        RequestParams params = new RequestParams();
        params.put("day", 3);
        params.put("pageSize", 100);
        params.setUseJsonStreamer(true);
        new HttpUtil(getActivity()).request("Appapi/auth/activity/bcActivityParticipate/mypatewarnTime",
                HttpUtil.POST, params, new OnResponse() {

                    @Override
                    public void onSuccess(JSONArray response) {
                        // The base handler runs before the array is parsed into RemindBean2
                        // objects.
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        List<RemindBean2> items = gson.fromJson(
                                response.toString(),
                                new TypeToken<List<RemindBean2>>() {
                                }.getType());
                        // A success replaces every row. A null list keeps the previous rows.
                        if (items != null)
                            adapter.setData(items);
                        // The empty view shows only when no rows remain after this update.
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
                        progressBar.setVisibility(View.GONE);
                        // Ends the spinner and the header or footer state once the request completes.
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
        // Refresh reruns the same request, and its success replaces the list.
        loadSearch();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // This check is read from ptrl, which initView set to false.
        if (ptrl.isHasmore())
            loadSearch();
        else
            pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only RemindBean2 rows respond to a tap, and null or other items are ignored.
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null && obj instanceof RemindBean2) {
            RemindBean2 ab = (RemindBean2) obj;
            Intent intent = new Intent();
            // Passes activityid rather than the record's own id, so the detail screen receives the
            // activity.
            intent.putExtra("id", ab.getActivityid());
            Utils.start_Activity(getActivity(), DiscoverDetailActivity.class,
                    intent);
        }
    }

}
