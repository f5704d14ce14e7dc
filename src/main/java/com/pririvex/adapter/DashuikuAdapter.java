/*
 * Lists 大水库 posts with subject, content, anonymous poster name, time and an optional thumbnail
 * loaded by ImageLoader. setData stores the given list reference rather than a copy, so later
 * changes to that list show after the next notify.
 */
package com.pririvex.adapter;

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
import com.pririvex.bean.TieziBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.util.Utils;

import java.util.List;

/**
 * 大水库帖子列表：主题、内容、匿名发帖人、时间和缩略图
 */
public class DashuikuAdapter extends BaseAdapter {
	private Context context;
	private List<TieziBean> list;

	public DashuikuAdapter(Context context, List<TieziBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<TieziBean> list) {
		this.list = list;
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
			// Inflating with parent and false gives the row its layout params from the list
			// without attaching it; the ListView attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dashuiku, parent, false);
		}
		TieziBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.text_title)).setText(bean.getSubject());
		((TextView) convertView.findViewById(R.id.text_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.text_name)).setText(bean.getAnonymousname());
		((TextView) convertView.findViewById(R.id.text_time)).setText(bean.getPubtime());
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
		// Rows are recycled, so visibility is set in both branches; a reused row that was hidden
		// for a post without a thumbnail must be shown again for a post that has one.
		if (Utils.isNull(bean.getImage01thumb())) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setVisibility(View.VISIBLE);
			// The URL is the HttpUtil.getServer base, then the download path, then the thumbnail
			// path as filePath; for example, a thumb path a/b.jpg ends the URL with
			// userFile?filePath=a/b.jpg.
			ImageLoader.getInstance().displayImage(HttpUtil.getServer()
					+ "Appapi/direct/common/download/userFile?filePath=" + bean.getImage01thumb(), iv, App.options1);
		}
		return convertView;
	}
}
