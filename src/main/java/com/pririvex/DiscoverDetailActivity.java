/*
 * Shows the detail screen for one activity. onCreate binds views from the main layout and from an
 * inflated header, attaches that header to the comment list, and reads the activity id from the
 * launching Intent. It then calls initData, which starts several independent HTTP requests; their
 * callbacks fill the header with details, publisher, participants, praise and tread counts and
 * rewards, and fill the comment adapter. The shared field id is the activity every action sends
 * (participate, favorite, comment, praise, tread, agent publish), while bean keeps the last loaded
 * details for group join and share titles. A bottom input bar posts comments as one of two types,
 * and the title bar offers either agent publishing or a menu with share to WeChat, QQ or Qzone
 * through their SDKs.
 */
package com.pririvex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.adapter.NoScrollGridHeadAdapter;
import com.pririvex.app.App;
import com.pririvex.bean.ActivityBean;
import com.pririvex.bean.ActivityCommentBean;
import com.pririvex.bean.ActivityParticipatedUsersBean;
import com.pririvex.bean.DashangBean;
import com.pririvex.bean.UserInfo;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.BroadCastUtil;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;
import com.pririvex.view.dialog.ShareDialog;
import com.pririvex.view.dialog.TitleMenu.ActionItem;
import com.pririvex.view.dialog.TitleMenu.TitlePopup;
import com.pririvex.view.edittext.PasteEditText;
import com.pririvex.view.elife.MyDetailSoicalAdapter;
import com.pririvex.view.pulltorefresh.PullToRefreshLayout;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.imagedemo.ImagePagerActivity;
import uk.co.senab.photoview.imagedemo.NoScrollGridAdapter;
import uk.co.senab.photoview.imagedemo.NoScrollGridView;

public class DiscoverDetailActivity extends BaseActivity implements OnClickListener {
    public static final String TAG = DiscoverDetailActivity.class.getSimpleName();
    TextView title;
    TextView text_id, text_joingroup, text_dashangcontent;
    TextView back, right_text;
    NoScrollGridView gridview, gridview2, gridview3;
    TextView text_subject, text_title, text_activitydesc,
            text_time, text_address,
            text_peoplenum, text_price,
            text_distance, text_age, text_sex, text_rp, text_phone, text_timeend,
            text_zan, text_cai, text_chanjiarenshu;
    ImageView img_head;
    LinearLayout bjl_center;
    LinearLayout rl_bottom;

