/*
 * Drives the publishing screen under Robolectric, from a signed-in user through the image picker
 * and six sub-screens (time, trade, privacy, price, channel, agent) to the preview, then checks
 * the single activity row the stub store ends up holding. Before the screen is built, the test
 * seeds location preferences, a local channel list copied from the stub's publishtype rows, and
 * two PNG files for the picker. Each sub-screen is built from the parent's recorded
 * start-for-result intent by open, and its result is handed back by done. Both helpers share the
 * request field, so every open must be followed by its own done before the next open.
 */
package com.pririvex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.pririvex.app.App;
import com.pririvex.bean.ChannelItem;
import com.pririvex.bean.ChannelManage;
import com.pririvex.bean.ChannelMod;
import com.pririvex.dao.XmlDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import me.nereo.imagechoose.MultiImageSelectorActivity;
import stubserver.Store;
import stubserver.StubServer;

/** Publishing an activity through its six steps and the preview. */
public class ReleaseTest extends AppTestBase {

	/**
	 * Intent of the child screen most recently built by open; done addresses the child's result to
	 * it, and each open overwrites it.
	 */
	private Intent request;

	@Test
	public void publishThroughSixSteps() throws Exception {
		Map<String, Object> me = addUser("13800000051", "pw5151", "发布者");
		Map<String, Object> friend = addUser("13800000052", "pw5252", "代理人");
		// Group membership row linking the friend to me, so the agent screen has a friend to list;
		// the test later waits for exactly one row there.
		store.insert("groupmember", Store.row("groupid", 1, "userid", me.get("id"), "friendid", friend.get("id")));
		signIn(me);
		// Location values the saved row must carry; latitude and longitude are checked at the end
		// against these exact strings.
		XmlDao lbs = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS);
		lbs.save(App.getApp(), XmlDao.KEY_CITY, "北京");
		lbs.save(App.getApp(), XmlDao.KEY_LATITUDE, "39.9");
		lbs.save(App.getApp(), XmlDao.KEY_LONGITUDE, "116.3");
		// Round-trips the stub's publishtype rows through the server's Gson into ChannelMod
		// objects, so the local channel manager holds the same ids that channelId later looks up
		// for the saved publishtype.
		List<ChannelMod> mods = new Gson().fromJson(StubServer.GSON.toJson(store.table("publishtype")),
				new TypeToken<List<ChannelMod>>() {
				}.getType());
		ChannelManage.getManage(App.getApp().getSQLHelper()).initDefaultChannel(mods);
		// Writes two 64x64 PNGs so the picker can offer two images; the saved row must then have
		// image01 and image02 with thumbs, and no image03.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		for (String name : new String[] { "a.png", "b.png" }) {
			try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
				Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}

		// Built with an empty Intent, so nothing is prefilled.
		ReleaseActivity a = Robolectric.buildActivity(ReleaseActivity.class, new Intent()).setup().get();
		// Publishing before any field is filled must stop at the empty-subject toast and start no
		// screen.
		a.findViewById(R.id.right_text).performClick();
		assertEquals("主题不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(a));
		type(a, R.id.et_biaoti, "周末一起爬香山");
		type(a, R.id.et_neirong, "早上八点东门集合");
		a.findViewById(R.id.rd_xiangshifabu).performClick();

		((AdapterView<?>) a.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		Activity picker = open(a, MultiImageSelectorActivity.class);
		// The picker's first content child holds the image list at index 0 and the confirm control
		// at index 1; clicking list positions 0 and 1 selects both PNGs.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) root.getChildAt(0)).performItemClick(null, 0, 0);
		((ListView) root.getChildAt(0)).performItemClick(null, 1, 1);
		root.getChildAt(1).performClick();
		done(a, picker);

		a.findViewById(R.id.relativelayout_jibenxinxi).performClick();
		ReleaseItem1Activity time = open(a, ReleaseItem1Activity.class);
		type(time, R.id.et_youxiaotianshu, "2");
		type(time, R.id.et_youxiaoxiaoshi, "3");
		time.findViewById(R.id.linearlayout_kaishiriqi).performClick();
		// Idling the main looper lets the click show its dialog before getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so (2030, 4, 1) is 1 May 2030, matching the saved
		// begin "2030-05-01 09:30".
		date.updateDate(2030, 4, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		time.findViewById(R.id.linearlayout_kaishishijian).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog clock = (AlertDialog) ShadowDialog.getLatestDialog();
		((TimePicker) shadowOf(clock).getView()).setHour(9);
		((TimePicker) shadowOf(clock).getView()).setMinute(30);
		clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// End time is derived from start plus the typed span: 2030-05-01 09:30 plus 2 days and 3
		// hours gives 2030-05-03 12:30:00.
		assertEquals("2030-05-03 12:30:00", ((TextView) time.findViewById(R.id.text_jieshushijian)).getText().toString());
		type(time, R.id.et_didian, "香山公园东门广场");
		type(time, R.id.et_renshufrom, "2");
		type(time, R.id.et_renshuto, "8");
		time.findViewById(R.id.radiobutton4).performClick();
		time.findViewById(R.id.right_text).performClick();
		done(a, time);

		a.findViewById(R.id.relativelayout_jiaoyifangshi).performClick();
		ReleaseItem2Activity trade = open(a, ReleaseItem2Activity.class);
		type(trade, R.id.et_dangmianjiaoyidizhi, "香山东门");
		trade.findViewById(R.id.right_text).performClick();
		done(a, trade);

		a.findViewById(R.id.relativelayout_yinsishezhi).performClick();
		ReleaseItem3Activity privacy = open(a, ReleaseItem3Activity.class);
		privacy.findViewById(R.id.ys_checkbox1).performClick();
		privacy.findViewById(R.id.ys_checkbox2).performClick();
		privacy.findViewById(R.id.right_text).performClick();
		done(a, privacy);

		a.findViewById(R.id.relativelayout_tiaojian).performClick();
		ReleaseItem4Activity price = open(a, ReleaseItem4Activity.class);
		price.findViewById(R.id.ff_checkbox1).performClick();
		type(price, R.id.et_dingjia, "25");
		price.findViewById(R.id.bzq_checkbox1).performClick();
		type(price, R.id.et_maijia_bzj, "10");
		type(price, R.id.et_maidjia_ms, "准时到");
		type(price, R.id.et_mai_bzj, "5");
		type(price, R.id.et_mai_ms, "自带水");
		price.findViewById(R.id.right_text).performClick();
		done(a, price);

		a.findViewById(R.id.relativelayout_fabuguilei).performClick();
		ReleaseItem5Activity channel = open(a, ReleaseItem5Activity.class);
		// withText searches the channel tag view for the label; it returns null if the label is
		// missing, so the click would then fail with a null dereference.
		withText(channel.findViewById(R.id.bjl_tag), "拼车").performClick();
		done(a, channel);
		// After the channel screen's result comes back, the parent's label shows the chosen
		// channel name.
		assertEquals("发布到：拼车", ((TextView) a.findViewById(R.id.text_fabudao)).getText().toString());

		a.findViewById(R.id.relativelayout_dailifabu).performClick();
		ReleaseItem6Activity agent = open(a, ReleaseItem6Activity.class);
		ListView friends = (ListView) agent.findViewById(R.id.listview);
		// The friend list is filled asynchronously from the stub, so the click waits until the
		// single group member is listed.
		waitFor(() -> friends.getAdapter().getCount() == 1);
		friends.performItemClick(null, 0, 0);
		agent.findViewById(R.id.right_text).performClick();
		done(a, agent);

		// With every section filled, publish now starts the preview instead of raising a toast.
		a.findViewById(R.id.right_text).performClick();
		Intent next = nextStarted(a);
		assertEquals(ReleasePreviewActivity.class.getName(), next.getComponent().getClassName());
		ReleasePreviewActivity preview = Robolectric.buildActivity(ReleasePreviewActivity.class, next).setup().get();
		assertEquals("周末一起爬香山", ((TextView) preview.findViewById(R.id.text_zhuti)).getText().toString());
		preview.findViewById(R.id.right_text).performClick();
		// Submitting in the preview must finish the preview, finish the parent screen and toast
		// success.
		waitFor(preview::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		assertEquals(1, store.table("activity").size());
		Map<String, Object> saved = store.table("activity").get(0);
		assertEquals("周末一起爬香山", saved.get("subject"));
		assertEquals("早上八点东门集合", saved.get("activityDesc"));
		assertEquals(me.get("id"), saved.get("pubUser"));
		assertEquals(channelId(mods, "拼车"), saved.get("publishtype"));
		assertEquals("2030-05-01 09:30", saved.get("availabletimebegin"));
		assertEquals("2030-05-03 12:30", saved.get("availabletimeend"));
		// assertEquals on objects compares boxed types too, so the stub must store participant
		// bounds as Long (2L, 8L) and the price below as Double (25.0).
		assertEquals(2L, saved.get("partipeomin"));
		assertEquals(8L, saved.get("partipeomax"));
		assertEquals("1", saved.get("partipeosex"));
		assertEquals("1", saved.get("isshowphone"));
		assertEquals("1", saved.get("isshowlocation"));
		assertEquals("0", saved.get("isshowqqnumber"));
		assertEquals("香山公园东门广场", saved.get("address"));
		assertEquals("1", saved.get("tradeType"));
		assertEquals("香山东门", saved.get("f2ftradeaddr"));
		assertEquals("1", saved.get("ischarge"));
		assertEquals(25.0, saved.get("price"));
		assertEquals("准时到", saved.get("sellerDesc"));
		assertEquals("自带水", saved.get("buyerDesc"));
		// Proxy users are stored as text: the friend's id converted to a string.
		assertEquals("" + friend.get("id"), saved.get("proxyUsers"));
		assertEquals("0", saved.get("pubStatus"));
		assertEquals("39.9", saved.get("latitude"));
		assertEquals("116.3", saved.get("longitude"));
		// Each image key's value must be a path the stub holds in store.files; passing the key as
		// the message names the failing key.
		for (String key : new String[] { "image01", "image02", "image01thumb", "image02thumb" }) {
			assertNotNull(key, store.files.get(saved.get(key)));
		}
		assertNull(saved.get("image03"));
	}

	/**
	 * Scans every ChannelMod's type list and returns the id of the first item whose name matches.
	 * It throws AssertionError with the name instead of returning null, so an unknown channel
	 * fails the test right there.
	 */
	private static Long channelId(List<ChannelMod> mods, String name) {
		for (ChannelMod mod : mods) {
			for (ChannelItem item : mod.getTypeList()) {
				if (name.equals(item.getName())) {
					return item.getId();
				}
			}
		}
		throw new AssertionError(name);
	}

	/** The screen the parent just started for a result, started as Android would. */
	private <T extends Activity> T open(Activity parent, Class<T> cls) {
		// Takes the parent's next recorded for-result start; if there was none, the lookup yields
		// null and the test fails at the field access.
		request = shadowOf(parent).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(cls, request).setup().get();
	}

	/** Hands the finished child's result back to the parent. */
	private void done(Activity parent, Activity child) {
		// The child must already be finishing; its result code and intent are then delivered to
		// the parent as a reply to request.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Depth-first search returning the first TextView, including subclasses such as buttons, whose
	 * text equals the given string; yields null when no view in the subtree matches.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
