/*
 * Holds the single image path picked in the posting form; it stays null until set.
 */
package com.pririvex.bean;

/**
 * 发帖表单：选中的图片路径
 */
public class TiezifabuBean {
	private String imageFile;

	public String getImageFile() { return imageFile; }
	public void setImageFile(String imageFile) { this.imageFile = imageFile; }
}
