/*
 * Lists my published activities and shows the new-comment mark on each row whose id appears as a
 * key in map. updateView swaps in a new list and setMap swaps in a new key map, and each then
 * redraws the list.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我发布的活动；有未读评论的活动标出“新评论”
 */
public class ActivityAdapter extends BaseAdapter {
	Context context;
	List<ActivityBean> items;
	/** 键为活动id的字符串 */
	Map<String, Boolean> map = new HashMap<String, Boolean>();

	public ActivityAdapter(Context context, List<ActivityBean> items) {
		this.context = context;
		this.items = items;
	}

	public void updateView(List<ActivityBean> list) {
		// Keeps the caller's list reference, so later changes to that list appear after the next
		// notifyDataSetChanged.
		items = list;
		notifyDataSetChanged();
	}

	public void setMap(Map<String, Boolean> map) {
		this.map = map;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_release_activity, null);
		}
		ActivityBean ab = items.get(position);
		((TextView) convertView.findViewById(R.id.text_activity_subject)).setText(ab.getSubject());
		((TextView) convertView.findViewById(R.id.text_activity_time)).setText(ab.getPubTime());
		convertView.findViewById(R.id.text_activity_newcomment)
				.setVisibility(map.containsKey("" + ab.getId()) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
