/*
 * Short-lived activity that receives WeChat share results. onCreate passes the launching intent to
 * the WeChat API with this activity as the handler, then finishes at once. onResp reports the
 * result code as a toast and also finishes on codes other than success.
 */
package com.pririvex.wxapi;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.pririvex.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 第三方应用程序可继承IWXAPIEventHandler接口来接收从微信发来的请求及消息。
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// The intent is handed to the SDK before super.onCreate, so this activity is registered as
		// the handler that gets the request and response callbacks.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
        findViewById();
        initView();
        // The activity closes right after setup instead of waiting for later callbacks.
        finish();
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq req) {
	}

    AlertDialog.Builder builder;


	@Override
	public void initView() {

	}

	@Override
	public void findViewById() {

	}

	// 微信发送消息至第三方的回调
	@Override
	public void onResp(BaseResp resp) {
		// The default branch sits before the named cases, but a switch still matches those
		// constants first, so only unlisted codes reach it.
		switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Success shows its toast without calling finish in this branch.
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, "分享失败" + resp.errCode, Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "分享拒绝", Toast.LENGTH_LONG).show();
                finish();
                break;
		}
	}

}
