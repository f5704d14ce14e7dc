/*
 * Shows one checkbox bound to the user-scoped "sound" integer: checked when it is 1, unchecked for
 * any other stored value. Each toggle writes 1 or 0 back immediately and shows a short toast, so
 * there is no separate save step; the back button just closes the screen.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.dao.XmlDao;
import com.pririvex.util.Utils;

public class UdisturbActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = UdisturbActivity.class.getSimpleName();
    TextView back;
	TextView title;
	TextView right_text;
	CheckBox check_top;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udisturb);
        findViewById();
        initView();
        
        
    }

	@Override
    protected void findViewById() {
        title = (TextView) this.findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        check_top= (CheckBox) findViewById(R.id.check_top);
        right_text=(TextView)findViewById(R.id.right_text);
    }
    
    @Override protected void initView() {
    	title.setText("免打扰设置");
    	back.setOnClickListener(this);
    	right_text.setOnClickListener(this);
    	right_text.setText("完成");
    	// The stored "sound" is shown before the listener is attached, so it writes nothing.
    	check_top.setChecked(XmlDao.getInstance(XmlDao.NAMESPACE_USER).getIntData(this, "sound") == 1);
    	// Checked maps to 1 ("notify me") and unchecked to 0 ("do not disturb"), the same encoding
    	// initView compares against when restoring the box.
    	check_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Utils.showShortToast(getApplication(), "消息通知我");
					XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(getApplication(), "sound", 1);
				}else{
					Utils.showShortToast(getApplication(), "消息免打扰");
					XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(getApplication(), "sound", 0);
				}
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
	public void dothing(){
		
	}
	

}
