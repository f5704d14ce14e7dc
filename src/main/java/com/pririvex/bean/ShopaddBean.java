/*
 * Holds two path lists for a shop being created: original images and thumbnails. Both start empty.
 * Only images has a getter, and the setters replace whole lists.
 */
package com.pririvex.bean;

import java.util.ArrayList;

/**
 * 新店铺选中的图片路径（原图与缩略图）
 */
public class ShopaddBean {
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> thumbs = new ArrayList<String>();

	public ArrayList<String> getImages() { return images; }
	public void setImages(ArrayList<String> images) { this.images = images; }
	public void setThumbs(ArrayList<String> thumbs) { this.thumbs = thumbs; }
}
