/*
 * Stand-in server paths for the Discover tab's search of nearby activities.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DiscoverApi {

	static void register(StubServer s) {
		Store st = s.store;
		// 某频道（publishtype）已发布、在 distance 公里内的活动，由近到远，按 pageIndex/pageSize 分页
		s.on("Appapi/auth/search/activity/doSearch", r -> {
			double lat = r.dbl("latitude");
			double lng = r.dbl("longitude");
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> a : st.table("activity")) {
				Double type = number(a.get("publishtype"));
				if ("1".equals(a.get("pubStatus")) && type != null && type == r.num("publishtype", -1)
						&& number(a.get("latitude")) != null && Store.km(lat, lng, number(a.get("latitude")), number(a.get("longitude"))) <= r.dbl("distance")) {
					found.add(a);
				}
			}
			found.sort(Comparator.comparingDouble(a -> Store.km(lat, lng, number(a.get("latitude")), number(a.get("longitude")))));
			return Store.row("content", r.page(found), "totalElements", found.size());
		});
	}

	private static Double number(Object v) {
		return v == null || "".equals(v) ? null : Double.valueOf(String.valueOf(v));
	}
}
