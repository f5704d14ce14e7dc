/*
 * Stores key/value pairs in Android SharedPreferences through one shared instance. The preferences
 * file name lives in the static listKey, which getInstance sets. Every save, read and delete opens
 * the file named by the current listKey, so the most recent getInstance key decides where all
 * instances read and write. saveUserInfo copies a UserInfo into the "user" file one field at a
 * time.
 */
package com.pririvex.dao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pririvex.bean.UserInfo;

import java.util.Map;

import org.json.JSONObject;

public class XmlDao {
	private static XmlDao dao =null;
	/**
	 * Shared by every instance. Each constructor call overwrites it, redirecting references that
	 * were obtained earlier.
	 */
	public static String listKey="xml.save";

	public static String NAMESPACE_USER = "user";
	public static String NAMESPACE_BAIDULBS = "baidulbs";

	public static String KEY_LONGITUDE="longitude";
	public static String KEY_LATITUDE="latitude";

	public static String KEY_CITY="city";
	public static String KEY_CITYCODE="citycode";
	public static String KEY_DISTRICT="district";
	public static String KEY_DEFAULT_DISTANCE="default_distance";

	private XmlDao(String key){
		listKey=key;
	}
	/**
	 * Reuses the instance when key equals listKey and otherwise builds a new one. For example,
	 * getInstance("user") followed by getInstance("baidulbs") sends later saves through the first
	 * reference into "baidulbs". Once an instance exists, a null key throws NullPointerException
	 * at equals.
	 */
	public static XmlDao getInstance(String key){
		if(dao==null){
			dao=new XmlDao(key);
		}
		else{
			// The empty then-branch leaves a matching key on the current instance.
			if(key.equals(listKey));
			else{
				dao=new XmlDao(key);
			}
		}
		return dao;
	}
	public boolean save(Context context,String key,String value){
		boolean flag=false;
		try{
			// flag becomes true once commit returns without throwing; commit's own boolean result
			// is not examined.
			SharedPreferences preference=context.getSharedPreferences(listKey, Context.MODE_APPEND);
			SharedPreferences.Editor editor =preference.edit();
			editor.putString(key,value);
			editor.commit();
			Log.d(XmlDao.class.getName(),"保存成功");
			flag=true;
		}
		catch(Exception e){
			e.printStackTrace();
			Log.d(XmlDao.class.getName(),"保存失败");
		}
		return flag;
	}

	/**
	 * Stored with putInt, so read it back with getIntData. SharedPreferences.getString on the same
	 * key throws ClassCastException.
	 */
	public boolean save(Context context,String key,int value){
		boolean flag=false;
		try{
			SharedPreferences preference=context.getSharedPreferences(listKey, Context.MODE_APPEND);
			SharedPreferences.Editor editor =preference.edit();
			editor.putInt(key,value);
			editor.commit();
			Log.d(XmlDao.class.getName(),"保存成功");
			flag=true;
		}
		catch(Exception e){
			e.printStackTrace();
			Log.d(XmlDao.class.getName(),"保存失败");
		}
		return flag;
	}

	/**
	 * The map is saved as JSON text, so getData or getString returns the string, not a map.
	 */
	public boolean save(Context context,String key, Map map){
		boolean flag=false;
		try{
			SharedPreferences preference=context.getSharedPreferences(listKey, Context.MODE_APPEND);
			SharedPreferences.Editor editor =preference.edit();
			editor.putString(key,switchsave(map));
			editor.commit();
			Log.d(XmlDao.class.getName(),"保存成功");
			flag=true;
		}
		catch(Exception e){
			e.printStackTrace();
			Log.d(XmlDao.class.getName(),"保存失败");
		}
		return flag;
	}

	/**
	 * JSONObject turns each map entry into a JSON member; for example, {a=1} becomes {"a":1}.
	 */
	public String switchsave(Map map){
		JSONObject json=new JSONObject(map);
		return json.toString();

	}

	/**
	 * "0000" marks a missing key and is turned into "". A stored value that is exactly "0000" also
	 * comes back as "".
	 */
	public String getData(Context context,String key){
		String value=null;
		SharedPreferences preference=context.getSharedPreferences(listKey, Context.MODE_APPEND);
		value=preference.getString(key, "0000");
		if(value.equals("0000")){
			value="";
		}
		return value;
	}

