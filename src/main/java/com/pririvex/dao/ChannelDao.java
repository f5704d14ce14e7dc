/*
 * Stores channel rows in the SQLite table that SQLHelper defines. Writes go through addCache,
 * updateCache, deleteCache and clearFeedTable. Reads go through listCache, which turns each row
 * into a map from column name to text, ordered by orderId, and through viewCache, which takes the
 * first of those rows. Every call asks the helper for a database, so the helper must outlive this
 * object.
 */
package com.pririvex.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pririvex.bean.ChannelItem;
import com.pririvex.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道表的SQLite实现
 */
public class ChannelDao implements ChannelDaoInface {
	private SQLHelper helper;

	public ChannelDao(SQLHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean addCache(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.ID, item.getId());
		values.put(SQLHelper.NAME, item.getName());
		values.put(SQLHelper.TYPENAME, item.getTypeName());
		values.put(SQLHelper.ORDERID, item.getOrderId());
		// selected is written as the text form of getSelected(), matching the TEXT column, and
		// listCache returns that same text.
		values.put(SQLHelper.SELECTED, "" + item.getSelected());
		// insert returns -1 on failure, so true means one row was added; SQLite fills the _id
		// column itself.
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
	}

	@Override
	public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs) {
		// True only when at least one row matched; a null whereClause updates every row.
		return helper.getWritableDatabase().update(SQLHelper.TABLE_CHANNEL, values, whereClause, whereArgs) > 0;
	}

	@Override
	public void clearFeedTable() {
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
	}

	@Override
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs) > 0;
	}

	@Override
	public Map<String, String> viewCache(String whereClause, String[] whereArgs) {
		List<Map<String, String>> list = listCache(whereClause, whereArgs);
		// Never returns null: no match gives an empty map, and several matches give only the row
		// with the lowest orderId.
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	@Override
	public List<Map<String, String>> listCache(String whereClause, String[] whereArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Null columns selects every column, _id included, and rows come back sorted by orderId
		// ascending.
		Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, whereClause, whereArgs, null, null, SQLHelper.ORDERID);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// getString returns integer columns as decimal text and SQL NULL as null, so every
				// value is a String or null.
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}
}
