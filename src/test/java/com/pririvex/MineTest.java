/*
 * Covers the profile and settings screens under Robolectric: editing nickname, birthday and head
 * image, the QR card, the RP level, the online/hidden switch, the agreement, about, rating and
 * do-not-disturb screens, feedback, logout, binding a phone and changing the password. Hops
 * between screens are followed by hand. opened() reads the intent an activity just started and
 * builds its target. For screens that return a result, the test builds the child, drives it and
 * passes its result back with receiveResult. Server effects are checked on the seeded user map and
 * store tables, and local effects in XmlDao's user namespace.
 */
package com.pririvex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.kuailai.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.app.App;
import com.pririvex.dao.XmlDao;
import com.pririvex.view.dialog.AgreementDialog;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import me.nereo.imagechoose.MultiImageSelectorActivity;

/** Mine jobs: profile, QR card, RP, settings, bind phone and change password. */
public class MineTest extends AppTestBase {

	/** Clicks the row holding the view, as the profile rows take the clicks. */
	private static void clickRow(Activity a, int id) {
		((View) a.findViewById(id).getParent()).performClick();
	}

	/** Builds the screen the activity just started, checking which one it is. */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		// Consumes the latest started intent. The test fails here if it targets another class,
		// before the target is built with that same intent so its extras reach it.
		Intent intent = nextStarted(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private Map<String, Object> signedIn() {
		// Later asserts depend on these values: phone 13800000010 in the bind test, and password
		// "secret" in the password test.
		Map<String, Object> user = addUser("13800000010", "secret", "小李");
		signIn(user);
		return user;
	}

	@Test
	public void profileEditsAndHeadImage() throws Exception {
		Map<String, Object> user = signedIn();
		UserinfoActivity a = Robolectric.buildActivity(UserinfoActivity.class, new Intent()).setup().get();
		assertEquals("小李", text(a, R.id.text_nickname));
		assertEquals("北京", text(a, R.id.text_city));

		// The nickname row starts UserInfoModActivity for a result, and the intent is taken from
		// the shadow below.
		clickRow(a, R.id.text_nickname);
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		UserInfoModActivity mod = Robolectric.buildActivity(UserInfoModActivity.class, asked.intent).setup().get();
		assertEquals("小李", text(mod, R.id.et_content));
		type(mod, R.id.et_content, "老李");
		mod.findViewById(R.id.right_text).performClick();
		// Activities built one by one under Robolectric are not linked, so the editor's result
		// code and intent are handed back to the profile screen by hand.
		shadowOf(a).receiveResult(asked.intent, shadowOf(mod).getResultCode(), shadowOf(mod).getResultIntent());
		waitFor(() -> "老李".equals(text(a, R.id.text_nickname)));
		// The loading dialog shown during the update must be closed once it succeeds.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("老李", user.get("nickname"));

		clickRow(a, R.id.text_birthday);
		// The date picker is posted to the main looper, so the looper is idled before the newest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months in updateDate count from zero. Month 2 is March, so (1992, 2, 3) must come out as
		// "1992-03-03".
		picker.updateDate(1992, 2, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1992-03-03".equals(text(a, R.id.text_birthday)));
		assertEquals("1992-03-03", user.get("birthday"));
		// Saving the birthday must not overwrite the nickname saved just before.
		assertEquals("老李", user.get("nickname"));

		// An 8×8 JPEG is written into the public Pictures folder, so the image chooser has exactly
		// one picture to list.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.jpg"))) {
			out.write(jpeg.toByteArray());
		}
		clickRow(a, R.id.head);
		asked = shadowOf(a).getNextStartedActivityForResult();
		MultiImageSelectorActivity chooser = Robolectric.buildActivity(MultiImageSelectorActivity.class, asked.intent)
				.setup().get();
		// The chooser's root view holds the image list at index 0 and the confirm view at index 1.
		// Both are reached by position.
		ViewGroup root = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) root.getChildAt(0)).performItemClick(null, 0, 0);
		root.getChildAt(1).performClick();
		shadowOf(a).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// Waits until the server has stored a headimg key and the same key has been saved locally.
		waitFor(() -> user.get("headimg") != null
				&& user.get("headimg").equals(XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(a, "headimg")));
		// The bytes stored on the server must equal the JPEG written above, so the upload sends
		// the file unchanged.
		assertArrayEquals(jpeg.toByteArray(), store.files.get(user.get("headimg")));

