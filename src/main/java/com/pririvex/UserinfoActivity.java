/*
 * Shows the signed-in user's profile, read from the XmlDao user namespace, and lets each field be
 * edited. Text fields are edited in UserInfoModActivity under their own request code, the birthday
 * in a date picker, and the head image in a single-image selector; onActivityResult maps each code
 * back to a profile key. An edit first fetches the full profile, copies it into request params,
 * replaces the one changed key and posts the whole record. It then fetches the profile again,
 * saves it to XmlDao and reruns initView, so the screen always shows the stored copy. Logout asks
 * the server first and only then logs out through SDKCoreHelper and opens the login screen.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.app.App;
import com.pririvex.bean.UserInfo;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Bimp;
import com.pririvex.util.BroadCastUtil;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import me.nereo.imagechoose.MultiImageSelectorActivity;

import mirko.android.datetimepicker.date.DatePickerDialog;

import org.json.JSONObject;

public class UserinfoActivity extends BaseActivity implements
		View.OnClickListener {
	public final static String TAG = UserinfoActivity.class.getSimpleName();
	
	/**
	 * Created once with the activity, so the birthday picker opens on the date the activity was
	 * created, not on the stored birthday.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
	
	TextView title;
	TextView back;
	TextView text_id;
	TextView text_nickname;
	TextView text_sex;
	TextView text_city;
	TextView text_introduction;
	TextView text_birthday;
	TextView text_telphone;
	TextView text_qq;
	TextView text_wechat;
	TextView text_momo;
	TextView text_email;
	TextView text_alipay;
	TextView text_skill;
	ImageView head;
	
	/**
	 * One code per editable text field; each must differ from the others and from REQUEST_IMAGE
	 * (2) so onActivityResult can tell the results apart.
	 */
	public final int REQUEST_NICKNAME = 11;
	public final int REQUEST_CITY = 12;
	public final int REQUEST_INTRODUCTION = 13;
	public final int REQUEST_TELPHONE = 14;
	public final int REQUEST_QQ = 15;
	public final int REQUEST_WEIXIN = 16;
	public final int REQUEST_MOMO = 17;
	public final int REQUEST_EMAIL = 18;
	public final int REQUEST_ALIPAY = 19;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// Must run before initView, because initView writes into the views that findViewById
		// binds.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		text_id = (TextView) findViewById(R.id.text_id);
		text_nickname = (TextView) findViewById(R.id.text_nickname);
		text_sex = (TextView) findViewById(R.id.text_sex);
		text_city = (TextView) findViewById(R.id.text_city);
		text_introduction = (TextView) findViewById(R.id.text_introduction);
		text_birthday = (TextView) findViewById(R.id.text_birthday);
		text_telphone = (TextView) findViewById(R.id.text_telphone);
		text_qq = (TextView) findViewById(R.id.text_qq);
		text_wechat = (TextView) findViewById(R.id.text_wechat);
		text_momo = (TextView) findViewById(R.id.text_momo);
		text_email = (TextView) findViewById(R.id.text_email);
		text_alipay = (TextView) findViewById(R.id.text_alipay);
		text_skill = (TextView) findViewById(R.id.text_skill);
		head = (ImageView) findViewById(R.id.head);
	}

	@Override
	protected void initView() {
		// Also rerun after every successful profile refresh, so it re-reads every field from
		// XmlDao instead of trusting what is on screen; if getData returns null, string
		// concatenation shows the text null.
		title.setText("设置");
		back.setOnClickListener(this);
		String id =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"id");
		text_id.setText(""+id);
		String nickname =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"nickname");
		text_nickname.setText(""+nickname);
		String sex =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"sex");
		// Only the stored value "1" shows 男 (male); any other value, including a missing one,
		// shows 女 (female).
		text_sex.setText("1".equals(sex)?"男":"女");
		String city =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"city");
		text_city.setText(""+city);
		String introduction =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"introduction");
		text_introduction.setText(""+introduction);
		String birthday =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"birthday");
		text_birthday.setText(""+birthday);
		String telphone =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"telphone");
		text_telphone.setText(""+telphone);
		String qq =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"qq");
		text_qq.setText(""+qq);
		// The stored key is spelled wexin, and onclickwechat and onActivityResult use the same
		// spelling, so all three must change together.
		String wexin =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"wexin");
		text_wechat.setText(""+wexin);
		String momo =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"momo");
		text_momo.setText(""+momo);
		String email =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"email");
		text_email.setText(""+email);
		String alipay =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"alipay");
		text_alipay.setText(""+alipay);
		
		
		ImageLoader mImageLoader = ImageLoader.getInstance();
		String headimg =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"headimg");
		// The image URL is the server base plus the download path, with the stored headimg value
		// as the filePath query parameter.
		mImageLoader.displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath="+headimg, head, App.options1);
	}

	@Override
	public void onClick(View v) {
		// Handles logout for any view that sets this activity as its click listener; back just
		// closes the screen.
		switch (v.getId()){
		case R.id.logout:
			dologout();
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	/**
	 * Has the public View-parameter signature that layout onClick attributes need, like the other
	 * onclick methods below.
	 */
	public void onclickhead(View view){
		// A limit of one image matters, because onActivityResult uploads only the first path of
		// the returned list.
		int maxNum = 1; 
		int selectedMode = 1;
		boolean showCamera = true;
		boolean showText = false;
		Intent intent = new Intent(UserinfoActivity.this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", showCamera);
		intent.putExtra("show_text", showText);
		intent.putExtra("max_select_count", maxNum);
		intent.putExtra("select_count_mode", selectedMode);
		startActivityForResult(intent, REQUEST_IMAGE);
	}
	/**
	 * Each text editor gets a title and the current stored value under content; the edited value
	 * comes back under the same content extra.
	 */
	public void onclicknickname(View view){
		String nickname =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"nickname");
		Intent intent = new Intent(UserinfoActivity.this,UserInfoModActivity.class);
		intent.putExtra("titlename", "昵称");
		intent.putExtra("content", nickname);
		startActivityForResult(intent, REQUEST_NICKNAME);
	}
	public void onclickcity(View view){
		String city =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"city");
		Intent intent = new Intent(UserinfoActivity.this,UserInfoModActivity.class);
		intent.putExtra("titlename", "常出没");
		intent.putExtra("content", city);
		startActivityForResult(intent, REQUEST_CITY);
	}
	public void onclickintroduction(View view){
		String introduction =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"introduction");
		Intent intent = new Intent(UserinfoActivity.this,UserInfoModActivity.class);
		intent.putExtra("titlename", "个人签名");
		intent.putExtra("content", introduction);
		startActivityForResult(intent, REQUEST_INTRODUCTION);
	}
	public void onclickbirthday(View view){

		// The birthday skips UserInfoModActivity and the result codes and goes straight into the
		// fetch-then-update chain.
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog datePickerDialog, int year, int month,int day) {
						// The month arrives zero-based, so January (0) becomes 1; the three parts
						// are passed through Utils.pad and joined with hyphens.
						String date = Utils.pad(year)+ "-" + Utils.pad(month + 1)+ "-" + Utils.pad(day);
						loadUserInfo("birthday",date);// 这里回调了
					}
				}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show(getFragmentManager(), "");
	}
	public void onclicktelphone(View view){
		String telphone =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"telphone");
		Intent intent = new Intent(UserinfoActivity.this,UserInfoModActivity.class);
		intent.putExtra("titlename", "电话");
		intent.putExtra("content", telphone);
		startActivityForResult(intent, REQUEST_TELPHONE);
	}
	public void onclickqq(View view){
		String qq =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"qq");
		Intent intent = new Intent(UserinfoActivity.this,UserInfoModActivity.class);
		intent.putExtra("titlename", "QQ");
		intent.putExtra("content", qq);
		startActivityForResult(intent, REQUEST_QQ);
	}
	public void onclickwechat(View view){
		String wexin =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"wexin");
		Intent intent = new Intent(UserinfoActivity.this,UserInfoModActivity.class);
		intent.putExtra("titlename", "微信");
		intent.putExtra("content", wexin);
		startActivityForResult(intent, REQUEST_WEIXIN);
	}
	public void onclickmomo(View view){
		String momo =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"momo");
		Intent intent = new Intent(UserinfoActivity.this,UserInfoModActivity.class);
		intent.putExtra("titlename", "陌陌");
		intent.putExtra("content", momo);
		startActivityForResult(intent, REQUEST_MOMO);
	}
	public void onclickemail(View view){
		String email =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"email");
		Intent intent = new Intent(UserinfoActivity.this,UserInfoModActivity.class);
		intent.putExtra("titlename", "E-mail");
		intent.putExtra("content", email);
		startActivityForResult(intent, REQUEST_EMAIL);
	}
	public void onclickalipay(View view){
		String alipay =  XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(UserinfoActivity.this,"alipay");
		Intent intent = new Intent(UserinfoActivity.this,UserInfoModActivity.class);
		intent.putExtra("titlename", "支付宝");
		intent.putExtra("content", alipay);
		startActivityForResult(intent, REQUEST_ALIPAY);
	}
	public void onclickskill(View view){
		Utils.start_Activity(UserinfoActivity.this, SkillmeActivity.class);
	}
	
	/**
	 * Result code for the image selector; it is read in onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 2;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Defaults to an empty string when no result Intent comes back, so the text branches below
		// then post an empty value.
		String content ="";
		if(data != null){
			content = data.getStringExtra("content");
		}
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> list = data
						.getStringArrayListExtra("select_result");
				if (list.size() > 0) {
					// Publishes the selection to the shared static Bimp.drr before the first path
					// is uploaded.
					Bimp.drr = list;
					loadupdateHeadImage(list.get(0));
				}
			} else {
				// On a non-OK result, a non-empty chosen file in App is cleared and reported as
				// 裁切完成 (crop finished); otherwise a toast reports an empty file.
				if (App.getInstance().getSingleChooseFile() != null
						&& App.getInstance().getSingleChooseFile()
								.length() > 0) {
					App.getInstance().setSingleChooseFile(null);
					showTip("裁切完成");
				} else {
					Toast.makeText(this, "裁切完成 空文件", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}else if(requestCode == REQUEST_NICKNAME){
			// Every text branch acts only on RESULT_OK, so a cancelled edit leaves the stored
			// profile untouched.
			if(resultCode == RESULT_OK){
				loadUserInfo("nickname", content);
			}
		}else if(requestCode == REQUEST_CITY){
			if(resultCode == RESULT_OK){
				loadUserInfo("city", content);
			}
		}else if(requestCode == REQUEST_INTRODUCTION){
			if(resultCode == RESULT_OK){
				loadUserInfo("introduction", content);
			}
		}else if(requestCode == REQUEST_TELPHONE){
			if(resultCode == RESULT_OK){
				loadUserInfo("telphone", content);
			}
		}else if(requestCode == REQUEST_QQ){
			if(resultCode == RESULT_OK){
				loadUserInfo("qq", content);
			}
		}else if(requestCode == REQUEST_WEIXIN){
			if(resultCode == RESULT_OK){
				loadUserInfo("wexin", content);
			}
		}else if(requestCode == REQUEST_MOMO){
			if(resultCode == RESULT_OK){
				loadUserInfo("momo", content);
			}
		}else if(requestCode == REQUEST_EMAIL){
			if(resultCode == RESULT_OK){
				loadUserInfo("email", content);
			}
		}else if(requestCode == REQUEST_ALIPAY){
			if(resultCode == RESULT_OK){
				loadUserInfo("alipay", content);
			}
		}
	}
	
	/**
	 * Sends a GET to the logout endpoint; since onFailure is not overridden here, a failed call
	 * leaves the user on this screen.
	 */
	public void dologout() {
		RequestParams params = new RequestParams();
		new HttpUtil(this).request("Appapi/direct/login/doLogout",HttpUtil.GET, params,
				new OnResponse() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						
						
						// The local logout runs only after the server confirms, and the login
						// screen is started before this activity finishes.
						SDKCoreHelper.logout(false);
						showTip("登出成功");
						
						Utils.start_Activity(UserinfoActivity.this, Login2Activity.class);
						finish();
					}
					@Override
					public void onStart() {
						showLoading("登出中");
					}

					@Override
					public void onFinish() {
						hideLoading();
					}
				});
	}
	
	/**
	 * Uploads the chosen image as a multipart file part named headimgPage; on success, a full
	 * profile refresh brings the new headimg into XmlDao and the view.
	 */
	public void loadupdateHeadImage(String image) {
		RequestParams params = new RequestParams();
		try {
            File file = new File(image);
            // Logs whether the chosen path exists before it is attached.
            Log.LogLong("thumbs文件时候存在："+file.exists());
            params.put("headimgPage", file,
                    "application/octet-stream");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        params.setForceMultipartEntityContentType(true);
		new HttpUtil(this,0).request("Appapi/auth/user/bcUser/updateHeadImage", HttpUtil.POSTFILE, params,
				new OnResponse() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
						// On code 200 the loading dialog stays up with 修改成功 (changed) until
						// loadUserInfo hides it; any other code hides it and shows the server
						// message.
						if(jb.getCode() == 200){
							Utils.showLoading(UserinfoActivity.this, "修改成功");
							loadUserInfo();
						}else{
							Utils.hideLoading();
							Utils.showShortToast(UserinfoActivity.this, jb.getMessage());
						}
					}
					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
						Utils.hideLoading();
						Utils.showShortToast(UserinfoActivity.this, bean.getMessage()+"("+bean.getCode()+")");
					}
					@Override
					public void onStart() {
						Utils.showLoading(UserinfoActivity.this, "加载中");
					}

					// Left empty: the success and failure paths hide the dialog themselves, so it
					// stays visible across the chained profile refresh.
					@Override
					public void onFinish() {
					}
				});
	}
	/**
	 * Same refresh as loadUserInfo(), but without the MINE broadcast.
	 */
	public void loadUserInfotmp() {
		// Unlike loadUserInfo, a failure here only hides the dialog and shows no toast.
		RequestParams params = new RequestParams();
		new HttpUtil(this).request("Appapi/auth/user/bcUser/userProfile", HttpUtil.GET, params,
				new OnResponse() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						UserInfo user = gson.fromJson(response.toString(), UserInfo.class);
						
						// Saved before initView, because initView reads every field back from
						// XmlDao.
						XmlDao.saveUserInfo(UserinfoActivity.this, user);
						
						initView();
						Utils.hideLoading();
					}
					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
						Utils.hideLoading();
					}
					@Override
					public void onStart() {
						Utils.showLoading(UserinfoActivity.this, "获用户信息");
					}

					@Override
					public void onFinish() {
					}
				});
	}
	/**
	 * Fetches the current profile first, so that loadUserInfoMod can send the full record with
	 * only one field changed. Chain: this → loadUserInfoMod → updateMyInfo → loadUserInfo().
	 */
	public void loadUserInfo(final String key,final String val) {
		RequestParams params = new RequestParams();
		new HttpUtil(this).request("Appapi/auth/user/bcUser/userProfile", HttpUtil.GET, params,
				new OnResponse() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						UserInfo user = gson.fromJson(response.toString(), UserInfo.class);
						
						loadUserInfoMod(key,val,user);
					}
					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
						Utils.hideLoading();
					}
					@Override
					public void onStart() {
						Utils.showLoading(UserinfoActivity.this, "获用户信息");
					}

					@Override
					public void onFinish() {
					}
				});
	}
	/**
	 * Final step of every edit chain: saves the fresh profile, redraws the screen and broadcasts
	 * MINE with 1 and null; a failure toasts 修改失败 (change failed).
	 */
	public void loadUserInfo() {
		RequestParams params = new RequestParams();
		new HttpUtil(this).request("Appapi/auth/user/bcUser/userProfile", HttpUtil.GET, params,
				new OnResponse() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						UserInfo user = gson.fromJson(response.toString(), UserInfo.class);
						
						XmlDao.saveUserInfo(UserinfoActivity.this, user);
						initView();
						Utils.hideLoading();
						
						// Sent only on success, after the new profile has been saved and shown.
						BroadCastUtil.MINE(getApplication(), 1, null);
					}
					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
						Utils.hideLoading();
						Utils.showShortToast(getApplication(), "修改失败");
					}
					@Override
					public void onStart() {
						Utils.showLoading(UserinfoActivity.this, "获用户信息");
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * Builds params from every field of the fetched profile through Utils.reflect, then replaces
	 * the one edited key; e.g. key city with a new value posts all other fields unchanged and city
	 * with the new value.
	 */
	public void loadUserInfoMod(String key,String val,UserInfo info) {
		RequestParams params = Utils.reflect(info);
		// RequestParams.remove clears the key from every kind of entry it may have been stored as,
		// so after put only the new string value is sent.
		params.remove(key);
		params.put(key, val);
		
		// Makes the POST body a JSON object built from the params instead of a form-encoded one.
		params.setUseJsonStreamer(true);//修改
		
		new HttpUtil(this).request("Appapi/auth/user/bcUser/updateMyInfo", HttpUtil.POST, params,
				new OnResponse() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// A successful update triggers a fresh fetch, so the screen and XmlDao
						// reflect what the server now holds rather than the value typed in.
						loadUserInfo();
						Utils.hideLoading();
					}
					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
						Utils.hideLoading();
					}
					@Override
					public void onStart() {
						Utils.showLoading(UserinfoActivity.this, "加载中");
					}

					@Override
					public void onFinish() {
					}
				});
	}
}
