/*
 * Bottom sheet built in code from three full-width buttons. Each button dismisses the dialog
 * first; the top and down buttons then call their listener, which is read at click time, so
 * listeners may be set after construction. The cancel button only dismisses.
 */
package com.pririvex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kuailai.app.R;

/**
 * 从底部弹出的三按钮选择框：上、下两个操作按钮和取消
 */
public class CommonRemDialog extends Dialog {
	private Button top, down, cancel;
	private View.OnClickListener topListener, downListener;

	public CommonRemDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		LinearLayout group = new LinearLayout(context);
		group.setOrientation(LinearLayout.VERTICAL);
		group.setBackgroundColor(0xffffffff);
		top = addButton(group);
		down = addButton(group);
		cancel = addButton(group);
		// The content width is the full screen width in pixels, and the height wraps the buttons.
		setContentView(group, new ViewGroup.LayoutParams(
				context.getResources().getDisplayMetrics().widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// Gravity.BOTTOM pins the window to the bottom edge, and the animation style plays on show
		// and dismiss.
		window.setGravity(Gravity.BOTTOM);
		// A tap outside cancels the dialog and runs no listener.
		setCanceledOnTouchOutside(true);

		top.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (topListener != null) {
					topListener.onClick(v);
				}
			}
		});
		down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (downListener != null) {
					downListener.onClick(v);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private Button addButton(LinearLayout group) {
		// Buttons fill the width and stack in the order added: top, down, cancel.
		Button b = new Button(getContext());
		group.addView(b, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return b;
	}

	public void setTopBtnText(String text) {
		top.setText(text);
	}

	public void setDownBtnText(String text) {
		down.setText(text);
	}

	public void setCancelBtnText(String text) {
		cancel.setText(text);
	}

	/** 上面一行只作标题，不可点击 */
	public void setTopBtnNone() {
		// A disabled button ignores clicks, so topListener never runs after this.
		top.setEnabled(false);
	}

	public void setOnButtonTopClickListener(View.OnClickListener listener) {
		topListener = listener;
	}

	public void setOnButtonDownClickListener(View.OnClickListener listener) {
		downListener = listener;
	}
}
