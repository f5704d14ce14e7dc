/*
 * Stand-in server paths for contacts: friend groups, members and friend requests.
 * "usergroup": id, userid (owner), groupname, isdefault ("1" for the default group, made on first use);
 * "groupmember": id, groupid, userid (owner of the group), friendid;
 * "adduserrecord": id, offerUser (who asks), friendId (who is asked), attachMessage, proStatus (0 pending, 1 agreed, 2 refused).
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsApi {

	static void register(StubServer s) {
		Store st = s.store;

		s.on("Appapi/auth/group/bcUserGroup/findAllGroups", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> g : groups(st, r.user.get("id"))) {
				Map<String, Object> m = new LinkedHashMap<>(g);
				m.put("memberCount", members(st, g.get("id")).size());
				list.add(m);
			}
			return ok(list);
		});
		s.on("Appapi/auth/group/bcUserGroup/save", r -> {
			String name = r.p("groupName");
			if (name == null || name.trim().isEmpty()) {
				return fail("组名称不能为空");
			}
			groups(st, r.user.get("id"));
			st.insert("usergroup", Store.row("userid", r.user.get("id"), "groupname", name.trim(), "isdefault", "0"));
			return ok("添加成功");
		});
		s.on("Appapi/auth/group/bcUserGroup/update", r -> {
			Map<String, Object> g = ownGroup(st, r.user, r.p("id"));
			String name = r.p("name");
			if (g == null || "1".equals(g.get("isdefault"))) {
				return fail(g == null ? "分组不存在" : "默认分组，不允许修改");
			}
			if (name == null || name.trim().isEmpty()) {
				return fail("组名称不能为空");
			}
			g.put("groupname", name.trim());
			return ok("修改成功");
		});
		s.on("Appapi/auth/group/bcUserGroup/delete", r -> {
			Map<String, Object> g = ownGroup(st, r.user, r.p("groupId"));
			if (g == null || "1".equals(g.get("isdefault"))) {
				return fail(g == null ? "分组不存在" : "默认分组，不允许删除");
			}
			// 组内好友回到默认分组
			Object def = groups(st, r.user.get("id")).get(0).get("id");
			for (Map<String, Object> m : members(st, g.get("id"))) {
				m.put("groupid", def);
			}
			st.table("usergroup").remove(g);
			return ok("删除成功");
		});

		s.on("Appapi/auth/group/bcGroupMember/findGroupUsers", r -> {
			Map<String, Object> g = ownGroup(st, r.user, r.p("groupId"));
			if (g == null) {
				return fail("分组不存在");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> m : members(st, g.get("id"))) {
				list.add(Store.profile(st.user(m.get("friendid"))));
			}
			return list;
		});
		s.on("Appapi/auth/group/bcGroupMember/save", r -> {
			Map<String, Object> g = ownGroup(st, r.user, r.p("groupid"));
			Map<String, Object> friend = st.user(r.p("userid"));
			if (g == null || friend == null) {
				return fail(g == null ? "分组不存在" : "用户不存在");
			}
			if (!agreed(st, friend.get("id"), r.user.get("id"))) {
				return fail("没有该用户的好友申请");
			}
			addFriend(st, g, friend.get("id"));
			return ok("添加成功");
		});
		s.on("Appapi/auth/group/bcGroupMember/delete", r -> {
			for (Map<String, Object> m : st.table("groupmember")) {
				if (Store.same(m.get("groupid"), r.p("groupid")) && Store.same(m.get("userid"), r.user.get("id"))
						&& Store.same(m.get("friendid"), r.p("userid"))) {
					st.table("groupmember").remove(m);
					return ok("删除成功");
				}
			}
			return fail("该分组没有这个好友");
		});

		s.on("Appapi/auth/user/bcAddUserRecord/save", r -> {
			Map<String, Object> friend = st.user(r.p("friendId"));
			if (friend == null || Store.same(friend.get("id"), r.user.get("id"))) {
				return fail(friend == null ? "用户不存在" : "不能添加自己");
			}
			st.insert("adduserrecord", Store.row("offerUser", r.user.get("id"), "friendId", friend.get("id"),
					"attachMessage", r.p("attachMessage"), "proStatus", "0"));
			return ok("好友申请已发送");
		});
		s.on("Appapi/auth/user/bcAddUserRecord/findBcAddUserRecordList", r -> {
			long rid = r.num("rid", 0);
			long size = r.num("pageSize", 20);
			List<Map<String, Object>> all = st.table("adduserrecord");
			List<Map<String, Object>> list = new ArrayList<>();
			// 新的在前；rid 大于0时取它之前的
			for (int i = all.size() - 1; i >= 0 && list.size() < size; i--) {
				Map<String, Object> a = all.get(i);
				if (Store.same(a.get("friendId"), r.user.get("id")) && (rid <= 0 || ((Number) a.get("id")).longValue() < rid)) {
					list.add(Store.row("rid", a.get("id"), "proStatus", a.get("proStatus"), "attachMessage",
							a.get("attachMessage"), "offerUser", Store.profile(st.user(a.get("offerUser")))));
				}
			}
			return list;
		});
		s.on("Appapi/auth/user/bcAddUserRecord/confirm", r -> {
			Map<String, Object> a = ownRecord(st, r);
			String status = r.p("proStatus");
			if (a == null || !"0".equals(a.get("proStatus"))) {
				return fail(a == null ? "申请不存在" : "申请已处理");
			}
			if (!"1".equals(status) && !"2".equals(status)) {
				return fail("处理状态错误");
			}
			a.put("proStatus", status);
			if ("1".equals(status)) {
				// 申请人那边：同意者进入申请人的默认分组
				addFriend(st, groups(st, a.get("offerUser")).get(0), r.user.get("id"));
			}
			return ok("1".equals(status) ? "已同意" : "已拒绝");
		});
		s.on("Appapi/auth/user/bcAddUserRecord/deleteBcAddUserRecord", r -> {
			Map<String, Object> a = ownRecord(st, r);
			if (a == null) {
				return fail("申请不存在");
			}
			st.table("adduserrecord").remove(a);
			return ok("删除成功");
		});
	}

	/** The user's groups, the default one first (made when the user has none). */
	static List<Map<String, Object>> groups(Store st, Object userId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> g : st.table("usergroup")) {
			if (Store.same(g.get("userid"), userId)) {
				list.add("1".equals(g.get("isdefault")) ? 0 : list.size(), g);
			}
		}
		if (list.isEmpty() || !"1".equals(list.get(0).get("isdefault"))) {
			list.add(0, st.insert("usergroup", Store.row("userid", userId, "groupname", "我的好友", "isdefault", "1")));
		}
		return list;
	}

	static Map<String, Object> ownGroup(Store st, Map<String, Object> user, String id) {
		Map<String, Object> g = st.find("usergroup", "id", id);
		return g != null && Store.same(g.get("userid"), user.get("id")) ? g : null;
	}

	static List<Map<String, Object>> members(Store st, Object groupId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> m : st.table("groupmember")) {
			if (Store.same(m.get("groupid"), groupId)) {
				list.add(m);
			}
		}
		return list;
	}

	/** Puts the friend into the group; a friend already in another of the owner's groups moves there. */
	static void addFriend(Store st, Map<String, Object> group, Object friendId) {
		for (Map<String, Object> m : st.table("groupmember")) {
			if (Store.same(m.get("userid"), group.get("userid")) && Store.same(m.get("friendid"), friendId)) {
				m.put("groupid", group.get("id"));
				return;
			}
		}
		st.insert("groupmember", Store.row("groupid", group.get("id"), "userid", group.get("userid"), "friendid", friendId));
	}

	/** True when the offering user's request to the user was agreed. */
	static boolean agreed(Store st, Object offerUser, Object userId) {
		for (Map<String, Object> a : st.table("adduserrecord")) {
			if (Store.same(a.get("offerUser"), offerUser) && Store.same(a.get("friendId"), userId) && "1".equals(a.get("proStatus"))) {
				return true;
			}
		}
		return false;
	}

	/** The request named by rid, when it was made to the signed-in user. */
	static Map<String, Object> ownRecord(Store st, StubServer.Req r) {
		Map<String, Object> a = st.find("adduserrecord", "id", r.p("rid"));
		return a != null && Store.same(a.get("friendId"), r.user.get("id")) ? a : null;
	}
}
