// Stand-in for the cloud IM demo's CCPAppManager: the signed-in IM user.
package com.yuntongxun.ecdemo.common;

import com.yuntongxun.ecsdk.ECDevice;

public class CCPAppManager {
	/** The signed-in user's id, "" while nobody is signed in. */
	public static String getUserId() {
		String id = ECDevice.getUserId();
		return id == null ? "" : id;
	}
}
