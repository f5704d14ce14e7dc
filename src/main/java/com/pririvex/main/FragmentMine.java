/*
 * Shows the signed-in user's "mine" tab. On activity creation it binds views from the host
 * activity and fills them from user values stored through XmlDao, then fires four counter requests
 * and a profile request; the profile response is saved and the header redrawn through initView.
 * All clicks, including the icons inside ShareDialog, go through one onClick switch, which opens
 * other activities, checks in, refreshes the anonymous identity or shares to WeChat, QQ or Qzone.
 * A broadcast receiver, registered in onActivityCreated and unregistered in onDestroyView, lets
 * other code ask for a redraw from storage (key 1) or a full reload (key 2).
 */
package com.pririvex.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.AgentmeActivity;
import com.pririvex.BalActivity;
import com.pririvex.CollectionmeActivity;
import com.pririvex.MycodeActivity;
import com.pririvex.PartakemeActivity;
import com.pririvex.RPActivity;
import com.pririvex.ReleasemeActivity;
import com.pririvex.RemindActivity;
import com.pririvex.SetActivity;
import com.pririvex.ShopmeActivity;
import com.pririvex.SkillmeActivity;
import com.pririvex.UserinfoActivity;
import com.pririvex.app.App;
import com.pririvex.bean.UserInfo;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.BroadCastUtil;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;
import com.pririvex.view.dialog.ShareDialog;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yuntongxun.ecdemo.ui.TabFragment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Every view is looked up through the host activity's findViewById, not the fragment's own view,
 * so the ids must be reachable in the activity's hierarchy by the time onActivityCreated runs.
 */