		// Dropping every token makes the server reject the next upload. The failure must show the
		// 401 toast and still close the loading dialog.
		store.tokens.clear();
		a.loadupdateHeadImage(new File(pictures, "me.jpg").getPath());
		waitForToast("未登录(401)(-1)");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void qrCardMadeOnceAndShown() {
		Map<String, Object> user = signedIn();
		MycodeActivity a = Robolectric.buildActivity(MycodeActivity.class, new Intent()).setup().get();
		// A second screen is built below, so each one's image view is read separately.
		ImageView code = (ImageView) a.findViewById(R.id.img_code);
		// The picture the stand-in made (21 modules of 8 px) shows, loaded from the server the app talks to.
		waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
		// 21 modules of 8 px give a bitmap 168 px wide.
		assertEquals(21 * 8, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
		String path = (String) user.get("qrcode");

		MycodeActivity again = Robolectric.buildActivity(MycodeActivity.class, new Intent()).setup().get();
		ImageView code2 = (ImageView) again.findViewById(R.id.img_code);
		waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(code2) != null);
		// The second screen must load the path saved on the user by the first screen. With only
		// one file in the store, no second card was made.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(code2).contains("filePath=" + path + "_"));
		assertEquals(1, store.files.size());
	}

	@Test
	public void rpShowsValueAndLevel() {
		Map<String, Object> user = addUser("13800000010", "secret", "小李");
		// rpValue 60 is set before signIn, so the RP screen reads it and shows level "2级".
		user.put("rpValue", 60);
		signIn(user);
		RPActivity a = Robolectric.buildActivity(RPActivity.class, new Intent()).setup().get();
		assertEquals("60", text(a, R.id.text_val));
		assertEquals("2级", text(a, R.id.text_dengji));
	}

