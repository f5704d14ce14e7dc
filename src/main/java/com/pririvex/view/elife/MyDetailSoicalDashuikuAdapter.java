/*
 * Shows comments in a ListView: setData copies the given list into the adapter's own list and
 * refreshes, and getView fills one row with name, time and content.
 */
package com.pririvex.view.elife;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.TiezicommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情的评论列表：匿名评论人、时间、内容
 */
public class MyDetailSoicalDashuikuAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * A separate copy, so later changes to the caller's list do not reach the view until setData
	 * is called again.
	 */
	private List<TiezicommentBean> mCommentList = new ArrayList<TiezicommentBean>();

	/** 帖子评论没有点赞，praise 不用 */
	public MyDetailSoicalDashuikuAdapter(Context context, View.OnClickListener praise) {
		this.mContext = context;
	}

	public void setData(List<TiezicommentBean> data) {
		mCommentList.clear();
		mCommentList.addAll(data);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mCommentList.size();
	}

	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay the same across setData calls.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then reused, and their views are looked up again on every
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tiezicomment, parent, false);
		}
		TiezicommentBean comment = mCommentList.get(position);
		((TextView) convertView.findViewById(R.id.text_name)).setText(comment.getAnonymousname());
		((TextView) convertView.findViewById(R.id.text_time)).setText(comment.getCommenttime());
		((TextView) convertView.findViewById(R.id.text_content)).setText(comment.getContent());
		return convertView;
	}
}
