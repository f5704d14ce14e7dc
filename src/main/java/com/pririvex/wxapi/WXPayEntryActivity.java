/*
 * Activity that receives WeChat payment results. onCreate and onNewIntent each pass their intent
 * to the WeChat API with this activity as the handler. onResp acts only on responses of type 5: it
 * shows a tip or a toast chosen by error code, then finishes.
 */
package com.pririvex.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.kuailai.app.R;
import com.pririvex.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;

    AlertDialog.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById();
    	initView();

        // onNewIntent uses this field, so it depends on onCreate having run first on this
        // instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);        
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // The stored intent is replaced so later getIntent calls return the newest result, not the
        // one that first launched the activity.
        setIntent(intent);
        // A relaunch of the running instance delivers the new result here instead of through
        // onCreate.
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // 5: pay response
        if (resp.getType() == 5) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			Log.i("wxback","微信支付回调");
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			// Code 0 shows a tip and -1 or -2 a toast. Any other code shows nothing but still
			// finishes below.
			if(resp.errCode == 0) {
                showTip("支付成功");
            }
            else if(resp.errCode == -1) {
            	Toast.makeText(WXPayEntryActivity.this,"支付失败!", Toast.LENGTH_LONG).show();
            }
            else if(resp.errCode == -2) {
            	Toast.makeText(WXPayEntryActivity.this, "用户取消!", Toast.LENGTH_LONG).show();
            }
            finish();
        }
	}

	@Override
	public void findViewById() { }

	@Override
	public void initView() { }
}
