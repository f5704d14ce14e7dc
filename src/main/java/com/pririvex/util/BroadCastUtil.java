/*
 * Sends broadcasts aimed at three screens, each identified by its own action string. Every helper
 * builds an Intent carrying an int under "key", merges extras from the optional bundle, sets the
 * action and sends it through the given context. Receivers registered for that action read "key"
 * to tell what happened.
 */
package com.pririvex.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 发送广播工具类
 */
public class BroadCastUtil {
	
	public static String ACTION_CONTACTS = "ACTION_CONTACTS";//通讯录页
	
	public static String ACTION_MINE = "ACTION_MINE";//我的页
	
	public static String ACTION_DISCOVER = "ACTION_DISCOVER";//发现页
	
	/**
	 * 通讯录页广播
	 * @param context
	 * @param key
	 * @param bundle
	 */
	public static void CONTACTS(Context context,int key,Bundle bundle){
		 Intent intent = new Intent();
	     intent.putExtra("key", key);
	     if(bundle != null){
	    	 // Extras are merged after putExtra, so a bundle entry named "key" replaces the int;
	    	 // the other two helpers behave the same way.
	    	 intent.putExtras(bundle);
	     }
	     intent.setAction(ACTION_CONTACTS);
	     context.sendBroadcast(intent);
	}
	
	/**
	 * 我的页广播
	 * @param context
	 * @param key
	 * @param bundle
	 */
	public static void MINE(Context context,int key,Bundle bundle){
		 Intent intent = new Intent();
	     intent.putExtra("key", key);
	     if(bundle != null){
	    	 intent.putExtras(bundle);
	     }
	     intent.setAction(ACTION_MINE);
	     context.sendBroadcast(intent);
	}
	
	/**
	 * 发现页广播
	 * @param context
	 * @param key
	 * @param bundle
	 */
	public static void DISCOVER(Context context,int key,Bundle bundle){
		Intent intent = new Intent();
	    intent.putExtra("key", key);
	    if(bundle != null){
	    	 intent.putExtras(bundle);
	    }
	    intent.setAction(ACTION_DISCOVER);
	    context.sendBroadcast(intent);
	}
	
}
