/*
 * Describes a cache of ChannelItem records. Methods filter with an SQL-style where clause plus
 * bind arguments and return rows as column-name to value maps.
 */
package com.pririvex.dao;

import android.content.ContentValues;

import com.pririvex.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * Implementations decide how whereClause and whereArgs are matched; the interface fixes only the
 * return shapes.
 */
public interface ChannelDaoInface {
	/**添加栏目，返回添加结果 true：添加成功*/
	public boolean addCache(ChannelItem item);
	/**更新栏目，返回结果，true：更新成功*/
	public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs);
	/**清空feed栏目*/
	public void clearFeedTable();
	/**删除feed栏目，whereClause:删除语句， whereArgs：删除参数*/
	public boolean deleteCache(String whereClause, String[] whereArgs);
	/**查询单个feed栏目，whereClause:查询语句， whereArgs：查询参数*/
	public Map<String, String> viewCache(String whereClause, String[] whereArgs);
	/**查询符合要求的栏目列表，whereClause:查询语句， whereArgs：查询参数*/
	public List<Map<String, String>> listCache(String whereClause, String[] whereArgs);
}
