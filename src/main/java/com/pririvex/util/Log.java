/*
 * Logs long strings in slices so that no single line is longer than 3000 characters.
 */
package com.pririvex.util;

/**
 * 日志工具，长日志分段输出
 */
public class Log {

	private static final String TAG = "kuailai";
	private static final int MAX = 3000;

	public static void LogLong(String msg) {
		LogLong(TAG, msg);
	}

	public static void LogLong(String tag, String msg) {
		if (msg == null) {
			msg = "null";
		}
		// 7000 characters print as 0–3000, 3000–6000 and 6000–7000; an empty string prints
		// nothing.
		for (int i = 0; i < msg.length(); i += MAX) {
			android.util.Log.i(tag, msg.substring(i, Math.min(msg.length(), i + MAX)));
		}
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
