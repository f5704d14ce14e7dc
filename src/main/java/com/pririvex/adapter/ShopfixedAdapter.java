/*
 * Lists shops with name, address and description per row. setData copies the given list into a new
 * ArrayList, which is why it can accept any subtype of ShopfixedBean. ADDData appends to the
 * current copy. Both methods refresh the view.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.ShopfixedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近店铺列表：店名、地址、描述
 */
public class ShopfixedAdapter extends BaseAdapter {
	List<ShopfixedBean> items = new ArrayList<ShopfixedBean>();
	Context context;

	public ShopfixedAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<? extends ShopfixedBean> lis) {
		// Copying also keeps ADDData from writing into the caller's list, since items is always an
		// ArrayList created in this class.
		items = new ArrayList<ShopfixedBean>(lis);
		notifyDataSetChanged();
	}

	public void ADDData(List<ShopfixedBean> lis) {
		// Appends in order without checking ids, so items already present appear twice.
		items.addAll(lis);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_shopme, null);
		}
		ShopfixedBean sb = items.get(position);
		((TextView) convertView.findViewById(R.id.text_name)).setText(sb.getStorename());
		((TextView) convertView.findViewById(R.id.text_address)).setText(sb.getAddress());
		((TextView) convertView.findViewById(R.id.text_content)).setText(sb.getDescription());
		return convertView;
	}
}
