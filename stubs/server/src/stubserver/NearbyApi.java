/*
 * Stand-in server paths for nearby capable and idle users and nearby shops.
 * Distances are great-circle kilometres from the point the app sends ("distance" = radius in km), nearest first.
 * Capable users have a skill that is switched on; the others are idle. Temporary shops are listed only while open.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NearbyApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Appapi/auth/user/geoUser/searchNearbyCapableUsers", r -> users(st, r, true));
		s.on("Appapi/auth/user/geoUser/searchNearbyIncapableUsers", r -> users(st, r, false));
		s.on("Appapi/auth/search/fixAddrStore/findNearbyFixStores", r -> {
			List<Map<String, Object>> all = near(st.table("fixstore"), r);
			return Store.row("content", r.page(all), "totalElements", all.size());
		});
		s.on("Appapi/auth/store/bcTempaddrstore/searchNearbyStores", r -> {
			String now = r.p("currentTime") != null ? r.p("currentTime") : new SimpleDateFormat("HH:mm").format(new Date());
			int minute = Integer.parseInt(now.substring(0, 2)) * 60 + Integer.parseInt(now.substring(3, 5));
			List<Map<String, Object>> out = near(st.table("tempstore"), r);
			out.removeIf(t -> !open(t, minute));
			return r.page(out);
		});
	}

	/** Other users near the point, with (capable) or without a skill that is on. */
	static List<Map<String, Object>> users(Store st, StubServer.Req r, boolean capable) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> u : near(st.table("user"), r)) {
			boolean skilled = false;
			for (Map<String, Object> k : SkillShopApi.rows(st, "skill", "userId", u.get("id"))) {
				skilled |= !"0".equals(k.get("toggle"));
			}
			if (skilled == capable && !Store.same(u.get("id"), r.user.get("id"))) {
				out.add(Store.profile(u));
			}
		}
		return out;
	}

	/** Copies of the records whose point lies within the radius, each with its distance, nearest first. */
	static List<Map<String, Object>> near(List<Map<String, Object>> rows, StubServer.Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			if (row.get("latitude") == null || row.get("longitude") == null) {
				continue;
			}
			double km = Store.km(r.dbl("latitude"), r.dbl("longitude"),
					Double.parseDouble(String.valueOf(row.get("latitude"))), Double.parseDouble(String.valueOf(row.get("longitude"))));
			if (km <= r.dbl("distance")) {
				Map<String, Object> m = new LinkedHashMap<>(row);
				m.put("distance", km);
				out.add(m);
			}
		}
		out.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
		return out;
	}

	/** Open all day (bustimetype 0), or from bustimestart to bustimeend o'clock (past midnight when the end is earlier). */
	static boolean open(Map<String, Object> shop, int minute) {
		if (!"1".equals(String.valueOf(shop.get("bustimetype")))) {
			return true;
		}
		int start = ((Number) shop.get("bustimestart")).intValue() * 60, end = ((Number) shop.get("bustimeend")).intValue() * 60;
		return start <= end ? minute >= start && minute < end : minute >= start || minute < end;
	}
}
