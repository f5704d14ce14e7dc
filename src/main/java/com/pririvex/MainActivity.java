/*
 * Hosts the three main tabs (discover, contacts, mine) in R.id.content, and logs into IM with the
 * saved login name when created. showTab keeps each tab's fragment once it exists: switching hides
 * the current fragment and either shows the next or lazily adds it, all in one transaction, so
 * each tab keeps its state across switches. Tapping the tab that is already current instead calls
 * onTabFragmentClick, if that fragment is a TabFragment. ActivityCollector.main points at this
 * screen until it is destroyed.
 */
package com.pririvex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.dao.XmlDao;
import com.pririvex.main.FragmentContacts;
import com.pririvex.main.FragmentDiscover;
import com.pririvex.main.FragmentMine;
import com.pririvex.util.ActivityCollector;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.TabFragment;

/**
 * 主界面：发现、通讯录、我的 三个标签页
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private TextView[] tabButtons;
	private Fragment[] fragments = new Fragment[3];
	/**
	 * -1 means no tab has been shown yet, so the first showTab has nothing to hide.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityCollector.main = this;
		// 以登录名登录IM
		SDKCoreHelper.login(XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(this, "loginname"));
		tabButtons = new TextView[] { (TextView) findViewById(R.id.tab_discover),
				(TextView) findViewById(R.id.tab_contacts), (TextView) findViewById(R.id.tab_mine) };
		for (TextView button : tabButtons) {
			button.setOnClickListener(this);
		}
		showTab(0);
	}

	/** 新建第index个标签页 */
	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new FragmentDiscover();
		case 1:
			return new FragmentContacts();
		case 2:
			return new FragmentMine();
		default:
			return new Fragment();
		}
	}

	public void showTab(int index) {
		if (index == current) {
			if (fragments[index] instanceof TabFragment) {
				((TabFragment) fragments[index]).onTabFragmentClick();
			}
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
			tabButtons[current].setSelected(false);
		}
		// A null slot means this tab was never shown, so it is created and added; otherwise the
		// hidden instance is shown again.
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			ft.add(R.id.content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		tabButtons[index].setSelected(true);
		current = index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_discover:
			showTab(0);
			break;
		case R.id.tab_contacts:
			showTab(1);
			break;
		case R.id.tab_mine:
			showTab(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the shared reference only if it still points here, so a newer MainActivity that
		// has already replaced it stays registered.
		if (ActivityCollector.main == this) {
			ActivityCollector.main = null;
		}
		super.onDestroy();
	}
}
