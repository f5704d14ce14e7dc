/*
 * Stand-in server paths for the Mine tab: counters, daily sign-in, anonymous identity.
 * Table "clockin" (userid, day yyyy-MM-dd): one sign-in per user and day, each adds CLOCK_IN_RP to the user's rpValue.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class MineTabApi {

	static final int CLOCK_IN_RP = 1;
	private static final String[] ANONYMOUS = { "路人甲", "过客", "夜行者", "小透明", "隐士", "旅人", "看客", "无名氏" };
	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Appapi/auth/activity/bcActivity/getMyPubActivitiesCnt", r -> ok(String.valueOf(count(st, "activity", "pubUser", r.user, false))));
		s.on("Appapi/auth/activity/bcActivityParticipate/myParticipateCount", r -> ok(String.valueOf(count(st, "participate", "userid", r.user, true))));
		s.on("Appapi/auth/activity/bcActivityFavorite/getMyFavoriteCount", r -> ok(String.valueOf(count(st, "favorite", "userid", r.user, true))));
		s.on("Appapi/auth/user/bcUser/clockIn", r -> {
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (Map<String, Object> c : st.table("clockin")) {
				if (Store.same(r.user.get("id"), c.get("userid")) && day.equals(c.get("day"))) {
					return fail("今天已经签到过了");
				}
			}
			st.insert("clockin", Store.row("userid", r.user.get("id"), "day", day));
			Object rp = r.user.get("rpValue");
			r.user.put("rpValue", (rp == null ? 0 : ((Number) rp).intValue()) + CLOCK_IN_RP);
			return ok("签到成功，RP值+" + CLOCK_IN_RP);
		});
		s.on("Appapi/auth/user/bcUser/updateMyAnonymousInfo", r -> {
			String name;
			do {
				name = ANONYMOUS[RANDOM.nextInt(ANONYMOUS.length)];
			} while (name.equals(r.user.get("anonymousName")));
			r.user.put("anonymousName", name);
			return ok(Store.profile(r.user));
		});
	}

	/** The user's rows in the table; with activityKept, only those whose activity is still there (as the lists show). */
	private static int count(Store st, String table, String userKey, Map<String, Object> user, boolean activityKept) {
		int n = 0;
		for (Map<String, Object> row : st.table(table)) {
			if (Store.same(user.get("id"), row.get(userKey))
					&& (!activityKept || st.find("activity", "id", row.get("activityid")) != null)) {
				n++;
			}
		}
		return n;
	}
}
