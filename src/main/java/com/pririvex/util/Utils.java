/*
 * Static helpers for the app's screens: string and phone checks, toasts, screen starts with a
 * slide animation, one shared loading dialog, keyboard hiding, time stamps in seconds with
 * formatting, money rounding, turning objects into request parameters by reflection, fitting a
 * ListView's height, and creating or joining chat groups through the ECDevice group manager.
 */
package com.pririvex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.view.dialog.DialogLoading;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具类
 */
public class Utils {

	/**
	 * The only loading dialog; showLoading replaces it and hideLoading clears it, so the two calls
	 * must come in pairs.
	 */
	private static DialogLoading loading;

	/** 字符串为null、空或"null"时返回true */
	public static boolean isNull(String str) {
		// "null" in any case, after trimming, counts as empty, e.g. " NULL "; TextUtils.isEmpty
		// runs first, so trim never sees null.
		return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}

	/** 手机号码：1开头的11位数字 */
	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more, so a number starting
		// with 12 fails.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void start_Activity(Activity activity, Class<?> cls) {
		start_Activity(activity, cls, new Intent());
	}

	public static void start_Activity(Activity activity, Class<?> cls, Intent intent) {
		intent.setClass(activity, cls);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void start_ActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		start_ActivityForResult(activity, cls, new Intent(), requestCode);
	}

	public static void start_ActivityForResult(Activity activity, Class<?> cls, Intent intent, int requestCode) {
		intent.setClass(activity, cls);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 全局加载框，同一时间只有一个 */
	public static void showLoading(Context context, String message) {
		// Dismissing first keeps at most one dialog open and referenced.
		hideLoading();
		loading = new DialogLoading(context);
		loading.setDialogLabel(message);
		loading.show();
	}

	public static void hideLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	public static void hideKeyboard(Context context) {
		// Only an Activity has a focused view, so other contexts are ignored, as is an Activity
		// with nothing focused.
		if (context instanceof Activity) {
			View view = ((Activity) context).getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/** 个位数前补0 */
	public static String pad(int c) {
		// 7 becomes "07", and 12 stays "12".
		return c >= 10 ? String.valueOf(c) : "0" + c;
	}

	/** 当前时间戳（秒） */
	public static long getTimeStampNow() {
		return System.currentTimeMillis() / 1000;
	}

	/** 时间戳（秒）加天数 */
	public static long adddays(long timestamp, int days) {
		// Days become seconds, e.g. 2 days add 172800; 24L keeps the product in long arithmetic.
		return timestamp + days * 24L * 60 * 60;
	}

	/** 时间戳（秒）格式化为字符串 */
	public static String parseToString(long timestamp, String format) {
		// Seconds are multiplied by 1000 for Date, and the default locale and time zone apply.
		return new SimpleDateFormat(format).format(new Date(timestamp * 1000));
	}

	/** 字符串解析为毫秒，格式不对时返回0 */
	public static long formatDateMills(String date, String format) {
		try {
			return new SimpleDateFormat(format).parse(date).getTime();
		} catch (ParseException e) {
			// A parse failure gives 0, the epoch, so callers cannot tell a bad string from that
			// moment.
			return 0;
		}
	}

	/** 当前时刻 HH:mm */
	public static String getNowTimeclock() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	/** 保留两位小数 */
	public static String getLiangweixiaoshu(double d) {
		// new BigDecimal(d) uses the exact binary value, so 2.675, stored just below it, gives
		// "2.67", and 1 gives "1.00".
		return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	public static void callphone(Activity activity, String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** 对象的每个非空字段作为一个请求参数 */
	public static RequestParams reflect(Object obj) {
		RequestParams params = new RequestParams();
		// getDeclaredFields covers this class only, not inherited fields.
		for (Field f : obj.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			f.setAccessible(true);
			try {
				Object v = f.get(obj);
				if (v != null) {
					// Primitive fields are never null, so zero or false values are always sent;
					// only null references are left out.
					params.put(f.getName(), String.valueOf(v));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/** 嵌在ScrollView中的ListView按子项撑开高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		// Each row is built fresh, with no recycled view, and measured without limits.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the gaps between them, e.g. three 50px rows with a 2px divider give 154.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** 建IM群组，成功时把群组id交给callback */
	public static void newGroup(String groupname, String declare, String owner, final AppCallback callback) {
		ECGroup group = new ECGroup();
		group.setName(groupname);
		group.setDeclare(declare);
		group.setOwner(owner);
		ECDevice.getECGroupManager().createGroup(group, new ECGroupManager.OnCreateGroupListener() {
			@Override
			public void onCreateGroupComplete(ECError error, ECGroup group) {
				// Error code 200 means success; any other code goes to callback.error.
				if (error.errorCode == 200) {
					callback.success(group.getGroupId());
				} else {
					callback.error(error.errorCode);
				}
			}
		});
	}

	/** 加入IM群组并打开群聊 */
	public static void joinGroup(final Context context, final String groupId, final String groupName, String declare, int type) {
		ECDevice.getECGroupManager().joinGroup(groupId, declare, new ECGroupManager.OnJoinGroupListener() {
			@Override
			public void onJoinGroupComplete(ECError error, String id) {
				// On success the chat screen opens for this group; on failure a toast shows the
				// error code.
				if (error.errorCode == 200) {
					Intent intent = new Intent(context, ChattingActivity.class);
					// The group id and name go in as the recipients and contact_user extras.
					intent.putExtra("recipients", groupId);
					intent.putExtra("contact_user", groupName);
					context.startActivity(intent);
				} else {
					showShortToast(context, "加入群组失败(" + error.errorCode + ")");
				}
			}
		});
	}
}
