/*
 * Generic one-field editor: the caller supplies the title through "titlename" and the starting
 * text through "content", and on save the trimmed text is returned under "content" with RESULT_OK.
 * Leaving with back finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.util.Utils;

public class UserInfoModActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = UserInfoModActivity.class.getSimpleName();
    TextView back;
	TextView title;
	TextView right_text;
	EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfomod);
        findViewById();
        initView();
    }

	@Override
    protected void findViewById() {
        title = (TextView) this.findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        right_text=(TextView)findViewById(R.id.right_text);
        et_content= (EditText) findViewById(R.id.et_content);
    }
    
    @Override
    protected void initView() {
    	String titlename=getIntent().getStringExtra("titlename");
    	// String concatenation turns a missing extra into the text "null"; the same holds for the
    	// content field below.
    	title.setText(""+titlename);
    	back.setOnClickListener(this);
    	right_text.setText("保存");
    	right_text.setVisibility(View.VISIBLE);
    	right_text.setOnClickListener(this);
    	String content=getIntent().getStringExtra("content");
    	et_content.setText(""+content);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_text:
			String val=et_content.getText().toString().trim();
			// Whitespace-only input trims to empty, so it is refused and no result is set.
			if(Utils.isNull(val)){
				Utils.showShortToast(this, "内容不能为空");
				return;
			}
			// Reuses the launching intent, so the returned intent still carries the original
			// titlename extra alongside the new content.
			Intent intent =getIntent();
			intent.putExtra("content", val);
			setResult(RESULT_OK,intent);
			finish();
			break;
		default:
			break;
		}
			
	}

}