	@Test
	public void onlineAndHiddenReachServer() {
		Map<String, Object> user = signedIn();
		SetActivity a = Robolectric.buildActivity(SetActivity.class, new Intent()).setup().get();
		// The box starts checked for this user. After the click the server holds displayStatus "1"
		// and a new screen shows it unchecked, so a checked box goes with a displayStatus other
		// than "1".
		assertTrue(((CheckBox) a.findViewById(R.id.check_top)).isChecked());
		a.findViewById(R.id.check_top).performClick();
		waitForToast("已上线");
		assertEquals("1", user.get("displayStatus"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Each check builds a fresh SetActivity, so the state shown comes from the stored value,
		// not from the old screen's checkbox.
		SetActivity b = Robolectric.buildActivity(SetActivity.class, new Intent()).setup().get();
		assertFalse(((CheckBox) b.findViewById(R.id.check_top)).isChecked());
		b.findViewById(R.id.check_top).performClick();
		waitForToast("已隐身");
		assertEquals("0", user.get("displayStatus"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		SetActivity c = Robolectric.buildActivity(SetActivity.class, new Intent()).setup().get();
		assertTrue(((CheckBox) c.findViewById(R.id.check_top)).isChecked());
	}

	@Test
	public void agreementAboutRatingAndQuietOpen() {
		signedIn();
		SetActivity a = Robolectric.buildActivity(SetActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.text_help).performClick();
		// The agreement is shown as a fragment. Idling the main looper runs its transaction before
		// it is looked up by its simple class name.
		shadowOf(Looper.getMainLooper()).idle();
		AgreementDialog help = (AgreementDialog) a.getFragmentManager()
				.findFragmentByTag(AgreementDialog.class.getSimpleName());
		// The web page comes from the server base URL passed in the "kuailai.server" system
		// property, plus the agreement path.
		assertEquals(System.getProperty("kuailai.server") + "Appapi/static/html/userProtocal.html",
				shadowOf((WebView) help.getView().findViewById(R.id.webview)).getLastLoadedUrl());

		a.findViewById(R.id.text_about).performClick();
		AboutActivity about = opened(a, AboutActivity.class);
		assertEquals("版本 1.0", text(about, R.id.text_version));

		a.findViewById(R.id.text_eval).performClick();
		EvalActivity eval = opened(a, EvalActivity.class);
		eval.findViewById(R.id.text_zan).performClick();
		assertEquals("谢谢您的评价，我们会尽量做到最好！", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.text_udisturb).performClick();
		UdisturbActivity quiet = opened(a, UdisturbActivity.class);
		quiet.findViewById(R.id.check_top).performClick();
		// The do-not-disturb switch is saved locally as "sound". A screen built afresh shows it
		// checked, and a second click writes 0 back.
		assertEquals(1, XmlDao.getInstance(XmlDao.NAMESPACE_USER).getIntData(quiet, "sound"));
		UdisturbActivity again = Robolectric.buildActivity(UdisturbActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.check_top)).isChecked());
		quiet.findViewById(R.id.check_top).performClick();
		assertEquals(0, XmlDao.getInstance(XmlDao.NAMESPACE_USER).getIntData(quiet, "sound"));
	}

	@Test
	public void feedbackSavedEmptyRefused() {
		Map<String, Object> user = signedIn();
		SetActivity set = Robolectric.buildActivity(SetActivity.class, new Intent()).setup().get();
		set.findViewById(R.id.text_feedback).performClick();
		FeedbackActivity a = opened(set, FeedbackActivity.class);
		// Content made only of spaces counts as empty and is refused with a toast, without leaving
		// the screen.
		type(a, R.id.edittext_content, "  ");
		a.findViewById(R.id.right_text).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

		type(a, R.id.edittext_content, "希望多些活动");
		a.findViewById(R.id.right_text).performClick();
		// The screen finishes only after the server reply. The saved row must carry both the text
		// and the signed-in user's id.
		waitFor(a::isFinishing);
		assertEquals(1, store.table("feedback").size());
		assertEquals("希望多些活动", store.table("feedback").get(0).get("contents"));
		assertEquals(user.get("id"), store.table("feedback").get(0).get("userid"));
	}

	@Test
	public void logoutEndsSessionAndOpensLogin() {
		signedIn();
		// The token is read before logout, because logout takes the session away.
		String token = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(App.getApp(), "accessToken");
		SetActivity a = Robolectric.buildActivity(SetActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.logout).performClick();
		waitFor(a::isFinishing);
		assertEquals(Login2Activity.class.getName(), nextStarted(a).getComponent().getClassName());
		// After logout the server no longer maps the old token to a user, and ECDevice has no user
		// id.
		assertNull(store.userByToken(token));
		assertNull(ECDevice.getUserId());
	}

	@Test
	public void bindPhoneWithSmsCode() {
		Map<String, Object> user = signedIn();
		SetsysActivity sys = Robolectric.buildActivity(SetsysActivity.class, new Intent()).setup().get();
		sys.findViewById(R.id.text_bindphone).performClick();
		BingphoneActivity a = opened(sys, BingphoneActivity.class);
		type(a, R.id.et_usertel, "13900000020");
		a.findViewById(R.id.btn_send).performClick();
		waitForToast("发送验证码成功");
		// The code the server issued for the number is read straight from the store.
		String code = store.smsCodes.get("13900000020");

		// Picks six digits sure to differ from the real code, so this attempt always fails. The
		// bound phone must stay as it was.
		type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.btn_findpassword).performClick();
		waitForToast("验证码错误");
		assertEquals("13800000010", user.get("telphone"));

		type(a, R.id.et_code, code);
		a.findViewById(R.id.btn_findpassword).performClick();
		waitForToast("绑定成功！");
		assertTrue(a.isFinishing());
		assertEquals("13900000020", user.get("telphone"));
	}

	@Test
	public void changePasswordThenLogIn() {
		Map<String, Object> user = signedIn();
		SetsysActivity sys = Robolectric.buildActivity(SetsysActivity.class, new Intent()).setup().get();
		sys.findViewById(R.id.text_modpassword).performClick();
		ModpasswordActivity a = opened(sys, ModpasswordActivity.class);
		type(a, R.id.et_oldpassword, "wrong");
		type(a, R.id.et_newpassword, "fresh1");
		type(a, R.id.et_newpassword2, "fresh1");
		a.findViewById(R.id.btn_modpassword).performClick();
		// a.loading is null until the first request, so the wait needs the dialog both to exist
		// and to have closed. A wrong old password leaves the screen open and the stored password
		// unchanged.
		waitFor(() -> a.loading != null && !a.loading.isShowing());
		assertFalse(a.isFinishing());
		assertEquals("secret", user.get("password"));

		type(a, R.id.et_oldpassword, "secret");
		a.findViewById(R.id.btn_modpassword).performClick();
		waitFor(a::isFinishing);
		// A successful change opens MainActivity and saves the new password both on the server and
		// locally as login_password.
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("fresh1", user.get("password"));
		assertEquals("fresh1", XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(a, "login_password"));

		// Logging in with the new password proves the server now accepts it.
		logIn("13800000010", "fresh1");
	}
}
