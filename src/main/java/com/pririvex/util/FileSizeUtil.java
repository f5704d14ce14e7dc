/*
 * Adds up file sizes recursively and converts the byte total into the chosen unit.
 */
package com.pririvex.util;

import java.io.File;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {
	/**
	 * @param sizeType 1:B 2:KB 3:MB 4:GB
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		double size = getSize(new File(filePath));
		// Each unit above 1 divides by 1024, e.g. 2621440 bytes with sizeType 3 gives 2.5; the
		// result is then rounded to two decimals.
		for (int i = 1; i < sizeType; i++) {
			size /= 1024;
		}
		return Math.round(size * 100) / 100.0;
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null when a directory cannot be read, and that directory then counts
		// as 0.
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}
}