    /**
     * 参与活动
     */
    TextView text_chanjiahuodong;
    /**
     * Pull-to-refresh container that wraps listView; it is only bound here.
     */
    private PullToRefreshLayout ptrl;
    private ListView listView;
    /**
     * Header row inflated in findViewHead that carries most of the detail widgets; initAdapter
     * adds it to listView, so it must exist before that call.
     */
    View headview;
    MyDetailSoicalAdapter mBaseAdapter;
    List<ActivityCommentBean> mCommentList;
    LinearLayout view_photo, view_camera;
    LinearLayout btn_more;
    Button btn_send;
    PasteEditText et_sendmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of setup matters: findViewHead registers clicks on view_photo and view_camera,
        // which findViewById binds; initHeadView uses title, back, right_text and the header's
        // text_chanjiahuodong; initAdapter needs both headview and listView.
        setContentView(R.layout.activity_discoverdetail);
        findViewById();
        findViewHead();
        initView();
        initHeadView();
        initAdapter();
        // The id comes from the long extra "id"; with no extra it stays 0, and every request in
        // initData is then sent with 0.
        id = getIntent().getLongExtra("id", 0);
        // Runs last so that every callback finds its widgets already bound.
        initData();
    }

    /**
     * Starts eight requests one after another without waiting, so their responses can arrive in
     * any order. Each callback writes only its own widgets, so the order does not matter, except
     * that loadData starts loadDataPubUser once bean has arrived.
     */
    public void initData() {
        loadData(id);
        loadDataUser(id);
        loadDataComments(id);
        loadDataActivityComments(id);
        loadZanCount(id);
        loadCaiCount(id);
        loadDashang(id);
        loadstatusLookOver(id);
    }

    /**
     * Binds the title bar, the list and the bottom comment bar from the activity layout itself;
     * the header widgets are bound separately in findViewHead.
     */
    @Override
    protected void findViewById() {
        this.title = (TextView) this.findViewById(R.id.title);
        this.back = (TextView) findViewById(R.id.back);

        this.right_text = (TextView) findViewById(R.id.right_text);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        listView = ((ListView) findViewById(R.id.content_view));

        et_sendmessage = (PasteEditText) findViewById(R.id.et_sendmessage);
        // TextChange swaps between the more button and the send button depending on whether the
        // input is empty.
        et_sendmessage.addTextChangedListener(new TextChange());
        et_sendmessage.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the attachment panel on every focus change, whether focus is gained or
                // lost.
                findViewById(R.id.more).setVisibility(View.GONE);
            }
        });
        btn_more = (LinearLayout) this.findViewById(R.id.btn_more);
        btn_send = (Button) findViewById(R.id.btn_send);
        view_photo = (LinearLayout) this.findViewById(R.id.view_photo);
        view_camera = (LinearLayout) this.findViewById(R.id.view_camera);

        rl_bottom = (LinearLayout) this.findViewById(R.id.rl_bottom);
    }

    /**
     * Left empty; the widget setup is done in findViewHead and initHeadView instead.
     */
    @Override
    protected void initView() {
    }

    public void findViewHead() {
        // Inflated with no parent, so the header root gets its layout params from the ListView
        // when it is added as a header view.
        headview = LayoutInflater.from(this).inflate(R.layout.activity_discoverdetail_head, null);
        text_subject = (TextView) headview.findViewById(R.id.text_subject);
        gridview = (NoScrollGridView) headview.findViewById(R.id.gridview);
        gridview2 = (NoScrollGridView) headview.findViewById(R.id.gridview2);
        gridview3 = (NoScrollGridView) headview.findViewById(R.id.gridview3);
        text_chanjiahuodong = (TextView) headview.findViewById(R.id.text_chanjiahuodong);
        img_head = (ImageView) headview.findViewById(R.id.img_head);

        text_title = (TextView) headview.findViewById(R.id.text_title);
        text_activitydesc = (TextView) headview.findViewById(R.id.text_activitydesc);
        text_distance = (TextView) headview.findViewById(R.id.text_distance);
        text_time = (TextView) headview.findViewById(R.id.text_time);
        text_address = (TextView) headview.findViewById(R.id.text_address);
        text_peoplenum = (TextView) headview.findViewById(R.id.text_peoplenum);
        text_price = (TextView) headview.findViewById(R.id.text_price);
        text_id = (TextView) headview.findViewById(R.id.text_id);
        text_rp = (TextView) headview.findViewById(R.id.text_rp);
        text_timeend = (TextView) headview.findViewById(R.id.text_timeend);
        text_phone = (TextView) headview.findViewById(R.id.text_phone);
        bjl_center = (LinearLayout) headview.findViewById(R.id.bjl_center);
        text_zan = (TextView) headview.findViewById(R.id.text_zan);
        text_cai = (TextView) headview.findViewById(R.id.text_cai);
        text_age = (TextView) headview.findViewById(R.id.text_age);
        text_sex = (TextView) headview.findViewById(R.id.text_sex);
        text_dashangcontent = (TextView) headview.findViewById(R.id.text_dashangcontent);

        text_chanjiarenshu = (TextView) headview.findViewById(R.id.text_chanjiarenshu);
        text_joingroup = (TextView) headview.findViewById(R.id.text_joingroup);

        // view_photo and view_camera live in the activity layout, not in the header, so this
        // method depends on findViewById having run first.
        view_photo.setOnClickListener(this);
        view_camera.setOnClickListener(this);

        text_joingroup.setOnClickListener(this);
    }

    /**
     * Hides the soft keyboard for whichever view holds focus. If nothing is focused, or the
     * focused view has no window token yet, it does nothing.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View localView = getCurrentFocus();
            if (localView == null || localView.getWindowToken() == null) ;
            else {
                IBinder windowToken = localView.getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * Sets up the title bar. The boolean extra "isagent" (false when absent) decides what the
     * right button does: true makes it call loadAgent directly; false makes it open the popup menu
     * through the right_text case in onClick.
     */
    public void initHeadView() {
        title.setText("详情");
        back.setOnClickListener(this);
        boolean isagent = getIntent().getBooleanExtra("isagent", false);
        if (isagent) {
            right_text.setText("代理发布");
            right_text.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 代理发布
                    loadAgent();
                }
            });
        } else {
            right_text.setText("更多");
            right_text.setOnClickListener(this);
        }
        right_text.setVisibility(View.VISIBLE);
        text_chanjiahuodong.setOnClickListener(this);
        bjl_center.setOnClickListener(this);
    }

    /**
     * Posts the activity id with the cached longitude and latitude strings from XmlDao's location
     * namespace, sent as a JSON body. On code 200 it shows the message, broadcasts type 2 through
     * BroadCastUtil.MINE, returns RESULT_OK with the launching Intent and closes; any other code
     * only shows the server message and stays on the screen.
     */
    public void loadAgent() {
        String longitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_LONGITUDE);
        String latitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_LATITUDE);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/activity/bcActivity/confirmAndPublish", HttpUtil.POST, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                // The server reports its outcome in the JSON code field rather than through the
                // HTTP status, and every handler in this class treats 200 as success.
                if (jb.getCode() == 200) {
                    Utils.showLongToast(DiscoverDetailActivity.this, jb.getMessage());
                    Bundle bundle = new Bundle();
                    BroadCastUtil.MINE(DiscoverDetailActivity.this, 2, bundle);
                    DiscoverDetailActivity.this.setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    Utils.showLongToast(DiscoverDetailActivity.this, jb.getMessage());
                }
            }

            @Override
            public void onStart() {
                Utils.showLoading(DiscoverDetailActivity.this, "发布中");
            }

            @Override
            public void onFinish() {
                Utils.hideLoading();
            }
        });
    }

    /**
     * Creates the comment adapter with a click listener for per-comment praise; the adapter is
     * expected to tag the clicked view with the comment id.
     */
    private void initAdapter() {
        mBaseAdapter = new MyDetailSoicalAdapter(this, new OnClickListener() {

            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                // Any tag that is not a Long, including null, is ignored, so no request is sent.
                if (obj != null && obj instanceof Long) {
                    // This local id is the comment id and hides the activity id field inside this
                    // listener.
                    long id = (Long) obj;
                    TieziPraisesave(id);
                }

            }
        });
        // The header must be added before setAdapter; older Android versions throw when a header
        // is added after the adapter is set.
        listView.addHeaderView(headview);
        listView.setAdapter(mBaseAdapter);
    }

    /**
     * One dispatcher for every view registered with this, including the share dialog icons that
     * showShare connects here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bjl_center:
                Intent intent = new Intent();
                intent.putExtra("id", id);
                // Starts the reward screen for a result; onActivityResult reloads the reward list
                // when it comes back with RESULT_OK.
                Utils.start_ActivityForResult(this, DashangActivity.class, intent, REQUEST_CODE_DASHANG);
                break;
            case R.id.text_joingroup:
                // Join works only after loadData has set bean and the group flag is "1"; before
                // that, or with any other flag, the user gets a toast instead.
                if (bean != null && "1".equals(bean.getIscreateimgroup())) {
                    Utils.joinGroup(this, bean.getImGroupId(), bean.getSubject(), "", 1);
                } else {
                    Utils.showShortToast(this, "讨论组未创建");
                }
                break;
            case R.id.text_chanjiahuodong:
                saveParticipate(id);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.iv_weixin:
                // Flag 0 posts to a WeChat chat and 1 to the timeline. Each share case then
                // dismisses the dialog if one was shown.
                share2weixin(0);
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.iv_pengyou:
                share2weixin(1);
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.iv_QQ:
                onClickShare();
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.iv_qzone:
                shareToQzone();
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.view_photo:
                // These two buttons set the comment type that send uses: view_photo makes isBoss
                // false (type 2) and view_camera makes it true (type 1), and the hint text changes
                // to match.
                isBoss = false;
                et_sendmessage.setHint("小号回复");
                break;
            case R.id.view_camera:
                isBoss = true;
                et_sendmessage.setHint("大号回复");
                break;
            case R.id.right_text:
                // The popup is built on the first tap and reused after that. Items are matched by
                // their title text, so renaming a label means changing both the addAction call and
                // the matching comparison below.
                if (titlePopup == null) {
                    titlePopup = new TitlePopup(this);
                    titlePopup.addAction(new ActionItem(this, "分享"));
                    titlePopup.addAction(new ActionItem(this, "收藏"));
                    titlePopup.addAction(new ActionItem(this, "投诉"));
                    titlePopup.addAction(new ActionItem(this, "举报"));
                    titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

                        @Override
                        public void onItemClick(ActionItem item, int position) {
                            if ("分享".equals(item.mTitle)) {
                                showShare();
                            } else if ("收藏".equals(item.mTitle)) {
                                saveFavorite(id);
                            } else if ("投诉".equals(item.mTitle)) {
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                Utils.start_Activity(DiscoverDetailActivity.this, ToushuhuodongActivity.class, intent);
                            } else if ("举报".equals(item.mTitle)) {
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                Utils.start_Activity(DiscoverDetailActivity.this, JubaohuodongActivity.class, intent);
                            }
                        }
                    });
                }
                titlePopup.show(right_text);
                break;
        }
    }

    TitlePopup titlePopup;
    /**
     * Defaults to false, so a comment sent before either button is tapped goes out as type 2.
     */
    boolean isBoss = false;
    String info = "";
    boolean isComment = true;
    /**
     * The activity being shown. It stays 0 until onCreate reads the Intent extra, and every
     * request and child screen uses it.
     */
    long id = 0;

    /**
     * Builds a new dialog on each call and keeps it in shareDialog so that the share cases in
     * onClick can dismiss it; all five listeners point to this activity.
     */
    public void showShare() {
        shareDialog = new ShareDialog(this);
        shareDialog.setFriendListener(this);
        shareDialog.setWeixinListener(this);
        shareDialog.setFweiboListener(this);
        shareDialog.setQqListener(this);
        shareDialog.setQzoneListener(this);
        shareDialog.show();
    }

    private void saveComment() {
    }

    private void updateComment() {
    }

    private void comment(boolean post) {
    }

    /**
     * Details from the last successful loadData; null until then, so its readers check for null
     * before using it.
     */
    ActivityBean bean;

    /**
     * Fetches the activity details and fills the header from them, then chains the publisher
     * lookup because the publisher id is only known from this response.
     */
    public void loadData(long id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        new HttpUtil(this).request("Appapi/auth/activity/bcActivity/get", HttpUtil.GET, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                // The response is mapped straight onto ActivityBean, and the field is replaced on
                // each load.
                bean = gson.fromJson(response.toString(), ActivityBean.class);
                text_subject.setText(bean.getSubject());
                text_activitydesc.setText(bean.getActivityDesc());
                text_time.setText("时间：" + bean.getAvailabletimebegin());
                text_timeend.setText("结束：" + bean.getAvailabletimeend());
                text_address.setText("地址：" + bean.getAddress());
                // Joins the participant bounds; for example, min 2 and max 10 give "人数：2-10人".
                text_peoplenum.setText("人数：" + bean.getPartipeomin() + "-" + bean.getPartipeomax() + "人");

                // The price appears only when the charge flag is "1"; any other value, including
                // null, shows the free label.
                if ("1".equals(bean.getIscharge())) {
                    text_price.setText(bean.getPrice() + "");
                } else {
                    text_price.setText("免费");
                }
                // text_distance is filled with the publish time here, not with a distance.
                text_distance.setText(bean.getPubTime());
                if ("1".equals(bean.getIsagelimit())) {// 年龄是否有限制
                    text_age.setText("年龄：" + bean.getAgerangemin() + "-" + bean.getAgerangemax());
                } else {
                    text_age.setText("年龄：不限");
                }
                // Sex code "1" and "2" pick the two labels; any other value, including null, shows
                // no restriction.
                if ("1".equals(bean.getPartipeosex())) {
                    text_sex.setText("性别：男");
                } else if ("2".equals(bean.getPartipeosex())) {
                    text_sex.setText("性别：女");
                } else {
                    text_sex.setText("性别：不限");
                }
                // The group button is shown only for flag "1", which matches the check in onClick.
                if ("1".equals(bean.getIscreateimgroup())) {
                    text_joingroup.setVisibility(View.VISIBLE);
                } else {
                    text_joingroup.setVisibility(View.GONE);
                }
                // 活动图片列表
                gridview.setAdapter(new NoScrollGridAdapter(DiscoverDetailActivity.this, bean.thumbImageList()));
                // A tap passes its position into bean.imageList(), so the thumbnail list and the
                // full-size list must keep the same order and length.
                gridview.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        imageBrower(position, bean.imageList());
                    }
                });
                // The bottom comment bar appears only when the commentable flag is "1".
                if ("1".equals(bean.getCommentable())) {
                    rl_bottom.setVisibility(View.VISIBLE);
                } else {
                    rl_bottom.setVisibility(View.GONE);
                }

                loadDataPubUser(bean.getPubUser());

            }

            @Override
            public void onStart() {
                showLoading("获用户信息");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Loads the publisher's profile into the header. The local bean here is a UserInfo and hides
     * the ActivityBean field.
     */
    public void loadDataPubUser(long id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        new HttpUtil(this).request("Appapi/auth/user/bcUser/get", HttpUtil.GET, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                UserInfo bean = gson.fromJson(response.toString(), UserInfo.class);
                // 用户头像
                ImageLoader imageLoader = ImageLoader.getInstance();
                // Avatar URLs are built as server address, download path and the stored file path;
                // the same pattern is used for participant and reward avatars.
                imageLoader.displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + bean.getHeadimg(),
                        img_head, App.options2);
                text_title.setText(bean.getNickname());

                text_rp.setText("RP值" + bean.getRpValue());
                text_phone.setText("手机号：" + bean.getTelphone());
                // The phone text is filled and then hidden right away, so it never shows unless
                // its visibility is changed elsewhere.
                text_phone.setVisibility(View.GONE);
                text_id.setText("快来号：" + bean.getId());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 评论点赞
     *
     * @param commentId
     */
    public void TieziPraisesave(long commentId) {
        RequestParams params = new RequestParams();
        params.put("commentId", commentId);
        new HttpUtil(this, 0).request("Appapi/auth/activity/activityCommentsPraise/save", HttpUtil.GET, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                if (jb.getCode() == 200) {
                    showTip("" + jb.getMessage());
                    mBaseAdapter.zanplus(commentId);
                } else {
                    showTip("" + jb.getMessage());
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 获取参与用户列表
     *
     * @param id
     */
    public void loadDataUser(long id) {
        RequestParams params = new RequestParams();
        params.put("activityId", id);
        params.put("pageSize", 20);
        params.put("pid", 0);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/activity/bcActivityParticipate/findActivityParticipatedUsers", HttpUtil.POST, params,
                new OnResponse() {
                    @Override
                    public void onSuccess(JSONArray response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        Log.LogLong("loadDataUser参与用户：" + response);
                        List<ActivityParticipatedUsersBean> items = gson.fromJson(response.toString(),
                                new TypeToken<List<ActivityParticipatedUsersBean>>() {
                                }.getType());
                        ArrayList<String> imgs = new ArrayList<String>();
                        // A response with no users gives an empty grid and a count of 0.
                        for (ActivityParticipatedUsersBean user : items) {
                            imgs.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath="
                                    + user.getHeadimg());
                        }
                        gridview2.setAdapter(new NoScrollGridHeadAdapter(DiscoverDetailActivity.this, imgs));
                        // The count is the number of rows in this response, not a separate total
                        // from the server.
                        text_chanjiarenshu.setText("共" + imgs.size() + "人");
                    }

                    @Override
                    public void onStart() {
                        showLoading("获用户信息");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    /**
     * 加载所有评论
     *
     * @param activityid
     */
    public void loadDataActivityComments(long activityid) {
        RequestParams params = new RequestParams();
        params.put("id", 0);
        params.put("activityid", activityid);
        params.put("pageSize", 20);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/activity/activityComments/findBcActivityCommentsList", HttpUtil.POST, params,
                new OnResponse() {
                    @Override
                    public void onSuccess(JSONArray response) {
                        super.onSuccess(response);
                        Log.LogLong("loadDataActivityComments ab：" + response);
                        Gson gson = new Gson();
                        List<ActivityCommentBean> items = gson.fromJson(response.toString(),
                                new TypeToken<List<ActivityCommentBean>>() {
                                }.getType());
                        mBaseAdapter.setData(items);
                    }

                    @Override
                    public void onStart() {
                        showLoading("获用户信息");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    /**
     * 加载帖子评论
     *
     * @param id
     */
    public void loadDataComments(long id) {
        RequestParams params = new RequestParams();
        params.put("postId", id);
        params.put("pageSize", 20);
        params.put("cid", 0);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/posts/bcPostsComments/findList", HttpUtil.POST, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.LogLong("参与用户loadDataComments：" + response);
            }

            @Override
            public void onSuccess(JSONArray response) {
                super.onSuccess(response);
                Log.LogLong("参与用户loadDataComments a：" + response);

            }

            @Override
            public void onStart() {
                showLoading("获用户信息");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Posts one comment for the activity with the type chosen in send. On code 200 it reloads the
     * whole comment list so the new comment appears; otherwise it shows the server message.
     */
    public void saveComments(long activityid, int type, String content) {
        RequestParams params = new RequestParams();
        params.put("activityid", activityid);
        params.put("type", type);
        params.put("content", content);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/activity/activityComments/saveActivityComments", HttpUtil.POST, params,
                new OnResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                        if (jb.getCode() == 200) {
                            loadDataActivityComments(activityid);
                        } else {
                            showTip("" + jb.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    /**
     * Registers the current user for the activity. On code 200 it reloads the participant grid and
     * count so the new participant appears.
     */
    public void saveParticipate(long activityId) {
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        new HttpUtil(this).request("Appapi/auth/activity/bcActivityParticipate/participate", HttpUtil.GET, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                if (jb.getCode() == 200) {
                    showTip("" + jb.getMessage());
                    loadDataUser(activityId);
                } else {
                    showTip("" + jb.getMessage());
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Marks the activity as a favorite. On code 200 it broadcasts type 2 through
     * BroadCastUtil.MINE with a null bundle, whereas loadAgent passes an empty one.
     */
    public void saveFavorite(long activityId) {
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        new HttpUtil(this).request("Appapi/auth/activity/bcActivityFavorite/saveFavorite", HttpUtil.GET, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                Log.LogLong("收藏活动：" + response);
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                if (jb.getCode() == 200) {
                    showTip("" + jb.getMessage());
                    BroadCastUtil.MINE(DiscoverDetailActivity.this, 2, null);
                } else {
                    showTip("" + jb.getMessage());
                }
            }

            @Override
            public void onStart() {
                showLoading("获用户信息");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Praise is posted with the lowercase key "activityid", while the tread endpoints use
     * "activityId"; each key must match its own endpoint.
     */
    public void saveZan(long activityid) {
        RequestParams params = new RequestParams();
        params.put("activityid", activityid);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/activity/bcActivityPraise/saveBcActivityPraise", HttpUtil.POST, params,
                new OnResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                        if (jb.getCode() == 200) {
                            // The server's count already holds this praise.
                            loadZanCount(activityid);
                        } else {
                            showTip("" + jb.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * The praise count comes back as text in the message field and is written to text_zan
     * unchanged.
     */
    public void loadZanCount(long activityid) {
        RequestParams params = new RequestParams();
        params.put("activityid", activityid);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/activity/bcActivityPraise/findBcActivityPraiseCount", HttpUtil.POST, params,
                new OnResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                        if (jb.getCode() == 200) {
                            // 服务器的数已含自己的赞，直接显示
                            text_zan.setText(jb.getMessage());
                        } else {
                            showTip("" + jb.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * On success the tread count is fetched again rather than increased locally, so the label
     * always shows the server's number.
     */
    public void saveCai(long activityId) {
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        new HttpUtil(this, 0).request("Appapi/auth/activity/bcActivityTread/save", HttpUtil.GET, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                if (jb.getCode() == 200) {
                    loadCaiCount(activityId);
                } else {
                    showTip("" + jb.getMessage());
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Like loadZanCount, it reads the count from the message field and writes it to text_cai as
     * is.
     */
    public void loadCaiCount(long activityid) {
        RequestParams params = new RequestParams();
        params.put("activityId", activityid);
        new HttpUtil(this, 0).request("Appapi/auth/activity/bcActivityTread/aggregateTreadCount", HttpUtil.GET, params,
                new OnResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                        if (jb.getCode() == 200) {
                            text_cai.setText(jb.getMessage());
                        } else {
                            showTip("" + jb.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Asks for up to 1000 rewards, shows every rewarder's avatar in gridview3 and builds a summary
     * line that names only the first four.
     */
    public void loadDashang(long activityId) {
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        params.put("pageSize", 1000);
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/activity/BcRewards/findList", HttpUtil.POST, params, new OnResponse() {
            @Override
            public void onSuccess(JSONArray response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                Log.LogLong("打赏：" + response);
                StringBuffer sb = new StringBuffer();
                List<DashangBean> items = gson.fromJson(response.toString(),
                        new TypeToken<List<DashangBean>>() {
                        }.getType());
                ArrayList<String> imgs = new ArrayList<String>();
                // For example, six rewards give four "@name" entries and the count 6, so the line
                // reads "@a@b@c@d等共打赏了6次".
                for (int i = 0; i < items.size(); i++) {
                    if (i < 4) {
                        sb.append("@");
                        sb.append(items.get(i).getNickname());
                    }
                    imgs.add(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath="
                            + items.get(i).getHeadimg());
                }
                gridview3.setAdapter(new NoScrollGridHeadAdapter(DiscoverDetailActivity.this, imgs));
                // With no rewards the builder stays empty and the summary label keeps whatever
                // text it had.
                if (!Utils.isNull(sb.toString())) {
                    text_dashangcontent.setText(sb.toString() + "等共打赏了" + imgs.size() + "次");
                }
            }

            @Override
            public void onStart() {
                showLoading("获用户信息");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Sends the view-status update for this activity's comments; the response is only logged.
     */
    public void loadstatusLookOver(long activityId) {
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        new HttpUtil(this).request("Appapi/auth/activity/activityComments/statusLookOver", HttpUtil.GET, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.LogLong("更新状态：" + response);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Opens the image pager with the full URL list and the tapped index under the keys
     * "image_urls" and "image_index".
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Toggles the attachment panel, using the tapped view's tag as the shown flag. A missing or
     * non-Boolean tag counts as hidden, so the first tap shows the panel. The public View
     * parameter is the signature android:onClick needs.
     */
    public void more(View view) {
        Object obj = view.getTag();
        if (obj != null && obj instanceof Boolean && (Boolean) obj) {
            findViewById(R.id.more).setVisibility(View.GONE);
            view.setTag(false);
        } else {
            findViewById(R.id.more).setVisibility(View.VISIBLE);
            view.setTag(true);
        }
    }

    /**
     * Sends the trimmed input as a comment; empty or blank input is ignored. isBoss true sends
     * type 1 and false sends type 2.
     */
    public void send(View view) {
        String content = et_sendmessage.getText().toString().trim();
        if (!Utils.isNull(content)) {
            if (isBoss) {
                saveComments(id, 1, content);
            } else {
                saveComments(id, 2, content);
            }
            // The input is cleared right away without waiting for the response. Clearing it also
            // fires TextChange, which puts the more button back in place of send.
            et_sendmessage.setText("");
            hideSoftKeyboard();
        }
    }

    /**
     * Watches the comment input and keeps exactly one of btn_more and btn_send visible.
     */
    class TextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field instead of s and checks the raw length, so whitespace-only text
            // still shows send, which send() then ignores after trimming.
            boolean hasText = et_sendmessage.getText().length() > 0;
            if (hasText) {
                btn_more.setVisibility(View.GONE);
                btn_send.setVisibility(View.VISIBLE);
            } else {
                btn_more.setVisibility(View.VISIBLE);
                btn_send.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Click handler for the praise button; it posts a praise for the current activity.
     */
    public void zan(View v) {
        saveZan(id);
    }

    /**
     * Click handler for the tread button; it posts a tread for the current activity.
     */
    public void cai(View v) {
        saveCai(id);
    }

    /********************************************* 分享 **********************************************/

    private IWXAPI wxApi;

    /**
     * Shares the download link as a web page card. The title is the activity subject once bean has
     * loaded, otherwise a fixed app name.
     */
    private void share2weixin(int flag) {
        String titletext = "";
        if (bean != null) {
            titletext = bean.getSubject();
        } else {
            titletext = "快来";
        }
        // 1.初始化微信api
        if (wxApi == null) {
            // The API object is created and registered only on the first share, then reused.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            // 2.注册应用
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // Returns early with a toast when the WeChat client is not installed, so no request is
        // built.
        if (!wxApi.isWXAppInstalled()) {
            Utils.showShortToast(DiscoverDetailActivity.this, "您还未安装微信客户端");
            return;
        }
        // 3.封装分享文字要发送的消息对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = titletext;
        msg.description = content;
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(thumb);
        // 4.封装一个req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, which is distinct for
        // each tap.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag;// 0表示微信,1表示朋友圈
        // 5.调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    // 腾讯
    private Tencent mTencent;
    // qq空间的分享
    private QzoneShare mQzoneShare;
    /**
     * Set by showShare so the share cases in onClick can dismiss it; it stays null until the first
     * share.
     */
    ShareDialog shareDialog;
    /**
     * Target link for WeChat and QQ shares; content below is the description text that goes with
     * it.
     */
    private String url = "http://download.example/app";

    private String content = "点击快来app下载链接http://download.example/app";

    /**
     * Builds a new Tencent instance on each call and shares a link card to QQ with the subject or
     * fallback title, the description, the download link and an icon URL. Results go to
     * BaseUiListener.
     */
    private void onClickShare() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        Bundle params = new Bundle();
        String app_name = "";
        String titletext = "";
        if (bean != null) {
            titletext = bean.getSubject();
        } else {
            titletext = "快来";
        }
        app_name = "快来";
        String image_url = "http://cdn.example/ic_launcher.png";
        params.putInt("req_type", 1);
        params.putString("title", titletext);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        params.putString("imageUrl", image_url);
        params.putString("appName", app_name);
        params.putInt("cflag", 0);
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * Shares an image-and-text card to Qzone. mQzoneShare is built from the new Tencent instance
     * before doShareToQzone reads it.
     */
    private void shareToQzone() {
        // 图文分享
        int shareType = 1;
        Bundle params = new Bundle();
        String titletext = "";
        if (bean != null) {
            titletext = bean.getSubject();
        } else {
            titletext = "快来";
        }
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mQzoneShare = new QzoneShare(this, mTencent.getQQToken());

        params.putInt("req_type", shareType);
        params.putString("title", titletext);
        params.putString("summary", content);

        // 6 为应用分享类型
        if (shareType != 6) {
            // shareType is fixed at 1, so this line always runs.
            params.putString("targetUrl", "http://www.app-server.example");
        }

        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://cdn.example/ic_launcher.png");

        // Qzone takes its images as a list under "imageUrl", unlike the single string used for QQ.
        params.putStringArrayList("imageUrl", imageUrls);

        doShareToQzone(params);
    }

    /**
     * Runs the Qzone SDK call on a new background thread. Its listener only logs cancel, error and
     * success, so the user gets no feedback from here.
     */
    private void doShareToQzone(final Bundle params) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.e("share", "qzone");
                mQzoneShare.shareToQzone(DiscoverDetailActivity.this, params, new IUiListener() {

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
        }).start();

    }

    /**
     * Receives QQ share results: completion does nothing, while an error shows a toast with the
     * error detail and message joined by "-", and a cancel shows a toast as well.
     */
    class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(DiscoverDetailActivity.this, e.errorDetail + "-" + e.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(DiscoverDetailActivity.this, "onCancel", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code for the reward screen started in onClick; onActivityResult compares against it.
     */
    int REQUEST_CODE_DASHANG = 2;

    /**
     * 结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the reward screen reloads the reward list; other request
        // codes and cancels are ignored.
        if (requestCode == REQUEST_CODE_DASHANG) {
            if (RESULT_OK == resultCode) {
                loadDashang(id);
            }
        }
    }
}
