/*
 * Lists a channel's nearby activities with subject, description and publish time. setData swaps in
 * the given list, while addData appends to whichever list is current. After setData, appended
 * items therefore go into the caller's own list object.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.ActivityBean;

import java.util.List;

/**
 * 发现页某频道附近的活动：主题、描述、发布时间
 */
public class DiscoverAdapter extends BaseAdapter {
	private Context context;
	private List<ActivityBean> list;

	public DiscoverAdapter(Context context, List<ActivityBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<ActivityBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addData(List<ActivityBean> list) {
		// Appends in place, so the current list must be modifiable.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with parent and false, so the row takes its layout params from the list
			// while the ListView attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_discover, parent, false);
		}
		ActivityBean ab = list.get(position);
		((TextView) convertView.findViewById(R.id.text_discover_subject)).setText(ab.getSubject());
		((TextView) convertView.findViewById(R.id.text_discover_desc)).setText(ab.getActivityDesc());
		((TextView) convertView.findViewById(R.id.text_discover_time)).setText(ab.getPubTime());
		return convertView;
	}
}
