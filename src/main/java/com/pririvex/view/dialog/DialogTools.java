/*
 * Helpers that build or size dialogs so that neither the back key nor an outside touch can dismiss
 * them, leaving dismissal to code. createDialog and createAlertDialog build a dialog in the shared
 * dialog style from a layout, and the caller must show() the result. createAlertDialog also fills
 * in the message and wires the cancel and ok views. DialogStyleOne instead sizes an existing
 * dialog and shows it at once.
 */
package com.pririvex.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kuailai.app.R;

/**
 * 所有跟dialog窗口相关的方法
 * 
 */
public class DialogTools {

	public static void DialogStyleOne(Context ctx, Dialog dialog,
			String message, View.OnClickListener cancel, View.OnClickListener ok) {
		// ctx must be an Activity; any other Context makes this cast throw ClassCastException.
		WindowManager m = ((Activity) ctx).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Sets the width to 70% of the display width, truncated, e.g. 1080 gives 756 pixels.
		p.width = (int) (d.getWidth() * 0.7);
		dialog.getWindow().setAttributes(p); // 设置生效
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 创建一个全局的Dialog
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createDialog(Context context, int layout) {
		Dialog dialog = new Dialog(context, R.style.dialogOptions);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(layout);

		return dialog;
	}

	public static Dialog createAlertDialog(Context context,
			String message, View.OnClickListener cancel, View.OnClickListener ok) {
		Dialog dialog = new Dialog(context, R.style.dialogOptions);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_alert);
		// The alert layout must provide alert_message, btn_cancel and btn_ok, or findViewById
		// returns null and the following call fails.
		TextView alert_message = (TextView) dialog
				.findViewById(R.id.alert_message);
		alert_message.setText(message);
		TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(cancel);
		TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(ok);

		return dialog;
	}
}
