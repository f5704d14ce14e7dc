// Stand-in for the cloud IM demo's GroupSqlManager: looks groups up in the IM stand-in's in-memory store.
package com.yuntongxun.ecdemo.storage;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

public class GroupSqlManager {
	public static ECGroup getECGroup(String groupId) {
		return ECGroupManager.getGroup(groupId);
	}

	/** This stand-in makes no discussion groups. */
	public static boolean isDiscussionGroup(String groupId) {
		return false;
	}
}
