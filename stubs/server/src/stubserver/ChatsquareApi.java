/*
 * Stand-in server paths for the chat square: city groups, nearby groups, creating and deleting groups.
 * "citygroup": the system groups of each city (groupid is the IM group's id, fixed per city);
 * "chatgroup": groups users made (groupid = IM group id, groupname, icon, latitude, longitude, userid = owner).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class ChatsquareApi {

	static final String[] CITIES = { "北京", "上海", "广州", "深圳", "杭州" };
	static final String[] SYS_GROUPS = { "同城交友", "吃喝玩乐", "运动健身" };

	static void register(StubServer s) {
		Store st = s.store;
		for (int c = 0; c < CITIES.length; c++) {
			for (int g = 0; g < SYS_GROUPS.length; g++) {
				st.insert("citygroup", Store.row("groupid", "city" + c + "_" + g, "groupname", CITIES[c] + SYS_GROUPS[g],
						"icon", "", "city", CITIES[c]));
			}
		}
		s.on("Appapi/auth/sys/sysCityGroup/findMyCityGroups", r -> {
			String city = String.valueOf(r.p("city")).replace("市", "");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> g : st.table("citygroup")) {
				if (city.equals(g.get("city"))) {
					out.add(g);
				}
			}
			return out;
		});
		s.on("Appapi/auth/search/chatGroup/searchNearbyChatGroup", r -> {
			double lat = r.dbl("latitude"), lng = r.dbl("longitude");
			List<Map<String, Object>> near = new ArrayList<>();
			for (Map<String, Object> g : st.table("chatgroup")) {
				if (Store.km(lat, lng, (Double) g.get("latitude"), (Double) g.get("longitude")) <= r.num("distance", 10)) {
					near.add(g);
				}
			}
			near.sort(Comparator.comparingDouble(g -> Store.km(lat, lng, (Double) g.get("latitude"), (Double) g.get("longitude"))));
			return Store.row("code", 200, "data", r.page(near));
		});
		s.on("Appapi/auth/im/bcUserChatGroup/create", r -> {
			if (r.p("groupname") == null || r.p("groupname").trim().isEmpty()) {
				return fail("群组名称不能为空");
			}
			if (r.p("groupid") == null || r.p("groupid").isEmpty()) {
				return fail("缺少群组id");
			}
			byte[] icon = r.files.get("attachFile");
			st.insert("chatgroup", Store.row("groupid", r.p("groupid"), "groupname", r.p("groupname").trim(),
					"icon", icon == null ? "" : st.saveFile(icon), "latitude", r.dbl("latitude"),
					"longitude", r.dbl("longitude"), "userid", r.user.get("id")));
			return ok("创建成功");
		});
		s.on("Appapi/auth/im/bcUserChatGroup/delete", r -> {
			Map<String, Object> g = st.find("chatgroup", "groupid", r.p("groupid"));
			if (g == null) {
				return fail("群组不存在");
			}
			if (!Store.same(g.get("userid"), r.user.get("id"))) {
				return fail("只能删除自己创建的群组");
			}
			st.table("chatgroup").remove(g);
			return ok("删除成功");
		});
	}
}
