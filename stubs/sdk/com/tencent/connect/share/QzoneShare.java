// Stand-in for the QQ SDK's QzoneShare: QQ is not installed here, so a share reports that to its listener.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QzoneShare {
	public QzoneShare(Context context, String token) {
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(Tencent.noQQ());
	}
}
