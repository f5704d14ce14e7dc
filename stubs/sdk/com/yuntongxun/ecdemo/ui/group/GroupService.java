// Stand-in for the cloud IM demo's GroupService: quits or dismisses groups through the IM stand-in.
package com.yuntongxun.ecdemo.ui.group;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

public class GroupService {

	public interface Callback {
		void onSyncGroup();

		void onSyncGroupInfo(String groupId);

		void onGroupDel(String groupId);

		void onError(ECError error);

		void onUpdateGroupAnonymitySuccess(String groupId, boolean isAnonymity);
	}

	/** The groups already live in memory, so a sync only reports back (an error while signed out). */
	public static void syncGroup(final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ECDevice.getECGroupManager() == null) {
					callback.onError(new ECError(401, "未登录"));
				} else {
					callback.onSyncGroup();
				}
			}
		});
	}

	public static void quitGroup(String groupId) {
		ECGroupManager manager = ECDevice.getECGroupManager();
		if (manager != null) {
			manager.quitGroup(groupId, new ECGroupManager.OnQuitGroupListener() {
				public void onQuitGroupComplete(ECError error, String groupId) {
					Log.i("GroupService", "quit " + groupId + ": " + error.errorCode);
				}
			});
		}
	}

	public static void disGroup(String groupId) {
		ECGroupManager manager = ECDevice.getECGroupManager();
		if (manager != null) {
			manager.deleteGroup(groupId, new ECGroupManager.OnDeleteGroupListener() {
				public void onDeleteGroupComplete(ECError error, String groupId) {
					Log.i("GroupService", "dismiss " + groupId + ": " + error.errorCode);
				}
			});
		}
	}
}
