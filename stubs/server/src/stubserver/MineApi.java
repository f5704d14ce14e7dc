/*
 * Stand-in server paths for Mine: profile, QR card, RP and settings.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class MineApi {

	/** Profile fields the profile screen edits (updateMyInfo gets the whole profile back, with one changed). */
	private static final String[] EDITABLE = { "nickname", "sex", "birthday", "city", "province", "introduction",
			"telphone", "qq", "wexin", "momo", "email", "alipay" };

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Appapi/auth/user/bcUser/updateHeadImage", r -> {
			byte[] data = r.files.get("headimgPage");
			if (data == null || data.length == 0) {
				return fail("请选择头像图片");
			}
			r.user.put("headimg", st.saveFile(data));
			return ok("修改成功");
		});
		s.on("Appapi/auth/user/bcUser/updateMyInfo", r -> {
			for (String key : EDITABLE) {
				if (r.p(key) != null) {
					r.user.put(key, r.p(key));
				}
			}
			return ok("修改成功");
		});
		s.on("Appapi/auth/user/bcUser/createMyQRCode", r -> {
			Object path = r.user.get("qrcode");
			if (path == null || !st.files.containsKey(path)) {
				path = st.saveFile(qrImage("kuailai:user:" + r.user.get("id")));
				r.user.put("qrcode", path);
			}
			return ok(path);
		});
		s.on("Appapi/auth/user/bcUser/userOnline", r -> {
			r.user.put("displayStatus", "1");
			return ok("已上线");
		});
		s.on("Appapi/auth/user/bcUser/userHidden", r -> {
			r.user.put("displayStatus", "0");
			r.user.put("cityCode", r.p("cityCode"));
			return ok("已隐身");
		});
		s.on("Appapi/auth/user/bcUser/sendBindPHoneSmsCode", r -> {
			String phone = r.p("phoneNumber");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			}
			Map<String, Object> other = st.find("user", "telphone", phone);
			if (other != null && other != r.user) {
				return fail("该手机号已被绑定");
			}
			st.sendCode(phone);
			return ok("验证码已发送");
		});
		s.on("Appapi/auth/user/bcUser/bindPhone", r -> {
			if (!st.checkCode(r.p("phoneNumber"), r.p("validateCode"))) {
				return fail("验证码错误");
			}
			r.user.put("telphone", r.p("phoneNumber"));
			return ok("绑定成功");
		});
		s.on("Appapi/auth/user/bcUserFeedBack/saveUerFeedBack", r -> {
			String contents = r.p("contents");
			if (contents == null || contents.trim().isEmpty()) {
				return fail("反馈内容不能为空");
			}
			st.insert("feedback", Store.row("userid", r.user.get("id"), "contents", contents,
					"createTime", System.currentTimeMillis()));
			return ok("感谢您的反馈");
		});
	}

	/** A picture standing for the QR card: a 21x21 pattern drawn from the text's hash (not a scannable code). */
	private static byte[] qrImage(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		BufferedImage img = new BufferedImage(21 * 8, 21 * 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 21 * 21; i++) {
			boolean dark = (hash[(i / 8) % hash.length] >> (i % 8) & 1) == 1;
			for (int p = 0; p < 64; p++) {
				img.setRGB(i % 21 * 8 + p % 8, i / 21 * 8 + p / 8, dark ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
