/*
 * Shows one user's home page, with profile header fields and a list of skills, for the id passed
 * in the starting intent. The profile is requested first, and only after it succeeds is the skill
 * list requested and placed in `SkillAdapter`. The right-hand title button opens
 * `FriendAddActivity` for the same id.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.adapter.SkillAdapter;
import com.pririvex.app.App;
import com.pririvex.bean.SkillmeBean;
import com.pririvex.bean.UserInfo;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdlersnearDetailActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = IdlersnearDetailActivity.class.getSimpleName();
    TextView back;
    TextView title;
    TextView right_text;
    // 头部
    TextView text_rpval;
    ImageView iv_image;
    TextView text_name;
    TextView text_id;

    TextView text_name2;
    TextView text_sex;
    TextView text_address;

    ListView listview;
    /**
     * Created during construction with the activity as its context, before `onCreate` runs.
     */
    SkillAdapter adapter = new SkillAdapter(this);

    long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idlersneardetail);
        findViewById();
        initView();
        // Read after the views are set up. A missing extra gives -1, and that value is still
        // requested.
        id = getIntent().getLongExtra("id", -1);
        loadUserInfo(id);
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        text_rpval = (TextView) findViewById(R.id.text_rpval);
        text_name = (TextView) findViewById(R.id.text_name);

        text_id = (TextView) findViewById(R.id.text_id);
        text_name2 = (TextView) findViewById(R.id.text_name2);
        text_sex = (TextView) findViewById(R.id.text_sex);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        right_text = (TextView) findViewById(R.id.right_text);

        text_address = (TextView) findViewById(R.id.text_address);

        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initView() {
        title.setText("主页");
        back.setOnClickListener(this);

        right_text.setText("添加好友");
        right_text.setVisibility(View.VISIBLE);
        right_text.setOnClickListener(this);

        listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.right_text:// 添加好友
                Intent intent = new Intent();
                // The id is passed on as a string here, unlike the long extra this screen itself
                // receives.
                intent.putExtra("id", "" + id);
                Utils.start_Activity(this, FriendAddActivity.class, intent);
                break;

            default:
                break;
        }
    }
    
    
    /**
     * Fills every header field from the fetched `UserInfo`. The title is replaced with the user's
     * nickname.
     */
    public void initUserInfo(UserInfo u){
        title.setText(u.getNickname()+"的主页");
        text_rpval.setText("RP值"+u.getRpValue());
        text_name.setText(u.getNickname());

        text_id.setText(""+u.getId());
        text_name2.setText(u.getNickname());
        // Sex and birthday share one field, separated by three spaces.
        text_sex.setText(u.getSex()+"   "+u.getBirthday());
        text_address.setText("常出没地点:"+u.getCity());
        
        // The avatar is requested only when `Utils.isNull` rejects the path. Otherwise `iv_image`
        // keeps what the layout gives it.
        if(!Utils.isNull(u.getHeadimg()))
        {
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The URL is the server base plus the download path, with the stored file path
                // appended as-is to the `filePath` query.
                imageLoader.displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath="+u.getHeadimg(), iv_image, App.options2);
        }
    }


    public void loadUserInfo(long id) {
        RequestParams params = new RequestParams();
        params.put("id", id);

        new HttpUtil(this).request("Appapi/auth/user/bcUser/get", HttpUtil.GET, params,
                new OnResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();

                        UserInfo bean = gson.fromJson(response.toString(), UserInfo.class);
                        initUserInfo(bean);
                        // Skills are requested only after the profile loads. If the profile fails,
                        // the skill list stays empty.
                        loadDataskill(id); //用户信息加载后再加载技能
                    }

                    @Override
                    public void onFailure(JsonBean bean) {
                        super.onFailure(bean);
                        Utils.hideLoading();
                    }

                    @Override
                    public void onStart() {
                        Utils.showLoading(IdlersnearDetailActivity.this, "获用户信息");
                    }

                    @Override
                    public void onFinish() {
                        Utils.hideLoading();
                    }
                });
    }

    public void loadDataskill(long id) {
        RequestParams params = new RequestParams();
        params.put("userId", id);

        // The returned array replaces the adapter's skill rows. Failure leaves the list unchanged.
        new HttpUtil(this, 0).request("Appapi/auth/user/bcSkill/getUserSkills", HttpUtil.GET,
                params, new OnResponse() {
                    @Override
                    public void onSuccess(JSONArray response) {
                        super.onSuccess(response);

                        Gson gson = new Gson();
                        List<SkillmeBean> objlist = gson.fromJson(response.toString(),
                                new TypeToken<List<SkillmeBean>>() {
                                }.getType());

                        adapter.setData(objlist);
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
