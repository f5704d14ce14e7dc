// Stand-in for the cloud IM demo's SDKCoreHelper: signs the IM user in and out.
package com.yuntongxun.ecdemo.ui;

import com.yuntongxun.ecsdk.ECDevice;

public class SDKCoreHelper {
	public static void login(String userId) {
		ECDevice.login(userId);
	}

	public static void logout(boolean isNotice) {
		ECDevice.logout();
	}
}
