/*
 * Lists capable users near the device's stored location. The location, city and search distance
 * are read from `XmlDao`'s `NAMESPACE_BAIDULBS` store and sent in one POST. A successful reply
 * fills the adapter and then triggers a second request for those users' newest skills, which are
 * handed to the same adapter. Pull-to-refresh repeats both steps, load-more is disabled, and
 * tapping a row opens `IdlersnearDetailActivity` with the user's id.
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
import com.pririvex.adapter.GeniusAdapter;
import com.pririvex.bean.GeniusBean;
import com.pririvex.bean.SkillmeBean;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONArray;

public class GeniusnearbyActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        View.OnClickListener {
    public static final String TAG = ReleasemeActivity.class.getSimpleName();
    // UI相关
    private ListView listView;
    private PullToRefreshLayout ptrl;
    private boolean isFirstIn = true;
    private int pageIndex = 1;
    // 其他
    GeniusAdapter adapter = null;
    TextView title;
    TextView back;
    /**
     * Visible until the first request or the skills request finishes.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geniusnearby);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        // No paging here. Load-more is turned off and onLoadMore only closes the footer.
        ptrl.setHasmore(false);

        listView = (ListView) findViewById(R.id.content_view);
    }

    @Override
    protected void initView() {
        title.setText("附近能人");
        back.setOnClickListener(this);
        adapter = new GeniusAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadData();
    }

    public void loadData() {

        // Longitude, latitude and city all come from the same stored namespace and are sent as the
        // strings stored there.
        String longitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_LONGITUDE);
        String latitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_LATITUDE);
        String city = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_CITY);

        int distance = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getIntData(this, XmlDao.KEY_DEFAULT_DISTANCE);

        RequestParams params = new RequestParams();
        params.put("cityCode", city);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        // A stored value of -1 sends 10. Otherwise the value is integer-divided by 1000, so 5000
        // sends 5 and 1500 sends 1.
        params.put("distance", distance == -1 ? 10 : distance / 1000);
        params.setUseJsonStreamer(true);

        new HttpUtil(this).request("Appapi/auth/user/geoUser/searchNearbyCapableUsers", HttpUtil.POST,
                params, new OnResponse() {
                    @Override
                    public void onSuccess(JSONArray response) {
                        super.onSuccess(response);
                        Log.LogLong("HttpUtil OnResponse JSONArray:", response.toString());

                        Gson gson = new Gson();
                        List<GeniusBean> objlist = gson.fromJson(response.toString(),
                                new TypeToken<List<GeniusBean>>() {
                                }.getType());

                        // Rows appear before their skills arrive, because the skills are requested
                        // only after this list is shown.
                        adapter.setData(objlist);

                        // Skills are requested only when the user list succeeds. On failure only
                        // `onFinish` runs.
                        loadDataskill(objlist);// 更新技能
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // 隐藏加载框
                        progressBar.setVisibility(View.GONE);
                        ptrl.refreshFinish(0);
                    }
                });
    }

    /**
     * Joins the user ids with commas. For ids 12, 15 and 31 it sends "12,15,31", and an empty list
     * sends an empty string.
     */
    public void loadDataskill(List<GeniusBean> beans) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < beans.size(); i++) {
            if (i != 0)
                sb.append(",");
            sb.append(beans.get(i).getId() + "");
        }

        RequestParams params = new RequestParams();
        params.put("userIds", sb.toString());

        new HttpUtil(this, 0).request("Appapi/auth/user/bcSkill/findNewestSkillForUsers",
                HttpUtil.GET, params, new OnResponse() {
                    @Override
                    public void onSuccess(JSONArray response) {
                        super.onSuccess(response);

                        Gson gson = new Gson();
                        List<SkillmeBean> objlist = gson.fromJson(response.toString(),
                                new TypeToken<List<SkillmeBean>>() {
                                }.getType());

                        // Skills go to the adapter separately from the users, which were set
                        // earlier in `loadData`.
                        adapter.setSkill(objlist);

                    }

                    @Override
                    public void onStart() {
                    }

                    // Both requests hide the progress bar and end the refresh, so whichever finishes
                    // last leaves the same state.
                    @Override
                    public void onFinish() {
                        // 隐藏加载框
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
        loadData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null && obj instanceof GeniusBean) {
            GeniusBean bean = (GeniusBean) obj;
            Intent intent = new Intent();
            // `IdlersnearDetailActivity` reads this extra with `getLongExtra`, so it must be put
            // as a long for the detail screen to get the id.
            intent.putExtra("id", bean.getId());
            Utils.start_Activity(this, IdlersnearDetailActivity.class, intent);
        }
    }
}
