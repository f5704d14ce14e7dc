/*
 * Covers the user's own skills, shops and reminders screens, using stub data and the shared
 * helpers from AppTestBase. Screens started with a plain start are read with nextStarted and built
 * by hand. Their results are fed back through receiveResult, since Robolectric does not return
 * them on its own. Activity dates in the reminders test are relative to the current clock, so the
 * expected split between shown and hidden rows holds on any run date.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.app.App;
import com.pririvex.dao.XmlDao;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import me.nereo.imagechoose.MultiImageSelectorActivity;
import stubserver.Store;

/** Mine: skills, shops and reminders. */
public class SkillShopTest extends AppTestBase {

	@Test
	public void addToggleEditDeleteSkills() {
		Map<String, Object> me = addUser("13800001001", "pw", "小技");
		signIn(me);
		SkillmeActivity list = Robolectric.buildActivity(SkillmeActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.content_view);
		// A hidden progress bar marks the end of the first load, so the pull-to-refresh below
		// starts from a loaded list.
		waitFor(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		PullToRefreshLayout pull = (PullToRefreshLayout) list.findViewById(R.id.refresh_view);
		pullDown(pull);
		// Child 1 of the refresh layout is its header text, which shows the refreshing message
		// during the pull and returns to the pull-down prompt once the refresh completes.
		TextView head = (TextView) pull.getChildAt(1);
		assertEquals("正在刷新...", head.getText().toString());
		waitFor(() -> "下拉刷新".equals(head.getText().toString()));
		// The empty name is refused, so only the two named skills reach the list, in the order
		// they were added.
		addSkill(list, "", R.id.cb_xianshang);
		addSkill(list, "钢琴教学", R.id.cb_xianxia);
		addSkill(list, "网页设计", R.id.cb_xianshang);
		waitFor(() -> lv.getChildCount() == 2);
		assertEquals("钢琴教学", row(lv, 0, R.id.txt_name));
		assertEquals("线上服务", row(lv, 1, R.id.text_type));

		((CheckBox) lv.getChildAt(1).findViewById(R.id.cb_quanxian)).performClick();
		waitForToast("技能已关闭");
		assertEquals("0", store.find("skill", "professionalname", "网页设计").get("toggle"));

		// Long-press then item 0 opens the edit dialog prefilled from the row; the price typed as
		// "100" comes back formatted as a double, "100.0".
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("100.0", ((EditText) edit.findViewById(R.id.et_price)).getText().toString());
		((EditText) edit.findViewById(R.id.et_name)).setText("钢琴陪练");
		edit.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "钢琴陪练".equals(row(lv, 0, R.id.txt_name)));

		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		// Item 1 deletes the first skill, leaving one row and one store row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> lv.getChildCount() == 1 && "网页设计".equals(row(lv, 0, R.id.txt_name)));
		assertEquals(1, store.table("skill").size());
		// the row that moved up is shown switched off and sends nothing for the deleted skill
		assertTrue(!((CheckBox) lv.getChildAt(0).findViewById(R.id.cb_quanxian)).isChecked());
		// A fresh screen reloads from the store. The latest toast is still the earlier switch-off
		// message, so neither the delete nor the reload raised another toast, and the remaining
		// skill stays off.
		SkillmeActivity again = Robolectric.buildActivity(SkillmeActivity.class).setup().get();
		waitFor(() -> ((ListView) again.findViewById(R.id.content_view)).getChildCount() == 1);
		assertEquals("技能已关闭", ShadowToast.getTextOfLatestToast());
		assertEquals("0", store.find("skill", "professionalname", "网页设计").get("toggle"));

		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.et_price)).setText(".");
		edit.findViewById(R.id.btn_ok).performClick();
		waitForToast("请输入价格");
	}

	/** Fills the add form; a name left empty is refused with its tip. */
	private void addSkill(SkillmeActivity list, String name, int way) {
		list.findViewById(R.id.iv_right_text).performClick();
		Intent add = nextStarted(list);
		SkillmeaddActivity a = Robolectric.buildActivity(SkillmeaddActivity.class, add).setup().get();
		type(a, R.id.et_name, name);
		type(a, R.id.et_price, "100");
		type(a, R.id.et_detail, "一对一");
		((RadioButton) a.findViewById(way)).setChecked(true);
		a.findViewById(R.id.right_text).performClick();
		// An empty name keeps the form open, so there is no result to hand back.
		if (name.isEmpty()) {
			waitForToast("请输入职位名称");
			assertTrue(!a.isFinishing());
			return;
		}
		waitFor(a::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Hands the form's result back as RESULT_OK so the list reloads with the new skill.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(a).getResultIntent());
	}

	@Test
	public void addShowAndDeleteShops() throws Exception {
		signIn(addUser("13800001002", "pw", "小店"));
		// Location values that prefill the new shop's address as city followed by district.
		XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(App.getApp(), XmlDao.KEY_CITY, "杭州");
		XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(App.getApp(), XmlDao.KEY_DISTRICT, "西湖区");
		XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(App.getApp(), XmlDao.KEY_LATITUDE, "30.25");
		XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).save(App.getApp(), XmlDao.KEY_LONGITUDE, "120.15");
		ShopmeActivity shops = Robolectric.buildActivity(ShopmeActivity.class).setup().get();
		// Fragment 0 lists fixed shops and fragment 1 temporary ones; the final store checks read
		// the matching fixstore and tempstore tables.
		ListView fixed = (ListView) shops.fragments[0].getView().findViewById(R.id.content_view);
		ListView temp = (ListView) shops.fragments[1].getView().findViewById(R.id.content_view);

		shops.fragments[0].getView().findViewById(R.id.button_addshop).performClick();
		Intent add = nextStarted(shops);
		ShopaddActivity a = Robolectric.buildActivity(ShopaddActivity.class, add).setup().get();
		assertEquals("杭州西湖区", ((EditText) a.findViewById(R.id.et_dianpudizhi)).getText().toString());
		type(a, R.id.et_shopname, "西湖茶庄");
		type(a, R.id.et_phone, "13800001002");
		type(a, R.id.et_desc, "龙井");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(pictures, "tea.png"))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		((GridView) a.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		Intent pick = nextStarted(a);
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
		// find picks the first ListView and the first Button in the picker's window; clicking
		// position 0 selects tea.png, and the button confirms.
		find(picker.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
		find(picker.getWindow().getDecorView(), Button.class).performClick();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		a.findViewById(R.id.right_text).performClick();
		waitFor(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		shadowOf(shops).receiveResult(add, Activity.RESULT_OK, shadowOf(a).getResultIntent());

		shops.fragments[1].getView().findViewById(R.id.button_addshop).performClick();
		add = nextStarted(shops);
		ShopaddActivity b = Robolectric.buildActivity(ShopaddActivity.class, add).setup().get();
		type(b, R.id.et_shopname, "流动书摊");
		type(b, R.id.et_phone, "13800001002");
		type(b, R.id.et_desc, "旧书");
		// The temporary shop gets opening hours 9 to 21, shown later as "9:00-21:00"; the fixed
		// shop, given no hours, shows "0:00-24:00".
		b.findViewById(R.id.bjr_yingyeshijianzaixian).performClick();
		type(b, R.id.et_yingyeshijian_from, "9");
		type(b, R.id.et_yingyeshijian_to, "21");
		b.findViewById(R.id.right_text).performClick();
		waitFor(b::isFinishing);
		shadowOf(shops).receiveResult(add, Activity.RESULT_OK, shadowOf(b).getResultIntent());
		waitFor(() -> fixed.getChildCount() == 1 && temp.getChildCount() == 1);
		assertEquals("西湖茶庄", row(fixed, 0, R.id.text_name));
		assertEquals("流动书摊", row(temp, 0, R.id.text_name));

		fixed.performItemClick(fixed.getChildAt(0), 0, 0);
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, nextStarted(shops)).setup().get();
		waitFor(() -> "西湖茶庄".equals(((TextView) detail.findViewById(R.id.text_name)).getText().toString()));
		assertEquals("地址: 杭州西湖区", ((TextView) detail.findViewById(R.id.text_address)).getText().toString());
		assertEquals("营业： 0:00-24:00", ((TextView) detail.findViewById(R.id.text_worktime)).getText().toString());
		GridView images = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(1, images.getAdapter().getCount());
		// The grid item's string form ends with filePath=path, so stripping everything up to that
		// marker leaves the path the stub must hold.
		String path = String.valueOf(images.getAdapter().getItem(0)).replaceAll(".*filePath=", "");
		assertTrue(store.files.containsKey(path));

		temp.performItemClick(temp.getChildAt(0), 0, 0);
		TextView hours = (TextView) Robolectric.buildActivity(ShopDetailActivity.class, nextStarted(shops)).setup().get()
				.findViewById(R.id.text_worktime);
		waitFor(() -> "营业： 9:00-21:00".equals(hours.getText().toString()));

		// Long-press then item 0 deletes the temporary shop only; the fixed shop's table keeps its
		// one row.
		temp.getOnItemLongClickListener().onItemLongClick(temp, temp.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> temp.getChildCount() == 0);
		assertTrue(store.table("tempstore").isEmpty());
		assertEquals(1, store.table("fixstore").size());
	}

	@Test
	public void remindersListPublishedAndJoinedActivities() {
		Map<String, Object> me = addUser("13800001003", "pw", "小醒");
		Map<String, Object> other = addUser("13800001004", "pw", "别人");
		signIn(me);
		// Offsets are days from now. Published rows expected: -1..1 and 1..2; left out: 30..31 and
		// -3..-1. Joined rows expected: 0..1 and 2..2; left out: 60..65.
		activity(me, "读书会", -1, 1);
		long a2 = activity(me, "明日登山", 1, 2);
		activity(me, "下月音乐节", 30, 31);
		activity(me, "昨天的球赛", -3, -1);
		long[] joinedIds = { activity(other, "夜跑", 0, 1), activity(other, "后天聚餐", 2, 2),
				activity(other, "年底旅行", 60, 65) };
		for (long id : joinedIds) {
			store.insert("participate", Store.row("activityid", id, "userid", me.get("id")));
		}
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
		ListView published = (ListView) remind.fragments[0].getView().findViewById(R.id.content_view);
		ListView joined = (ListView) remind.fragments[1].getView().findViewById(R.id.content_view);
		waitFor(() -> published.getChildCount() == 2 && joined.getChildCount() == 2);
		assertEquals("读书会", row(published, 0, R.id.text_name));
		assertEquals("明日登山", row(published, 1, R.id.text_name));
		assertEquals("夜跑", row(joined, 0, R.id.text_name));
		assertEquals("后天聚餐", row(joined, 1, R.id.text_name));

		published.performItemClick(published.getChildAt(1), 1, 1);
		Intent open = nextStarted(remind);
		assertEquals(DiscoverDetailActivity.class.getName(), open.getComponent().getClassName());
		// The detail screen receives the clicked activity's store id as the long extra "id".
		assertEquals(a2, open.getLongExtra("id", 0));
		joined.performItemClick(joined.getChildAt(0), 0, 0);
		assertEquals(joinedIds[0], nextStarted(remind).getLongExtra("id", 0));
	}

	/** An activity whose time runs from the given days from now (begin at this hour) to the end day. */
	private long activity(Map<String, Object> publisher, String subject, int beginDay, int endDay) {
		// Formats with minute precision in the default time zone and locale, the same pattern the
		// stub stores for activity times.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long day = 86400000L, now = System.currentTimeMillis();
		// begin = now + beginDay days; end = now + endDay days + one hour, so (2, 2) still ends an
		// hour after it begins. The int-times-long product is computed in long. The store's
		// generated id must be a Long, or the cast fails.
		return (Long) store.insert("activity", Store.row("subject", subject, "pubUser", publisher.get("id"),
				"availabletimebegin", f.format(new Date(now + beginDay * day)),
				"availabletimeend", f.format(new Date(now + endDay * day + 3600000L)))).get("id");
	}

	private static String row(ListView lv, int position, int id) {
		// Reads from laid-out children, so position counts visible rows and not adapter items.
		return text(lv.getChildAt(position), id);
	}
}
