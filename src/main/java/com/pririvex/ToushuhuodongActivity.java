/*
 * Lets the user type complaint text for the item whose id arrives as the "id" long extra, then
 * submits it to the server. onCreate reads the extra first, binds the views, then sets up the
 * title bar, where the submit text calls savToushu with the stored id. The request is posted as a
 * JSON body; a 200 code closes the screen, and any other code leaves it open with the server's
 * message shown.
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

public class ToushuhuodongActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ToushuhuodongActivity.class.getSimpleName();
    TextView back;
	TextView title;
	TextView right_text;
	EditText edittext_content;
	
	/**
	 * Overwritten in getData; when the extra is missing it becomes 0, not -1.
	 */
	long id=-1l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toushu);
        getData();
        // Must run before initView, which dereferences these fields.
        findViewById();
        initView();
        
    }
    public void getData() {
    	id=getIntent().getLongExtra("id", 0);
	}

	@Override
    protected void findViewById() {
        title = (TextView) this.findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        right_text=(TextView)findViewById(R.id.right_text);
        edittext_content=(EditText)findViewById(R.id.edittext_content);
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
			savToushu(id);
			break;

		default:
			break;
		}
	}

	/**
	 * 投诉
	 * @param id
	 */
	public void savToushu(final long id) {
		// Whitespace-only input trims to empty and is rejected before any request is built.
		String content = edittext_content.getText().toString().trim();
		if (Utils.isNull(content)) {
			showTip("投诉内容不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("activityId", id);
		params.put("content", content);
		// Sends activityId and content as a JSON body instead of form fields.
		params.setUseJsonStreamer(true);
		new HttpUtil(this).request("/Appapi/auth/activity/activityComplain/saveBcActivityComplain", HttpUtil.POST, params, new OnResponse() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
				// The response is parsed into JsonBean only for its code and message; the typed
				// text survives a non-200 reply so the user can retry.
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
