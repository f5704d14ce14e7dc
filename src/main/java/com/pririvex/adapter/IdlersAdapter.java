/*
 * Lists nearby idle users, each row showing a nickname and the distance as formatted by
 * Utils.getLiangweixiaoshu. setData swaps in a new list and refreshes. A row layout is inflated
 * only when no recycled view is given.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.IdlersBean;
import com.pririvex.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近闲人列表：昵称、距离
 */
public class IdlersAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the list shows no rows until setData is called.
	 */
	List<IdlersBean> items = new ArrayList<IdlersBean>();
	Context context;

	public IdlersAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<IdlersBean> lis) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_idlers, null);
		}
		// The distance is a double, so it is turned into text by the helper rather than set raw on
		// the view.
		IdlersBean ib = items.get(position);
		((TextView) convertView.findViewById(R.id.txt_nickname)).setText(ib.getNickname());
		((TextView) convertView.findViewById(R.id.text_distance)).setText(Utils.getLiangweixiaoshu(ib.getDistance()));
		return convertView;
	}
}
