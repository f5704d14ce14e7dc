/*
 * Submits a complaint about a post. getData reads the post id from the launching intent before the
 * views are set up. The submit button sends the trimmed text and that id as a JSON POST, and on
 * code 200 the screen shows the server message and closes.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import org.json.JSONObject;

public class ToushuActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ToushuActivity.class.getSimpleName();

    TextView title, back, right_text;
    EditText edittext_content;

    /**
     * The starting value of -1 is always replaced in getData, which stores 0 when the intent
     * carries no "id" extra.
     */
    long id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toushu);
        getData();
        findViewById();
        initView();
    }

    public void getData() {
        // The extra must be put as a long, because getLongExtra returns the default of 0 for a
        // missing key.
        id = getIntent().getLongExtra("id", 0);
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        right_text = (TextView) findViewById(R.id.right_text);
        edittext_content = (EditText) findViewById(R.id.edittext_content);
    }

    @Override
    protected void initView() {
        title.setText("投诉");
        back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        right_text.setText("提交");
        right_text.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_text:
                savToushu(this.id);
                break;
        }
    }

    public void savToushu(long postid) {
        String content = edittext_content.getText().toString().trim();
        // Whitespace-only text is trimmed to empty and rejected here, so no request is sent.
        if (Utils.isNull(content)) {
            showTip("投诉内容不能为空");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("postid", postid);
        params.put("content", content);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/posts/bcPostsComplain/saveBcPostsComplain", HttpUtil.POST, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                // Any code other than 200 shows the server message and keeps the screen open, so
                // the user can edit the text and try again.
                if (jb.getCode() == 200) {
                    showTip("" + jb.getMessage());
                    finish();
                } else {
                    showTip("" + jb.getMessage());
                }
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
