package com.pririvex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.app.App;
import com.pririvex.dao.XmlDao;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/** Starts the stand-in server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	protected Store store;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start(0);
		store = server.store;
		System.setProperty("kuailai.server", "http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (the HTTP answers arrive on it). */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of the TextView with the id under root (null when there is no root). */
	protected static String text(View root, int id) {
		return root == null ? null : ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The first view of the type in a screen built in code. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Drags the pull-to-refresh layout down and lets go. */
	protected static void pullDown(View v) {
		drag(v, 0, 600);
	}

	/** Drags the pull-to-refresh layout up and lets go. */
	protected static void pullUp(View v) {
		drag(v, 600, 0);
	}

	private static void drag(View v, int from, int to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int y = from; y != to; ) {
			y += to > from ? 50 : -50;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected Map<String, Object> addUser(String phone, String password, String nickname) {
		return store.insert("user", Store.row("loginname", phone, "telphone", phone, "password", password,
				"nickname", nickname, "sex", "1", "birthday", "1990-01-01", "city", "北京", "rpValue", 0,
				"balance", 0.0, "anonymousName", "匿名" + nickname));
	}

	/** Logs in through the login screen and waits for it to close. */
	protected Login2Activity logIn(String phone, String password) {
		Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
		type(login, R.id.et_usertel, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	/** Signs the user in as the login screen would leave it: the token and the saved profile. */
	protected void signIn(Map<String, Object> user) {
		App app = App.getApp();
		XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(app, "accessToken", store.login(user));
		SDKCoreHelper.login(String.valueOf(user.get("loginname")));
		for (Map.Entry<String, Object> e : user.entrySet()) {
			if (e.getValue() instanceof Integer) {
				XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(app, e.getKey(), (Integer) e.getValue());
			} else {
				XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(app, e.getKey(), String.valueOf(e.getValue()));
			}
		}
	}
}
