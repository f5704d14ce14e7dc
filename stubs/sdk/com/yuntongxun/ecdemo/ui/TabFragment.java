// Stand-in for the cloud IM demo UI's TabFragment: a support-v4 Fragment that shows the layout of getLayoutId()
// and whose finish() leaves the main screen that holds the tabs open.
package com.yuntongxun.ecdemo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TabFragment extends Fragment {

	protected abstract int getLayoutId();

	public abstract void onTabFragmentClick();

	protected abstract void onReleaseTabUI();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	/** A tab has no screen of its own to close: the main screen that holds it stays open. */
	public void finish() {
	}
}
