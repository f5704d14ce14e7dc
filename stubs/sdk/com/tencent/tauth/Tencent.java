// Stand-in for the QQ SDK's Tencent: QQ is not installed here, so a share reports that to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	private String appId;

	public static Tencent createInstance(String appId, Context context) {
		Tencent t = new Tencent();
		t.appId = appId;
		return t;
	}

	public String getQQToken() {
		return appId;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(noQQ());
	}

	public static UiError noQQ() {
		return new UiError(-6, "QQ未安装", "没有安装QQ客户端");
	}
}
