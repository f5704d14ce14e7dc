/*
 * Decides on launch whether to show a four-page guide: if the showGuidance namespace holds any
 * non-empty firstEntry value it goes straight to the login screen, otherwise it shows the guide
 * pager. The indicator dots, page changes and lastPosition are kept in step, with the dot of the
 * current page disabled. The skip button, the login text, and a tap or leftward swipe on the last
 * page all leave through startLoginActivity, which stores firstEntry so later launches skip the
 * guide.
 */
package com.pririvex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.adapter.WelcomAdapter;
import com.pririvex.dao.XmlDao;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener,View.OnTouchListener {
	
	private ViewPager pager;
	private TextView jump;
	private TextView text_tologin;
	private int[] imageResIds;
	private WelcomAdapter adapter;
	private LinearLayout dots;
	private int lastPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String isFirstEntry = XmlDao.getInstance("showGuidance").getData(WelcomeActivity.this, "firstEntry");
		// Any non-empty value means the guide was already left once; both start methods store "1".
		if(!TextUtils.isEmpty(isFirstEntry)){
			// This branch never calls setContentView, so no views are bound before the activity
			// finishes.
			startLoginActivity();
		}else{
			setContentView(R.layout.activity_welcome);
			imageResIds = new int [] {R.drawable.guide1,R.drawable.guide2,R.drawable.guide3,R.drawable.guide4};
			findViewById();
			initView();
		}
	}

	@Override
	public void onClick(View arg0) {
		if(arg0.getId() == R.id.jump){
			startLoginActivity();
		}else if(arg0.getId() == R.id.text_tologin){
			startLoginActivity();
		}
	}

	protected void findViewById() {
		pager = (ViewPager) findViewById(R.id.pager);
		jump = (TextView) findViewById(R.id.jump);
		text_tologin = (TextView) findViewById(R.id.text_tologin);
	}

	protected void initView() {
		adapter = new WelcomAdapter(this, imageResIds);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		pager.setOnTouchListener(this);

		dots = (LinearLayout) findViewById(R.id.dots);
		int count = dots.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView dot = (ImageView) dots.getChildAt(i);
			// Dot i is tagged with i so a tap can select page i; dot 0 starts disabled to mark the
			// first page.
			if (i == 0) {
				dot.setEnabled(false);
			} else {
				dot.setEnabled(true);
			}
			dot.setTag(Integer.valueOf(i));
			dot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					pager.setCurrentItem(position);
					// The previous dot is re-enabled before the tapped one is disabled, keeping
					// exactly one dot marked.
					dots.getChildAt(lastPosition).setEnabled(true);
					v.setEnabled(false);
					lastPosition = position;
				}
			});
		}
		jump.setOnClickListener(this);
		text_tologin.setOnClickListener(this);
	}
	
	private float downX;
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Only the last page (index 3 of the four images) reacts to touches here.
		if (pager.getCurrentItem() == imageResIds.length - 1) {
			int action = event.getAction();
			float x = event.getX();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				break;
			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:
				if (3 == pager.getCurrentItem()) {
					// A tap that moved at most 5 px leaves, as does a leftward swipe over 100 px;
					// e.g. down at 400 and up at 250 gives 150, so the login opens, while up at
					// 330 gives 70, so it stays.
					if (Math.abs(downX - x) <= 5){
						startLoginActivity();
					} else {
						if (downX - x > 100) {
							startLoginActivity();
						}
					}
				}else {
					if (downX - x > 100) {
						startLoginActivity();
					}
				}
				break;
			default:
				break;
			}
		}
		// Returning false lets the ViewPager still receive the event, so normal paging keeps
		// working.
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		dots.getChildAt(lastPosition).setEnabled(true);
		dots.getChildAt(position).setEnabled(false);
		lastPosition = position;
		// The login text is shown only on page 3, the last page.
		if(position == 3){
			text_tologin.setVisibility(View.VISIBLE);
		}else{
			text_tologin.setVisibility(View.GONE);
		}
	}
	
	public void startHomeActivity() {
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		intent.putExtra("welcome",true);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Marks the guide as seen just like startLoginActivity, but opens MainActivity with the
		// welcome extra set to true.
		XmlDao.getInstance("showGuidance").save(WelcomeActivity.this, "firstEntry", "1");
		finish();
	}
	
	public void startLoginActivity() {
		Intent intent = new Intent(WelcomeActivity.this, Login2Activity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Stored before finishing, so the next launch skips straight to the login screen.
		XmlDao.getInstance("showGuidance").save(WelcomeActivity.this, "firstEntry", "1");
		finish();
	}
}
