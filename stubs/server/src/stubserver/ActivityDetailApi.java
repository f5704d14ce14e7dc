/*
 * Stand-in server paths for an activity's detail: comments, participation, favourites, praise, tread, rewards, reports, agents.
 * Tables: "activitycomment" (activityid, userid, type 1 main / 2 anonymous identity, content, nickname, headImg,
 * commentstime, praiseCount, status "0" until the publisher looks them over), "commentpraise" (commentid, userid),
 * "participate" (activityid, userid, time), "favorite" (activityid, userid), "activitypraise" / "activitytread"
 * (activityid, userid), "reward" (activityid, payer, payee, amount, time), "activityreport" / "activitycomplain"
 * (activityid, userid, content). An agent (user id in the activity's proxyUsers) confirms once: agentUser is set then.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class ActivityDetailApi {

	static final String A = "Appapi/auth/activity/";

	static void register(StubServer s) {
		Store st = s.store;
		s.on(A + "bcActivity/get", r -> {
			Map<String, Object> a = st.find("activity", "id", r.p("id"));
			return a == null ? fail("活动不存在") : a;
		});
		s.on(A + "bcActivity/checkUnConfirmCount", r -> ok(String.valueOf(waiting(st, r.user).size())));
		s.on(A + "bcActivity/getMyUnConfirmList", r -> waiting(st, r.user));
		s.on(A + "bcActivity/confirmAndPublish", r -> {
			Map<String, Object> a = st.find("activity", "id", r.p("id"));
			if (a == null || !waiting(st, r.user).contains(a)) {
				return fail("没有待确认的代理活动");
			}
			a.put("agentUser", r.user.get("id"));
			a.put("pubStatus", "1");
			if (r.p("latitude") != null && !r.p("latitude").isEmpty()) {
				a.put("latitude", r.p("latitude"));
				a.put("longitude", r.p("longitude"));
			}
			return ok("代理发布成功");
		});

		s.on(A + "activityComments/findBcActivityCommentsList",
				r -> newest(mine(st, "activitycomment", "activityid", r.p("activityid"), null), r.num("pageSize", 20)));
		s.on(A + "activityComments/saveActivityComments", r -> {
			Map<String, Object> a = st.find("activity", "id", r.p("activityid"));
			if (a == null) {
				return fail("活动不存在");
			}
			if (!"1".equals(a.get("commentable"))) {
				return fail("该活动不允许评论");
			}
			if (r.p("content") == null || r.p("content").trim().isEmpty()) {
				return fail("评论内容不能为空");
			}
			boolean main = "1".equals(r.p("type"));
			st.insert("activitycomment", Store.row("activityid", a.get("id"), "userid", r.user.get("id"), "type", r.p("type"),
					"content", r.p("content").trim(), "nickname", r.user.get(main ? "nickname" : "anonymousName"),
					"headImg", r.user.get(main ? "headimg" : "anonymousHead"), "commentstime", Store.now(), "praiseCount", 0,
					"status", "0"));
			return ok("评论成功");
		});
		s.on(A + "activityComments/statusLookOver", r -> {
			Map<String, Object> a = st.find("activity", "id", r.p("activityId"));
			if (a != null && Store.same(a.get("pubUser"), r.user.get("id"))) {
				for (Map<String, Object> c : mine(st, "activitycomment", "activityid", a.get("id"), null)) {
					c.put("status", "1");
				}
			}
			return ok("已查看");
		});
		s.on(A + "activityCommentsPraise/save", r -> {
			Map<String, Object> c = st.find("activitycomment", "id", r.p("commentId"));
			if (c == null) {
				return fail("评论不存在");
			}
			if (!mine(st, "commentpraise", "commentid", c.get("id"), r.user).isEmpty()) {
				return fail("已经赞过了");
			}
			st.insert("commentpraise", Store.row("commentid", c.get("id"), "userid", r.user.get("id")));
			c.put("praiseCount", ((Number) c.get("praiseCount")).intValue() + 1);
			return ok("点赞成功");
		});

		s.on(A + "bcActivityParticipate/participate", r -> {
			Map<String, Object> a = st.find("activity", "id", r.p("activityId"));
			if (a == null) {
				return fail("活动不存在");
			}
			if (!mine(st, "participate", "activityid", a.get("id"), r.user).isEmpty()) {
				return fail("您已参与该活动");
			}
			st.insert("participate", Store.row("activityid", a.get("id"), "userid", r.user.get("id"), "time", Store.now()));
			return ok("参与成功");
		});
		s.on(A + "bcActivityParticipate/findActivityParticipatedUsers", r -> {
			List<Object> users = new ArrayList<>();
			for (Map<String, Object> p : mine(st, "participate", "activityid", r.p("activityId"), null)) {
				users.add(Store.profile(st.user(p.get("userid"))));
			}
			return users.subList(0, (int) Math.min(users.size(), r.num("pageSize", 20)));
		});
		s.on(A + "bcActivityParticipate/findMyPaticipateActList", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> p : mine(st, "participate", null, null, r.user)) {
				Map<String, Object> a = st.find("activity", "id", p.get("activityid"));
				if (a != null) {
					out.add(Store.row("id", p.get("id"), "activityid", a.get("id"), "subject", a.get("subject"), "time", p.get("time")));
				}
			}
			return newest(out, r.num("pageSize", 20));
		});

		s.on(A + "bcActivityFavorite/saveFavorite", r -> {
			Map<String, Object> a = st.find("activity", "id", r.p("activityId"));
			if (a == null) {
				return fail("活动不存在");
			}
			if (!mine(st, "favorite", "activityid", a.get("id"), r.user).isEmpty()) {
				return fail("您已收藏过该活动");
			}
			st.insert("favorite", Store.row("activityid", a.get("id"), "userid", r.user.get("id")));
			return ok("收藏成功");
		});
		s.on(A + "bcActivityFavorite/getMyFavoriteList", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> f : mine(st, "favorite", null, null, r.user)) {
				Map<String, Object> a = st.find("activity", "id", f.get("activityid"));
				if (a != null) {
					out.add(Store.row("fid", f.get("id"), "activityid", a.get("id"), "subject", a.get("subject"), "pubTime", a.get("pubTime")));
				}
			}
			Collections.reverse(out);
			return r.page(out);
		});
		s.on(A + "bcActivityFavorite/deleteMyFavorite", r -> {
			Map<String, Object> f = st.find("favorite", "id", r.p("fid"));
			if (f == null || !Store.same(f.get("userid"), r.user.get("id"))) {
				return fail("收藏不存在");
			}
			st.table("favorite").remove(f);
			return ok("已取消收藏");
		});

		mark(s, "bcActivityPraise/saveBcActivityPraise", "activityid", "bcActivityPraise/findBcActivityPraiseCount", "activitypraise", "赞");
		mark(s, "bcActivityTread/save", "activityId", "bcActivityTread/aggregateTreadCount", "activitytread", "踩");

		s.on(A + "BcRewards/reward", r -> {
			Map<String, Object> a = st.find("activity", "id", r.p("activityId"));
			Map<String, Object> payee = a == null ? null : st.user(a.get("pubUser"));
			double amount = r.dbl("money");
			if (payee == null) {
				return fail("活动不存在");
			}
			if (Store.same(payee.get("id"), r.user.get("id"))) {
				return fail("不能打赏自己的活动");
			}
			if (amount <= 0) {
				return fail("打赏金额必须大于0");
			}
			if (balance(r.user) < amount) {
				return fail("余额不足，请先充值");
			}
			r.user.put("balance", cents(balance(r.user) - amount));
			payee.put("balance", cents(balance(payee) + amount));
			st.insert("reward", Store.row("activityid", a.get("id"), "payer", r.user.get("id"), "payee", payee.get("id"),
					"amount", amount, "time", Store.now()));
			return ok("打赏成功");
		});
		s.on(A + "BcRewards/findList", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> w : mine(st, "reward", "activityid", r.p("activityId"), null)) {
				Map<String, Object> payer = st.user(w.get("payer"));
				out.add(Store.row("id", w.get("id"), "amount", w.get("amount"), "time", w.get("time"),
						"nickname", payer.get("nickname"), "headimg", payer.get("headimg")));
			}
			return newest(out, r.num("pageSize", 20));
		});

		report(s, "bcActivityIllegalreport/saveBcActivityIllegalreport", "activityid", "activityreport", "举报成功");
		report(s, "activityComplain/saveBcActivityComplain", "activityId", "activitycomplain", "投诉成功");
	}

	/** Activities naming the user among proxyUsers (comma separated user ids) that no agent has confirmed yet. */
	static List<Map<String, Object>> waiting(Store st, Map<String, Object> user) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : st.table("activity")) {
			Object proxies = a.get("proxyUsers");
			if (proxies != null && a.get("agentUser") == null
					&& Arrays.asList(proxies.toString().split(",")).contains(String.valueOf(user.get("id")))) {
				out.add(a);
			}
		}
		return out;
	}

	/** One mark per user and activity: save adds it (activity id under idParam), count answers the number. */
	private static void mark(StubServer s, String save, String idParam, String count, String table, String what) {
		Store st = s.store;
		s.on(A + save, r -> {
			Map<String, Object> a = st.find("activity", "id", r.p(idParam));
			if (a == null) {
				return fail("活动不存在");
			}
			if (!mine(st, table, "activityid", a.get("id"), r.user).isEmpty()) {
				return fail("您已" + what + "过了");
			}
			st.insert(table, Store.row("activityid", a.get("id"), "userid", r.user.get("id")));
			return ok(what + "成功");
		});
		s.on(A + count, r -> ok(String.valueOf(mine(st, table, "activityid", r.p(idParam), null).size())));
	}

	private static void report(StubServer s, String path, String idParam, String table, String done) {
		Store st = s.store;
		s.on(A + path, r -> {
			Map<String, Object> a = st.find("activity", "id", r.p(idParam));
			if (a == null) {
				return fail("活动不存在");
			}
			if (r.p("content") == null || r.p("content").trim().isEmpty()) {
				return fail("内容不能为空");
			}
			st.insert(table, Store.row("activityid", a.get("id"), "userid", r.user.get("id"), "content", r.p("content").trim()));
			return ok(done);
		});
	}

	/** Records of a table whose key matches (when given) and that belong to the user (when given). */
	private static List<Map<String, Object>> mine(Store st, String table, String key, Object value, Map<String, Object> user) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : st.table(table)) {
			if ((key == null || Store.same(row.get(key), value)) && (user == null || Store.same(row.get("userid"), user.get("id")))) {
				out.add(row);
			}
		}
		return out;
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, long pageSize) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		Collections.reverse(out);
		return out.subList(0, (int) Math.min(out.size(), pageSize));
	}

	private static double balance(Map<String, Object> user) {
		Object b = user.get("balance");
		return b == null ? 0 : ((Number) b).doubleValue();
	}

	private static double cents(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
