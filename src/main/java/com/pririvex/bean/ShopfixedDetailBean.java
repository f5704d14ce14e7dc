/*
 * Holds a shop's details along with up to nine image paths and nine thumbnail paths in separate
 * fields. toImageArray and toImageThumbList pass those fields in order to urls. urls turns each
 * present path into a download URL on the server given by HttpUtil.getServer.
 */
package com.pririvex.bean;

import com.pririvex.net.HttpUtil;
import com.pririvex.util.Utils;

import java.util.ArrayList;

/**
 * 店铺详情；图片为服务器上的文件路径，原图与缩略图按序号对应
 */
public class ShopfixedDetailBean {
	private String storename, address, cellphone, description;
	private int bustimestart, bustimeend;
	private String image01, image02, image03, image04, image05, image06, image07, image08, image09;
	private String image01thumb, image02thumb, image03thumb, image04thumb, image05thumb, image06thumb,
			image07thumb, image08thumb, image09thumb;

	public String getStorename() { return storename; }
	public String getAddress() { return address; }
	public String getCellphone() { return cellphone; }
	public String getDescription() { return description; }
	public int getBustimestart() { return bustimestart; }
	public int getBustimeend() { return bustimeend; }
	public String getImage01() { return image01; }

	/** 原图下载地址 */
	public ArrayList<String> toImageArray() {
		return urls(image01, image02, image03, image04, image05, image06, image07, image08, image09);
	}

	/** 缩略图下载地址 */
	public ArrayList<String> toImageThumbList() {
		return urls(image01thumb, image02thumb, image03thumb, image04thumb, image05thumb, image06thumb,
				image07thumb, image08thumb, image09thumb);
	}

	private static ArrayList<String> urls(String... paths) {
		ArrayList<String> list = new ArrayList<String>();
		for (String p : paths) {
			// Paths that Utils.isNull rejects are skipped, so the list can hold fewer than nine
			// entries and gaps close up. With only image01 and image03 set, the list has two URLs
			// and the second belongs to image03.
			if (!Utils.isNull(p)) {
				list.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + p);
			}
		}
		return list;
	}
}
