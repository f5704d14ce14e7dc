/*
 * Privacy settings screen for a release: the user ticks visibility checkboxes, picks a sex option
 * and an age rule, and on 确定 loadviewdata validates the choices and copies them into the shared
 * static ReleaseActivity.rb object as 0/1 flags and codes. onCreate inflates the layout, then
 * findViewById binds the widgets, then initView wires the listeners; that order matters because
 * initView dereferences the bound fields. The result Intent carries no extras of its own, so the
 * caller sees RESULT_OK and reads the values back from rb. Back only finishes, without writing to
 * rb.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.util.Utils;

public class ReleaseItem3Activity extends BaseActivity implements
		OnClickListener {
	public static final String TAG = ReleaseItem3Activity.class
			.getSimpleName();
	TextView title, back, right_text;
	/**
	 * In loadviewdata these four feed, in declaration order, the phone, location, praisable and
	 * commentable flags of rb.
	 */
	CheckBox ys_checkbox1, ys_checkbox2, ys_checkbox3,ys_checkbox4;// 隐私的复选框
	RadioGroup radiogroup_xb;// 隐私-性别
	LinearLayout linearlayout_nianlingduan;// 隐私-年龄段
	RadioGroup radiogroup_nl;// 隐私-年龄
	EditText et_agefrom, et_ageto;

	LinearLayout linearlayout_pb;
	TextView text_pb;

	/**
	 * These feed setIsshowbcnumber, setIsshowqqnumber, setIsshowwxnumber, setIsshowmomonumber and
	 * setIsshowweibonumber in declaration order, each as 1 when checked and 0 otherwise.
	 */
	CheckBox lx_checkbox1, lx_checkbox2, lx_checkbox3, lx_checkbox4,
			lx_checkbox5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_item3);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		right_text = (TextView) findViewById(R.id.right_text);

		ys_checkbox1 = (CheckBox) findViewById(R.id.ys_checkbox1);
		ys_checkbox2 = (CheckBox) findViewById(R.id.ys_checkbox2);
		ys_checkbox3 = (CheckBox) findViewById(R.id.ys_checkbox3);
		ys_checkbox4 = (CheckBox) findViewById(R.id.ys_checkbox4);
		radiogroup_xb = (RadioGroup) findViewById(R.id.radiogroup_xb);
		linearlayout_nianlingduan = (LinearLayout) findViewById(R.id.linearlayout_nianlingduan);

		radiogroup_nl = (RadioGroup) findViewById(R.id.radiogroup_nl);
		et_agefrom = (EditText) findViewById(R.id.et_agefrom);
		et_ageto = (EditText) findViewById(R.id.et_ageto);
		linearlayout_pb = (LinearLayout) findViewById(R.id.linearlayout_pb);
		text_pb = (TextView) findViewById(R.id.text_pb);

		lx_checkbox1 = (CheckBox) findViewById(R.id.lx_checkbox1);
		lx_checkbox2 = (CheckBox) findViewById(R.id.lx_checkbox2);
		lx_checkbox3 = (CheckBox) findViewById(R.id.lx_checkbox3);
		lx_checkbox4 = (CheckBox) findViewById(R.id.lx_checkbox4);
		lx_checkbox5 = (CheckBox) findViewById(R.id.lx_checkbox5);

	}

	@Override
	protected void initView() {
		title.setText("隐私");

		back.setOnClickListener(this);
		right_text.setText("确定");
		right_text.setOnClickListener(this);
		right_text.setVisibility(View.VISIBLE);

		// 选择“设置年龄限制”时才显示年龄段输入
		radiogroup_nl
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any other id, including -1 when the check is cleared, leaves the
						// age-range row as it is.
						if (checkedId == R.id.nl_checkbox1) {
							linearlayout_nianlingduan.setVisibility(View.GONE);
						} else if (checkedId == R.id.nl_checkbox2) {
							linearlayout_nianlingduan
									.setVisibility(View.VISIBLE);
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:// 返回
			finish();
			break;
		case R.id.right_text:// 确定
			loadviewdata();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes into rb while it validates. If a later check returns early, the values written before
	 * it stay on rb while the screen stays open. For example, with no sex chosen, the four privacy
	 * flags are already set, and a bad age leaves the sex code set as well.
	 */
	public void loadviewdata() {
		// visiable of special the phone
		ReleaseActivity.rb.setIsshowphone(ys_checkbox1.isChecked() ? 1 : 0);
		// visiable of special the location
		ReleaseActivity.rb.setIsshowlocation(ys_checkbox2.isChecked() ? 1 : 0);
		ReleaseActivity.rb.setPraisable(ys_checkbox3.isChecked() ? 1 : 0);
		ReleaseActivity.rb.setCommentable(ys_checkbox4.isChecked() ? 1 : 0);
		// 1.visiable of the gender
		int xbid = radiogroup_xb.getCheckedRadioButtonId();
		// Sex codes are 1, 2 and 3 for the first, second and third buttons. With nothing selected,
		// getCheckedRadioButtonId returns -1 and the toast branch returns.
		if (xbid==R.id.xb_checkbox1) {
			ReleaseActivity.rb.setVisiablesex(1);
		}else if (xbid==R.id.xb_checkbox2) {
			ReleaseActivity.rb.setVisiablesex(2);
		}else if (xbid==R.id.xb_checkbox3) {
			ReleaseActivity.rb.setVisiablesex(3);
		}else {
			Utils.showShortToast(this, "请选择性别");
			return ;
		}

		// 2.visiable of the age：0-不设置年龄限制，1-设置年龄限制
		int nlid = radiogroup_nl.getCheckedRadioButtonId();
		// Code 0 means no age limit; the min and max already on rb are left untouched.
		if (nlid == R.id.nl_checkbox1) {
			ReleaseActivity.rb.setLimitagevisiable(0);
		} else if (nlid == R.id.nl_checkbox2) {
			String agefromstr = et_agefrom.getText().toString().trim();
			String agetostr = et_ageto.getText().toString().trim();
			if (Utils.isNull(agefromstr)||Utils.isNull(agetostr)) {
				Utils.showShortToast(this, "请选输入年龄");
				return ;
			}
			// Both bounds are trimmed, non-empty strings parsed as ints. For example, 18 to 30
			// passes, while 20 to 20 is rejected below because the end must be strictly greater
			// than the start.
			int agefrom =Integer.parseInt(agefromstr);
			int ageto=Integer.parseInt(agetostr);
			if (agefrom<0) {
				Utils.showShortToast(this, "年龄不能为负数");
				return ;
			}
			if (ageto<=agefrom) {
				Utils.showShortToast(this, "结束年龄不能小于开始年龄");
				return ;
			}
			ReleaseActivity.rb.setLimitagevisiable(1);
			ReleaseActivity.rb.setVisiableagemin(agefrom);
			ReleaseActivity.rb.setVisiableagemax(ageto);
		} else {
			Utils.showShortToast(this, "请选择年龄段");
			return ;
		}
		// 3.visiable of ID：
		ReleaseActivity.rb.setIsshowbcnumber(lx_checkbox1.isChecked() ? 1 : 0);
		ReleaseActivity.rb.setIsshowqqnumber(lx_checkbox2.isChecked() ? 1 : 0);
		ReleaseActivity.rb.setIsshowwxnumber(lx_checkbox3.isChecked() ? 1 : 0);
		ReleaseActivity.rb.setIsshowmomonumber(lx_checkbox4.isChecked() ? 1 : 0);
		ReleaseActivity.rb
				.setIsshowweibonumber(lx_checkbox5.isChecked() ? 1 : 0);

		// The starting Intent is handed back unchanged; the settings travel through rb, not
		// through extras.
		setResult(RESULT_OK, getIntent());
		finish();
	}

}
