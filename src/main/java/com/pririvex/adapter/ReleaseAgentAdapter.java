/*
 * Shows the user's friends for agent publishing, each row a nickname with a checkbox, and tracks
 * which rows are ticked. selected holds flags parallel to items. setData rebuilds them all false,
 * setIsSelected changes one, and getView and getSelectString read them by the same position.
 * setIsSelected does not refresh, so the caller must update the checkbox or call
 * notifyDataSetChanged.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理发布：我的好友，可多选
 */
public class ReleaseAgentAdapter extends BaseAdapter {
	Context context;
	List<ContactBean> items = new ArrayList<ContactBean>();
	/**
	 * This list matches items in length and order. A position out of range throws in getIsSelected
	 * and setIsSelected.
	 */
	List<Boolean> selected = new ArrayList<Boolean>();

	public ReleaseAgentAdapter(Context context) {
		this.context = context;
	}

	/** 换成新的好友列表，全部不选 */
	public void setData(List<ContactBean> list) {
		items = list;
		selected = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			selected.add(false);
		}
		notifyDataSetChanged();
	}

	public boolean getIsSelected(int position) {
		return selected.get(position);
	}

	public void setIsSelected(int position, boolean isSelected) {
		selected.set(position, isSelected);
	}

	/** 选中好友的id，逗号分隔，如 "12,15"；没有选中时为空串 */
	public String getSelectString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (selected.get(i)) {
				// The comma goes before every id except the first, so the result never ends with a
				// comma.
				if (sb.length() > 0) sb.append(",");
				sb.append(items.get(i).getId());
			}
		}
		return sb.toString();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_release_agent, null);
		}
		ContactBean cb = items.get(position);
		((TextView) convertView.findViewById(R.id.text_agent_name)).setText(cb.getNickname());
		((CheckBox) convertView.findViewById(R.id.cb_agent)).setChecked(selected.get(position));
		return convertView;
	}
}
