/*
 * Shows a read-only preview of a ReleaseBean passed in the intent under "data" and uploads it when
 * the publish button is tapped. getData must run before initView, because initView both displays
 * rb and, in single mode, writes defaults into it that toRelease later sends. Publishing is a
 * chain: toRelease builds the form parameters and compresses the source images with a max size of
 * 1000. thumbsYa compresses the same sources again with a max size of 180 to make thumbnails, and
 * submitData attaches both sets as multipart files and posts them. A response code of 200 finishes
 * every activity registered with ActivityCollector.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.bean.ReleaseBean;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.ActivityCollector;
import com.pririvex.util.FileSizeUtil;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.json.JSONObject;

import uk.co.senab.photoview.imagedemo.NoScrollGridLocalAdapter;
import uk.co.senab.photoview.imagedemo.NoScrollGridView;

public class ReleasePreviewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ReleasePreviewActivity.class.getSimpleName();

    TextView title;
    TextView back, right_text;
    TextView text_zhuti, text_fabufenlei, text_neirong, text_kaishishijian, text_jieshushijian, text_dizhi, text_renshu,
            text_jiaoyifangshi, text_dianhua, text_qunliao;
    NoScrollGridView gridview;
    /**
     * Bean received from the intent; it stays null when the extra is missing or of another type,
     * in which case initView fills nothing in and the publish button does nothing.
     */
    ReleaseBean rb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releaseprevew);
        // Registers this screen so that ActivityCollector.finishAll after a successful publish
        // closes it along with every other registered activity.
        ActivityCollector.addActivity(this);
        // Order matters: rb has to be read before initView, which reads it for display and writes
        // single-mode defaults into it.
        getData();
        findViewById();
        initView();
    }

    public void getData() {
        Serializable obj = getIntent().getSerializableExtra("data");
        // A missing extra or one of another type leaves rb null instead of failing on the cast
        // below.
        if (obj == null || !(obj instanceof ReleaseBean)) return;
        rb = (ReleaseBean) obj;
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        right_text = (TextView) findViewById(R.id.right_text);
        text_zhuti = (TextView) findViewById(R.id.text_zhuti);
        text_neirong = (TextView) findViewById(R.id.text_neirong);
        text_kaishishijian = (TextView) findViewById(R.id.text_kaishishijian);
        text_jieshushijian = (TextView) findViewById(R.id.text_jieshushijian);
        text_dizhi = (TextView) findViewById(R.id.text_dizhi);
        text_renshu = (TextView) findViewById(R.id.text_renshu);
        text_jiaoyifangshi = (TextView) findViewById(R.id.text_jiaoyifangshi);
        text_fabufenlei = (TextView) findViewById(R.id.text_fabufenlei);
        text_dianhua = (TextView) findViewById(R.id.text_dianhua);
        text_qunliao = (TextView) findViewById(R.id.text_qunliao);
        gridview = (NoScrollGridView) findViewById(R.id.gridview);
    }

    @Override
    protected void initView() {
        // City and district are read here only for the address fallback further down.
        String city = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(getApplication(), XmlDao.KEY_CITY);
        String district = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(getApplication(), XmlDao.KEY_DISTRICT);
        title.setText("预览");
        back.setOnClickListener(this);
        right_text.setText("发布");
        right_text.setVisibility(View.VISIBLE);
        right_text.setOnClickListener(this);

        if (rb != null) {
            if (rb.isMOD_SINGLE()) {// 单项模式下填入默认值，有效期七天
                // These values overwrite whatever the bean held, so single mode always previews
                // and uploads a seven-day window from now, 1 to 99 participants, sex 0 and no age
                // limit, both shown as unrestricted, no charge, and trade type 0, which gets the
                // default trade label below.
                long nowtime = Utils.getTimeStampNow();
                rb.setAvailabletimebegin(nowtime);
                rb.setAvailabletimeend(Utils.adddays(nowtime, 7));
                // 参与人数
                rb.setPartipeomin(1);
                rb.setPartipeomax(99);
                rb.setPartipeosex(0);
                // 年龄限制
                rb.setIsagelimit(0);
                rb.setAgerangemin(18);
                rb.setAgerangemax(60);
                rb.setIscharge(0);
                rb.setTradetype(0);
            }
            // The grid shows the bean's image paths, the same list toRelease later reads and
            // compresses.
            gridview.setAdapter(new NoScrollGridLocalAdapter(this, rb.getImages()));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            // 主题
            text_zhuti.setText(rb.getSubject());
            // 内容
            text_neirong.setText(rb.getActivityDesc());
            // 开始时间
            text_kaishishijian.setText(Utils.parseToString(rb.getAvailabletimebegin(), "yyyy-MM-dd HH:mm"));
            // 结束时间
            text_jieshushijian.setText(Utils.parseToString(rb.getAvailabletimeend(), "yyyy-MM-dd HH:mm"));
            // 电话
            if (rb.getIsshowphone() == 1) {
                String telphone = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(this, "telphone");
                text_dianhua.setText(telphone);
            } else {
                text_dianhua.setText("不显示");
            }
            // An empty address falls back to the stored city plus district, dropping whichever is
            // null. For example, city "A" with no district gives "A". This value is
            // displayed, and toRelease sends it as "address".
            if (Utils.isNull((rb.getAddress()))) {
                rb.setAddress(("" + (Utils.isNull(city) ? "" : city) + (Utils.isNull(district) ? "" : district)));
            }
            // 地址
            text_dizhi.setText("" + rb.getAddress());
            // 参与人数
            StringBuffer sb = new StringBuffer();
            // Builds one summary line; for example min 1, max 99, sex 0 and no age limit gives
            // "1-99 性别:不限  年龄:不限".
            sb.append("" + rb.getPartipeomin() + "-" + rb.getPartipeomax());
            sb.append(" 性别:");
            // Only sex codes 1 and 2 get their own labels; 0 or any other value shows as
            // unrestricted.
            if (rb.getPartipeosex() == 1) {
                sb.append("男");
            } else if (rb.getPartipeosex() == 2) {
                sb.append("女");
            } else {
                sb.append("不限");
            }
            // 年龄限制
            sb.append("  年龄:");
            // The age range is shown only when isagelimit is 1; otherwise the stored min and max
            // are left out of the summary.
            if (rb.getIsagelimit() == 1) {
                sb.append(rb.getAgerangemin() + "-" + rb.getAgerangemax());
            } else {
                sb.append("不限");
            }
            text_renshu.setText(sb.toString());
            // 是否收费 0 免费 1收费
            text_jiaoyifangshi.setText((rb.getIscharge() == 1) ? "是" : "否");
            // 发布类型
            text_fabufenlei.setText("" + rb.getPublishtype() + "(" + rb.getPublishtypename() + ")");
            // Trade types 1 to 3 get their own labels; 4, 0 and any other value all keep this
            // default label.
            String tradetypename = "其他";
            if (rb.getTradetype() == 1) {
                tradetypename = "当面交易";
            } else if (rb.getTradetype() == 2) {
                tradetypename = "快递派送";
            } else if (rb.getTradetype() == 3) {
                tradetypename = "送货上门";
            } else if (rb.getTradetype() == 4) {
                tradetypename = "其他";
            }
            text_qunliao.setText(tradetypename);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.right_text:// 发布

                // Without a bean from the intent there is nothing to publish.
                if (rb != null) {
                    toRelease();
                }

                break;


        }

    }

    public void toRelease() {
        // Copies the bean's fields into form parameters; the two availability times are sent as
        // "yyyy-MM-dd HH:mm" strings, the same format the preview displays, not as raw timestamps.
        RequestParams params = new RequestParams();
        params.put("subject", rb.getSubject());
        params.put("activityDesc", rb.getActivityDesc());
        params.put("publishtype", rb.getPublishtype());
        params.put("iscreateimgroup", rb.getIscreateimgroup());
        params.put("availabletimebegin", Utils.parseToString(rb.getAvailabletimebegin(), "yyyy-MM-dd HH:mm"));
        params.put("availabletimeend", Utils.parseToString(rb.getAvailabletimeend(), "yyyy-MM-dd HH:mm"));
        params.put("address", rb.getAddress());
        params.put("save2his", rb.getSave2his());
        params.put("partipeomin", rb.getPartipeomin());
        params.put("partipeomax", rb.getPartipeomax());
        params.put("visiablesex", rb.getVisiablesex());
        params.put("partipeosex", rb.getPartipeosex());
        params.put("isagelimit", rb.getIsagelimit());
        params.put("agerangemin", rb.getAgerangemin());
        params.put("agerangemax", rb.getAgerangemax());
        // Coordinates come from the same stored location namespace as the city and district, not
        // from the bean.
        String longitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_LONGITUDE);
        String latitude = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_LATITUDE);
        params.put("latitude", latitude);
        params.put("longitude", longitude);

        // 是否收费
        params.put("ischarge", rb.getIscharge());
        // 收费内容
        params.put("paymentterm", rb.getPaymentterm());
        params.put("price", rb.getPrice());
        // 交易类型
        params.put("tradePriceMin", rb.getTradePriceMin());
        params.put("tradePriceMax", rb.getTradePriceMax());
        params.put("tradeTimeToLive", rb.getTradeTimeToLive());
        params.put("tradeType", rb.getTradetype());
        params.put("f2ftradeaddr", rb.getF2ftradeaddr());
        params.put("expdeliveraddr", rb.getExpdeliveraddr());
        params.put("avatimebegin", rb.getAvatimebegin());
        params.put("avatimeend", rb.getAvatimeend());
        params.put("diliverdistance", rb.getDiliverdistance());
        params.put("othercomments", rb.getOthercomments());
        params.put("isNeedMargin", rb.getIsNeedMargin());
        params.put("sellerMargin", rb.getSellerMargin());
        params.put("buyerMargin", rb.getBuyerMargin());
        params.put("sellerDesc", rb.getSellerDesc());
        params.put("buyerDesc", rb.getBuyerDesc());
        // Proxy users are joined with commas, so ["a", "b"] becomes "a,b" and an empty list sends
        // an empty string.
        ArrayList<String> proxuser = rb.getProxyUsers();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < proxuser.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append(proxuser.get(i));
        }
        params.put("proxyUsers", sb.toString());
        params.put("isanonymous", rb.getIsanonymous());
        // 是否显示用户个人信息
        params.put("isshowphone", rb.getIsshowphone());
        params.put("isshowlocation", rb.getIsshowlocation());
        // 动态权限
        params.put("praisable", rb.getPraisable());
        params.put("commentable", rb.getCommentable());
        params.put("limitagevisiable", rb.getLimitagevisiable());
        params.put("visiableagemin", rb.getVisiableagemin());
        params.put("visiableagemax", rb.getVisiableagemax());
        // 联系方式是否公开
        params.put("isshowbcnumber", rb.getIsshowbcnumber());
        params.put("isshowqqnumber", rb.getIsshowqqnumber());
        params.put("isshowwxnumber", rb.getIsshowwxnumber());
        params.put("isshowmomonumber", rb.getIsshowmomonumber());
        params.put("isshowweibonumber", rb.getIsshowweibonumber());
        // 图片
        List<File> srcFiles = new ArrayList<File>();
        ArrayList<String> images = rb.getImages();
        for (int i = 0; i < images.size(); i++) {
            Log.LogLong("压缩前文件大小:" + FileSizeUtil.getFileOrFilesSize(images.get(i), 2));
            File srcFile = new File(images.get(i));
            srcFiles.add(srcFile);
        }
        // First pass: each source image is compressed with a max size of 1000, and the results go
        // to thumbsYa together with the original source list.
        Luban.get(this).putGear(4).load(srcFiles).setMaxSize(1000)//
                .launch(new OnMultiCompressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(final List<File> fileList) {
                        thumbsYa(params, srcFiles, fileList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showShortToast(ReleasePreviewActivity.this, "压缩图片出错");
                        e.printStackTrace();
                    }
                });

    }

    /**
     * Runs the second pass over the original sources, not over the first-pass output, with a max
     * size of 180. Its results become the thumbnails, while the first-pass files are passed
     * through unchanged as srcimages.
     */
    public void thumbsYa(final RequestParams params, final List<File> srcFiles, final List<File> srcimages) {
        Luban.get(this).putGear(4).load(srcFiles).setMaxSize(180)//
                .launch(new OnMultiCompressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(final List<File> fileList) {
                        submitData(params, srcimages, fileList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showShortToast(ReleasePreviewActivity.this, "压缩图片出错");
                        e.printStackTrace();
                    }
                });

    }

    /**
     * Attaches the compressed images and the thumbnails as indexed multipart fields images[0],
     * images[1], … and thumbs[0], thumbs[1], …; the two loops keep separate indexes, so the two
     * lists may differ in length.
     */
    public void submitData(RequestParams params, List<File> srcimages, List<File> thumbsimages) {
        try {
            for (int i = 0; i < srcimages.size(); i++) {
                File file = srcimages.get(i);
                Log.LogLong("thumbs文件时否存在：" + file.exists());
                Log.LogLong("压缩后文件大小:" + FileSizeUtil.getFileOrFilesSize(file.getPath(), 2));
                params.put("images[" + i + "]", file, "application/octet-stream");
            }
            for (int i = 0; i < thumbsimages.size(); i++) {
                File file = thumbsimages.get(i);
                Log.LogLong("thumbs文件时否存在：" + file.exists());
                Log.LogLong("压缩后文件大小:" + FileSizeUtil.getFileOrFilesSize(file.getPath(), 2));
                params.put("thumbs[" + i + "]", file, "application/octet-stream");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.setForceMultipartEntityContentType(true);
        // Posts the multipart form through HttpUtil's file-upload method; onStart shows the
        // loading indicator and onFinish hides it again.
        new HttpUtil(this, 0).request("Appapi/auth/activity/bcActivity/save", HttpUtil.POSTFILE, params, new OnResponse() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                // The server message is shown either way; only code 200 then closes every
                // registered activity, this one included.
                if (jb.getCode() == 200) {
                    showTip("" + jb.getMessage());
                    ActivityCollector.finishAll();
                } else {
                    showTip("" + jb.getMessage());
                }
            }

            public void onStart() {
                showLoading("发布中");
            }

            public void onFinish() {
                hideLoading();
            }

        });
    }

}
