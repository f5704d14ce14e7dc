/*
 * Bottom sheet offering five share targets and a cancel button. Init inflates the layout at nearly
 * full width, sets the slide animation, places the window at the bottom, and lets outside taps
 * dismiss it. It then gives each icon a click handler that reads its listener field at tap time
 * and does nothing while that field is null. Because of this, the setters may be called before or
 * after show(), and a replaced listener takes effect on the next tap. The share handlers never
 * dismiss the dialog, so a listener must call dismiss() itself if the sheet should close.
 */
package com.pririvex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.kuailai.app.R;

/**
 * 分享类
 *
 */
public class ShareDialog extends Dialog {
	ImageView ivFriend;
	ImageView ivWeixin;
	ImageView ivWeibo;
	ImageView ivQQ;
	ImageView ivQzone;
	/**
	 * These fields are read by Init's click handlers on every tap, so null simply disables that
	 * icon.
	 */
	View.OnClickListener friendListener;
	View.OnClickListener weixinListener;
	View.OnClickListener fweiboListener;
	View.OnClickListener qqListener;
	View.OnClickListener qzoneListener;
    Button cancle;
	/**
	 * Setters only store the listener and touch no view, so they work at any time after
	 * construction.
	 */
	public View.OnClickListener getQzoneListener() {
		return qzoneListener;
	}
	public void setQzoneListener(View.OnClickListener qzoneListener) {
		this.qzoneListener = qzoneListener;
	}
	public ShareDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		Init(context);
	}
	public ShareDialog(Context context, int theme) {
		super(context, R.style.transparentFrameWindowStyle);
		Init(context);
	}
	
	private void Init(Context context){
		ViewGroup group = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width is the screen width minus 15 pixels (e.g. 720 gives 705), and the height wraps the
		// content.
		setContentView(group, new ViewGroup.LayoutParams(wm.getDefaultDisplay()
				.getWidth() - 15, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 设置窗口弹出动画
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsetting y by the full screen height pushes the sheet against the bottom edge.
		wl.y = wm.getDefaultDisplay().getHeight();
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		
		ivFriend = (ImageView) group.findViewById(R.id.iv_pengyou);
		ivFriend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(friendListener!=null){
					friendListener.onClick(v);//点击后执行回调
				}
			}
		});
		
		ivWeixin = (ImageView) group.findViewById(R.id.iv_weixin);
		ivWeixin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(weixinListener!=null){
					weixinListener.onClick(v);
				}
			}
		});
		
		// The weibo icon forwards to fweiboListener, the field set through setFweiboListener.
		ivWeibo = (ImageView) group.findViewById(R.id.iv_weibo);
		ivWeibo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(fweiboListener!=null){
					fweiboListener.onClick(v);
				}
			}
		});
		
		ivQQ = (ImageView) group.findViewById(R.id.iv_QQ);
		ivQQ.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(qqListener!=null){
					qqListener.onClick(v);
				}
			}
		});
		
		ivQzone = (ImageView) group.findViewById(R.id.iv_qzone);
		ivQzone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(qzoneListener!=null){
					qzoneListener.onClick(v);
				}
			}
		});
		
		
		// Cancel only dismisses the dialog and calls none of the share listeners.
		cancle = (Button)group.findViewById(R.id.dialog_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismiss();
			}
		});
	}
	public View.OnClickListener getFriendListener() {
		return friendListener;
	}
	public void setFriendListener(View.OnClickListener friendListener) {
		this.friendListener = friendListener;
	}
	public View.OnClickListener getWeixinListener() {
		return weixinListener;
	}
	public void setWeixinListener(View.OnClickListener weixinListener) {
		this.weixinListener = weixinListener;
	}
	public View.OnClickListener getQqListener() {
		return qqListener;
	}
	public void setQqListener(View.OnClickListener qqListener) {
		this.qqListener = qqListener;
	}
	public View.OnClickListener getFweiboListener() {
		return fweiboListener;
	}
	public void setFweiboListener(View.OnClickListener fweiboListener) {
		this.fweiboListener = fweiboListener;
	}

}
