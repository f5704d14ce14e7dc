/*
 * Callback base whose success and error hooks are empty, for subclasses to override.
 */
package com.pririvex.util;

public class AppCallback {
	/**
	 * 成功无输入
	 */
	public void success(int key){
		
	}
	
	/**
	 * 成功有输出
	 */
	public void success(String key){

	}
	
	/**
	 * 错误
	 */
	public void error(int key){
		
	}
}
