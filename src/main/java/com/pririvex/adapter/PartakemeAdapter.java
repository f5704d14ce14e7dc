/*
 * Lists the activities the user took part in, each row showing the subject and a
 * participation-time line. The list passed to the constructor is the one kept. updateView empties
 * it and copies the new items into it, so the caller's list object changes in place.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.PartakemeBean;

import java.util.List;

/**
 * 我参与的活动列表
 */
public class PartakemeAdapter extends BaseAdapter {
	private Context context;
	private List<PartakemeBean> items;

	public PartakemeAdapter(Context context, List<PartakemeBean> items) {
		this.context = context;
		this.items = items;
	}

	public void updateView(List<PartakemeBean> list) {
		// Clearing first stops addAll from appending to old rows. If list is the same object as
		// items, clear empties both and the adapter ends up empty.
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_myactivity, null);
		}
		PartakemeBean bean = items.get(position);
		((TextView) convertView.findViewById(R.id.text_subject)).setText(bean.getSubject());
		((TextView) convertView.findViewById(R.id.text_time)).setText("参与时间：" + bean.getTime());
		return convertView;
	}
}
