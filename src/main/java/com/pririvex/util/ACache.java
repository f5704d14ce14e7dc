/*
 * Caches strings in files under the app cache directory. put writes an expiry time and the value,
 * and getAsString returns the value until that time has passed, then deletes the file.
 */
package com.pririvex.util;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 带有效期的小文件缓存，存在应用缓存目录下
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	/**
	 * @param saveTime 保存时间，单位秒
	 */
	public void put(String key, String value, int saveTime) {
		// Seconds become an absolute deadline in milliseconds, e.g. saveTime 60 gives now + 60000;
		// the 1000L keeps the product in long arithmetic.
		long deadline = System.currentTimeMillis() + saveTime * 1000L;
		try {
			// The file holds the deadline, a newline, then the value; write errors are only
			// printed.
			Files.write(file(key).toPath(), (deadline + "\n" + value).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 过期或不存在时返回 null */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			int i = s.indexOf('\n');
			if (System.currentTimeMillis() > Long.parseLong(s.substring(0, i))) {
				f.delete();
				return null;
			}
			return s.substring(i + 1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private File file(String key) {
		// The file name is the key's hashCode, so two keys with equal hash codes share one file.
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
