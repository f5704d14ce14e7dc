/*
 * Robolectric tests that drive the activity detail screen and the screens it opens, against the
 * in-process stub store. Each test writes users and rows straight into the store, signs a user in
 * and builds DiscoverDetailActivity through open(id). It then taps views, waits for text or toasts
 * to appear, and checks the resulting store rows. The detail screen is one ListView: position 0 is
 * the head built from the activity and the later positions are comments, and head, comments and
 * commentRow read them by building views from its adapter. Screens started from the detail are
 * built from nextStarted's intent, and their results are handed back with receiveResult.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.app.App;
import com.pririvex.bean.ActivityCommentBean;
import com.pririvex.dao.XmlDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Store;

/** Activity detail jobs: view, comment, participate, favourite, praise/tread, report/complain, reward, share, agent. */
public class DetailTest extends AppTestBase {

	@Test
	public void detailShowsActivityWithCountsRewardsAndComments() throws Exception {
		// The publisher, a second user who joins, praises, rewards and comments, and later a third
		// user who only views the screen.
		Map<String, Object> pub = addUser("13800000801", "pw", "发布者");
		Map<String, Object> other = addUser("13800000802", "pw", "老王");
		Map<String, Object> a = activity(pub, "周末爬山", null);
		// Only image01thumb is a real PNG, 30 by 20 pixels, so the grid's first cell has something
		// to decode; the other image fields are single bytes used only to make a second grid cell.
		a.put("image01", store.saveFile(new byte[] { 1 }));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		a.put("image01thumb", store.saveFile(png.toByteArray()));
		a.put("image02", store.saveFile(new byte[] { 3 }));
		a.put("image02thumb", store.saveFile(new byte[] { 4 }));
		Object id = a.get("id");
		// One row each of participation, praise, tread, reward and comment, so every count on the
		// head should read 1.
		store.insert("participate", Store.row("activityid", id, "userid", other.get("id"), "time", "2024-05-01 10:00:00"));
		store.insert("activitypraise", Store.row("activityid", id, "userid", other.get("id")));
		store.insert("activitytread", Store.row("activityid", id, "userid", pub.get("id")));
		store.insert("reward", Store.row("activityid", id, "payer", other.get("id"), "payee", pub.get("id"), "amount", 1.0, "time", "t"));
		store.insert("activitycomment", Store.row("activityid", id, "userid", other.get("id"), "type", "1", "content", "算我一个",
				"nickname", "老王", "headImg", "", "commentstime", "2024-05-01 10:00:00", "praiseCount", 3, "status", "0"));
		// The viewer is neither the publisher nor the participant, so the screen is checked from
		// an outsider's side.
		signIn(addUser("13800000803", "pw", "看客"));

		DiscoverDetailActivity d = open(id);
		// The head fills in from loads that finish later, so the test polls until every field has
		// arrived, including one comment row after the header.
		waitFor(() -> "周末爬山".equals(text(head(d), R.id.text_subject)) && "共1人".equals(text(head(d), R.id.text_chanjiarenshu))
				&& "1".equals(text(head(d), R.id.text_zan)) && "1".equals(text(head(d), R.id.text_cai))
				&& "@老王等共打赏了1次".equals(text(head(d), R.id.text_dashangcontent)) && comments(d) == 1
				&& "发布者".equals(text(head(d), R.id.text_title)));
		assertEquals("一起去爬山", text(head(d), R.id.text_activitydesc));
		GridView grid = (GridView) head(d).findViewById(R.id.gridview);
		// Two image fields give two grid cells.
		assertEquals(2, grid.getAdapter().getCount());
		ImageView first = (ImageView) grid.getAdapter().getView(0, null, grid);
		// The thumbnail arrives after getView returns, so the test polls for a bitmap before
		// measuring it.
		waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
		// A width of 30 matches the PNG built above, which shows that the cell displays
		// image01thumb and not the one-byte image01.
		assertEquals(30, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		View row = commentRow(d, 0);
		assertEquals("算我一个", text(row, R.id.text_content));
		assertEquals("老王", text(row, R.id.text_name));
		assertEquals("3", text(row, R.id.text_praiseCount));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_bottom).getVisibility());
	}

	@Test
	public void commentAsAnonymousAndMainThenPraise() {
		Map<String, Object> pub = addUser("13800000811", "pw", "发布者");
		Object id = activity(pub, "读书会", null).get("id");
		Map<String, Object> me = addUser("13800000812", "pw", "小评");
		signIn(me);
		DiscoverDetailActivity d = open(id);
		waitFor(() -> "读书会".equals(text(head(d), R.id.text_subject)));

		// Sent without toggling anything, the comment is posted anonymously, and the row's name
		// becomes the nickname with a prefix.
		type(d, R.id.et_sendmessage, "匿名说一句");
		d.findViewById(R.id.btn_send).performClick();
		waitFor(() -> comments(d) == 1);
		assertEquals("匿名小评", text(commentRow(d, 0), R.id.text_name));

		// Opening the extra panel and tapping view_camera switches the next post to the user's own
		// name, as the name check below shows.
		d.findViewById(R.id.btn_more).performClick();
		d.findViewById(R.id.view_camera).performClick();
		type(d, R.id.et_sendmessage, "本人来了");
		d.findViewById(R.id.btn_send).performClick();
		waitFor(() -> comments(d) == 2);
		// The newest comment takes index 0, so the earlier anonymous one moves to index 1.
		assertEquals("本人来了", text(commentRow(d, 0), R.id.text_content));
		assertEquals("小评", text(commentRow(d, 0), R.id.text_name));
		// A successful send empties the input box.
		assertEquals("", ((TextView) d.findViewById(R.id.et_sendmessage)).getText().toString());

		commentRow(d, 1).findViewById(R.id.text_praiseCount).performClick();
		waitForToast("点赞成功");
		assertEquals("1", text(commentRow(d, 1), R.id.text_praiseCount));
		// The store holds the count as an integer, so it is compared with 1 and not with "1".
		assertEquals(1, store.find("activitycomment", "content", "匿名说一句").get("praiseCount"));
		// A second praise from the same user is refused, and the stored count stays at 1.
		commentRow(d, 1).findViewById(R.id.text_praiseCount).performClick();
		waitForToast("已经赞过了");
		assertEquals(1, store.find("activitycomment", "content", "匿名说一句").get("praiseCount"));
	}

	@Test
	public void participateShowsInParticipantsAndMyJoinedList() {
		Map<String, Object> pub = addUser("13800000821", "pw", "发布者");
		Object id = activity(pub, "夜跑", null).get("id");
		signIn(addUser("13800000822", "pw", "跑者"));
		DiscoverDetailActivity d = open(id);
		// Waiting for "共0人" makes sure the head has loaded before the join tap.
		waitFor(() -> "共0人".equals(text(head(d), R.id.text_chanjiarenshu)));
		head(d).findViewById(R.id.text_chanjiahuodong).performClick();
		waitForToast("参与成功");
		waitFor(() -> "共1人".equals(text(head(d), R.id.text_chanjiarenshu)));
		// Joining twice is refused with a toast.
		head(d).findViewById(R.id.text_chanjiahuodong).performClick();
		waitForToast("您已参与该活动");

		// The joined-activities list loads the signed-in user's participations.
		PartakemeActivity p = Robolectric.buildActivity(PartakemeActivity.class).setup().get();
		ListView list = (ListView) p.findViewById(R.id.content_view);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("夜跑", text(list.getAdapter().getView(0, null, list), R.id.text_subject));
		list.performItemClick(null, 0, 0);
		// The tapped row starts an intent whose long "id" extra is the joined activity's id.
		assertEquals(id, nextStarted(p).getLongExtra("id", 0));
	}

	@Test
	public void favouriteTwoThenDeleteOne() {
		Map<String, Object> pub = addUser("13800000831", "pw", "发布者");
		Object first = activity(pub, "看电影", null).get("id");
		Object second = activity(pub, "唱K", null).get("id");
		signIn(addUser("13800000832", "pw", "收藏家"));
		// Each activity is favourited from its own detail screen, first 看电影 and then 唱K.
		for (Object id : new Object[] { first, second }) {
			DiscoverDetailActivity d = open(id);
			menu(d, "收藏");
			waitForToast("收藏成功");
		}

		CollectionmeActivity c = Robolectric.buildActivity(CollectionmeActivity.class).setup().get();
		ListView list = (ListView) c.findViewById(R.id.content_view);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The later favourite sits at the top, so the list runs newest first.
		assertEquals("唱K", text(list.getAdapter().getView(0, null, list), R.id.text_subject));
		// A long press on row 0 opens a dialog, and its first item deletes that favourite.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("看电影", text(list.getAdapter().getView(0, null, list), R.id.text_subject));
		// Only the other favourite row is left in the store.
		assertEquals(1, store.table("favorite").size());
	}

	@Test
	public void deleteFavouriteAfterLoadingSecondPage() {
		Map<String, Object> pub = addUser("13800000833", "pw", "发布者");
		Map<String, Object> me = addUser("13800000834", "pw", "收藏家");
		// 21 favourites, one more than the 20 rows of a first page.
		for (int i = 0; i < 21; i++) {
			store.insert("favorite", Store.row("activityid", activity(pub, "活动" + i, null).get("id"), "userid", me.get("id")));
		}
		signIn(me);
		CollectionmeActivity c = Robolectric.buildActivity(CollectionmeActivity.class).setup().get();
		ListView list = (ListView) c.findViewById(R.id.content_view);
		waitFor(() -> list.getAdapter().getCount() == 20);
		// Loads the second page directly, bringing the adapter from 20 rows to 21.
		c.onLoadMore(null);
		waitFor(() -> list.getAdapter().getCount() == 21);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> list.getAdapter().getCount() == 20);
		// Deleting row 0 (活动20, the newest) after paging leaves 活动19 on top, so the delete removes
		// the tapped item even once two pages are merged.
		assertEquals("活动19", text(list.getAdapter().getView(0, null, list), R.id.text_subject));
	}

	@Test
	public void praiseAndTreadCountsComeFromServer() {
		Map<String, Object> pub = addUser("13800000841", "pw", "发布者");
		Object id = activity(pub, "羽毛球", null).get("id");
		// The publisher's own praise makes the starting praise count 1 and the tread count 0.
		store.insert("activitypraise", Store.row("activityid", id, "userid", pub.get("id")));
		signIn(addUser("13800000842", "pw", "球友"));
		DiscoverDetailActivity d = open(id);
		waitFor(() -> "1".equals(text(head(d), R.id.text_zan)) && "0".equals(text(head(d), R.id.text_cai)));

		// After the user's own praise or tread the screen shows the server's count, which holds it.
		head(d).findViewById(R.id.text_zan).performClick();
		waitFor(() -> "2".equals(text(head(d), R.id.text_zan)));
		head(d).findViewById(R.id.text_cai).performClick();
		waitFor(() -> "1".equals(text(head(d), R.id.text_cai)));
		// The two taps each added a store row: 2 praises and 1 tread.
		assertEquals(2, store.table("activitypraise").size());
		assertEquals(1, store.table("activitytread").size());
		// A second praise from the same user is refused and adds no row.
		head(d).findViewById(R.id.text_zan).performClick();
		waitForToast("您已赞过了");
		assertEquals(2, store.table("activitypraise").size());
	}

	@Test
	public void reportAndComplainFromMenu() {
		Map<String, Object> pub = addUser("13800000851", "pw", "发布者");
		Object id = activity(pub, "可疑活动", null).get("id");
		signIn(addUser("13800000852", "pw", "举报人"));
		DiscoverDetailActivity d = open(id);

		menu(d, "举报");
		// The report screen is built from the intent that the menu item started.
		JubaohuodongActivity j = Robolectric.buildActivity(JubaohuodongActivity.class, nextStarted(d)).setup().get();
		// Submitting with empty content is refused; the report and complain screens show the same
		// empty-content toast.
		j.findViewById(R.id.right_text).performClick();
		waitForToast("投诉内容不能为空");
		type(j, R.id.edittext_content, "虚假信息");
		j.findViewById(R.id.right_text).performClick();
		waitForToast("举报成功");
		// A successful submission closes the screen.
		assertTrue(j.isFinishing());
		assertEquals("虚假信息", store.find("activityreport", "activityid", id).get("content"));

		// The complain item is chosen from the same detail screen that is still open.
		menu(d, "投诉");
		ToushuhuodongActivity t = Robolectric.buildActivity(ToushuhuodongActivity.class, nextStarted(d)).setup().get();
		t.findViewById(R.id.right_text).performClick();
		waitForToast("投诉内容不能为空");
		type(t, R.id.edittext_content, "发布者爽约");
		t.findViewById(R.id.right_text).performClick();
		waitForToast("投诉成功");
		assertTrue(t.isFinishing());
		assertEquals("发布者爽约", store.find("activitycomplain", "activityid", id).get("content"));
	}

	@Test
	public void rewardMovesMoneyAndShowsInRewards() {
		Map<String, Object> pub = addUser("13800000861", "pw", "发布者");
		Object id = activity(pub, "免费教吉他", null).get("id");
		Map<String, Object> me = addUser("13800000862", "pw", "土豪");
		// The balance is set on the user's map before sign-in; the checks below read balances back
		// from these same maps, so they rely on them being the stored rows.
		me.put("balance", 10.0);
		signIn(me);
		DiscoverDetailActivity d = open(id);
		head(d).findViewById(R.id.bjl_center).performClick();
		Intent start = nextStarted(d);
		DashangActivity r = Robolectric.buildActivity(DashangActivity.class, start).setup().get();
		waitFor(() -> "账户余额：10.0元".equals(text(r.getWindow().getDecorView(), R.id.text_yuer)));
		((SeekBar) r.findViewById(R.id.discrete3)).setProgress(250);
		assertEquals("2.50元", text(r.getWindow().getDecorView(), R.id.text_money));
		r.findViewById(R.id.btn_dashang).performClick();
		waitForToast("打赏成功");
		assertTrue(r.isFinishing());
		// 10.0 − 2.5 leaves the payer with 7.5, and the payee's balance reads 2.5 after the
		// reward.
		assertEquals(7.5, (Double) me.get("balance"), 0.001);
		assertEquals(2.5, (Double) pub.get("balance"), 0.001);
		assertEquals(me.get("id"), store.find("reward", "activityid", id).get("payer"));
		// Passing the reward screen's result back makes the detail reload its rewards line, which
		// now names the payer.
		shadowOf(d).receiveResult(start, Activity.RESULT_OK, shadowOf(r).getResultIntent());
		waitFor(() -> "@土豪等共打赏了1次".equals(text(head(d), R.id.text_dashangcontent)));

		// A second reward screen built from the same intent reads the reduced balance of 7.5.
		DashangActivity again = Robolectric.buildActivity(DashangActivity.class, start).setup().get();
		waitFor(() -> "账户余额：7.5元".equals(text(again.getWindow().getDecorView(), R.id.text_yuer)));
		((CheckBox) again.findViewById(R.id.checkbox1)).setChecked(true);
		type(again, R.id.input_money, ".");
		assertEquals(1, ((SeekBar) again.findViewById(R.id.discrete3)).getProgress());
		// 9.00 is more than the 7.5 balance, so the reward is refused and neither the balance nor
		// the reward table changes.
		type(again, R.id.input_money, "9.00");
		again.findViewById(R.id.btn_dashang).performClick();
		waitForToast("余额不足，请先充值");
		assertEquals(7.5, (Double) me.get("balance"), 0.001);
		assertEquals(1, store.table("reward").size());
	}

	@Test
	public void shareReportsMissingApps() {
		Map<String, Object> pub = addUser("13800000871", "pw", "发布者");
		Object id = activity(pub, "分享我", null).get("id");
		signIn(addUser("13800000872", "pw", "分享者"));
		DiscoverDetailActivity d = open(id);
		menu(d, "分享");
		// The share choices sit in the newest dialog, not in the menu popup.
		View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		share.findViewById(R.id.iv_weixin).performClick();
		waitForToast("您还未安装微信客户端");
		// The menu is opened again and the newest dialog is fetched again for the QQ tap.
		menu(d, "分享");
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.iv_QQ).performClick();
		// Neither client is installed under Robolectric, so each tap ends in its "not installed"
		// toast.
		waitForToast("没有安装QQ客户端-QQ未安装");
	}

	@Test
	public void agentConfirmsAndActivityLeavesList() {
		Map<String, Object> pub = addUser("13800000881", "pw", "发布者");
		Map<String, Object> agent = addUser("13800000882", "pw", "代理人");
		// proxyUsers is a comma-separated id list; this one holds the agent's id and another id.
		Object id = activity(pub, "代我发布", agent.get("id") + ",9999").get("id");
		// This activity's list leaves out the agent, so the agent's list should hold exactly one
		// row.
		activity(pub, "别人的代理", "9999");
		signIn(agent);
		// The saved location, 31.2 and 121.5, differs from the activity's seeded 39.9 and 116.4,
		// so the check below shows that confirming writes the agent's location.
		XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(App.getApp(), XmlDao.KEY_LATITUDE, "31.2");
		XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(App.getApp(), XmlDao.KEY_LONGITUDE, "121.5");
		AgentmeActivity list = Robolectric.buildActivity(AgentmeActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.content_view);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("代我发布", text(lv.getAdapter().getView(0, null, lv), R.id.text_subject));

		lv.performItemClick(null, 0, 0);
		Intent start = nextStarted(list);
		DiscoverDetailActivity d = Robolectric.buildActivity(DiscoverDetailActivity.class, start).setup().get();
		// When opened from the agent list, the title button reads 代理发布 instead of opening the
		// menu.
		assertEquals("代理发布", text(d.getWindow().getDecorView(), R.id.right_text));
		d.findViewById(R.id.right_text).performClick();
		waitForToast("代理发布成功");
		assertTrue(d.isFinishing());
		Map<String, Object> a = store.find("activity", "id", id);
		assertEquals(agent.get("id"), a.get("agentUser"));
		assertEquals("31.2", a.get("latitude"));
		// Handing the detail's result back to the list makes it drop the confirmed activity,
		// taking it from 1 row to 0.
		shadowOf(list).receiveResult(start, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		waitFor(() -> lv.getAdapter().getCount() == 0);
	}

	/**
	 * Inserts a published (pubStatus "1"), commentable activity; its fixed description is the text
	 * checked in the first test, and proxyUsers may be null.
	 */
	private Map<String, Object> activity(Map<String, Object> pub, String subject, String proxyUsers) {
		return store.insert("activity", Store.row("id", store.nextId(), "subject", subject, "activityDesc", "一起去爬山",
				"pubUser", pub.get("id"), "pubStatus", "1", "commentable", "1", "pubTime", "2024-05-01 09:00:00",
				"latitude", "39.9", "longitude", "116.4", "proxyUsers", proxyUsers));
	}

	private DiscoverDetailActivity open(Object id) {
		// The cast needs a Long id, which is the type of the ids these tests pass in.
		Intent intent = new Intent(App.getApp(), DiscoverDetailActivity.class).putExtra("id", (Long) id);
		return Robolectric.buildActivity(DiscoverDetailActivity.class, intent).setup().get();
	}

	/** Taps a row of the detail's title menu. */
	private void menu(DiscoverDetailActivity d, String item) {
		d.findViewById(R.id.right_text).performClick();
		// The menu is a popup window, so its rows come from Robolectric's latest popup after the
		// title button has opened it; every row whose text matches is clicked.
		ViewGroup rows = (ViewGroup) shadowOf(App.getApp()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (item.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
				rows.getChildAt(i).performClick();
			}
		}
	}

	/** The detail's head: the first row of its list. */
	private static View head(DiscoverDetailActivity d) {
		ListView list = (ListView) d.findViewById(R.id.content_view);
		// A null convertView builds a new head on each call, so each poll sees the current data
		// rather than an old view.
		return list.getAdapter().getView(0, null, list);
	}

	private static int comments(DiscoverDetailActivity d) {
		ListView list = (ListView) d.findViewById(R.id.content_view);
		// Header views are subtracted, so an activity with no comments gives 0.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** A comment row as the list builds it (the header takes the first position). */
	private static View commentRow(DiscoverDetailActivity d, int index) {
		ListView list = (ListView) d.findViewById(R.id.content_view);
		// The type check fails fast if the offset ever lands on the head rather than a comment.
		assertTrue(list.getAdapter().getItem(index + 1) instanceof ActivityCommentBean);
		return list.getAdapter().getView(index + 1, null, list);
	}
}
