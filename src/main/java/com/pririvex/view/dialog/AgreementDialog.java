/*
 * Full-screen dialog fragment that shows a title and a web page; setUrl, setTitleText and
 * setListener must be called before it is shown, because onCreateView reads them once when it
 * builds the view.
 */
package com.pririvex.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.kuailai.app.R;

/**
 * 协议对话框：标题加网页
 */
public class AgreementDialog extends DialogFragment {

	private String url;
	private String titleText;
	private View.OnClickListener listener;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE with a light no-title theme makes the dialog fill the screen without a
		// title bar.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_agreement, container, false);
		((TextView) view.findViewById(R.id.title)).setText(titleText);
		// The back button only calls the caller's listener; the dialog does not dismiss itself
		// here.
		view.findViewById(R.id.back).setOnClickListener(listener);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		webView.loadUrl(url);
		return view;
	}
}
