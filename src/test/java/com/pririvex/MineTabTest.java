/*
 * Drives the Mine tab of MainActivity under Robolectric, checking the profile and counters it
 * loads, the daily sign-in, swapping the anonymous identity, where each entry leads, and the share
 * dialog's buttons. Each test seeds users and rows in the test store, signs in, builds
 * MainActivity and clicks the tab, either through mineTab or by hand. Replies arrive
 * asynchronously, so checks poll with waitFor. Server writes land in the same user maps the test
 * seeded, so assertions read both the views and those maps.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.kuailai.app.R;
import com.pririvex.app.App;
import com.pririvex.dao.XmlDao;
import com.pririvex.util.BroadCastUtil;
import com.pririvex.view.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

/** Mine tab jobs: profile and counters, daily sign-in, anonymous identity, entries, share. */
public class MineTabTest extends AppTestBase {

	/** Starts the main screen as the signed-in user and switches to the Mine tab. */
	private MainActivity mineTab(Map<String, Object> user) {
		signIn(user);
		// The tab asks for the profile as it opens. A city changed on the server after the sign-in
		// shows when that answer is in, so it can't land after, and undo, what a test then asks for.
		user.put("city", "杭州");
		// An empty Intent is enough because signIn has already stored the session the screen
		// reads.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		main.findViewById(R.id.tab_mine).performClick();
		waitFor(() -> "杭州".equals(text(main, R.id.text_city)));
		return main;
	}

	@Test
	public void showsProfileAndCountersAfterLogin() {
		Map<String, Object> user = addUser("13800000021", "secret", "小周");
		user.put("city", "上海");
		user.put("rpValue", 12);
		user.put("balance", 35.5);
		Object me = user.get("id");
		Map<String, Object> other = addUser("13800000022", "secret", "小吴");
		store.insert("activity", Store.row("subject", "a", "pubUser", me, "pubStatus", "1"));
		store.insert("activity", Store.row("subject", "b", "pubUser", me, "pubStatus", "1"));
		Map<String, Object> theirs = store.insert("activity", Store.row("subject", "c", "pubUser", other.get("id"), "pubStatus", "1"));
		store.insert("activity", Store.row("subject", "d", "pubUser", other.get("id"), "pubStatus", "0", "proxyUsers", "1," + me));
		store.insert("participate", Store.row("activityid", theirs.get("id"), "userid", me));
		store.insert("favorite", Store.row("activityid", theirs.get("id"), "userid", me));
		store.insert("favorite", Store.row("activityid", theirs.get("id"), "userid", other.get("id")));

		// The main screen is built from the intent the login screen started, so it runs exactly as
		// a real login would open it.
		Login2Activity login = logIn("13800000021", "secret");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
		main.findViewById(R.id.tab_mine).performClick();
		// All four counters are waited on together, since any one of them may still show its
		// initial text when another is already filled: 2 for my two posts, and three 1s for the
		// participation, my favourite and the proxy post.
		waitFor(() -> "2".equals(text(main, R.id.text_count1)) && "1".equals(text(main, R.id.text_count2))
				&& "1".equals(text(main, R.id.text_count3)) && "1".equals(text(main, R.id.text_count4)));

		assertEquals("小周", text(main, R.id.text_nickname));
		// The introduction line shows the user's id, not a text the user wrote.
		assertEquals(String.valueOf(me), text(main, R.id.text_introduction));
		assertEquals("上海", text(main, R.id.text_city));
		// With no anonymous name seeded, the name shown is the nickname with the "匿名" prefix.
		assertEquals("匿名小周", text(main, R.id.txt_anonymousName));
		assertEquals("当前RP值：12", text(main, R.id.text_val));
		assertEquals("35.5", text(main, R.id.text_money));
		// Loading the counters also broadcasts ACTION_DISCOVER. get() throws if no such broadcast
		// was sent, which fails the test.
		Intent sent = shadowOf(App.getApp()).getBroadcastIntents().stream()
				.filter(i -> BroadCastUtil.ACTION_DISCOVER.equals(i.getAction())).findFirst().get();
		// -1 is the default for a missing extra, so an absent key or count fails here rather than
		// reading as 0.
		assertEquals(3, sent.getIntExtra("key", -1));
		assertEquals(1, sent.getIntExtra("count", -1));
	}

