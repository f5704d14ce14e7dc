/*
 * Shows the signed-in user's avatar and QR code image on a screen whose only action is going back.
 * Both images are loaded from a download URL built from the server base, a fixed path and a file
 * path kept in the user preferences namespace. When no QR code path is stored, loadIQRCode asks
 * the server to create one and displays the file path the server returns.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.app.App;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import org.json.JSONObject;

/**
 * 我的二维码
 */

public class MycodeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MycodeActivity.class.getSimpleName();
    TextView title;
    TextView back;
    ImageView img_code;
    ImageView head;

    /**
     * findViewById must run before initView, because initView uses the view fields that
     * findViewById fills.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycode);
        findViewById();
        initView();
    }

    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        img_code = (ImageView) findViewById(R.id.img_code);
        head = (ImageView) findViewById(R.id.head);
    }


    protected void initView() {
        title.setText("我的二维码");
        back.setOnClickListener(this);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The stored headimg path is appended as the filePath query value without encoding. The
        // avatar uses the App.options2 display options, while the QR code uses the loader's
        // defaults.
        String headimg = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(this, "headimg");
        imageLoader.displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + headimg, head, App.options2);
        String qrcode = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(this, "qrcode");
        // A null or empty stored path, as judged by Utils.isNull, makes the screen ask the server
        // for a new QR code instead of downloading one.
        if (Utils.isNull(qrcode)) {
            loadIQRCode();
        } else {
            imageLoader.displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + qrcode, img_code);
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * This is a GET with no parameters. A reply with code 200 carries the new QR image's file path
     * in its message field, which becomes the same download URL that initView builds.
     */
    public void loadIQRCode() {
        RequestParams params = new RequestParams();
        new HttpUtil(this).request("Appapi/auth/user/bcUser/createMyQRCode", HttpUtil.GET, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                // Any other code only hides the shared loading indicator, and nothing is shown to
                // the user.
                if (jb.getCode() == 200) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + jb.getMessage(), img_code);
                }else{
                    Utils.hideLoading();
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

}
