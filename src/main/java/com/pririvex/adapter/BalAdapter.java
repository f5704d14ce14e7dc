/*
 * Base list adapter for account records: it holds the raw items, inflates the shared two-line row
 * and fills it from texts(item). Subclasses override only texts, returning a title and a detail
 * line. Items passed to setData must be of the type that texts casts to, or getView throws
 * ClassCastException.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.TraderecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户记录列表：收到的打赏。其余三种记录的适配器继承它，只改每行的两段文字
 */
public class BalAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so the list can render before setData is first called.
	 */
	private List<?> items = new ArrayList<>();

	public BalAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<?> items) {
		this.items = items;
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
		// texts must return at least two entries: index 0 fills the subject view and index 1 the
		// time view.
		String[] texts = texts(items.get(position));
		((TextView) convertView.findViewById(R.id.text_subject)).setText(texts[0]);
		((TextView) convertView.findViewById(R.id.text_time)).setText(texts[1]);
		return convertView;
	}

	/** 一行的标题和说明 */
	String[] texts(Object item) {
		TraderecordBean bean = (TraderecordBean) item;
		return new String[] { bean.getSubject(), bean.getNickname() + " 打赏 " + bean.getAmount() + "元  " + bean.getTime() };
	}
}
