/*
 * Opens the app database through SQLiteOpenHelper and creates the channel table on first open;
 * ChannelDao uses the column-name constants.
 */
package com.pririvex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用数据库：频道表
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "kuailai.db";
	/**
	 * Raising VERSION makes SQLiteOpenHelper call onUpgrade, which is empty here, so the existing
	 * table is left unchanged.
	 */
	public static final int VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String TYPENAME = "typeName";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the row key, and the channel's own id sits in a separate, non-unique column, so
		// the same channel id can be inserted twice.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ID + " INTEGER, " + NAME + " TEXT, " + TYPENAME + " TEXT, " + ORDERID + " INTEGER, " + SELECTED + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
