/*
 * Stand-in server paths for publishing an activity and my published activities.
 * An activity is one record in table "activity", named as bean.ActivityBean's fields, plus proxyUsers
 * (the agents' user ids, comma separated, as sent); pubStatus "0" waits for an agent, "1" is published.
 * Unread comments: table "activitycomment" (activityid, userid, status "0" until the publisher looks them over).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class ReleaseApi {

	/** Sent as text and kept as text (String fields of ActivityBean). */
	private static final String[] TEXT = { "subject", "activityDesc", "iscreateimgroup", "availabletimebegin",
			"availabletimeend", "address", "save2his", "partipeosex", "isagelimit", "visiablesex", "latitude",
			"longitude", "ischarge", "paymentterm", "isNeedMargin", "sellerDesc", "buyerDesc", "proxyUsers",
			"isanonymous", "isshowphone", "isshowlocation", "praisable", "commentable", "limitagevisiable",
			"isshowbcnumber", "isshowqqnumber", "isshowwxnumber", "isshowmomonumber", "isshowweibonumber",
			"tradeType", "f2ftradeaddr", "expdeliveraddr", "othercomments" };
	/** Kept as whole numbers. */
	private static final String[] WHOLE = { "publishtype", "partipeomin", "partipeomax", "agerangemin", "agerangemax",
			"tradeTimeToLive", "visiableagemin", "visiableagemax", "avatimebegin", "avatimeend" };
	/** Kept as decimals. */
	private static final String[] DECIMAL = { "price", "tradePriceMin", "tradePriceMax", "sellerMargin", "buyerMargin", "diliverdistance" };

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Appapi/auth/activity/bcActivity/save", r -> {
			Map<String, Object> a = new LinkedHashMap<>();
			for (String k : TEXT) {
				a.put(k, r.p(k));
			}
			for (String k : WHOLE) {
				a.put(k, r.num(k, 0));
			}
			for (String k : DECIMAL) {
				a.put(k, r.dbl(k));
			}
			for (int i = 0; i < 9; i++) {
				byte[] image = r.files.get("images[" + i + "]");
				byte[] thumb = r.files.get("thumbs[" + i + "]");
				a.put("image0" + (i + 1), image == null ? null : st.saveFile(image));
				a.put("image0" + (i + 1) + "thumb", thumb == null ? null : st.saveFile(thumb));
			}
			a.put("pubUser", r.user.get("id"));
			// 有代理人时等代理人确认（"0"），否则直接发布（"1"）
			a.put("pubStatus", a.get("proxyUsers") == null || "".equals(a.get("proxyUsers")) ? "1" : "0");
			a.put("pubTime", Store.now());
			st.insert("activity", a);
			return ok("发布成功");
		});
		s.on("Appapi/auth/activity/bcActivity/getMyActivity", r -> {
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> a : st.table("activity")) {
				if (mine(a, r.user)) {
					mine.add(a);
				}
			}
			Collections.reverse(mine);
			return mine.subList(0, (int) Math.min(mine.size(), r.num("pageSize", 10)));
		});
		s.on("Appapi/auth/activity/bcActivity/delete", r -> {
			Map<String, Object> a = st.find("activity", "id", r.p("activityId"));
			if (a == null || !mine(a, r.user)) {
				return fail("活动不存在");
			}
			st.table("activity").remove(a);
			return ok("删除成功");
		});
		s.on("Appapi/auth/activity/activityComments/findActivityCommentStatus", r -> {
			List<Object> ids = new ArrayList<>();
			for (Map<String, Object> c : st.table("activitycomment")) {
				Map<String, Object> a = st.find("activity", "id", c.get("activityid"));
				if (a != null && mine(a, r.user) && "0".equals(String.valueOf(c.get("status")))
						&& !ids.contains(a.get("id"))) {
					ids.add(a.get("id"));
				}
			}
			return ids;
		});
		s.on("Appapi/auth/group/bcGroupMember/findAllMyFriends", r -> {
			List<Map<String, Object>> friends = new ArrayList<>();
			List<Object> seen = new ArrayList<>();
			for (Map<String, Object> m : st.table("groupmember")) {
				Map<String, Object> u = st.user(m.get("friendid"));
				if (Store.same(r.user.get("id"), m.get("userid")) && u != null
						&& !seen.contains(u.get("id"))) {
					seen.add(u.get("id"));
					friends.add(contact(u));
				}
			}
			return friends;
		});
	}

	private static boolean mine(Map<String, Object> activity, Map<String, Object> user) {
		return Store.same(user.get("id"), activity.get("pubUser"));
	}

	/** A user in the shape bean.ContactBean reads (the contacts paths use it too). */
	public static Map<String, Object> contact(Map<String, Object> user) {
		return Store.row("id", user.get("id"), "loginname", user.get("loginname"), "nickname", user.get("nickname"),
				"headimg", user.get("headimg"), "introduction", user.get("introduction"));
	}
}