public class FragmentMine extends TabFragment implements View.OnClickListener
{
	/**
	 * View fields stay null until findView assigns them; initView and every request callback write
	 * into them, so findView must run first.
	 */
	LinearLayout          relativelayout_rp, share, relativelayout_skillme, relativelayout_remind, relativelayout_shopme, relativelayout_sign;
	RelativeLayout        relativelayout_bal;
	ImageView             head,iv_anonymousHead;
	TextView              set, text_qrcode, text_nickname, text_introduction, text_city, text_count1, text_count2,
				                  text_count3, text_count4, text_val, text_money,txt_anonymousName;
	/**
	 * Holds the dialog most recently created by the share click; the share-target cases dismiss it
	 * through this field, and their null checks cover a click that arrives before any dialog
	 * exists.
	 */
	ShareDialog	          shareDialog;
	LinearLayout	      linearlayout_releaseme, linearlayout_partake, linearlayout_collectionme, lineaylayout_agent;
	/**
	 * Created and registered lazily on the first WeChat share, then reused for later shares.
	 */
	private IWXAPI        wxApi;//微信
	private Tencent mTencent;
	private String        app_name	 = "";
	/**
	 * Link, title and text used by the WeChat and QQ shares; the Qzone share builds its own title
	 * and target link.
	 */
	private String url = "http://fir.im/ZHHH";
	private String title = "快来";
	private String content = "点击快来app下载链接http://fir.im/ZHHH";
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// findView has to come first because initView dereferences every field that findView sets.
		findView(getActivity());
		initView();
		// The receiver listens only for BroadCastUtil.ACTION_MINE and stays registered until
		// onDestroyView unregisters it, so the two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadCastUtil.ACTION_MINE);
		receiveBroadCast = new ReceiveBroadCast();
		getActivity().registerReceiver(receiveBroadCast, intentFilter);
		// The four counter requests run independently; each fills its own text_countN when its
		// response arrives. The profile request redraws the RP and balance.
		loadContfirst();
		loadSecond();
		loadThird();
		loadfour();
		loadUserInfo();
	}
	/**
	 * Public no-argument constructor, which the platform needs in order to recreate the fragment.
	 */
	public FragmentMine()
	{
		
	}

	/**
	 * A missing id leaves its field null, and the later setOnClickListener or setText call on that
	 * field throws a NullPointerException.
	 */
	public void findView(Activity activity)
	{
		set = (TextView) activity.findViewById(R.id.set);
		text_nickname = (TextView) activity.findViewById(R.id.text_nickname);
		text_introduction = (TextView) activity.findViewById(R.id.text_introduction);
		text_city = (TextView) activity.findViewById(R.id.text_city);
		txt_anonymousName = (TextView) activity.findViewById(R.id.txt_anonymousName);
		iv_anonymousHead = (ImageView) activity.findViewById(R.id.iv_anonymousHead);
		text_qrcode = (TextView) activity.findViewById(R.id.text_qrcode);
		head = (ImageView) activity.findViewById(R.id.head);
		share = (LinearLayout) activity.findViewById(R.id.share);
		linearlayout_releaseme = (LinearLayout) activity.findViewById(R.id.linearlayout_releaseme);
		linearlayout_partake = (LinearLayout) activity.findViewById(R.id.linearlayout_partake);
		linearlayout_collectionme = (LinearLayout) activity.findViewById(R.id.linearlayout_collectionme);
		lineaylayout_agent = (LinearLayout) activity.findViewById(R.id.lineaylayout_agent);
		relativelayout_bal = (RelativeLayout) activity.findViewById(R.id.relativelayout_bal);
		relativelayout_rp = (LinearLayout) activity.findViewById(R.id.relativelayout_rp);
		relativelayout_skillme = (LinearLayout) activity.findViewById(R.id.relativelayout_skillme);
		relativelayout_remind = (LinearLayout) activity.findViewById(R.id.relativelayout_remind);
		relativelayout_shopme = (LinearLayout) activity.findViewById(R.id.relativelayout_shopme);
		relativelayout_sign = (LinearLayout) activity.findViewById(R.id.relativelayout_sign);
		text_count1 = (TextView) activity.findViewById(R.id.text_count1);
		text_count2 = (TextView) activity.findViewById(R.id.text_count2);
		text_count3 = (TextView) activity.findViewById(R.id.text_count3);
		text_count4 = (TextView) activity.findViewById(R.id.text_count4);
		text_val = (TextView) activity.findViewById(R.id.text_val);
		text_money = (TextView) activity.findViewById(R.id.text_money);
		// Only the anonymous avatar gets its listener here; initView wires all the other clickable
		// views.
		iv_anonymousHead.setOnClickListener(this);
	}

	/**
	 * Runs again after every saved profile or anonymous-info update, and on broadcast key 1.
	 * Setting the listeners again only replaces them with the same fragment, so repeated calls are
	 * harmless.
	 */
	public void initView()
	{
		set.setOnClickListener(this);
		share.setOnClickListener(this);
		head.setOnClickListener(this);
		text_qrcode.setOnClickListener(this);
		linearlayout_releaseme.setOnClickListener(this);//我发布的活动
		linearlayout_partake.setOnClickListener(this);//我参与的活动
		linearlayout_collectionme.setOnClickListener(this);//我的收藏
		lineaylayout_agent.setOnClickListener(this);//我的代理
		relativelayout_bal.setOnClickListener(this);//我的账户
		relativelayout_rp.setOnClickListener(this); //我的RP
		relativelayout_skillme.setOnClickListener(this);//已经领取的技能
		relativelayout_remind.setOnClickListener(this);//我的提醒
		relativelayout_shopme.setOnClickListener(this);//我的发布的技能
		relativelayout_sign.setOnClickListener(this);//每日签到
		// Each stored string that Utils.isNull flags is shown as an empty string instead.
		String	nickname = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(getActivity(), "nickname");
		text_nickname.setText(Utils.isNull(nickname) ? "" : nickname);
		String	id = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(getActivity(), "id");
		// The introduction line displays the stored "id" value.
		text_introduction.setText(Utils.isNull(id) ? "" : id);
		String	city = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(getActivity(), "city");
		text_city.setText(Utils.isNull(city) ? "" : city);
		String	anonymousName = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(getActivity(), "anonymousName");
		txt_anonymousName.setText(Utils.isNull(anonymousName) ? "" : anonymousName);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The avatar URL is the server base plus the download path plus the stored file path,
		// loaded with the shared App.options2 display options.
		imageLoader.displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(getActivity(), "headimg"),
				head, App.options2);
		
		imageLoader.displayImage(
		                		HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(getActivity(), "anonymousHead"),
				iv_anonymousHead, App.options2);
		// getIntData returns an int that is appended to the label, so a stored 35 shows as the
		// label followed by 35.
		int rpValue = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getIntData(getActivity(), "rpValue");
		text_val.setText("当前RP值："+rpValue);
		String balance = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(getActivity(), "balance");
		// Concatenating with "" turns a null balance into the text "null".
		text_money.setText("" + balance);
	}

	@Override
	public void onClick(View v)
	{
		// The fragment is also the listener for the ShareDialog icons, so the iv_weixin,
		// iv_pengyou, iv_QQ and iv_qzone cases fire from inside the dialog.
		switch (v.getId())
		{
			case R.id.head:
				Utils.start_Activity(getActivity(), UserinfoActivity.class, new Intent());
				break;
			case R.id.iv_weixin:
				share2weixin(0);
				if (shareDialog != null)
					shareDialog.dismiss();
				break;
			case R.id.iv_pengyou:
				share2weixin(1);
				if (shareDialog != null)
					shareDialog.dismiss();
				break;
			case R.id.iv_QQ:
				onClickShare();
				if (shareDialog != null)
					shareDialog.dismiss();
				break;
			case R.id.iv_qzone:
				shareToQzone();
				if (shareDialog != null)
					shareDialog.dismiss();
				break;
			case R.id.set:
				Utils.start_Activity(getActivity(), SetActivity.class, new Intent());
				break;
			case R.id.text_qrcode:
				Utils.start_Activity(getActivity(), MycodeActivity.class, new Intent());
				break;
			// Asks the server for a new random anonymous name and avatar, then redraws from
			// storage.
			case R.id.iv_anonymousHead:
				loadupdateMyAnonymousInfo();
				break;
			case R.id.linearlayout_releaseme:
				Utils.start_Activity(getActivity(), ReleasemeActivity.class);
				break;
			case R.id.linearlayout_partake:
				Utils.start_Activity(getActivity(), PartakemeActivity.class);
				break;
			case R.id.linearlayout_collectionme:
				Utils.start_Activity(getActivity(), CollectionmeActivity.class);
				break;
			case R.id.lineaylayout_agent:
				Utils.start_Activity(getActivity(), AgentmeActivity.class);
				break;
			case R.id.relativelayout_bal:
				Utils.start_Activity(getActivity(), BalActivity.class);
				break;
			case R.id.relativelayout_sign:
				loadSign();
				break;
			case R.id.relativelayout_rp:
				Utils.start_Activity(getActivity(), RPActivity.class);
				break;
			case R.id.relativelayout_skillme:
				Utils.start_Activity(getActivity(), SkillmeActivity.class);
				break;
			case R.id.relativelayout_remind:
				Utils.start_Activity(getActivity(), RemindActivity.class);
				break;
			case R.id.relativelayout_shopme:
				Utils.start_Activity(getActivity(), ShopmeActivity.class);
				break;
			case R.id.share:
				// Each tap builds a new dialog and overwrites the reference. All five dialog
				// listeners point back to this fragment.
				shareDialog = new ShareDialog(getActivity());
				shareDialog.setFriendListener(this);
				shareDialog.setWeixinListener(this);
				shareDialog.setFweiboListener(this);
				shareDialog.setQqListener(this);
				shareDialog.setQzoneListener(this);
				shareDialog.show();
				break;
		}
	}
	/**
	 * The flag goes straight into req.scene, so 0 sends to a chat and 1 to the moments timeline,
	 * as the inline note says.
	 */
	private void share2weixin(int flag)
	{

		if (wxApi == null)
		{
			wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
		}
		// Without the WeChat client installed, only a toast is shown and nothing is sent.
		if (wxApi.isWXAppInstalled() == false)
		{
			Utils.showShortToast(getActivity(), "您还未安装微信客户端");
		}
		else
		{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			// The thumbnail is decoded from the launcher icon resource on each share.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
            // 0: chat session, 1: moments timeline
            req.scene = flag;
            wxApi.sendReq(req);
		}
	}
	private void onClickShare()
	{
		// A new Tencent instance is created on every QQ share. Its result goes to BaseUiListener,
		// which reacts only to errors.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
		final Bundle params = new Bundle();
		// This local app_name, read from the string resource, is what goes into the "appName"
		// parameter.
		String app_name = getResources().getString(R.string.app_name);
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		params.putString("imageUrl","http://7xssll.com1.z0.glb.clouddn.com/ic_launcher.png");
		params.putString("appName", app_name);
		params.putInt("cflag", 0);

		mTencent.shareToQQ(getActivity(), params, new BaseUiListener());
	}
	/**
	 * Stored in a field so the background thread in doShareToQzone can reach it; shareToQzone
	 * assigns it immediately before starting that thread.
	 */
	QzoneShare mQzoneShare;
	private void shareToQzone()
	{
		final Bundle params = new Bundle();
		String titletext = "快来";
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
		mQzoneShare = new QzoneShare(getActivity(), mTencent.getQQToken());
		// shareType is fixed at 1, so the check below always adds targetUrl.
		int shareType = 1;
		params.putInt("req_type", shareType);//类型
		params.putString("title", titletext);//标题
		params.putString("summary", content);//摘要
		if (shareType != 6) {
			params.putString("targetUrl", "http://www.shopapp.example");//内容地址
		}
		// Qzone takes the image as a list under "imageUrl", while the QQ share passes a single
		// string under the same key.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://7xssll.com1.z0.glb.clouddn.com/ic_launcher.png");
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}
	/**
	 * The Qzone call runs on a newly started thread, and its listener only logs cancel, error
	 * detail or success.
	 */
	private void doShareToQzone(final Bundle params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("share", "qzone");
				mQzoneShare.shareToQzone(getActivity(), params, new IUiListener() {
					@Override
					public void onCancel() {
						Log.e("qzone share", "cancel");
					}

					@Override
					public void onError(UiError e) {
						Log.e("qzone share", "error: " + e.errorDetail);
					}

					@Override
					public void onComplete(Object response) {
						Log.e("qzoneshare", "success");
					}
				});
			}
		}

		).start();
	}

	/**
	 * Only onError reaches the user, as a short toast with the code, message and detail;
	 * completion and cancel are ignored.
	 */
	class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object o) {
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(getActivity(),
					"code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Returns the layout resource that this tab inflates.
	 */
	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_mine;
	}

	/**
	 * Tab click and UI release hooks need no work in this tab.
	 */
	@Override
	public void onTabFragmentClick()
	{
	
	}

	@Override
	protected void onReleaseTabUI()
	{
	
	}
	
	@Override
	public void onDestroyView()
	{
		// The receiver is unregistered before super.onDestroyView, undoing the registration made
		// in onActivityCreated.
		getActivity().unregisterReceiver(receiveBroadCast);
		super.onDestroyView();
	}

	/****
	 * 获取我发布活动的个数
	 */
	public void loadContfirst()
	{
		// Sends a GET with no parameters. On code 200 the message field already holds the count as
		// text and is shown unchanged; other codes and failures leave the previous text in place.
		RequestParams params = new RequestParams();
		new HttpUtil(getActivity()).request("Appapi/auth/activity/bcActivity/getMyPubActivitiesCnt", HttpUtil.GET, params, new OnResponse() {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
				if (jb.getCode() == 200) {
					text_count1.setText(jb.getMessage());
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(JsonBean bean) {
				super.onFailure(bean);
				
			}
		});
	}
	
	/****
	 * 获取参加的活动个数
	 */
	public void loadSecond()
	{
		RequestParams params = new RequestParams();
		// Works the same way as loadContfirst, but writes the participation count into
		// text_count2.
		new HttpUtil(getActivity()).request("Appapi/auth/activity/bcActivityParticipate/myParticipateCount", HttpUtil.GET, params, new OnResponse() {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
				if (jb.getCode() == 200) {
					text_count2.setText(jb.getMessage());
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(JsonBean bean) {
				super.onFailure(bean);
				
			}
		});
	}
	
	/****
	 * 获取我收藏活动的个数
	 */
	public void loadThird()
	{
		RequestParams params = new RequestParams();
		// Works the same way as loadContfirst, but writes the favorites count into text_count3.
		new HttpUtil(getActivity()).request("Appapi/auth/activity/bcActivityFavorite/getMyFavoriteCount", HttpUtil.GET, params, new OnResponse() {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
				if (jb.getCode() == 200) {
					text_count3.setText(jb.getMessage());
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(JsonBean bean) {
				super.onFailure(bean);
				
			}
		});
	}
	
	/***
	 * 获取我的消息数量
	 */
	public void loadfour()
	{
		RequestParams params = new RequestParams();
		new HttpUtil(getActivity()).request("Appapi/auth/activity/bcActivity/checkUnConfirmCount", HttpUtil.GET, params, new OnResponse() {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
				if (jb.getCode() == 200) {
					// The count is also parsed to an int and sent through BroadCastUtil.DISCOVER
					// with index 3, so a message of "3" sends count 3. A non-numeric message makes
					// parseInt throw NumberFormatException.
					text_count4.setText(jb.getMessage());
					Bundle b = new Bundle();
					b.putString("tab", "我的消息数");
					b.putInt("count", Integer.parseInt(jb.getMessage()));
					BroadCastUtil.DISCOVER(getActivity(), 3, b);
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(JsonBean bean) {
				super.onFailure(bean);
				
			}
		});
	}
	
	/****
	 * 随机匿名信息
	 */
	public void loadupdateMyAnonymousInfo()
	{
		RequestParams params = new RequestParams();
		// Unlike the other requests, this HttpUtil is built with an extra 0 argument.
		new HttpUtil(getActivity(),0).request("Appapi/auth/user/bcUser/updateMyAnonymousInfo", HttpUtil.GET, params, new OnResponse() {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				try {
					// The code is read from the raw JSON instead of through JsonBean because here
					// "message" is an object. On 200 it is parsed as UserInfo, saved and redrawn;
					// otherwise the message text is shown as a long toast. Any JSON or parsing
					// exception is only printed.
					if(response.getInt("code")==200){
						try {
							UserInfo user = gson.fromJson(response.getJSONObject("message").toString(), UserInfo.class);
							XmlDao.saveUserInfo(getActivity(), user);
							initView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Utils.showLongToast(getActivity(), response.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(JsonBean bean) {
				super.onFailure(bean);
				
			}
		});
	}
	
	/****
	 * 签到
	 */
	public void loadSign()
	{
		RequestParams params = new RequestParams();
		new HttpUtil(getActivity()).request("Appapi/auth/user/bcUser/clockIn", HttpUtil.GET, params,
		                								new OnResponse() {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
				// A successful check-in shows the server's message and then reloads the profile,
				// so the RP value and balance redraw from fresh data. The error paths hide the
				// loading indicator.
				if (jb.getCode() == 200) {
					Utils.showShortToast(getActivity(), jb.getMessage());
					loadUserInfo();
				}else{
					Utils.hideLoading();
					Utils.showShortToast(getActivity(), jb.getMessage());
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(JsonBean bean) {
				super.onFailure(bean);
				Utils.hideLoading();
			}
		});
	
	}
	
	/***
	 * 获取用户信息
	 */
	public void loadUserInfo()
	{
		RequestParams params = new RequestParams();
		new HttpUtil(getActivity()).request("Appapi/auth/user/bcUser/userProfile", HttpUtil.GET, params,
		                								new OnResponse() {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				// The whole response, not a message field, is parsed as UserInfo. It is saved
				// through XmlDao and initView then redraws from storage, so the header always
				// shows stored values.
				UserInfo user = gson.fromJson(response.toString(), UserInfo.class);
				XmlDao.saveUserInfo(getActivity(), user);
				initView();
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(JsonBean bean) {
				super.onFailure(bean);
				Utils.hideLoading();
			}
		});
	
	}
	
	/**
	 * Created in onActivityCreated and kept so that onDestroyView can unregister the same
	 * instance.
	 */
	private ReceiveBroadCast receiveBroadCast;
	
	public class ReceiveBroadCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A missing "key" extra defaults to -1, and any key other than 1 or 2 does nothing.
			int key = intent.getIntExtra("key", -1);
			if (key == 1)
			{
				// Key 1 only redraws from stored data, without any network request.
				initView();
			}
			else if (key == 2)	
			{
				// Key 2 re-requests all four counters and the profile.
				loadContfirst();
				loadSecond();
				loadThird();
				loadfour();
				loadUserInfo();
			}
		}
	}
}
