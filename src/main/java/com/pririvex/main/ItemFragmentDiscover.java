/*
 * Shows a paged list of activities near the stored location for one publish type, fetched from a
 * search endpoint and shown through DiscoverAdapter. onCreateView reads the "id" argument, binds
 * the views and attaches an empty adapter, then onActivityCreated sends the first request.
 * Pull-to-refresh resets pageIndex to 1 so the answer replaces the list, while load-more
 * increments it so the answer is appended. The response callbacks read pageIndex when the answer
 * arrives, so that shared field decides between replacing and appending. Tapping a row opens the
 * detail screen with that row's id.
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
import com.pririvex.adapter.DiscoverAdapter;
import com.pririvex.bean.ActivityBean;
import com.pririvex.bean.ListBean;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ItemFragmentDiscover extends Fragment implements
        PullToRefreshLayout.OnRefreshListener, OnItemClickListener {

    private ListView listView;
    DiscoverAdapter adapter;
    private PullToRefreshLayout ptrl;
    private boolean isFirstIn = true;
    /**
     * One-based page number sent with each search. Refresh sets it to 1, load-more increments it,
     * and a failed load-more steps it back.
     */
    private int pageIndex = 1;
    /**
     * Sent as the publishtype parameter. It stays -1 until onCreateView overwrites it from the
     * arguments.
     */
    long id = -1;
    ProgressBar progressBar;
    View text_emptyview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View contextView = inflater.inflate(R.layout.fragment_item_listview,
                container, false);
        // The fragment must be created with an arguments Bundle, and a missing "id" key reads as 0
        // through Bundle.getLong.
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
        adapter = new DiscoverAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Reads the stored longitude, latitude and default distance, then posts them with the current
     * pageIndex and a page size of 20 as a JSON body to the search endpoint.
     */
    public void loadSearch() {
        String longitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS)
                .getString(getActivity(), XmlDao.KEY_LONGITUDE);
        String latitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS)
                .getString(getActivity(), XmlDao.KEY_LATITUDE);
        int distance = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS)
                .getIntData(getActivity(), XmlDao.KEY_DEFAULT_DISTANCE);

        RequestParams params = new RequestParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 20);
        params.put("publishtype", id);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        // A stored distance of -1 sends 2000. Any other value is divided by 1000 with integer
        // division, so 5500 sends 5 and 800 sends 0.
        params.put("distance", distance == -1 ? 2000 : distance / 1000);
        params.setUseJsonStreamer(true);
        new HttpUtil(getActivity()).request("Appapi/auth/search/activity/doSearch", HttpUtil.POST,
                params, new OnResponse() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.LogLong("服务器返回", "" + response.toString());
                        Gson gson = new Gson();

                        ListBean lb = ListBean.getListBean(response);
                            List<ActivityBean> items = gson.fromJson(
                                    lb.getContent(),
                                    new TypeToken<List<ActivityBean>>() {
                                    }.getType());
                            // Page 1 replaces the adapter contents and later pages append to them.
                            // A null list leaves the rows as they were.
                            if (pageIndex <= 1 && items != null) {
                                adapter.setData(items);
                            } else if (items != null) {
                                adapter.addData(items);
                            }
                            // Load-more stays enabled only when this response held a full page of
                            // 20 rows.
                            ptrl.setHasmore(items != null && items.size() >= 20);
                            // The empty view appears only when the adapter still has no rows after
                            // this merge.
                            text_emptyview
                                    .setVisibility(adapter.getCount() > 0 ? View.GONE
                                            : View.VISIBLE);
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
                        // Hides the empty view while a request is in flight, so it cannot show
                        // over rows still loading.
                        text_emptyview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        // Closes the progress bar and both the header and the footer, because
                        // either a refresh or a load-more may have started this request.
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
        // Going back to page 1 makes the next success replace the list instead of appending.
        pageIndex = 1;
        loadSearch();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pageIndex++;
        loadSearch();
        // Closes the footer as soon as the request is sent, and onFinish closes it again when the
        // answer arrives.
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only ActivityBean rows open the detail screen. A null item or an item of another type is
        // ignored.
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
