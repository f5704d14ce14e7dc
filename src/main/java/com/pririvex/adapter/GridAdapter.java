/*
 * Backs the image grid of the publish screen from the static lists in Bimp: loading decodes each
 * file path in Bimp.drr into a small bitmap in Bimp.bmp, and the grid shows those bitmaps followed
 * by one add-picture cell. Because this state is static and shared, any screen that changes
 * Bimp.drr must call update or loading before the grid reflects it.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kuailai.app.R;
import com.pririvex.util.Bimp;

import java.util.ArrayList;

/**
 * 发布页的图片网格：Bimp.bmp 里的缩略图，最后一格是“添加图片”
 */
public class GridAdapter extends BaseAdapter {
	private Context context;

	public GridAdapter(Context context) {
		this.context = context;
	}

	/** 按 Bimp.drr 重新生成缩略图并刷新 */
	public void update() {
		loading();
	}

	public void loading() {
		Bimp.bmp = new ArrayList<Bitmap>();
		for (String path : Bimp.drr) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// The sample size doubles until both sides fit within 256 pixels. For a 1000x600 image
			// it goes 1, 2, 4, which decodes to about 250x150.
			int sample = 1;
			while (opts.outWidth / sample > 256 || opts.outHeight / sample > 256) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			// 解码失败时放 null，使 bmp 与 drr 一一对应
			Bimp.bmp.add(BitmapFactory.decodeFile(path, opts));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra cell is the trailing add cell, so an empty Bimp.bmp still shows one cell.
		return Bimp.bmp.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (position < Bimp.bmp.size()) {
			iv.setImageBitmap(Bimp.bmp.get(position));
		} else {
			iv.setImageResource(R.drawable.grid_add_pic);
		}
		return iv;
	}
}
