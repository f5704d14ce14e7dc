/*
 * Stand-in server paths for skills, shops and reminders.
 * "skill": bean.SkillmeBean's fields (userId = owner; toggle "0" hides a skill from other users);
 * "fixstore"/"tempstore": storename, cellphone, telephone, address, description, cityCode, latitude, longitude,
 * bustimetype/bustimestart/bustimeend, image01..09 and image01thumb..09thumb (file paths), userid = owner.
 * Reminders read "activity" (availabletimebegin/availabletimeend as "yyyy-MM-dd HH:mm") and "participate".
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class SkillShopApi {

	static final String TIME = "yyyy-MM-dd HH:mm";

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Appapi/auth/user/bcSkill/getMyAllSkills", r -> rows(st, "skill", "userId", r.user.get("id")));
		s.on("Appapi/auth/user/bcSkill/getUserSkills", r -> {
			List<Map<String, Object>> out = rows(st, "skill", "userId", r.p("userId"));
			out.removeIf(k -> "0".equals(k.get("toggle")));
			return out;
		});
		s.on("Appapi/auth/user/bcSkill/findNewestSkillForUsers", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (String id : String.valueOf(r.p("userIds")).split(",")) {
				Map<String, Object> newest = null;
				for (Map<String, Object> k : rows(st, "skill", "userId", id.trim())) {
					if (!"0".equals(k.get("toggle"))
							&& (newest == null || ((Number) k.get("id")).longValue() > ((Number) newest.get("id")).longValue())) {
						newest = k;
					}
				}
				if (newest != null) {
					out.add(newest);
				}
			}
			return out;
		});
		s.on("Appapi/auth/user/bcSkill/save", r -> {
			Map<String, Object> k = Store.row("userId", r.user.get("id"), "toggle", r.p("toggle"),
					"createTime", new SimpleDateFormat(TIME).format(new Date()));
			Object bad = fillSkill(r, k);
			if (bad != null) {
				return bad;
			}
			st.insert("skill", k);
			return ok("添加成功");
		});
		s.on("Appapi/auth/user/bcSkill/update", r -> {
			Map<String, Object> k = mine(st, "skill", "userId", r.p("id"), r.user);
			if (k == null) {
				return fail("技能不存在");
			}
			Object bad = fillSkill(r, k);
			return bad != null ? bad : ok("修改成功");
		});
		s.on("Appapi/auth/user/bcSkill/updateBcskillToggle", r -> {
			Map<String, Object> k = mine(st, "skill", "userId", r.p("id"), r.user);
			if (k == null) {
				return fail("技能不存在");
			}
			k.put("toggle", "1".equals(r.p("toggle")) ? "1" : "0");
			return ok("1".equals(k.get("toggle")) ? "技能已开启" : "技能已关闭");
		});
		s.on("Appapi/auth/user/bcSkill/delete", r -> {
			Map<String, Object> k = mine(st, "skill", "userId", r.p("id"), r.user);
			return k != null && st.table("skill").remove(k) ? ok("删除成功") : fail("技能不存在");
		});

		for (String[] shop : new String[][] { { "fixstore", "bcFixaddrstore", "FixAddrStores", "deleteStore" },
				{ "tempstore", "bcTempaddrstore", "TempAddrStores", "delete" } }) {
			String table = shop[0], base = "Appapi/auth/store/" + shop[1] + "/";
			s.on(base + "save", r -> {
				if (blank(r.p("storename"))) {
					return fail("店铺名称不能为空");
				}
				if (blank(r.p("cellphone"))) {
					return fail("移动电话不能为空");
				}
				if (table.equals("fixstore") && blank(r.p("address"))) {
					return fail("店铺地址不能为空");
				}
				Map<String, Object> row = Store.row("userid", r.user.get("id"), "latitude", r.dbl("latitude"),
						"longitude", r.dbl("longitude"), "bustimetype", (int) r.num("bustimetype", 0),
						"bustimestart", (int) r.num("bustimestart", 0), "bustimeend", (int) r.num("bustimeend", 24),
						"createTime", new SimpleDateFormat(TIME).format(new Date()));
				for (String f : Arrays.asList("storename", "cellphone", "telephone", "address", "description", "cityCode")) {
					row.put(f, r.p(f));
				}
				for (int i = 0; i < 9; i++) {
					byte[] image = r.files.get("images[" + i + "]"), thumb = r.files.get("thumbs[" + i + "]");
					if (image != null) {
						row.put("image0" + (i + 1), st.saveFile(image));
						row.put("image0" + (i + 1) + "thumb", st.saveFile(thumb != null ? thumb : image));
					}
				}
				st.insert(table, row);
				return ok("发布成功");
			});
			s.on(base + "get", r -> {
				Map<String, Object> row = st.find(table, "id", r.p("id"));
				return row != null ? row : fail("店铺不存在");
			});
			s.on(base + "findMy" + shop[2], r -> rows(st, table, "userid", r.user.get("id")));
			s.on(base + shop[3], r -> {
				Map<String, Object> row = st.find(table, "id", r.p("storeId"));
				if (row == null) {
					return fail("店铺不存在");
				}
				if (!Store.same(row.get("userid"), r.user.get("id"))) {
					return fail("只能删除自己的店铺");
				}
				st.table(table).remove(row);
				return ok("删除成功");
			});
		}

		s.on("Appapi/auth/activity/bcActivity/pubactivitywarnTime", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : rows(st, "activity", "pubUser", r.user.get("id"))) {
				if (due(a, r.num("day", 3))) {
					out.add(a);
				}
			}
			return first(out, r.num("pageSize", 20));
		});
		s.on("Appapi/auth/activity/bcActivityParticipate/mypatewarnTime", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> p : rows(st, "participate", "userid", r.user.get("id"))) {
				Map<String, Object> a = st.find("activity", "id", p.get("activityid"));
				if (a != null && due(a, r.num("day", 3))) {
					out.add(Store.row("id", p.get("id"), "activityid", a.get("id"), "subject", a.get("subject"),
							"availabletimebegin", a.get("availabletimebegin"), "availabletimeend", a.get("availabletimeend")));
				}
			}
			return first(out, r.num("pageSize", 20));
		});
	}

	/** Takes the skill's fields from the request; a refusal when one is missing. */
	static Object fillSkill(StubServer.Req r, Map<String, Object> k) {
		if (blank(r.p("professionalname"))) {
			return fail("请输入职位名称");
		}
		if (blank(r.p("serveway")) || blank(r.p("detailinfo"))) {
			return fail("请填写服务方式和详细信息");
		}
		double price;
		try {
			price = Double.parseDouble(r.p("priceperhour"));
		} catch (RuntimeException e) {
			return fail("请输入价格");
		}
		k.put("professionalname", r.p("professionalname").trim());
		k.put("serveway", r.p("serveway"));
		k.put("priceperhour", price);
		k.put("detailinfo", r.p("detailinfo"));
		return null;
	}

	static List<Map<String, Object>> rows(Store st, String table, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : st.table(table)) {
			if (Store.same(value, row.get(key))) {
				out.add(row);
			}
		}
		return out;
	}

	/** The user's own record of the table, or null. */
	static Map<String, Object> mine(Store st, String table, String owner, String id, Map<String, Object> user) {
		Map<String, Object> row = st.find(table, "id", id);
		return row != null && Store.same(user.get("id"), row.get(owner)) ? row : null;
	}

	static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}

	/** True when the activity's time runs into the coming days: begun by then and not yet ended. */
	static boolean due(Map<String, Object> a, long days) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(TIME);
			long now = System.currentTimeMillis();
			return f.parse(String.valueOf(a.get("availabletimebegin"))).getTime() <= now + days * 86400000L
					&& f.parse(String.valueOf(a.get("availabletimeend"))).getTime() >= now;
		} catch (Exception e) {
			return false;
		}
	}

	/** Soonest first, at most size. */
	static List<Map<String, Object>> first(List<Map<String, Object>> list, long size) {
		list.sort(Comparator.comparing(a -> String.valueOf(a.get("availabletimebegin"))));
		return list.subList(0, (int) Math.min(size, list.size()));
	}
}
