/*
 * Creates a chat group in two stages: first the IM SDK group, then a server record tied to it.
 * Pressing 发送 checks the name and calls Utils.newGroup. Its success callback passes the IM group
 * id to newgroup, which adds the name, the location and an optional compressed image, then hands
 * off to submitData for a multipart POST. The one optional image is chosen through
 * MultiImageSelectorActivity, and its path is kept in crb and in the static Bimp state. After a
 * 200 reply the activity finishes with RESULT_OK.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.adapter.GridAdapter;
import com.pririvex.app.App;
import com.pririvex.bean.AppLoc;
import com.pririvex.bean.ChatsquareReleaseBean;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.AppCallback;
import com.pririvex.util.Bimp;
import com.pririvex.util.Utils;
import com.pririvex.view.noscrollgridview.NoScrollGridView;
import com.yuntongxun.ecdemo.ui.group.GroupService;
import com.yuntongxun.ecsdk.ECError;

import java.io.File;
import java.util.ArrayList;

import me.nereo.imagechoose.MultiImageSelectorActivity;
import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.json.JSONObject;

/**
 * 创建社群
 */

public class NewGroupActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = NewGroupActivity.class.getSimpleName();
    TextView title;
    TextView back;
    NoScrollGridView noScrollgridview;
    GridAdapter adapter;
    EditText et_biaoti;
    /**
     * Only the chosen image path is used here, through attachFile; an empty value means no image.
     */
    ChatsquareReleaseBean crb = new ChatsquareReleaseBean();
    TextView right_text;//发送 按钮

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bimp is static shared state. It is initialised here and then cleared in initView, so
        // images picked on an earlier screen do not show in this grid.
        Bimp.init();
        setContentView(R.layout.activity_newgroup);
        findViewById();
        initView();
    }

    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        et_biaoti = (EditText) findViewById(R.id.et_biaoti);
        right_text = (TextView) findViewById(R.id.right_text);
    }

    protected void initView() {
        Bimp.clear();
        title.setText("新建群组");
        back.setOnClickListener(this);
        right_text.setText("发送");
        right_text.setVisibility(View.VISIBLE);
        right_text.setOnClickListener(this);
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the cell at index Bimp.bmp.size(), one past the last image, opens the
                // picker; taps on image cells do nothing. maxNum of 1 limits the group to a single
                // image.
                if (position == Bimp.bmp.size()) {
                    //启动多选
                    int maxNum = 1;
                    int selectedMode = 1;
                    boolean showCamera = true;
                    boolean showText = false;
                    Intent intent = new Intent(NewGroupActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", showCamera);
                    intent.putExtra("show_text", showText);
                    intent.putExtra("max_select_count", maxNum);
                    intent.putExtra("select_count_mode", selectedMode);
                    // A path chosen earlier is passed as default_list, so the picker opens with it
                    // already selected.
                    if (!Utils.isNull(crb.getAttachFile())) {
                        ArrayList<String> images = new ArrayList<String>();
                        images.add(crb.getAttachFile());
                        intent.putExtra("default_list", images);
                    }

                    // The result comes back through onActivityResult under REQUEST_IMAGE.
                    startActivityForResult(intent, REQUEST_IMAGE);
                }
            }
        });
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_text://发送
                // The name is trimmed, so a name made only of spaces counts as empty and is
                // rejected.
                String groupname = et_biaoti.getText().toString().trim();
                if (Utils.isNull(groupname)) {
                    Utils.showShortToast(NewGroupActivity.this, "群组名称不能为空");
                    return;
                }
                String loginname = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(NewGroupActivity.this, "loginname");
                // The call is asynchronous. The server record is created only from
                // appCallback.success, and so only when the IM group was created.
                Utils.newGroup(groupname, "大家快来呀", loginname, appCallback);
                break;
        }
    }

    /**
     * success receives the IM group id. After starting the server request it calls
     * GroupService.syncGroup with empty callbacks, so the sync result is not acted on here. error
     * only shows a toast, and no server request is made.
     */
    AppCallback appCallback = new AppCallback() {
        @Override
        public void success(String groupid) {
            super.success(groupid);
            newgroup(groupid);
            GroupService.syncGroup(new GroupService.Callback() {
                @Override
                public void onSyncGroup() {

                }

                @Override
                public void onSyncGroupInfo(String groupId) {

                }

                @Override
                public void onGroupDel(String groupId) {

                }

                @Override
                public void onError(ECError error) {

                }

                @Override
                public void onUpdateGroupAnonymitySuccess(String groupId, boolean isAnonymity) {

                }
            });

        }

        @Override
        public void error(int key) {
            super.error(key);
            Utils.showShortToast(NewGroupActivity.this, "创建群组失败");
        }
    };

    /**
     * This request code is shared by the picker launch and onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The picker returns paths under select_result. The first path becomes the
                    // attachment, and the whole list replaces Bimp.drr before the adapter reloads.
                    // An empty list leaves the earlier choice in place.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    if (list.size() > 0) {
                        crb.setAttachFile(list.get(0));
                        Bimp.drr = list;
                        adapter.loading();
                    }

                } else {
                    // On a non-OK result the app-wide single-choose file is checked: if it is set,
                    // it is cleared and a tip is shown. The selection in crb is left as it was.
                    if (App.getInstance().getSingleChooseFile() != null
                            && App.getInstance().getSingleChooseFile().length() > 0) {
                        App.getInstance().setSingleChooseFile(null);
                        showTip("裁切完成");
                    } else {
                        Toast.makeText(this, "裁切完成 空文件", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    /**
     * Runs after the IM group exists. It sends the name, the IM group id and the current location,
     * with the chosen image compressed, or with no image when none was chosen.
     */
    public void newgroup(String groupid) {
        // The name is read again from the field when the IM callback runs. If the field was
        // emptied in the meantime, the server request stops here even though the IM group already
        // exists.
        String groupname = et_biaoti.getText().toString().trim();
        if (Utils.isNull(groupname)) {
            Utils.showShortToast(NewGroupActivity.this, "群组名称不能为空");
            return;
        }
        String loginname = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(NewGroupActivity.this, "loginname");
        // App.myLocation() supplies the latitude and longitude sent with the group.
        AppLoc appLoc = App.myLocation();
        RequestParams params = new RequestParams();
        params.put("groupname", groupname);
        params.put("groupid", groupid);
        params.put("latitude", appLoc.getLatitude());
        params.put("longitude", appLoc.getLongitude());
        // With no image chosen, the request goes out at once with a null file.
        if (Utils.isNull(crb.getAttachFile())) {
            submitData(params, null);
            return;
        }
        File srcfile = new File(crb.getAttachFile());
        // Compression runs asynchronously and only onSuccess submits. A compression error
        // therefore sends no server request and only shows a toast.
        Luban.get(NewGroupActivity.this)
                .putGear(4)
                .load(srcfile)
                .setMaxSize(1000)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        submitData(params, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showShortToast(NewGroupActivity.this, "压缩图片出错");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * If adding the file throws (no image chosen, or the file is gone), the exception is only
     * logged and the request is still sent without attachFile.
     */
    public void submitData(RequestParams params, File image) {
        try {
            params.put("attachFile", image, "application/octet-stream");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This forces a multipart body even when attachFile was not added, to match the POSTFILE
        // request.
        params.setForceMultipartEntityContentType(true);
        new HttpUtil(this, 0).request("Appapi/auth/im/bcUserChatGroup/create", HttpUtil.POSTFILE, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                // Both branches hide the loading dialog opened in onStart and toast the server
                // message. Only code 200 sets RESULT_OK, returns this activity's own intent and
                // closes the screen.
                if (jb.getCode() == 200) {
                    hideLoading();
                    Utils.showShortToast(NewGroupActivity.this, jb.getMessage());
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    hideLoading();
                    Utils.showShortToast(NewGroupActivity.this, jb.getMessage());
                }
            }

            @Override
            public void onStart() {

                showLoading("创建中");

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(JsonBean bean) {
                super.onFailure(bean);
                // onFinish does nothing, so the loading dialog is hidden in each outcome handler
                // instead. On failure the base handler runs first.
                hideLoading();
            }
        });
    }
}
