/*
 * Tests wallet screens against stub user rows that the test changes directly: setting a pay
 * password with an SMS code, withdrawing behind a PIN dialog, and the account screen's balance
 * with four record tabs. The user map returned by addUser is re-read after requests, so the stub's
 * writes to that row show up in the test's asserts. pin types into whatever dialog is latest, and
 * tab switches the account screen's indicator and returns that fragment's list.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.kuailai.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Store;

/** Wallet jobs: pay password, withdraw, the account screen with its four record lists. */
public class WalletTest extends AppTestBase {

	@Test
	public void setPayPasswordWithSmsCode() {
		Map<String, Object> me = addUser("13800000901", "pw", "钱包");
		signIn(me);
		PaypasswordsetActivity a = Robolectric.buildActivity(PaypasswordsetActivity.class).setup().get();
		type(a, R.id.et_usertel, "13800000901");
		a.findViewById(R.id.btn_send).performClick();
		waitForToast("发送验证码成功");
		// A wrong code must be refused and leave payPasswd unset; the real code is then read from
		// the stub's smsCodes for this phone.
		type(a, R.id.et_code, "0");
		type(a, R.id.et_password, "123456");
		type(a, R.id.et_password2, "123456");
		a.findViewById(R.id.btn_findpassword).performClick();
		waitForToast("验证码错误");
		assertNull(me.get("payPasswd"));

		type(a, R.id.et_code, store.smsCodes.get("13800000901"));
		a.findViewById(R.id.btn_findpassword).performClick();
		waitForToast("支付密码设置成功");
		assertEquals("123456", me.get("payPasswd"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void withdrawWithPayPassword() {
		Map<String, Object> me = addUser("13800000911", "pw", "提现人");
		// Balance and pay password are written straight into the stub user row before sign-in.
		me.put("balance", 100.0);
		me.put("payPasswd", "123456");
		signIn(me);
		TixianActivity t = Robolectric.buildActivity(TixianActivity.class).setup().get();
		waitFor(() -> "账户余额：100.0元宝".equals(text(t, R.id.text_yuer)));
		type(t, R.id.et_name, "张三");
		type(t, R.id.et_account, "zs@example.com");
		t.findViewById(R.id.rd2).performClick();

		t.findViewById(R.id.btn_tixian).performClick();
		// The wrong PIN is rejected and the balance stays at 100.0.
		pin("654321");
		waitForToast("支付密码错误");
		assertEquals(100.0, me.get("balance"));
		t.findViewById(R.id.btn_tixian).performClick();
		pin("123456");
		waitForToast("提现申请已提交");
		assertTrue(t.isFinishing());
		// The balance drops from 100.0 to 45.0, and the record on tab 3 shows the 55.0 difference.
		assertEquals(45.0, me.get("balance"));

		BalActivity b = Robolectric.buildActivity(BalActivity.class).setup().get();
		waitFor(() -> "账户余额：45.0元宝".equals(text(b, R.id.text_balance)));
		ListView list = tab(b, 3);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("提现 55.0元 到支付宝 zs@example.com", text(list.getAdapter().getView(0, null, list), R.id.text_subject));
	}

	@Test
	public void accountShowsBalanceAndFourRecordLists() {
		Map<String, Object> me = addUser("13800000921", "pw", "我");
		Map<String, Object> other = addUser("13800000922", "pw", "老李");
		me.put("balance", 8.5);
		Object[][] rewards = { { me, other, "我的活动一" }, { me, other, "我的活动二" }, { other, me, "老李的活动一" }, { other, me, "老李的活动二" } };
		for (Object[] r : rewards) {
			Map<?, ?> pub = (Map<?, ?>) r[0];
			Object id = store.insert("activity", Store.row("subject", r[2], "pubUser", pub.get("id"))).get("id");
			store.insert("reward", Store.row("activityid", id, "payer", ((Map<?, ?>) r[1]).get("id"), "payee", pub.get("id"),
					"amount", 2.0, "time", "2024-05-01 10:00:00"));
		}
		// Two recharges (10.0, 20.0) and two withdrawals (12.0 to a1, a2) for me; the other user's
		// 99.0 recharge must not show, keeping each tab at two rows.
		for (int i = 1; i <= 2; i++) {
			store.insert("recharge", Store.row("userid", me.get("id"), "amount", 10.0 * i, "time", "2024-05-0" + i));
			store.insert("withdraw", Store.row("userid", me.get("id"), "amount", 12.0, "alipay", "a" + i, "time", "2024-05-0" + i));
		}
		store.insert("recharge", Store.row("userid", other.get("id"), "amount", 99.0, "time", "2024-05-03"));
		signIn(me);

		BalActivity b = Robolectric.buildActivity(BalActivity.class).setup().get();
		waitFor(() -> "账户余额：8.5元宝".equals(text(b, R.id.text_balance)));
		// Expected first row per tab: the later-inserted entry, so each list shows newest first.
		String[] first = { "我的活动二", "老李的活动二", "充值 20.0元", "提现 12.0元 到支付宝 a2" };
		for (int i = 0; i < 4; i++) {
			ListView list = tab(b, i);
			waitFor(() -> list.getAdapter().getCount() == 2);
			assertEquals(first[i], text(list.getAdapter().getView(0, null, list), R.id.text_subject));
			if (i == 0) {
				// Reward rows read payer name, "打赏", amount and timestamp; clicking one opens the
				// activity by its long id.
				assertEquals("老李 打赏 2.0元  2024-05-01 10:00:00", text(list.getAdapter().getView(0, null, list), R.id.text_time));
				list.performItemClick(null, 0, 0);
				assertEquals(store.find("activity", "subject", "我的活动二").get("id"), nextStarted(b).getLongExtra("id", 0));
			}
		}
	}

	/** Types the PIN into the pay password dialog on screen. */
	private static void pin(String digits) {
		// The PIN view's first child is an EditText that takes all digits at once.
		View pinView = ShadowDialog.getLatestDialog().findViewById(R.id.pinView);
		((EditText) ((ViewGroup) pinView).getChildAt(0)).setText(digits);
	}

	/** Clicks the account screen's tab and gives its list. */
	private static ListView tab(BalActivity b, int index) {
		((ViewGroup) b.indicator.getChildAt(0)).getChildAt(index).performClick();
		// The fragments' views must already exist; the list returned is the one inside the tab
		// just clicked.
		return (ListView) b.fragments[index].getView().findViewById(R.id.content_view);
	}
}
