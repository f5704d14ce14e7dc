/*
 * Robolectric tests of the discover tab in MainActivity, run against the stub store and a fixed
 * saved location set before each test. Activities are seeded with channel types from the store's
 * publishtype rows and with coordinates placed at known distances from that location. Each
 * channel's page is read by asking the ViewPager adapter for its fragment, and that fragment's
 * list is then checked. Tests that sign in without logging in call seedChannels first so the tabs
 * exist. Channel edits and the search radius are made in the UI and then checked in stored
 * settings or in a rebuilt MainActivity.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.pririvex.app.App;
import com.pririvex.bean.ActivityBean;
import com.pririvex.bean.ChannelManage;
import com.pririvex.bean.ChannelMod;
import com.pririvex.dao.XmlDao;
import com.pririvex.util.BroadCastUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.hugo.android.scanner.CaptureActivity;
import stubserver.Store;
import stubserver.StubServer;

/** Discover tab jobs: nearby activities of a channel, search radius, channel editing, scan. */
public class DiscoverTest extends AppTestBase {

	@Before
	public void freshInstall() {
		// 频道库随单例留在进程里：每个测试从没有频道的新安装开始
		ChannelManage.getManage(App.getApp().getSQLHelper()).deleteAllChannel();
		// Every test measures distance from 39.90, 116.40.
		XmlDao lbs = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS);
		lbs.save(App.getApp(), XmlDao.KEY_LATITUDE, "39.90");
		lbs.save(App.getApp(), XmlDao.KEY_LONGITUDE, "116.40");
	}

	@Test
	public void afterLoginChannelPageListsNearbyActivitiesAndOpensDetail() {
		addUser("13800001301", "pw1301", "小发");
		Map<String, Object> pub = addUser("13800001302", "pw", "发布者");
		// 0.01° of latitude is about 1.1 km away, which falls within both the 10 km and the 2 km
		// radius.
		Object near = activity(pub, "火锅", "吃饭", 39.91, 116.40, "1").get("id");
		// 0.05° north and 0.05° east is about 5.6 km and 4.3 km, roughly 7 km in all: inside 10 km
		// but outside 2 km.
		activity(pub, "烤鸭", "吃饭", 39.95, 116.45, "1");
		// Far away, so it never appears in the 吃饭 list.
		activity(pub, "海南椰子鸡", "吃饭", 20.02, 110.35, "1");
		// pubStatus "0" keeps this activity out of the list even though it sits at the saved
		// location.
		activity(pub, "等代理", "吃饭", 39.90, 116.40, "0");
		activity(pub, "唱K", "唱歌", 39.90, 116.40, "1");
		// A real login rather than signIn, so the channels come from the login itself and
		// seedChannels is not needed.
		Login2Activity login = logIn("13800001301", "pw1301");

		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
		assertTrue(main.findViewById(R.id.tab_discover).isSelected());
		assertEquals("[吃饭, 唱歌, 大水库, 聊天广场, 电影, 运动]", tabs(main).toString());
		ListView list = list(main, 0);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("火锅", subject(list, 0));
		assertEquals("烤鸭", subject(list, 1));
		// The second tab's page is built too, and lists the one 唱歌 activity.
		ListView sing = list(main, 1);
		waitFor(() -> sing.getAdapter().getCount() == 1);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = nextStarted(main);
		assertEquals(DiscoverDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The tapped row's activity id travels as the long "id" extra.
		assertEquals(near, detail.getLongExtra("id", 0));
	}

	@Test
	public void radiusPopupSavesRadiusAndNextLoadFollowsIt() {
		signIn(addUser("13800001311", "pw", "小范"));
		// signIn skips the login, so the channels are seeded here.
		seedChannels();
		Map<String, Object> pub = addUser("13800001312", "pw", "发布者");
		activity(pub, "火锅", "吃饭", 39.91, 116.40, "1");
		activity(pub, "烤鸭", "吃饭", 39.95, 116.45, "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = list(main, 0);
		waitFor(() -> list.getAdapter().getCount() == 2);

		main.findViewById(R.id.iv_right_text).performClick();
		ViewGroup unset = (ViewGroup) shadowOf(App.getApp()).getLatestPopupWindow().getContentView();
		// With no radius saved the sixth row reads 10km, and tapping it saves 10km.
		assertEquals("10km", ((TextView) unset.getChildAt(5)).getText().toString());
		unset.getChildAt(5).performClick();
		// The radius is stored in metres, so 10km is saved as 10000.
		assertEquals(10000, XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getIntData(main, XmlDao.KEY_DEFAULT_DISTANCE));
		main.findViewById(R.id.iv_right_text).performClick();
		ViewGroup rows = (ViewGroup) shadowOf(App.getApp()).getLatestPopupWindow().getContentView();
		assertEquals("2km", ((TextView) rows.getChildAt(1)).getText().toString());
		rows.getChildAt(1).performClick();
		assertEquals(2000, XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getIntData(main, XmlDao.KEY_DEFAULT_DISTANCE));

		// Pulling down the list's parent reloads the page with the new 2000 m radius.
		pullDown((View) list.getParent());
		// Only the activity about 1.1 km away is within 2 km; the one about 7 km away drops out.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("火锅", subject(list, 0));
	}

	@Test
	public void channelEditingMovesChannelsAndTabsFollowAfterRestart() {
		signIn(addUser("13800001321", "pw", "小编"));
		seedChannels();
		Map<String, Object> pub = addUser("13800001322", "pw", "发布者");
		activity(pub, "周五KTV", "唱歌", 39.90, 116.40, "1");
		activity(pub, "看大片", "电影", 39.90, 116.40, "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView before = list(main, 1);
		waitFor(() -> before.getAdapter().getCount() == 1 && "周五KTV".equals(subject(before, 0)));
		main.findViewById(R.id.textview_add).performClick();
		Intent edit = nextStarted(main);
		ChannelActivity c = Robolectric.buildActivity(ChannelActivity.class, edit).setup().get();
		// Tapping 唱歌 in the user grid removes it from the tabs, and tapping 读书 in the other grid
		// appends it at the end.
		tap((GridView) c.findViewById(R.id.grid_channel_user), "唱歌");
		tap((GridView) c.findViewById(R.id.grid_channel_other), "读书");
		c.findViewById(R.id.back).performClick();
		assertTrue(c.isFinishing());
		// Handing ChannelActivity's result back to MainActivity rebuilds the tabs from the edited
		// channels.
		shadowOf(main).receiveResult(edit, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("[吃饭, 电影, 大水库, 聊天广场, 运动, 读书]", tabs(main).toString());
		// The page under the second tab, built for 唱歌 before the edit, now lists 电影's activities.
		waitFor(() -> list(main, 1) != before && list(main, 1).getAdapter().getCount() == 1
				&& "看大片".equals(subject(list(main, 1), 0)));
		// A discover broadcast naming a channel selects its tab in the edited list.
		Bundle tag = new Bundle();
		tag.putString("tag", "运动");
		BroadCastUtil.DISCOVER(main, 3, tag);
		// Idling the main looper delivers the broadcast before the pager is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// 运动 is at position 4 in the edited order.
		assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

		// A newly built MainActivity shows the edited order, so the order is kept in storage and
		// not only in the first activity.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("[吃饭, 电影, 大水库, 聊天广场, 运动, 读书]", tabs(again).toString());
	}

	@Test
	public void fullPageOfActivitiesOffersMore() {
		signIn(addUser("13800001341", "pw", "小多"));
		seedChannels();
		Map<String, Object> pub = addUser("13800001342", "pw", "发布者");
		// 21 activities, one more than a 20-row page.
		for (int i = 0; i < 21; i++) {
			activity(pub, "饭局" + i, "吃饭", 39.90, 116.40, "1");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = list(main, 0);
		waitFor(() -> list.getAdapter().getCount() == 20);
		// The list's parent holds a footer as its third child; with a full page of 20 it offers to
		// load more.
		assertEquals("上拉加载更多", ((TextView) ((ViewGroup) list.getParent()).getChildAt(2)).getText().toString());
	}

	@Test
	public void scanOpensScannerWithoutCamera() {
		signIn(addUser("13800001331", "pw", "小扫"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The back view opens the scanner.
		main.findViewById(R.id.back).performClick();
		Intent scan = nextStarted(main);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		View content = ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		// Robolectric has no camera, so CaptureActivity shows this message as its only content.
		assertEquals("没有可用的相机", ((TextView) content).getText().toString());
	}

	/** The channels a login leaves: the server's publish types, the first ones the user's. */
	private void seedChannels() {
		// The publishtype rows go to JSON with StubServer.GSON and back through a plain Gson into
		// ChannelMod objects.
		List<ChannelMod> mods = new Gson().fromJson(StubServer.GSON.toJson(store.table("publishtype")),
				new TypeToken<List<ChannelMod>>() {
				}.getType());
		ChannelManage.getManage(App.getApp().getSQLHelper()).initDefaultChannel(mods);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> activity(Map<String, Object> pub, String subject, String channel, double lat,
			double lng, String pubStatus) {
		// Searches every publishtype's typeList for the channel's name; the last match wins, and
		// an unknown name leaves the type null.
		Object type = null;
		for (Map<String, Object> mod : store.table("publishtype")) {
			for (Map<String, Object> item : (List<Map<String, Object>>) mod.get("typeList")) {
				if (channel.equals(item.get("name"))) {
					type = item.get("id");
				}
			}
		}
		// Coordinates are stored as strings, like the location saved in the preferences.
		return store.insert("activity", Store.row("id", store.nextId(), "subject", subject, "activityDesc", "一起",
				"pubUser", pub.get("id"), "publishtype", type, "pubStatus", pubStatus, "pubTime", "2024-05-01 09:00:00",
				"latitude", "" + lat, "longitude", "" + lng));
	}

	private static List<String> tabs(MainActivity main) {
		// The indicator's first child holds one TextView per tab, in tab order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			names.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/** The list of the pager's page at position (a page the pager has built). */
	private static ListView list(MainActivity main, int position) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// instantiateItem returns the fragment for that position, building it if needed; its view
		// holds the list.
		return (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView()
				.findViewById(R.id.content_view);
	}

	private static String subject(ListView list, int position) {
		return ((ActivityBean) list.getAdapter().getItem(position)).getSubject();
	}

	private static void tap(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) cell).getText().toString())) {
				grid.performItemClick(cell, i, i);
				return;
			}
		}
		// Fails with the missing name if no cell shows it.
		throw new AssertionError(name);
	}
}
