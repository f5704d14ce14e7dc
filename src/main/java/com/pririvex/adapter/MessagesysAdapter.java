/*
 * Lists system messages from the instant messaging SDK, one ECMessage per row showing its text.
 * setData replaces the whole list and refreshes. Each row reuses a recycled view when one is given
 * and reads its message by position.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuailai.app.R;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;

/**
 * 系统消息列表：每行一条消息的文字
 */
public class MessagesysAdapter extends BaseAdapter {
	Context context;
	ArrayList<ECMessage> items = new ArrayList<ECMessage>();

	public MessagesysAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<ECMessage> lis) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_messagesys, null);
		}
		// The instanceof test guards the cast below. A message with any other body type gets an
		// empty string instead of a ClassCastException.
		ECMessage msg = items.get(position);
		// 只有文字消息带内容
		((TextView) convertView.findViewById(R.id.txt_msg)).setText(
				msg.getBody() instanceof ECTextMessageBody ? ((ECTextMessageBody) msg.getBody()).getMessage() : "");
		return convertView;
	}
}
