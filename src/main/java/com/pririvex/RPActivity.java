/*
 * Shows the user's rpValue, read as an int from the user namespace of XmlDao, along with a grade
 * label derived from it, and finishes on back. onCreate must set the layout before findViewById
 * binds the fields, and initView must run after both, because it writes into those views.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.dao.XmlDao;

/**
 * 我的人品值
 */
public class RPActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = RPActivity.class.getSimpleName();
	TextView title, back;
	TextView text_val, text_dengji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rp);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		text_val = (TextView) findViewById(R.id.text_val);
		text_dengji = (TextView) findViewById(R.id.text_dengji);

	}

	@Override
	protected void initView() {
		title.setText("我的人品值");
		back.setOnClickListener(this);
		XmlDao dao = XmlDao.getInstance(XmlDao.NAMESPACE_USER);
		int rpval = dao.getIntData(RPActivity.this, "rpValue");
		text_val.setText("" + rpval);
		// Grades by range: below 10 is "不可信", 10–59 is level 1, 60–89 is level 2, and 90 or more
		// is level 3. For example, 75 fails the first two tests and shows "2级".
		if (rpval < 10) {
			text_dengji.setText("不可信");
		} else if (rpval < 60){
			text_dengji.setText("1级");
		} else if (rpval < 90) {
			text_dengji.setText("2级");
		} else {
			text_dengji.setText("3级");
		}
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

}
