/*
 * Fills a grid of avatar images from the URL list given to the constructor. Each image loads
 * through the Universal Image Loader with App.options2, the avatar options. No method replaces the
 * list, so new data needs a new adapter.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.app.App;

import java.util.ArrayList;

/**
 * 活动详情里的头像网格（参与的人、打赏的人）
 */
public class NoScrollGridHeadAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> urls;

	public NoScrollGridHeadAdapter(Context context, ArrayList<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView == null ? new ImageView(context) : (ImageView) convertView;
		// This converts 36 dp to pixels: at density 2.0 each cell is 72 pixels square. Size and
		// scale type are set on every call, whether or not the view is recycled.
		int size = (int) (36 * context.getResources().getDisplayMetrics().density);
		iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(urls.get(position), iv, App.options2);
		return iv;
	}
}