	public String getString(Context context,String key){
		String value=null;
		SharedPreferences preference=context.getSharedPreferences(listKey, Context.MODE_APPEND);
		value=preference.getString(key, "");
		return value;
	}

	/**
	 * Returns -1 both for a missing key and for a stored -1.
	 */
	public int getIntData(Context context,String key){
		int value = -1;
		SharedPreferences preference=context.getSharedPreferences(listKey, Context.MODE_APPEND);
		value=preference.getInt(key, -1);
		return value;
	}

	/**
	 * Removes every entry in the file named by the current listKey, not just the keys this class
	 * wrote.
	 */
	public boolean delAll(Context context){
		boolean flag=false;
		try{
			SharedPreferences preference=context.getSharedPreferences(listKey, Context.MODE_APPEND);
			SharedPreferences.Editor editor =preference.edit();
			editor.clear();
			editor.commit();
			Log.d(XmlDao.class.getName(),"删除成功");
			flag=true;
		}
		catch(Exception e){
			e.printStackTrace();
			Log.d(XmlDao.class.getName(),"删除失败");
		}
		return flag;
	}

	public boolean del(Context context,String key){
		boolean flag=false;
		try{
			SharedPreferences preference=context.getSharedPreferences(listKey, Context.MODE_APPEND);
			SharedPreferences.Editor editor =preference.edit();
			editor.remove(key);
			editor.commit();
			Log.d(XmlDao.class.getName(),"删除成功");
			flag=true;
		}
		catch(Exception e){
			e.printStackTrace();
			Log.d(XmlDao.class.getName(),"删除失败");
		}
		return flag;
	}

	/**
	 * Each getInstance(NAMESPACE_USER) call sets listKey to "user", so afterwards other holders of
	 * the instance also use the "user" file. Prefixing "" turns a null field into the text "null".
	 * Each field is committed separately, so an exception stops the remaining writes. rpValue has
	 * no prefix, so its declared type chooses the overload.
	 */
	public static void saveUserInfo(Activity activity, UserInfo user){
		com.pririvex.util.Log.LogLong("保存用户信息");
		getInstance(NAMESPACE_USER).save(activity, "id", "" + user.getId());
		getInstance(NAMESPACE_USER).save(activity, "loginname", "" + user.getLoginname());
		getInstance(NAMESPACE_USER).save(activity, "province", "" + user.getProvince());
		getInstance(NAMESPACE_USER).save(activity, "introduction", "" + user.getIntroduction());
		getInstance(NAMESPACE_USER).save(activity, "birthday", "" + user.getBirthday());
		getInstance(NAMESPACE_USER).save(activity, "telphone", "" + user.getTelphone());
		getInstance(NAMESPACE_USER).save(activity, "nickname", "" + user.getNickname());
		getInstance(NAMESPACE_USER).save(activity, "city", "" + user.getCity());
		getInstance(NAMESPACE_USER).save(activity, "rpValue", user.getRpValue());
		getInstance(NAMESPACE_USER).save(activity, "lastLoginTime", "" + user.getLastLoginTime());
		getInstance(NAMESPACE_USER).save(activity, "headimg", "" + user.getHeadimg());
		getInstance(NAMESPACE_USER).save(activity, "anonymousHead", "" + user.getAnonymousHead());
		getInstance(NAMESPACE_USER).save(activity, "anonymousName", "" + user.getAnonymousName());
		getInstance(NAMESPACE_USER).save(activity, "introduceCode", "" + user.getIntroduceCode());
		getInstance(NAMESPACE_USER).save(activity, "qrcode", "" + user.getQrcode());
		getInstance(NAMESPACE_USER).save(activity, "displayStatus", "" + user.getDisplayStatus());
		getInstance(NAMESPACE_USER).save(activity, "qq", "" + user.getQq());
		getInstance(NAMESPACE_USER).save(activity, "wexin", "" + user.getWexin());
		getInstance(NAMESPACE_USER).save(activity, "momo", "" + user.getMomo());
		getInstance(NAMESPACE_USER).save(activity, "email", "" + user.getEmail());
		getInstance(NAMESPACE_USER).save(activity, "alipay", "" + user.getAlipay());
		getInstance(NAMESPACE_USER).save(activity, "balance", "" + user.getBalance());
	}
}
