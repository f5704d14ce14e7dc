/*
 * Stand-in server paths for accounts: SMS codes, register, reset password, log in and out,
 * the profile, the publish types, the agreement pages and stored files.
 */
package stubserver;

import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class AccountApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Appapi/direct/signin/sendValidateCode", r -> sendCode(st, r.p("phoneNumber"), false));
		s.on("Appapi/direct/signin/sendResetPasswdValidateCode", r -> sendCode(st, r.p("phoneNumber"), true));
		s.on("Appapi/direct/signin/register", r -> {
			if (st.userByLogin(r.p("loginname")) != null) {
				return fail("该手机号已注册");
			}
			if (!st.checkCode(r.p("telphone"), r.p("validateCode"))) {
				return fail("验证码错误");
			}
			long id = st.nextId();
			st.insert("user", Store.row("id", id, "loginname", r.p("loginname"), "telphone", r.p("telphone"),
					"password", r.p("password"), "nickname", r.p("nickname"), "sex", r.p("sex"),
					"birthday", r.p("birthday"), "city", "", "province", "", "rpValue", 0, "balance", 0.0,
					"headimg", "", "anonymousName", "匿名" + id, "anonymousHead", "", "introduceCode", "" + id));
			return ok("注册成功");
		});
		s.on("Appapi/direct/signin/resetPasswordByPhone", r -> {
			Map<String, Object> user = st.userByLogin(r.p("loginname"));
			if (user == null) {
				return fail("该手机号未注册");
			}
			if (!st.checkCode(r.p("telphone"), r.p("validateCode"))) {
				return fail("验证码错误");
			}
			user.put("password", r.p("password"));
			return ok("密码已重置");
		});
		s.on("Appapi/direct/login/doLogin", r -> {
			Map<String, Object> user = st.userByLogin(r.p("loginname"));
			if (user == null || !String.valueOf(user.get("password")).equals(r.p("password"))) {
				return fail("用户名或密码错误");
			}
			return ok(st.login(user));
		});
		s.on("Appapi/direct/login/doLogout", r -> {
			st.tokens.values().removeIf(id -> r.user != null && id.equals(String.valueOf(r.user.get("id"))));
			return ok("已退出");
		});
		s.on("Appapi/auth/user/bcUser/userProfile", r -> {
			// ModpasswordActivity changes the password here too by POST (originPassword, newPassword) and reads
			// the profile back; a GET only reads. A wrong old password is refused with an error status, so the
			// app keeps the screen.
			if ("POST".equals(r.method) && r.p("newPassword") != null) {
				if (!String.valueOf(r.user.get("password")).equals(r.p("originPassword"))) {
					return new StubServer.Reply(400, fail("原密码错误"), null);
				}
				r.user.put("password", r.p("newPassword"));
			}
			return Store.profile(r.user);
		});
		s.on("Appapi/auth/config/bcPublishtype/findAll", r -> st.table("publishtype"));
		s.on("Appapi/static/html/userProtocal.html", r -> page("用户协议"));
		s.on("Appapi/static/html/walletprotocal.html", r -> page("钱包协议"));
		s.on("Appapi/direct/common/download/userFile", r -> {
			byte[] data = st.files.get(r.p("filePath"));
			return data == null ? new StubServer.Reply(404, fail("文件不存在"), null)
					: new StubServer.Reply(200, data, "image/jpeg");
		});
	}

	private static Object sendCode(Store st, String phone, boolean mustExist) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		if (mustExist && st.userByLogin(phone) == null) {
			return fail("该手机号未注册");
		}
		st.sendCode(phone);
		return ok("验证码已发送");
	}

	private static StubServer.Reply page(String title) {
		return new StubServer.Reply(200, "<html><body><h3>" + title + "</h3><p>快来" + title + "。</p></body></html>",
				"text/html; charset=utf-8");
	}
}