	@Test
	public void dailySignInOncePerDay() {
		Map<String, Object> user = addUser("13800000021", "secret", "小周");
		MainActivity main = mineTab(user);
		main.findViewById(R.id.relativelayout_sign).performClick();
		waitForToast("签到成功，RP值+1");
		// The first sign-in writes rpValue 1 into the user map the test holds. The view updates
		// only after that, hence the separate wait.
		assertEquals(1, user.get("rpValue"));
		waitFor(() -> "当前RP值：1".equals(text(main, R.id.text_val)));

		// A second sign-in on the same day is refused by the server, so rpValue stays 1.
		main.findViewById(R.id.relativelayout_sign).performClick();
		waitForToast("今天已经签到过了");
		assertEquals(1, user.get("rpValue"));
	}

	@Test
	public void newAnonymousIdentity() {
		Map<String, Object> user = addUser("13800000021", "secret", "小周");
		MainActivity main = mineTab(user);
		assertEquals("匿名小周", text(main, R.id.txt_anonymousName));
		// Clicking the head asks the server for a new identity. The wait ends once the shown name
		// differs from the default one.
		main.findViewById(R.id.iv_anonymousHead).performClick();
		waitFor(() -> !"匿名小周".equals(text(main, R.id.txt_anonymousName)));
		// The new name must match both what the server stored and what was saved in the user
		// namespace, so the tab and the saved copy agree.
		assertEquals(user.get("anonymousName"), text(main, R.id.txt_anonymousName));
		assertEquals(user.get("anonymousName"), XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(main, "anonymousName"));
	}

	@Test
	public void everyEntryOpensItsScreen() {
		MainActivity main = mineTab(addUser("13800000021", "secret", "小周"));
		// Pairs each clickable view id with the activity it must open. The last two ids keep their
		// spelling from the layout.
		Object[][] entries = { { R.id.head, UserinfoActivity.class }, { R.id.text_qrcode, MycodeActivity.class },
				{ R.id.set, SetActivity.class }, { R.id.linearlayout_releaseme, ReleasemeActivity.class },
				{ R.id.linearlayout_partake, PartakemeActivity.class }, { R.id.linearlayout_collectionme, CollectionmeActivity.class },
				{ R.id.lineaylayout_agent, AgentmeActivity.class }, { R.id.relativelayout_bal, BalActivity.class },
				{ R.id.relativelayout_rp, RPActivity.class }, { R.id.relativelayout_skillme, SkillmeActivity.class },
				{ R.id.relativelayout_remind, RemindActivity.class }, { R.id.relativelayout_shopme, ShopmeActivity.class } };
		// For each entry, click it, take the intent that was just started, check its target class,
		// then build that screen with the intent. This shows the extras it carries are enough for
		// the screen not to finish at once.
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			Intent intent = nextStarted(main);
			assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
			// entry[1] is typed Object, so the cast to Class<Activity> is unchecked.
			@SuppressWarnings("unchecked")
			Activity opened = Robolectric.buildActivity((Class<Activity>) entry[1], intent).setup().get();
			assertFalse(opened.isFinishing());
		}
	}

	@Test
	public void shareButtonsReachStandIns() {
		MainActivity main = mineTab(addUser("13800000021", "secret", "小周"));
		int[] wechat = { R.id.iv_weixin, R.id.iv_pengyou };
		for (int button : wechat) {
			// Clearing toasts first makes getTextOfLatestToast read only this round's toast, not
			// the one left by the previous button.
			ShadowToast.reset();
			// A fresh dialog is opened on each pass, because the click below is expected to
			// dismiss it.
			Dialog dialog = openShare(main);
			dialog.findViewById(button).performClick();
			assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
			assertFalse(dialog.isShowing());
		}
		// This button reports failure synchronously as a toast carrying the code and messages.
		openShare(main).findViewById(R.id.iv_QQ).performClick();
		assertEquals("code:-6, msg:QQ未安装, detail:没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
		openShare(main).findViewById(R.id.iv_qzone).performClick();
		// The last button reports through the log under the tag "qzone share", and only later, so
		// the test polls for it.
		waitFor(() -> ShadowLog.getLogsForTag("qzone share").stream().anyMatch(l -> l.msg.equals("error: 没有安装QQ客户端")));
	}

	/**
	 * Clicks share, takes the newest dialog, and fails unless it is a ShareDialog that is showing.
	 */
	private static Dialog openShare(MainActivity main) {
		main.findViewById(R.id.share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
		return dialog;
	}
}
