/*
 * Static selection state shared between screens; clear and init both put in new empty lists.
 */
package com.pririvex.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页选中图片的共享状态：drr 是图片路径，bmp 是 GridAdapter 解码出的缩略图
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/** 进入发布页时重置 */
	public static void init() {
		clear();
	}

	/** 清空已选图片 */
	public static void clear() {
		// New lists replace the old ones, so any code still holding the old lists keeps their
		// contents.
		drr = new ArrayList<String>();
		bmp = new ArrayList<Bitmap>();
	}
}
