/*
 * Shows one post passed in the intent under "data": its subject, text, time, one image, an avatar,
 * and like and tread counts sit in a list header, with the post's comments as the rows below.
 * Every read and write is a server request through HttpUtil, and its OnResponse callback updates
 * the views. Nothing is merged locally, so after a comment, like or tread succeeds, the matching
 * list or count is fetched again. Whether a like or tread tap adds or removes is decided only by a
 * per-post "1"/"0" marker that the save and delete handlers write into ACache. The comment bar
 * appears only when the post allows comments, and the title-bar button opens a complaint/report
 * choice.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.app.App;
import com.pririvex.bean.ActivityCommentBean;
import com.pririvex.bean.TieziBean;
import com.pririvex.bean.TiezicommentBean;
import com.pririvex.bean.UserInfo;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.ACache;
import com.pririvex.util.Utils;
import com.pririvex.view.dialog.CommonRemDialog;
import com.pririvex.view.edittext.PasteEditText;
import com.pririvex.view.elife.MyDetailSoicalDashuikuAdapter;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.imagedemo.ImagePagerActivity;

/**
 * 动态详情
 */
public class DashuikuDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * TAG also prefixes the ACache keys for the like and tread markers, so changing it makes
	 * markers already stored unreachable.
	 */
	public final static String TAG = DashuikuDetailActivity.class
			.getSimpleName();
	TextView title, back,right_text;

	List<ActivityCommentBean> mCommentList;
	private PullToRefreshLayout ptrl;
	private ListView listView;

	View headview;
	ImageView img_head;
	TextView text_title,text_distance,text_content,text_zan_count,text_cai_count,text_pingluncout;
	ImageView gridviewiv_image1;
	PasteEditText et_sendmessage;
	Button btn_send;
	
	MyDetailSoicalDashuikuAdapter mBaseAdapter;
	TieziBean tiezibean;
	LinearLayout rl_bottom;

	/**
	 * 缓存
	 */
	private ACache mCache;
	String info="";
	boolean isComment=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashuikudetail);
		mCache = ACache.get(this);
		// getData must run first because every later step reads tiezibean; findViewHead must come
		// before initHeadView and initAdapter, which fill and attach the header it inflates.
		getData();
		findViewById();
		findViewHead();
		// initView only starts the comment request, whose success handler writes to mBaseAdapter,
		// created two calls later in initAdapter; this relies on the callback being delivered
		// after onCreate returns.
		initView();
		initHeadView();
		initAdapter();
		// Only the exact string "1" shows the comment bar; null or any other value leaves
		// rl_bottom as the layout declares it.
		if("1".equals(tiezibean.getAllowComment())){
		rl_bottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Falls back to an empty TieziBean when the extra is missing or of another type, so tiezibean
	 * is never null for the later getter calls.
	 */
	public void getData() {
		Serializable obj = getIntent().getSerializableExtra("data");
		if (obj != null && obj instanceof TieziBean) {
			tiezibean = (TieziBean) obj;
		} else {
			tiezibean = new TieziBean();
		}
	}

	@Override
	protected void findViewById() {

		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		right_text = (TextView) findViewById(R.id.right_text);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		listView = (ListView) findViewById(R.id.content_view);
		et_sendmessage = (PasteEditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		rl_bottom = (LinearLayout)findViewById(R.id.rl_bottom);
	}

	@Override
	protected void initView() {
		loadDataTieziComments(tiezibean.getPid());
	}

	public void findViewHead() {
		// Inflated with no parent because it is attached later as the ListView header in
		// initAdapter.
		headview = LayoutInflater.from(this).inflate(
				R.layout.activity_dashuikudetail_head, null);
		img_head = (ImageView) headview.findViewById(R.id.img_head);
		text_title= (TextView) headview.findViewById(R.id.text_title);
		text_distance= (TextView) headview.findViewById(R.id.text_distance);
		text_content = (TextView) headview.findViewById(R.id.text_content);
		text_zan_count = (TextView) headview
				.findViewById(R.id.text_zan_count);
		text_cai_count = (TextView) headview
				.findViewById(R.id.text_cai_count);
		text_pingluncout = (TextView) headview
				.findViewById(R.id.text_pingluncout);
		gridviewiv_image1 = (ImageView) headview
				.findViewById(R.id.gridviewiv_image1);
	}

	public void initHeadView() {
		title.setText("详情");

		back.setOnClickListener(this);
		right_text.setText("投诉举报");
		right_text.setOnClickListener(this);
		right_text.setVisibility(View.VISIBLE);
		text_content.setText(tiezibean.getContent());
		text_title.setText(tiezibean.getSubject());
		text_distance.setText(tiezibean.getPubtime());
		// The viewer list always gets one URL, even when the image path is empty, but the handler
		// that opens the viewer is attached only for a non-empty path, so the viewer only ever
		// opens at index 0 on a real image.
		final ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath="+tiezibean.getImage01());
		if(!Utils.isNull(tiezibean.getImage01())){
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath="+tiezibean.getImage01(), gridviewiv_image1,
					App.options1);
			gridviewiv_image1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageBrower(0, imgs);
				}
			});
		}
		
		// These three requests are independent and may finish in any order; each fills only its
		// own view.
		loadDataPubUser(tiezibean.getPubuser());
		loadDianzanCount(tiezibean.getPid());
		loadCaiCount(tiezibean.getPid());
	}

	private void initAdapter() {
		mBaseAdapter = new MyDetailSoicalDashuikuAdapter(this,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Object obj = v.getTag();
						if (obj != null && obj instanceof Long) {
							long comsid = (Long) obj;
						}
					}
				});
		// The header is added before setAdapter, as older ListView versions require; it takes list
		// position 0, so comment rows start at position 1.
		listView.addHeaderView(headview);
		listView.setAdapter(mBaseAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_text:
			showPop();

		default:
			break;
		}
	}

	/**
	 * Fetches the publishing user by id, but the avatar is taken from the post's own anonymoushead
	 * path, not from the fetched user, and is drawn only when that path is non-empty.
	 */
	public void loadDataPubUser(long id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		new HttpUtil(this).request("Appapi/auth/user/bcUser/get",
				HttpUtil.GET, params, new OnResponse() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						UserInfo info = gson.fromJson(response.toString(),
								UserInfo.class);
						if (!Utils.isNull(tiezibean.getAnonymoushead())) {
							ImageLoader imageLoader = ImageLoader.getInstance();
							imageLoader.displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath="+tiezibean.getAnonymoushead(), img_head,
									App.options2);
						}
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * Posts postId with a page size of 20 as a JSON body and hands the returned list to the
	 * adapter. The label counts only what came back, for example three comments give "评论 3 条". The
	 * loading overlay shown in onStart is removed in onFinish.
	 */
	public void loadDataTieziComments(long postId) {
		RequestParams params = new RequestParams();
		params.put("postId", postId);
		params.put("pageSize", 20);
		params.setUseJsonStreamer(true);
		new HttpUtil(this).request(
				"Appapi/auth/posts/bcPostsComments/findList", HttpUtil.POST,
				params, new OnResponse() {

					@Override
					public void onStart() {
						showLoading("获用户信息");
					}

					public void onSuccess(JSONArray response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						List<TiezicommentBean> tiezicomments = gson.fromJson(
								response.toString(),
								new TypeToken<List<TiezicommentBean>>() {
								}.getType());
						mBaseAdapter.setData(tiezicomments);
						text_pingluncout.setText("评论 "+tiezicomments.size()+" 条");
					}

					@Override
					public void onFinish() {
						hideLoading();
					}

				});
	}

	/**
	 * 新增/更新贴子评论
	 */
	public void saveComments(final long postid,String content) {
		// The comment list is reloaded whether the server accepts the comment or not; on a non-200
		// code the server message is shown first.
		RequestParams params = new RequestParams();
		params.put("postid", postid);
		params.put("content", content);
		params.setUseJsonStreamer(true);
		new HttpUtil(this).request(
				"Appapi/auth/posts/bcPostsComments/save",
				HttpUtil.POST, params, new OnResponse() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);
						if (jb.getCode() == 200) {
							loadDataTieziComments(postid);
						} else {
							showTip(jb.getMessage()+"");
							loadDataTieziComments(postid);
						}

					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 贴子点赞
	 */
	public void saveDianzan(final long postid) {
		// On code 200 the "zan" marker for this post is set to "1" with a lifetime argument of
		// 3600, so the next zan tap calls delDianzan. Once the entry expires, zan treats the post
		// as not liked again. A failure leaves the marker as it was and only shows the server
		// message.
		RequestParams params = new RequestParams();
		params.put("postId", postid);
		new HttpUtil(this,0).request(
				"Appapi/auth/posts/bcPostPraise/save",
				HttpUtil.GET, params, new OnResponse() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);
						if (jb.getCode() == 200) {
							mCache.put(TAG + "zan"+postid, "1",3600);
							loadDianzanCount(postid);
						} else {
							showTip(jb.getMessage()+"");
						}

					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 删除 贴子客户端赞功能
	 */
	public void delDianzan(final long postid) {
		RequestParams params = new RequestParams();
		params.put("postid", postid);
		new HttpUtil(this,0).request(
				"Appapi/auth/posts/bcPostPraise/delete",
				HttpUtil.GET, params, new OnResponse() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);
						// The server message is shown on both outcomes; on success the "zan"
						// marker is cleared and the count reloaded.
						if (jb.getCode() == 200) {
							mCache.put(TAG + "zan"+postid, "0",3600);
							loadDianzanCount(postid);
							showTip(jb.getMessage()+"");
						} else {
							showTip(jb.getMessage()+"");
						}

					}

					@Override
					public void onFinish() {
					}
				});
	}
	
	/**
	 * 获取贴子的赞总数
	 */
	public void loadDianzanCount(final long postid) {
		// The count comes back as text in the message field and is shown as is; on any other code
		// that field is shown as a tip and the label keeps its old value.
		RequestParams params = new RequestParams();
		params.put("postId", postid);
		new HttpUtil(this,0).request(
				"Appapi/auth/posts/bcPostPraise/getPostPraiseCount",
				HttpUtil.GET, params, new OnResponse() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);
						if (jb.getCode() == 200) {
							// 服务器的数已含自己的赞，直接显示
							text_zan_count.setText(jb.getMessage());
							
						} else {
							showTip(jb.getMessage()+"");
						}
					}
					@Override
					public void onFinish() {
					}
				});
	}
	
	/**
	 * 贴子拍砖功能
	 */
	public void saveCai(final long postid) {
		// Same flow as saveDianzan, but using the "cai" marker and the tread count.
		RequestParams params = new RequestParams();
		params.put("postId", postid);
		new HttpUtil(this,0).request(
				"Appapi/auth/posts/bcPostTread/save",
				HttpUtil.GET, params, new OnResponse() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);
						if (jb.getCode() == 200) {
							mCache.put(TAG + "cai"+postid, "1",3600);
							loadCaiCount(postid);
						} else {
							showTip(jb.getMessage()+"");
						}

					}

					@Override
					public void onFinish() {
					}
				});
	}
	/**
	 * 删除拍砖功能
	 */
	public void delCai(final long postid) {
		RequestParams params = new RequestParams();
		params.put("postid", postid);
		new HttpUtil(this,0).request(
				"Appapi/auth/posts/bcPostTread/delete",
				HttpUtil.GET, params, new OnResponse() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);
						// The server message is shown on both outcomes; on success the "cai"
						// marker is cleared and the count reloaded.
						if (jb.getCode() == 200) {
							mCache.put(TAG + "cai"+postid, "0",3600);
							loadCaiCount(postid);
							showTip(jb.getMessage()+"");
						} else {
							showTip(jb.getMessage()+"");
						}

					}

					@Override
					public void onFinish() {
					}
				});
	}
	/**
	 * 获取贴子的拍砖总数
	 */
	public void loadCaiCount(final long postid) {
		// As in loadDianzanCount, the count arrives as the message text, and a failure leaves the
		// label unchanged.
		RequestParams params = new RequestParams();
		params.put("postId", postid);
		new HttpUtil(this,0).request(
				"Appapi/auth/posts/bcPostTread/postTreadCount",
				HttpUtil.GET, params, new OnResponse() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);
						if (jb.getCode() == 200) {
							text_cai_count.setText(jb.getMessage());
						} else {
							showTip(jb.getMessage()+"");
						}
					}
					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		// The viewer reads the list under "image_urls" and opens at "image_index", so position
		// must be a valid index into urls.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}  
	
	
	/**
	 * The tapped view's tag holds the open state of R.id.more: a null or false tag shows it and
	 * stores true, and a true tag hides it and stores false, so the first tap always shows it.
	 */
	public void more(View v){
		Object obj= v.getTag();
		if(obj!=null&&obj instanceof Boolean&&((Boolean)obj)){
			findViewById(R.id.more).setVisibility(View.GONE);
			v.setTag(false);
		}else{
			findViewById(R.id.more).setVisibility(View.VISIBLE);
			v.setTag(true);
		}
	}

	/**
	 * Blank or whitespace-only input is ignored; otherwise the field is cleared and the keyboard
	 * hidden at once, without waiting for the save to answer.
	 */
	public void send(View v){
		String content= et_sendmessage.getText().toString().trim();
		if(!Utils.isNull(content)){
			saveComments(tiezibean.getPid(),content);
			et_sendmessage.setText("");
			hideSoftKeyboard();
		}
	}
	
	/**
	 * The choice between adding and removing rests only on the cached marker keyed TAG + "zan" +
	 * pid, for example "DashuikuDetailActivityzan42" for post 42; a missing, expired or "0" entry
	 * leads to saveDianzan.
	 */
	public void zan(View v){
		// 已赞过/拍过（缓存标记为 "1"）时再点即取消
		if("1".equals(mCache.getAsString(TAG + "zan"+tiezibean.getPid()))){
			delDianzan(tiezibean.getPid());
			return;
		}
		saveDianzan(tiezibean.getPid());
	}
	/**
	 * Mirrors zan with the "cai" marker, choosing between delCai and saveCai.
	 */
	public void cai(View v){
		if("1".equals(mCache.getAsString(TAG + "cai"+tiezibean.getPid()))){
			delCai(tiezibean.getPid());
			return;
		}
		saveCai(tiezibean.getPid());
	}
	/**
	 * Uses the window token of the focused view; with no service, no focused view or no token it
	 * does nothing.
	 */
	public void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(inputMethodManager!=null){ View localView = getCurrentFocus();
			if(localView!=null&&localView.getWindowToken()!=null){
				final IBinder windowToken = localView.getWindowToken();
			inputMethodManager.hideSoftInputFromWindow(windowToken, 0); } }
	}

	/**
	 * Both action buttons open their screen with the post id under "id"; the cancel button only
	 * gets its text here.
	 */
	public void showPop(){
		CommonRemDialog rd=new CommonRemDialog(this);
			rd.setTopBtnText("投诉");
			rd.setDownBtnText("举报");
			rd.setCancelBtnText("取消");
			rd.setOnButtonTopClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("id", tiezibean.getPid());
					Utils.start_Activity(DashuikuDetailActivity.this, ToushuActivity.class, intent);
				}
			});
			rd.setOnButtonDownClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("id", tiezibean.getPid());
					Utils.start_Activity(DashuikuDetailActivity.this, JubaoActivity.class, intent);
				}
			});
			rd.show();
	}
}
