/*
 * Feeds a list view with comment rows, each showing an avatar fetched from the server, a nickname,
 * a praise count, a time and the content. setData swaps in a new set of comments, and zanplus
 * raises one comment's praise count locally and refreshes the rows. Every praise-count view shares
 * the one click listener given at construction and carries its comment's id as its tag.
 */
package com.pririvex.view.elife;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kuailai.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.app.App;
import com.pririvex.bean.ActivityCommentBean;
import com.pririvex.util.Log;
import com.pririvex.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class MyDetailSoicalAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<ActivityCommentBean> mCommentList;
	private Context mContext;
	View.OnClickListener praiseListener;
	/**
	 * Shared across getView calls and overwritten on each one, so it only ever refers to the row
	 * most recently bound.
	 */
	ViewHolder viewHolder = null;

	public MyDetailSoicalAdapter(Context context, View.OnClickListener praiseListener) {
		this.mContext = context;
		this.praiseListener = praiseListener;
		this.mCommentList = new ArrayList();
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Only the first comment whose id matches gains one praise, for example 3 becomes 4; with no
	 * match nothing changes, but the rows are still refreshed.
	 */
	public void zanplus(long id) {
		for (int i=0;i<mCommentList.size();i++){
			Log.LogLong("============="+id+">>"+mCommentList.get(i).getId());
			if (mCommentList.get(i).getId()==id){
				mCommentList.get(i).setPraiseCount(mCommentList.get(i).getPraiseCount()+1);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void setData(List<ActivityCommentBean> data) {
		// Clearing and refilling the adapter's own list means later changes to the caller's list
		// object are not seen here.
		mCommentList.clear();
		mCommentList.addAll(data);
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.mCommentList.size();
	}

	public Object getItem(int position) {
		return this.mCommentList.get(position);
	}

	/**
	 * Row ids are list positions, not comment ids.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their holder in the view tag, so the child views are looked up only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = this.mLayoutInflater.inflate(
					R.layout.item_activity_main, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_head = ((ImageView) convertView
					.findViewById(R.id.iv_head));
			viewHolder.text_name = ((TextView) convertView
					.findViewById(R.id.text_name));
			viewHolder.text_praiseCount = ((TextView) convertView
					.findViewById(R.id.text_praiseCount));
			viewHolder.text_time = ((TextView) convertView
					.findViewById(R.id.text_time));
			viewHolder.text_content = ((TextView) convertView
					.findViewById(R.id.text_content));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ActivityCommentBean comment = mCommentList.get(position);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader
				.displayImage(
						HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath="
								+ comment.getHeadImg(), viewHolder.iv_head,
						App.options2);
		viewHolder.text_name.setText(comment.getNickname());
		viewHolder.text_praiseCount.setText(comment.getPraiseCount() + "");
		// The boxed comment id lets the shared praise listener tell which comment was tapped.
		viewHolder.text_praiseCount.setTag(comment.getId());
		viewHolder.text_praiseCount.setOnClickListener(this.praiseListener);
		viewHolder.text_time.setText(comment.getCommentstime());
		viewHolder.text_content.setText(comment.getContent());

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView text_content;
		TextView text_name;
		TextView text_praiseCount;
		TextView text_time;
	}

}
