/*
 * Holds the attached file chosen as the picture for a new group.
 */
package com.pririvex.bean;

/**
 * 新建群组时选的群图片
 */
public class ChatsquareReleaseBean {
	private String attachFile;

	public String getAttachFile() { return attachFile; }
	public void setAttachFile(String attachFile) { this.attachFile = attachFile; }
}
