/*
 * Tests the contacts screens that list what is near the device: users with public skills, users
 * without them, a user's detail page, and the fixed and mobile shop tabs. A @Before signs in a
 * viewer and saves the device point and a 5 km radius in XmlDao. The helpers put every seeded user
 * and shop on the device's longitude, so distance depends only on the latitude gap. Lists fill
 * asynchronously, so checks poll on child counts and row texts.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.app.App;
import com.pririvex.dao.XmlDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Store;

/** Contacts: nearby capable users, idle users, a user's detail, nearby shops. */
public class NearbyTest extends AppTestBase {

	@Before
	public void atWestLake() {
		signIn(addUser("13800001101", "pw", "我"));
		XmlDao dao = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS);
		// The coordinates are saved as strings, and the radius below as an int in metres.
		dao.save(App.getApp(), XmlDao.KEY_LATITUDE, "30.25");
		dao.save(App.getApp(), XmlDao.KEY_LONGITUDE, "120.15");
		// the radius the Discover popup saves: 5 km
		dao.save(App.getApp(), XmlDao.KEY_DEFAULT_DISTANCE, 5000);
	}

	@Test
	public void capableUsersNearestFirstWithNewestSkill() {
		// A latitude step of 0.01° is about 1.11 km, so 小近 at 30.26 lies 1.11 km away and 小远 at
		// 30.27 about 2.22 km. 31.23 is far outside 5 km. 小闲 has no skill, so it must not appear.
		Map<String, Object> farther = user("13800001102", "小远", 30.27);
		Map<String, Object> nearer = user("13800001103", "小近", 30.26);
		Map<String, Object> away = user("13800001104", "上海人", 31.23);
		user("13800001105", "小闲", 30.255);
		skill(farther, "钢琴教学", "1");
		skill(nearer, "吉他教学", "1");
		skill(nearer, "摄影", "1");
		skill(away, "厨师", "1");
		GeniusnearbyActivity a = Robolectric.buildActivity(GeniusnearbyActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_view);
		// Rows fill their skill after the row itself, so the wait includes the second row's skill
		// name.
		waitFor(() -> list.getChildCount() == 2 && "钢琴教学".equals(text(list.getChildAt(1), R.id.txt_name)));
		assertEquals("小近", text(list.getChildAt(0), R.id.txt_nickname));
		assertEquals("1.11", text(list.getChildAt(0), R.id.text_distance));
		// 小近 has two public skills, and the row shows the one inserted last.
		assertEquals("摄影", text(list.getChildAt(0), R.id.txt_name));
		// serveway "1" with priceperhour 80.0 is rendered as the online-service label and the
		// price per visit.
		assertEquals("线上服务:80.0元/次", text(list.getChildAt(0), R.id.txt_money));
		assertEquals("小远", text(list.getChildAt(1), R.id.txt_nickname));

		// The detail screen lists all of the user's skills in insertion order.
		list.performItemClick(list.getChildAt(0), 0, 0);
		IdlersnearDetailActivity d = Robolectric.buildActivity(IdlersnearDetailActivity.class, nextStarted(a)).setup().get();
		ListView skills = (ListView) d.findViewById(R.id.listview);
		waitFor(() -> skills.getAdapter().getCount() == 2);
		assertEquals("吉他教学", text(skills.getAdapter().getView(0, null, skills), R.id.txt_name));
		assertEquals("线上服务", text(skills.getAdapter().getView(1, null, skills), R.id.text_type));
	}

	@Test
	public void refreshedRowShowsNothingOfTheUserBefore() throws Exception {
		Map<String, Object> nearer = user("13800001103", "小近", 30.26);
		skill(nearer, "摄影", "1");
		// A 30×20 head image is stored, so its width of 30 can be told apart from the picture a
		// row shows without it.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		nearer.put("headimg", store.saveFile(png.toByteArray()));
		GeniusnearbyActivity a = Robolectric.buildActivity(GeniusnearbyActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_view);
		waitFor(() -> list.getChildCount() == 1 && "摄影".equals(text(list.getChildAt(0), R.id.txt_name)));
		ImageView head = (ImageView) list.getChildAt(0).findViewById(R.id.img_photo);
		waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 30);

		// 刷新时新来的人排在最前，用的是上一行的视图，技能还没回来
		skill(user("13800001106", "小新", 30.255), "画画", "1");
		// Captures only the first data change. That first onChanged is when the new user has
		// arrived but the skills have not.
		Object[] seen = new Object[4];
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (seen[0] == null) {
					// Passing the current first row as convertView makes the adapter reuse the old
					// user's view, as the list does on refresh.
					View row = list.getAdapter().getView(0, list.getChildAt(0), list);
					seen[0] = text(row, R.id.txt_nickname);
					seen[1] = text(row, R.id.txt_name);
					seen[2] = text(row, R.id.txt_money);
					seen[3] = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_photo)).getDrawable()).getBitmap().getWidth();
				}
			}
		});
		a.onRefresh(null);
		waitFor(() -> seen[0] != null);
		// The reused row must show the new user's name, blank skill and price, and width 48 rather
		// than the old head's 30.
		assertEquals("小新", seen[0]);
		assertEquals("", seen[1]);
		assertEquals("", seen[2]);
		assertEquals(48, seen[3]);
	}

	@Test
	public void idleUsersAndTheirProfile() {
		Map<String, Object> idle = user("13800001106", "小闲", 30.26);
		// A skill with toggle "0" is not public, so 小闲 still counts as idle. 小能 has a public skill
		// and 远处的闲人 is out of range, so only one row appears.
		skill(idle, "不公开的技能", "0");
		skill(user("13800001107", "小能", 30.255), "摄影", "1");
		user("13800001108", "远处的闲人", 31.23);
		IdlersnearbyActivity a = Robolectric.buildActivity(IdlersnearbyActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_view);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("小闲", text(list.getChildAt(0), R.id.txt_nickname));
		pullUp((View) list.getParent());
		// The list's parent keeps its footer as child 2. After a pull-up with nothing more, it
		// reads "没有更多了".
		assertEquals("没有更多了", ((TextView) ((ViewGroup) list.getParent()).getChildAt(2)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		IdlersnearDetailActivity d = Robolectric.buildActivity(IdlersnearDetailActivity.class, nextStarted(a)).setup().get();
		waitFor(() -> "小闲的主页".equals(text(d, R.id.title)));
		// RP 7 comes from the user() helper.
		assertEquals("RP值7", text(d, R.id.text_rpval));
		assertEquals(String.valueOf(idle.get("id")), text(d, R.id.text_id));
		assertEquals("1   1990-01-01", text(d, R.id.text_sex));
		assertEquals("常出没地点:北京", text(d, R.id.text_address));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// The right-hand title button opens the add-friend screen with this user's id filled in.
		d.findViewById(R.id.right_text).performClick();
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class, nextStarted(d)).setup().get();
		assertEquals(String.valueOf(idle.get("id")), ((EditText) add.findViewById(R.id.et_id)).getText().toString());
	}

	@Test
	public void nearbyShopsInTheirTabs() {
		// Opening hours are set relative to the current hour, so the test does not depend on the
		// time of day it runs.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		shop("fixstore", "西湖茶庄", 30.26, 0, 0, 0);
		shop("fixstore", "上海书店", 31.23, 0, 0, 0);
		shop("tempstore", "流动书摊", 30.255, 0, 0, 24);
		// This shop's window starts two hours ahead and ends three ahead. At 22:00 it would be 0
		// to 1. The test expects it left out. The other mobile shop, 0 to 24 with type 0, is
		// listed.
		shop("tempstore", "夜市烧烤", 30.255, 1, (hour + 2) % 24, (hour + 3) % 24);
		ShopnearbyActivity a = Robolectric.buildActivity(ShopnearbyActivity.class).setup().get();
		// Tab 0 holds the fixed shops and tab 1 the mobile shops. Each tab has its own list.
		ListView fixed = (ListView) a.fragments[0].getView().findViewById(R.id.content_view);
		ListView temp = (ListView) a.fragments[1].getView().findViewById(R.id.content_view);
		waitFor(() -> fixed.getChildCount() == 1 && temp.getChildCount() == 1);
		assertEquals("西湖茶庄", text(fixed.getChildAt(0), R.id.text_name));
		assertEquals("流动书摊", text(temp.getChildAt(0), R.id.text_name));
		// Pulling up for more on the mobile-store tab asks for the next page, which is empty.
		TextView footer = (TextView) ((ViewGroup) temp.getParent()).getChildAt(2);
		pullUp((View) temp.getParent());
		waitFor(() -> !"正在加载...".equals(footer.getText().toString()));
		// After the next page comes back empty and the footer stops showing "loading", the list
		// must still hold only its one shop.
		assertEquals(1, temp.getAdapter().getCount());

		temp.performItemClick(temp.getChildAt(0), 0, 0);
		ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, nextStarted(a)).setup().get();
		waitFor(() -> "流动书摊".equals(text(d, R.id.text_name)));
		fixed.performItemClick(fixed.getChildAt(0), 0, 0);
		ShopDetailActivity f = Robolectric.buildActivity(ShopDetailActivity.class, nextStarted(a)).setup().get();
		waitFor(() -> "西湖茶庄".equals(text(f, R.id.text_name)));
		assertEquals("地址: 杭州西湖区", text(f, R.id.text_address));
	}

	/** A user whose last known point is at the latitude, on the device's meridian. */
	private Map<String, Object> user(String phone, String nickname, double latitude) {
		Map<String, Object> u = addUser(phone, "pw", nickname);
		u.put("latitude", latitude);
		u.put("longitude", 120.15);
		u.put("rpValue", 7);
		return u;
	}

	private void skill(Map<String, Object> user, String name, String toggle) {
		// serveway "1" and 80.0 per hour give the price text checked above. toggle decides whether
		// the skill is public.
		store.insert("skill", Store.row("userId", user.get("id"), "professionalname", name, "serveway", "1",
				"priceperhour", 80.0, "detailinfo", "一对一", "toggle", toggle));
	}

	private void shop(String table, String name, double latitude, int bustimetype, int start, int end) {
		// start and end are hours of the day. Both tables share one address, which the fixed
		// shop's detail shows.
		store.insert(table, Store.row("storename", name, "cellphone", "13800001109", "address", "杭州西湖区",
				"latitude", latitude, "longitude", 120.15, "bustimetype", bustimetype, "bustimestart", start,
				"bustimeend", end));
	}
}
