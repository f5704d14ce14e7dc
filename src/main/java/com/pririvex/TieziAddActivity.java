/*
 * Lets the user compose a post with a subject, a description, a comment checkbox and one picture,
 * then uploads it. Tapping the grid cell after the chosen pictures opens the image selector, and
 * onActivityResult stores the returned path in tz and in Bimp.drr. Sending runs a fixed chain:
 * toAddTiezi validates the input and builds the request parameters, then compresses the picture,
 * thumbsYa compresses the same original again into a smaller thumbnail, and submitData attaches
 * both files and posts them. Each step starts the next one only from its success callback, so a
 * compression error stops the chain after a toast.
 */
package com.pririvex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.adapter.GridAdapter;
import com.pririvex.app.App;
import com.pririvex.bean.TiezifabuBean;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Bimp;
import com.pririvex.util.Utils;
import com.pririvex.view.noscrollgridview.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;

import me.nereo.imagechoose.MultiImageSelectorActivity;
import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.json.JSONObject;

public class TieziAddActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = TieziAddActivity.class.getSimpleName();

    TextView title, back, right_text;
    GridAdapter adapter;
    NoScrollGridView noScrollgridview;

    EditText et_subject, et_desc;
    CheckBox cb_canpinglun;
    /**
     * Holds the chosen picture path; it is the value the picker is pre-filled with, the value
     * checked before sending and the source file for both compressions.
     */
    TiezifabuBean tz = new TiezifabuBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the grid adapter is built in initView, which reads Bimp state through
        // update() and the click handler's Bimp.bmp.size().
        Bimp.init();
        setContentView(R.layout.activity_tieziadd);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        right_text = (TextView) findViewById(R.id.right_text);
        noScrollgridview = (NoScrollGridView) findViewById(R.id.gridview);
        et_subject = (EditText) findViewById(R.id.et_subject);
        et_desc = (EditText) findViewById(R.id.et_desc);
        cb_canpinglun = (CheckBox) findViewById(R.id.cb_canpinglun);
    }

    @Override
    protected void initView() {
        title.setText("想说点什么");
        right_text.setText("发送");
        right_text.setOnClickListener(this);
        right_text.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        // Replaces the view found by R.id.gridview in findViewById, so the adapter and click
        // listener below are attached to the view with id noScrollgridview.
        noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The last cell (after all chosen pictures) opens the image picker
                if (position == Bimp.bmp.size()) {
                    // A limit of one picture matches the single imageFile path kept in tz and the
                    // single image sent by submitData.
                    int maxNum = 1;
                    int selectedMode = 1;
                    // 显示照相功能
                    boolean showCamera = true;
                    boolean showText = true;

                    Intent intent = new Intent(TieziAddActivity.this, MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", showCamera);
                    intent.putExtra("show_text", showText);
                    // Set maximum selection count
                    intent.putExtra("max_select_count", maxNum);
                    // Set select mode
                    intent.putExtra("select_count_mode", selectedMode);
                    // Default select images (support array list)
                    if (!Utils.isNull(tz.getImageFile())) {
                        // Passing the current path back lets the selector show the earlier choice
                        // as already selected when it is reopened.
                        ArrayList<String> tmp = new ArrayList<>();
                        tmp.add(tz.getImageFile());
                        intent.putExtra("default_list", tmp);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                }
            }
        });
    }

    /**
     * Request code shared by startActivityForResult in the grid click handler and the check in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_text:
                toAddTiezi();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                if (images.size() > 0) {
                    // Only the first path is used for the upload, which is consistent with the
                    // selector's limit of one; an empty result keeps the earlier picture.
                    Bimp.drr = images;
                    tz.setImageFile(images.get(0));
                }
                // Runs even when no image came back, so the grid is refreshed after every
                // successful return from the selector.
                adapter.loading();
            } else {
                // On a cancelled or failed result, a non-empty path in App's shared single-choice
                // slot is cleared and a tip is shown; otherwise a toast reports an empty file.
                if (App.getInstance().getSingleChooseFile() != null && App.getInstance().getSingleChooseFile().length() > 0) {
                    App.getInstance().setSingleChooseFile(null);
                    showTip("裁切完成");
                } else {
                    Toast.makeText(this, "裁切完成 空文件", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Checks run in this order and the first failure shows a message and returns, so nothing is
     * compressed or sent until all of them pass.
     */
    public void toAddTiezi() {
        String subject = et_subject.getText().toString().trim();
        if (Utils.isNull(subject)) {
            Utils.showShortToast(this, "主题不能为空");
            return;
        }
        // Length is measured after trimming, so "  abcd  " counts as 4 characters and is rejected,
        // while "abcde" passes.
        if (subject.length() < 5) {
            showTip("主题不能少于5个字符");
            return;
        }
        String desc = et_desc.getText().toString().trim();
        if (Utils.isNull(desc)) {
            Utils.showShortToast(this, "内容不能为空");
            return;
        }
        // A trimmed description of 141 characters is rejected; exactly 140 is accepted.
        if (desc.length() > 140) {
            Utils.showShortToast(this, "内容不能超过140个字符");
            return;
        }
        // The checked box sends "0" and an unchecked box sends "1".
        String allowComment = "1";
        if (cb_canpinglun.isChecked()) {
            allowComment = "0";
        }
        // The picture check comes after the text checks, so a missing picture is only reported
        // once subject and description are valid.
        if (Utils.isNull(tz.getImageFile())) {
            Utils.showShortToast(this, "请至少选择一张照片");
            return;
        }
        // Location values come from the stored XmlDao namespace and are sent as read; the city
        // value goes out under the cityCode key.
        String longitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_LONGITUDE);
        String latitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_LATITUDE);
        String city = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_CITY);
        final RequestParams params = new RequestParams();
        params.put("subject", subject);
        params.put("content", desc);
        params.put("allowComment", allowComment);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("cityCode", city);
        final File srcFile = new File(tz.getImageFile());
        // First compression of the original picture with a size limit of 1000; its result becomes
        // the main image passed on to thumbsYa.
        Luban.get(this).putGear(4)
                .load(srcFile)
                .setMaxSize(1000)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        thumbsYa(params, srcFile, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showShortToast(TieziAddActivity.this, "压缩图片出错");
                        e.printStackTrace();
                    }
                });

    }

    /**
     * srcFile is the original picture and srcimage is the result of the first compression, which
     * is only passed along to submitData.
     */
    public void thumbsYa(final RequestParams params, final File srcFile, final File srcimage) {
        // Compresses the original again, not the first result, this time with a size limit of 180
        // to produce the thumbnail.
        Luban.get(this).putGear(4)
                .load(srcFile)
                .setMaxSize(180)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        submitData(params, srcimage, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showShortToast(TieziAddActivity.this, "压缩图片出错");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Both files are added to the params built in toAddTiezi, so the text fields and the two
     * images go out in a single multipart POST.
     */
    public void submitData(RequestParams params, File srcimage, File thumbsimage) {
        try {
            params.put("imageFile", srcimage, "application/octet-stream");
            params.put("imageThumbFile", thumbsimage, "application/octet-stream");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Forces the multipart content type so the request is sent as a multipart upload.
        params.setForceMultipartEntityContentType(true);
        new HttpUtil(this, 0).request("Appapi/auth/posts/bcPosts/savebcPosts", HttpUtil.POSTFILE, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                // The whole response is mapped onto JsonBean, and only code 200 counts as success.
                if (jb.getCode() == 200) {
                    showTip("" + jb.getMessage());
                    // Returns RESULT_OK with the intent this screen was started with, so the
                    // caller can tell that a post was published.
                    TieziAddActivity.this.setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else {
                    showTip("" + jb.getMessage());
                }
            }

            @Override
            public void onStart() {
                // The loading indicator shown here is hidden in onFinish.
                showLoading("发布中");
            }

            @Override
            public void onFinish() {
                TieziAddActivity.this.hideLoading();
            }
        });
    }

}
