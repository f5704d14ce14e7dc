/*
 * Category picker for a release. initView reads the user's channels and then the other channels
 * from ChannelManage and joins them into the items field. It groups them by type name in
 * first-seen order and inflates one titled TagGroup per group into bjl_tag. Tapping a tag looks up
 * a matching name in items, then finishes with RESULT_OK, putting the tag as "id" and the name as
 * "name" into the starting Intent.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.pririvex.app.App;
import com.pririvex.bean.ChannelItem;
import com.pririvex.bean.ChannelManage;
import com.pririvex.bean.ChannelMod;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;
import com.pririvex.view.tag.TagGroup;
import com.pririvex.view.tag.TagGroup.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReleaseItem5Activity extends BaseActivity implements
		OnClickListener, OnTagClickListener {
	public static final String TAG = ReleaseItem5Activity.class
			.getSimpleName();
	TextView title, back;
	LinearLayout bjl_tag;

	/**
	 * Title backgrounds, reused in a cycle by group index.
	 */
	int[] catbgs = { R.drawable.shape_cat1, R.drawable.shape_cat2,
			R.drawable.shape_cat3, R.drawable.shape_cat4, R.drawable.shape_cat5, };
	/**
	 * All channels, with the user's channels first; kept as a field because onTagClick searches it
	 * after initView.
	 */
	List<ChannelItem> items = new ArrayList<ChannelItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_item5);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		bjl_tag = (LinearLayout) findViewById(R.id.bjl_tag);

	}

	@Override
	protected void initView() {
		title.setText("发布");
		back.setOnClickListener(this);

		List<ChannelMod> map = new ArrayList<ChannelMod>();

		List<ChannelItem> items1 = ChannelManage.getManage(
				App.getApp().getSQLHelper()).getUserChannel();
		List<ChannelItem> items2 = ChannelManage.getManage(
				App.getApp().getSQLHelper()).getOtherChannel();

		if (items1.size() > 0) {
			items.addAll(items1);
		}
		if (items2.size() > 0) {
			items.addAll(items2);
		}

		// 按类型名分组
		for (ChannelItem it : items) {
			// An item whose type name already has a group joins that group; otherwise a new group
			// is appended. Group order therefore follows the first item seen of each type.
			ChannelMod cm = getChannelMod(map, it.getTypeName());
			if (cm != null) {
				cm.getTypeList().add(it);
			} else {
				ChannelMod newCm = new ChannelMod();
				newCm.setTypeName(it.getTypeName());
				newCm.getTypeList().add(it);
				map.add(newCm);
			}
		}

		for (int j = 0; j < map.size(); j++) {
			ChannelMod cm = map.get(j);
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.item_taggroup, null);
			TextView titlename = (TextView) convertView
					.findViewById(R.id.titlename);
			TagGroup tag_group = (TagGroup) convertView
					.findViewById(R.id.tag_group);
			titlename.setText(cm.getTypeName());
			// j % 5 cycles the backgrounds: groups 0 to 4 take shape_cat1 to shape_cat5, and the
			// sixth group (j = 5) wraps back to shape_cat1.
			titlename.setBackgroundResource(catbgs[j % catbgs.length]);
			List<String> ls = new ArrayList<String>();
			for (int i = 0; i < cm.getTypeList().size(); i++) {
				// Each tag string is the name, a comma, then the id; for example, a channel with
				// id 12 gives "<name>,12".
				ls.add(cm.getTypeList().get(i).getName() + ","
						+ cm.getTypeList().get(i).getId());
			}
			tag_group.setTags(ls);
			tag_group.setOnTagClickListener(this);
			Log.LogLong("" + new Gson().toJson(ls));
			bjl_tag.addView(convertView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the first group whose type name equals key, or null when none matches; each
	 * comparison is logged along the way.
	 */
	public ChannelMod getChannelMod(List<ChannelMod> list, String key) {
		ChannelMod cm = null;
		for (int i = 0; i < list.size(); i++) {
			Log.LogLong("--" + key + list.get(i) + "--" + list.size()
							+ (key.equals(list.get(i).getTypeName()))+"--"+list.get(i).getTypeName());

			if (key.equals(list.get(i).getTypeName())) {
				cm = list.get(i);
				return cm;
			}
		}
		return cm;
	}

	@Override
	public void onTagClick(String tag) {
		String name = "";
		
		for (ChannelItem item : items) {
			// Compares the tag with each item's id as a decimal string, and the first match wins.
			// With no match, name stays "" and the screen still finishes with RESULT_OK.
			if (tag.equals("" + item.getId())) {
				name = item.getName();
				break;
			}
		}
		
		Utils.showShortToast(this, tag + "-" + name);
		Intent intent = getIntent();
		intent.putExtra("id", tag);
		intent.putExtra("name", name);
		setResult(RESULT_OK, intent);
		finish();
	}

}
