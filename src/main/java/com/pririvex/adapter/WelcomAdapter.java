/*
 * Pages through a fixed array of drawable resources, one image per page stretched with FIT_XY.
 * instantiateItem creates and adds a new ImageView each time and returns it as the page key. That
 * is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页适配器：每页一张图
 */
public class WelcomAdapter extends PagerAdapter {

	private Context context;
	private int[] imageResIds;

	public WelcomAdapter(Context context, int[] imageResIds) {
		this.context = context;
		this.imageResIds = imageResIds;
	}

	@Override
	public int getCount() {
		return imageResIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(imageResIds[position]);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
