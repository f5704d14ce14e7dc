/*
 * Keeps channels in the channel table through ChannelDao and splits rows by the selected flag into
 * the user's channels and the others. One instance is built from the first SQLHelper passed in,
 * and later helpers are ignored. initDefaultChannel clears the table and refills it from server
 * types. The save methods write each item with its list index as its order.
 */
package com.pririvex.bean;

import com.pririvex.dao.ChannelDao;
import com.pririvex.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道管理：我的频道（selected=1）与其他频道（selected=0）
 */
public class ChannelManage {
	private static ChannelManage manage;
	/** 初次登录时默认订阅的频道数 */
	public static final int DEFAULT_USER_COUNT = 4;
	private ChannelDao channelDao;

	private ChannelManage(SQLHelper helper) {
		channelDao = new ChannelDao(helper);
	}

	public static ChannelManage getManage(SQLHelper helper) {
		if (manage == null) {
			manage = new ChannelManage(helper);
		}
		return manage;
	}

	public List<ChannelItem> getUserChannel() {
		return list("1");
	}

	public List<ChannelItem> getOtherChannel() {
		return list("0");
	}

	private List<ChannelItem> list(String selected) {
		List<ChannelItem> items = new ArrayList<ChannelItem>();
		// Each row comes back as a map of column name to text, so the id, order and flag are
		// parsed; a non-numeric value throws NumberFormatException.
		for (Map<String, String> map : channelDao.listCache(SQLHelper.SELECTED + "= ?", new String[] { selected })) {
			ChannelItem item = new ChannelItem();
			item.setId(Long.parseLong(map.get(SQLHelper.ID)));
			item.setName(map.get(SQLHelper.NAME));
			item.setTypeName(map.get(SQLHelper.TYPENAME));
			item.setOrderId(Integer.parseInt(map.get(SQLHelper.ORDERID)));
			item.setSelected(Integer.parseInt(selected));
			items.add(item);
		}
		return items;
	}

	/** 保存我的频道，按列表顺序排序 */
	public void saveUserChannel(List<ChannelItem> items) {
		save(items, 1);
	}

	/** 保存其他频道 */
	public void saveOtherChannel(List<ChannelItem> items) {
		save(items, 0);
	}

	private void save(List<ChannelItem> items, int selected) {
		for (int i = 0; i < items.size(); i++) {
			ChannelItem item = items.get(i);
			item.setOrderId(i);
			item.setSelected(selected);
			channelDao.addCache(item);
		}
	}

	public void deleteAllChannel() {
		channelDao.clearFeedTable();
	}

	/** 用服务器的发布类型初始化频道：前几个为我的频道，其余为其他频道 */
	public void initDefaultChannel(List<ChannelMod> mods) {
		deleteAllChannel();
		List<ChannelItem> user = new ArrayList<ChannelItem>();
		List<ChannelItem> other = new ArrayList<ChannelItem>();
		// Items are taken in server order across all types. With DEFAULT_USER_COUNT at 4 and types
		// holding 3 and 5 items, the first four become the user's channels and the other four go
		// to the rest.
		for (ChannelMod mod : mods) {
			for (ChannelItem item : mod.getTypeList()) {
				item.setTypeName(mod.getTypeName());
				(user.size() < DEFAULT_USER_COUNT ? user : other).add(item);
			}
		}
		saveUserChannel(user);
		saveOtherChannel(other);
	}
}
