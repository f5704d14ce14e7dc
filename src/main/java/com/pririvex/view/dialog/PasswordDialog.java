/*
 * Dialog that collects a masked six-digit payment PIN through PinView and slides in from the
 * bottom of the screen. Every constructor applies the same transparent frame style and then runs
 * Init. Init inflates the layout at nearly full width, sets the slide animation, places the window
 * at the bottom, and lets outside taps dismiss it. It also links the forgot-password text to the
 * pay-password setup screen and configures the PIN boxes.
 */
package com.pririvex.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dpizarro.pinview.library.PinView;
import com.dpizarro.pinview.library.PinViewSettings;
import com.kuailai.app.R;
import com.pririvex.PaypasswordsetActivity;
import com.pririvex.util.Utils;

/**
 * 支付密码输入框，从底部弹出
 * 
 */
public class PasswordDialog extends Dialog {
	PinView pinView;
	/**
	 * Must be set before Init runs, because Init hands it to the PinView only once; only the
	 * listener constructor assigns it, so the others leave it null.
	 */
	PinView.OnCompleteListener onCompleteListener;
	ProgressDialog dialog;
	TextView btn_toforgetpassword;

	public PasswordDialog(Activity context) {
		super(context,R.style.transparentFrameWindowStyle);
		Init(context);
	}

	public PasswordDialog(Activity context,
			PinView.OnCompleteListener onCompleteListener) {
		super(context,R.style.transparentFrameWindowStyle);
		this.onCompleteListener = onCompleteListener;
		Init(context);

	}

	public PasswordDialog(Activity context, int theme) {
		super(context,R.style.transparentFrameWindowStyle);
		Init(context);
	}

	private void Init(Activity context) {
		ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.dialog_password, null);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width is the screen width minus 15 pixels (e.g. 1080 gives 1065), and the height wraps
		// the content.
		setContentView(group, new ViewGroup.LayoutParams(wm
				.getDefaultDisplay().getWidth() - 15,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 设置窗口弹出动画
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsetting y by the full screen height pushes the window against the bottom edge.
		wl.y = wm.getDefaultDisplay().getHeight();
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);

		pinView = (PinView) group.findViewById(R.id.pinView);
		btn_toforgetpassword = (TextView) group
				.findViewById(R.id.btn_toforgetpassword);
		btn_toforgetpassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the pay-password setup screen without closing this dialog.
				Utils.start_Activity(context, PaypasswordsetActivity.class);
			}
		});
		// One title per box, six to match withNumberPinBoxes(6) below.
		String[] titlesAux = { "", "", "", "", "", "" };
		PinViewSettings pinViewSettings = new PinViewSettings.Builder()
				.withPinTitles(titlesAux).withMaskPassword(true)
				.withDeleteOnClick(true).withKeyboardMandatory(false)
				.withSplit(null).withNumberPinBoxes(6).withNativePinBox(false)
				.build();

		pinView.setSettings(pinViewSettings);
		pinView.setOnCompleteListener(onCompleteListener);

	}

	private void showProgressDialogLogin() {
		dialog = ProgressDialog.show(getContext(), getContext().getResources()
				.getString(R.string.login),
				getContext().getResources().getString(R.string.loading), true);
	}

	private void showSnackbar(String pinResults) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				dialog.cancel();
				Utils.hideKeyboard(getContext());
			}
		}, 2000);
	}
}
