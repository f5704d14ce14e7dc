/*
 * Stand-in server paths for the wallet: reward records, recharges, withdrawals, pay password.
 * Tables: "reward" (made by ActivityDetailApi: activityid, payer, payee, amount, time), "recharge" (userid, amount, time;
 * no screen makes them), "withdraw" (userid, amount, alipay, alipayAccountName, time). The balance is "user".balance,
 * the pay password "user".payPasswd (set with an SMS code sent to the user's phone).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class WalletApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Appapi/auth/activity/BcRewards/findRewardsToMe", r -> rewards(st, r, "payee", "payer"));
		s.on("Appapi/auth/activity/BcRewards/findMyRewards", r -> rewards(st, r, "payer", "payee"));
		s.on("Appapi/auth/payment/bcAlipayTransRecord/findList", r -> newest(st, "recharge", "userid", r));
		s.on("Appapi/auth/payment/bcUserWithdrawApply/findMyWithdrawHistory", r -> newest(st, "withdraw", "userid", r));
		s.on("Appapi/auth/payment/bcUserWithdrawApply/applyWithdraw", r -> {
			Object pay = r.user.get("payPasswd");
			double amount = r.dbl("amount");
			double balance = r.user.get("balance") == null ? 0 : ((Number) r.user.get("balance")).doubleValue();
			if (pay == null) {
				return fail("请先设置支付密码");
			}
			if (!pay.equals(r.p("payPassword"))) {
				return fail("支付密码错误");
			}
			if (amount <= 0) {
				return fail("提现金额必须大于0");
			}
			if (balance < amount) {
				return fail("余额不足");
			}
			r.user.put("balance", Math.round((balance - amount) * 100) / 100.0);
			st.insert("withdraw", Store.row("userid", r.user.get("id"), "amount", amount, "alipay", r.p("alipay"),
					"alipayAccountName", r.p("alipayAccountName"), "time", Store.now()));
			return ok("提现申请已提交");
		});
		s.on("Appapi/auth/user/bcUser/sendUpdatePayPasswdSmsCode", r -> {
			Object phone = r.user.get("telphone");
			if (phone == null || String.valueOf(phone).isEmpty()) {
				return fail("请先绑定手机号");
			}
			st.sendCode(String.valueOf(phone));
			return ok("验证码已发送");
		});
		s.on("Appapi/auth/user/bcUser/updatePayPasswd", r -> {
			String pay = r.p("payPasswd");
			if (pay == null || !pay.matches("\\d{6}")) {
				return fail("支付密码须为6位数字");
			}
			if (!st.checkCode(String.valueOf(r.user.get("telphone")), r.p("validateCode"))) {
				return fail("验证码错误");
			}
			r.user.put("payPasswd", pay);
			return ok("支付密码设置成功");
		});
	}

	/** The user's rewards (user on the side "mine"), each as its activity with amount, time and the other side's nickname. */
	private static List<Map<String, Object>> rewards(Store st, StubServer.Req r, String mine, String other) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> w : newest(st, "reward", mine, r)) {
			Map<String, Object> a = st.find("activity", "id", w.get("activityid"));
			Map<String, Object> u = st.user(w.get(other));
			out.add(Store.row("id", w.get("activityid"), "subject", a == null ? null : a.get("subject"), "amount", w.get("amount"),
					"time", w.get("time"), "nickname", u == null ? null : u.get("nickname")));
		}
		return out;
	}

	/** Rows of a table whose key is the signed-in user's id, newest first, at most pageSize. */
	private static List<Map<String, Object>> newest(Store st, String table, String key, StubServer.Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : st.table(table)) {
			if (Store.same(r.user.get("id"), row.get(key))) {
				out.add(0, row);
			}
		}
		return out.subList(0, (int) Math.min(out.size(), r.num("pageSize", 20)));
	}
}
