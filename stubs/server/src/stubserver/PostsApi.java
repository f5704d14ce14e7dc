/*
 * Stand-in server paths for posts, their comments, praise, tread, reports and complaints,
 * and a user's public profile by id (bcUser/get).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class PostsApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Appapi/auth/user/bcUser/get", r -> {
			Map<String, Object> user = st.user(r.p("id"));
			return user == null ? fail("用户不存在") : Store.profile(user);
		});
		s.on("Appapi/auth/posts/bcPosts/findList", r -> newestFirst(st.table("post"), null, null, r.num("pageSize", 20)));
		s.on("Appapi/auth/posts/bcPosts/savebcPosts", r -> {
			String subject = r.p("subject") == null ? "" : r.p("subject").trim();
			if (subject.length() < 5) {
				return fail("主题不能少于5个字符");
			}
			if (r.p("content") == null || r.p("content").trim().isEmpty()) {
				return fail("内容不能为空");
			}
			if (!r.files.containsKey("imageFile")) {
				return fail("请至少选择一张照片");
			}
			long id = st.nextId();
			st.insert("post", Store.row("id", id, "pid", id, "subject", subject, "content", r.p("content"),
					"allowComment", r.p("allowComment"), "latitude", r.p("latitude"), "longitude", r.p("longitude"),
					"cityCode", r.p("cityCode"), "image01", st.saveFile(r.files.get("imageFile")),
					"image01thumb", r.files.containsKey("imageThumbFile") ? st.saveFile(r.files.get("imageThumbFile")) : null,
					"pubuser", r.user.get("id"), "anonymousname", r.user.get("anonymousName"),
					"anonymoushead", r.user.get("anonymousHead"), "pubtime", Store.now()));
			return ok("发布成功");
		});
		s.on("Appapi/auth/posts/bcPostsComments/findList", r -> newestFirst(st.table("postcomment"), "postid", r.p("postId"), r.num("pageSize", 20)));
		s.on("Appapi/auth/posts/bcPostsComments/save", r -> {
			Map<String, Object> post = st.find("post", "pid", r.p("postid"));
			if (post == null) {
				return fail("帖子不存在");
			}
			if (!"1".equals(post.get("allowComment"))) {
				return fail("该帖子不允许评论");
			}
			if (r.p("content") == null || r.p("content").trim().isEmpty()) {
				return fail("评论内容不能为空");
			}
			st.insert("postcomment", Store.row("postid", post.get("pid"), "userid", r.user.get("id"), "content", r.p("content"),
					"anonymousname", r.user.get("anonymousName"), "commenttime", Store.now()));
			return ok("评论成功");
		});
		mark(s, "bcPostPraise/save", "bcPostPraise/delete", "bcPostPraise/getPostPraiseCount", "postpraise", "赞");
		mark(s, "bcPostTread/save", "bcPostTread/delete", "bcPostTread/postTreadCount", "posttread", "拍砖");
		report(s, "bcPostsIllegalreport/saveBcPostsIllegalreport", "postreport");
		report(s, "bcPostsComplain/saveBcPostsComplain", "postcomplain");
	}

	/** Praise or tread: one mark per user and post; save adds it (postId), delete takes it off (postid), count counts them. */
	private static void mark(StubServer s, String save, String delete, String count, String table, String what) {
		Store st = s.store;
		s.on("Appapi/auth/posts/" + save, r -> {
			if (st.find("post", "pid", r.p("postId")) == null) {
				return fail("帖子不存在");
			}
			if (own(st, table, r.p("postId"), r.user) != null) {
				return fail("您已经" + what + "过了");
			}
			st.insert(table, Store.row("postid", r.num("postId", 0), "userid", r.user.get("id")));
			return ok(what + "成功");
		});
		s.on("Appapi/auth/posts/" + delete, r -> {
			Map<String, Object> m = own(st, table, r.p("postid"), r.user);
			if (m == null) {
				return fail("您还没有" + what + "过");
			}
			st.table(table).remove(m);
			return ok("已取消" + what);
		});
		s.on("Appapi/auth/posts/" + count, r -> {
			int n = 0;
			for (Map<String, Object> m : st.table(table)) {
				n += Store.same(m.get("postid"), r.num("postId", -1)) ? 1 : 0;
			}
			return ok(String.valueOf(n));
		});
	}

	private static Map<String, Object> own(Store st, String table, String postid, Map<String, Object> user) {
		for (Map<String, Object> m : st.table(table)) {
			if (String.valueOf(m.get("postid")).equals(postid) && m.get("userid").equals(user.get("id"))) {
				return m;
			}
		}
		return null;
	}

	/** A report or complaint: kept with the post, the user and the text. */
	private static void report(StubServer s, String path, String table) {
		Store st = s.store;
		s.on("Appapi/auth/posts/" + path, r -> {
			if (st.find("post", "pid", r.p("postid")) == null) {
				return fail("帖子不存在");
			}
			if (r.p("content") == null || r.p("content").trim().isEmpty()) {
				return fail("内容不能为空");
			}
			st.insert(table, Store.row("postid", r.num("postid", 0), "userid", r.user.get("id"), "content", r.p("content"),
					"time", Store.now()));
			return ok("提交成功");
		});
	}

	/** Records (of one post when key is given), newest first, at most max. */
	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> table, String key, String value, long max) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = table.size() - 1; i >= 0 && out.size() < max; i--) {
			if (key == null || String.valueOf(table.get(i).get(key)).equals(value)) {
				out.add(table.get(i));
			}
		}
		return out;
	}
}
