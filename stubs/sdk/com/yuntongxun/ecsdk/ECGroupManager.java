// Stand-in for the cloud IM SDK's ECGroupManager: groups and their members kept in memory on the device;
// results reach the listeners on the main looper.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECGroupManager {
	private static final Map<String, ECGroup> groups = new HashMap<String, ECGroup>();
	private static final Map<String, List<ECGroupMember>> members = new HashMap<String, List<ECGroupMember>>();
	private static int seq;

	public interface OnCreateGroupListener {
		void onCreateGroupComplete(ECError error, ECGroup group);
	}

	public interface OnJoinGroupListener {
		void onJoinGroupComplete(ECError error, String groupId);
	}

	public interface OnQuitGroupListener {
		void onQuitGroupComplete(ECError error, String groupId);
	}

	public interface OnDeleteGroupListener {
		void onDeleteGroupComplete(ECError error, String groupId);
	}

	public interface OnQueryGroupMembersListener {
		void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members);
	}

	/** The group known on this device, or null. */
	public static synchronized ECGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	private static ECError error(int code) {
		return new ECError(code, code == 200 ? "ok" : code == 403 ? "无权操作" : "群组不存在");
	}

	/** Gives the group a new id and the signed-in user as owner and only member. */
	public void createGroup(final ECGroup group, final OnCreateGroupListener l) {
		synchronized (ECGroupManager.class) {
			group.setGroupId("g" + System.currentTimeMillis() + (++seq));
			group.setOwner(ECDevice.getUserId());
			groups.put(group.getGroupId(), group);
			members.put(group.getGroupId(), new ArrayList<ECGroupMember>());
			members.get(group.getGroupId()).add(new ECGroupMember(group.getOwner()));
		}
		post(new Runnable() {
			public void run() {
				l.onCreateGroupComplete(error(200), group);
			}
		});
	}

	/** Adds the signed-in user; a group listed by the server but new to this device is taken in. */
	public void joinGroup(final String groupId, String declare, final OnJoinGroupListener l) {
		synchronized (ECGroupManager.class) {
			if (!groups.containsKey(groupId)) {
				ECGroup group = new ECGroup();
				group.setGroupId(groupId);
				groups.put(groupId, group);
				members.put(groupId, new ArrayList<ECGroupMember>());
			}
			if (indexOf(groupId) < 0) {
				members.get(groupId).add(new ECGroupMember(ECDevice.getUserId()));
			}
		}
		post(new Runnable() {
			public void run() {
				l.onJoinGroupComplete(error(200), groupId);
			}
		});
	}

	/** Removes the signed-in user from the group. */
	public void quitGroup(final String groupId, final OnQuitGroupListener l) {
		final int code;
		synchronized (ECGroupManager.class) {
			int i = indexOf(groupId);
			if (i >= 0) {
				members.get(groupId).remove(i);
			}
			code = i >= 0 ? 200 : 404;
		}
		post(new Runnable() {
			public void run() {
				l.onQuitGroupComplete(error(code), groupId);
			}
		});
	}

	/** Only the owner may dismiss a group; it is gone afterwards. */
	public void deleteGroup(final String groupId, final OnDeleteGroupListener l) {
		final int code;
		synchronized (ECGroupManager.class) {
			ECGroup group = groups.get(groupId);
			code = group == null ? 404 : ECDevice.getUserId().equals(group.getOwner()) ? 200 : 403;
			if (code == 200) {
				groups.remove(groupId);
				members.remove(groupId);
			}
		}
		post(new Runnable() {
			public void run() {
				l.onDeleteGroupComplete(error(code), groupId);
			}
		});
	}

	public void queryGroupMembers(String groupId, final OnQueryGroupMembersListener l) {
		final List<ECGroupMember> list;
		synchronized (ECGroupManager.class) {
			list = members.containsKey(groupId) ? new ArrayList<ECGroupMember>(members.get(groupId)) : null;
		}
		post(new Runnable() {
			public void run() {
				l.onQueryGroupMembersComplete(error(list != null ? 200 : 404), list);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static int indexOf(String groupId) {
		List<ECGroupMember> list = members.get(groupId);
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i).getVoipAccount().equals(ECDevice.getUserId())) {
				return i;
			}
		}
		return -1;
	}
}
