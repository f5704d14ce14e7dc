// Stand-in for the cloud IM SDK's ECDevice: holds the signed-in IM user; the group manager exists only while one is signed in.
package com.yuntongxun.ecsdk;

public class ECDevice {
	private static String userId;
	private static ECGroupManager groupManager;

	public static void login(String id) {
		userId = id;
		groupManager = new ECGroupManager();
	}

	public static void logout() {
		userId = null;
		groupManager = null;
	}

	/** The signed-in user, or null. */
	public static String getUserId() {
		return userId;
	}

	/** null while nobody is signed in. */
	public static ECGroupManager getECGroupManager() {
		return groupManager;
	}
}
