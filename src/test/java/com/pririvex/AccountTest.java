/*
 * Robolectric tests of the account flows, run against the stub server from AppTestBase. They cover
 * the first-run guide, sign-up with an SMS code, login, silent re-login after the server drops a
 * session, password reset, and the main tabs. Each test drives real activities by typing into
 * fields and clicking. It then waits on the main looper for a toast or a finishing screen and
 * checks the stub store and the saved user profile.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.app.App;
import com.pririvex.bean.ChannelManage;
import com.pririvex.dao.XmlDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Start and account jobs: guide, register, log in, reset password. */
public class AccountTest extends AppTestBase {

	@Test
	public void guideShowsOnceThenLogin() {
		// On the first launch the guide pager has four pages. Its jump button leads to the login
		// screen.
		WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(4, ((ViewPager) first.findViewById(R.id.pager)).getAdapter().getCount());
		first.findViewById(R.id.jump).performClick();
		assertEquals(Login2Activity.class.getName(), nextStarted(first).getComponent().getClassName());

		// A second launch in the same test finds no pager. The guide is shown only once, and the
		// app goes straight to login.
		WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNull(second.findViewById(R.id.pager));
		assertEquals(Login2Activity.class.getName(), nextStarted(second).getComponent().getClassName());
	}

	@Test
	public void registerWithSmsCode() {
		RegiterActivity a = Robolectric.buildActivity(RegiterActivity.class).setup().get();
		type(a, R.id.et_usertel, "13800000001");
		assertTrue(a.findViewById(R.id.btn_send).isEnabled());
		a.findViewById(R.id.btn_send).performClick();
		waitForToast("发送验证码成功");
		// Reads the code the stub server recorded for this phone, which stands in for reading the
		// SMS.
		String code = store.smsCodes.get("13800000001");
		((TextView) a.findViewById(R.id.tv_birthday)).setText("1995-05-06");
		type(a, R.id.et_nickname, "小明");
		type(a, R.id.et_password, "secret1");
		type(a, R.id.et_password2, "secret1");
		((CheckBox) a.findViewById(R.id.cb_xieyi1)).setChecked(true);
		((CheckBox) a.findViewById(R.id.cb_xieyi2)).setChecked(true);

		// Picks a code that is sure to differ from the one sent: 111111 if the sent code is
		// 000000, otherwise 000000.
		type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.btn_register).performClick();
		waitForToast("验证码错误");
		// A wrong code must not create the account.
		assertNull(store.userByLogin("13800000001"));

		type(a, R.id.et_code, code);
		a.findViewById(R.id.btn_register).performClick();
		// With the right code, registration succeeds, closes the screen and stores the chosen
		// nickname and birthday.
		waitForToast("注册成功");
		assertTrue(a.isFinishing());
		Map<String, Object> user = store.userByLogin("13800000001");
		assertEquals("小明", user.get("nickname"));
		assertEquals("1995-05-06", user.get("birthday"));
	}

	@Test
	public void loginSavesProfileAndSeedsChannels() {
		addUser("13800000002", "secret2", "小红");
		Login2Activity a = Robolectric.buildActivity(Login2Activity.class).setup().get();
		// A seven-digit number fails the phone-format check before any request is sent, so the
		// toast is read at once without waiting.
		type(a, R.id.et_usertel, "1380000");
		type(a, R.id.et_password, "secret2");
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		type(a, R.id.et_usertel, "13800000002");
		a.findViewById(R.id.btn_login).performClick();
		// A successful login finishes the screen and starts MainActivity.
		waitFor(a::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		XmlDao dao = XmlDao.getInstance(XmlDao.NAMESPACE_USER);
		// The saved token must be one the server knows, and the saved profile fields must match
		// the server's user row.
		assertNotNull(store.userByToken(dao.getData(a, "accessToken")));
		assertEquals("小红", dao.getData(a, "nickname"));
		assertEquals(store.userByLogin("13800000002").get("lastLoginTime"), dao.getData(a, "lastLoginTime"));
		// Scans every log line so the test fails if the password was ever written to the log
		// during login.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("secret2"));
		}
		// Login also seeds the channel table: the default number of user channels plus a non-empty
		// list of other channels.
		assertEquals(ChannelManage.DEFAULT_USER_COUNT,
				ChannelManage.getManage(App.getApp().getSQLHelper()).getUserChannel().size());
		assertFalse(ChannelManage.getManage(App.getApp().getSQLHelper()).getOtherChannel().isEmpty());
	}

	@Test
	public void forgottenSessionSignsInAgainWithSavedLogin() {
		addUser("13800000004", "secret4", "小丽");
		Login2Activity a = logIn("13800000004", "secret4");
		XmlDao dao = XmlDao.getInstance(XmlDao.NAMESPACE_USER);
		String old = dao.getData(a, "accessToken");
		// Clearing the server's tokens makes the saved token unknown, as if the session had
		// expired.
		store.tokens.clear();

		// Opening a screen that needs the session should trigger a re-login with the saved login.
		// The test passes once a new token, accepted by the server, has been saved.
		Robolectric.buildActivity(MycodeActivity.class, new Intent()).setup();
		waitFor(() -> !old.equals(dao.getData(App.getApp(), "accessToken"))
				&& store.userByToken(dao.getData(App.getApp(), "accessToken")) != null);
	}

	@Test
	public void resetForgottenPassword() {
		addUser("13800000003", "oldpass", "小刚");
		FindpasswordActivity a = Robolectric.buildActivity(FindpasswordActivity.class).setup().get();
		type(a, R.id.et_usertel, "13800000003");
		a.findViewById(R.id.btn_send).performClick();
		waitForToast("发送验证码成功");
		type(a, R.id.et_code, store.smsCodes.get("13800000003"));
		type(a, R.id.et_password, "newpass");
		type(a, R.id.et_password2, "newpass");
		a.findViewById(R.id.btn_findpassword).performClick();
		waitForToast("找回成功");

		Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
		type(login, R.id.et_usertel, "13800000003");
		type(login, R.id.et_password, "oldpass");
		login.findViewById(R.id.btn_login).performClick();
		// The old password must fail after the reset before the new one is tried.
		waitForToast("用户名或密码错误");
		type(login, R.id.et_password, "newpass");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void mainScreenOpensWithTabs() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// The discover tab starts selected. Tapping the mine tab moves the selection to it.
		assertTrue(a.findViewById(R.id.tab_discover).isSelected());
		a.findViewById(R.id.tab_mine).performClick();
		assertTrue(a.findViewById(R.id.tab_mine).isSelected());
	}
}
