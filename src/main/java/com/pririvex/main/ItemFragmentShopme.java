/*
 * Manages the user's fixed-address stores: it loads them from a GET endpoint into ShopmeAdapter,
 * opens a store's detail on tap, offers deletion on long press and opens an add screen from a
 * button. A delete answered with code 200 and an add screen returning RESULT_OK for
 * REQUEST_CODE_ADD both reload the list through loadSearchfixed. Pull-to-refresh reruns the same
 * load, and has-more starts as false. Each request here builds HttpUtil with an extra argument of
 * 0.
 */
package com.pririvex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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

public class ItemFragmentShopme extends Fragment implements
        PullToRefreshLayout.OnRefreshListener, OnItemClickListener,
        OnClickListener, OnItemLongClickListener {

    private ListView listView;
    ShopmeAdapter adapter;
    private PullToRefreshLayout ptrl;
    private String tag = "";
    private boolean isFirstIn = true;
    private int pageIndex = 1;
    Button button_addshop;
    ProgressBar progressBar;
    /**
     * Request code for the add screen. onActivityResult matches against it before reloading.
     */
    int REQUEST_CODE_ADD = 1;
    TextView text_emptyview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contextView = inflater.inflate(
                R.layout.fragment_item_listview_shop, container, false);
        // Reads the "tag" string from the arguments. getString returns null when the key is
        // absent.
        tag = getArguments().getString("tag");
        findView(contextView);
        initView();
        // initView uses the button and the list, so findView has to run first.
        return contextView;
    }

    public void findView(View view) {
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.content_view);
        button_addshop = (Button) view.findViewById(R.id.button_addshop);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        text_emptyview = (TextView) view.findViewById(R.id.text_emptyview);
    }

    public void initView() {
        button_addshop.setOnClickListener(this);

        // The adapter starts without a list, and rows arrive only through setData.
        adapter = new ShopmeAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Starts with load-more turned off.
        ptrl.setHasmore(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load of the store list once the host activity exists.
        loadSearchfixed();

    }

    /**
     * Sends a GET with no parameters and fills the adapter from the JSON array it returns.
     */
    public void loadSearchfixed() {
        RequestParams params = new RequestParams();
        new HttpUtil(getActivity(), 0).request("Appapi/auth/store/bcFixaddrstore/findMyFixAddrStores", HttpUtil.GET,
                params, new OnResponse() {

                    @Override
                    public void onSuccess(JSONArray response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        List<ShopmefixedBean> items = gson
                                .fromJson(response.toString(),
                                        new TypeToken<List<ShopmefixedBean>>() {
                                        }.getType());
                        // Each success replaces all rows with the parsed list.
                        adapter.setData(items);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // Closes the progress bar and the refresh header. The footer is not closed
                        // here.
                        progressBar.setVisibility(View.GONE);
                        ptrl.refreshFinish(0);
                    }

                });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh resets the page counter and reruns the full load. loadSearchfixed adds no page
        // number to its request.
        pageIndex = 1;
        loadSearchfixed();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pageIndex++;
        loadSearchfixed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The cast assumes every adapter item is a ShopmefixedBean, since no type check is made
        // before it.
        ShopmefixedBean sb = (ShopmefixedBean) parent.getAdapter().getItem(position);

        Intent intent = new Intent();
        intent.putExtra("id", sb.getId());
        // Marks the request as a fixed-address store, the same value the add button passes.
        intent.putExtra("type", 1);
        Utils.start_Activity(getActivity(), ShopDetailActivity.class, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_addshop:
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            // Started for a result with REQUEST_CODE_ADD, so a RESULT_OK answer reloads the list
            // in onActivityResult.
            Utils.start_ActivityForResult(getActivity(), ShopaddActivity.class,
                    intent, REQUEST_CODE_ADD);
            break;
        default:
            break;
        }
    }

    /**
     * Shows a one-item list dialog for the store that was long-pressed.
     */
    public void showDialog(final ShopmefixedBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] options = new String[] { "删除" };
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The item index is ignored, because the single option always means deletion of
                // this bean's store.
                loaddel(bean.getId());
            }
        });
        builder.show();
    }

    /**
     * Sends storeId as a GET parameter and parses the answer into a JsonBean. Code 200 reloads the
     * list, and any other code shows the server's message as a toast.
     */
    public void loaddel(long storeId) {
        RequestParams params = new RequestParams();
        params.put("storeId", storeId);
        new HttpUtil(getActivity(), 0).request("Appapi/auth/store/bcFixaddrstore/deleteStore",
                HttpUtil.GET, params, new OnResponse() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);

                        Gson gson = new Gson();
                        JsonBean jb = gson.fromJson(response.toString(),
                                JsonBean.class);
                        // Only code 200 counts as a successful delete and triggers the reload.
                        if (jb.getCode() == 200) {
                            loadSearchfixed();
                        } else {
                            Utils.showShortToast(getActivity(),
                                    jb.getMessage());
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

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
            int i, long l) {
        // Only ShopmefixedBean items open the delete dialog, and null or other items are ignored.
        Object obj = adapterView.getAdapter().getItem(i);
        if (obj != null && obj instanceof ShopmefixedBean) {
            final ShopmefixedBean bean = (ShopmefixedBean) obj;
            showDialog(bean);
        }
        // Returning true consumes the long press even when no dialog is shown, so no click follows
        // it.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for this request code when the add screen reports RESULT_OK. A cancelled
        // add leaves the list as it was.
        if (requestCode == REQUEST_CODE_ADD) {
            if (resultCode == getActivity().RESULT_OK) {
                loadSearchfixed();
            }
        }
    }

}
