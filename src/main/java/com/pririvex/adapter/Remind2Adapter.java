/*
 * Lists reminders for activities the user joined, each row showing the subject and the begin and
 * end times joined by a separator. The constructor and setData both keep the given list by
 * reference, and setData also refreshes. It shares its row layout with RemindAdapter.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.RemindBean2;

import java.util.List;

/**
 * 我参与的活动的提醒：主题和起止时间
 */
public class Remind2Adapter extends BaseAdapter {
	List<RemindBean2> items;
	Context context;

	public Remind2Adapter(Context context, List<RemindBean2> items) {
		this.context = context;
		this.items = items;
	}

	public void setData(List<RemindBean2> lis) {
		items = lis;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_remind, null);
		}
		// Times are shown as the stored strings without parsing, so whatever format the bean holds
		// is what appears.
		RemindBean2 ab = items.get(position);
		((TextView) convertView.findViewById(R.id.text_name)).setText(ab.getSubject());
		((TextView) convertView.findViewById(R.id.text_time))
				.setText(ab.getAvailabletimebegin() + " 至 " + ab.getAvailabletimeend());
		return convertView;
	}
}
