/*
 * Collects the details of a new shop, checks them, compresses the chosen photos twice and posts
 * everything as one multipart request. onCreate reads the launch type, binds the views and then
 * sets them up in initView. Tapping the grid's add cell opens the image picker, and
 * onActivityResult stores the chosen paths in sab and in Bimp. The 完成 button runs toAddfixed,
 * which validates the form and picks the endpoint in url. It then starts a large compression pass,
 * which leads to a small thumbnail pass in thumbsYa and finally to the upload in submitData.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.adapter.GridAdapter;
import com.pririvex.app.App;
import com.pririvex.bean.ShopaddBean;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Bimp;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;
import com.pririvex.view.noscrollgridview.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.imagechoose.MultiImageSelectorActivity;
import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.json.JSONObject;

public class ShopaddActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = ShopaddActivity.class.getSimpleName();
    /**
     * Request code for the image picker; onActivityResult only acts on results carrying this code.
     */
    private static final int REQUEST_IMAGE = 2;
    TextView title,back,right_text;
    EditText et_shopname,et_phone,et_tel,et_desc,et_dianpudizhi,et_yingyeshijian_from,et_yingyeshijian_to;
    NoScrollGridView noScrollgridview;
    GridAdapter adapter;
    RelativeLayout bjr_yudongdianpu,bjr_gudingdianpu,bjr_yizhizaixian,bjr_yingyeshijianzaixian;
    CheckBox cb_yudongdianpu,cb_gudingdianpu,cb_yizhizaixian,cb_yingyeshijianzaixian;
    LinearLayout bjl_yingyeshijianzaixian;
    /**
     * Holds the picked image paths; they are reused as the picker's default selection and as the
     * source files for compression when submitting.
     */
    ShopaddBean sab=new ShopaddBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopadd);
        // Bimp holds static lists that the grid click reads and onActivityResult assigns, and this
        // call runs before initView builds the GridAdapter.
        Bimp.init();
        // Must be read before initView, which uses type to pick the starting shop kind: 1
        // preselects the fixed shop, and any other value, including the missing-extra default 0,
        // preselects the mobile shop.
        type=getIntent().getIntExtra("type",0);
        findViewById();
        // Views are bound first because initView dereferences every one of them.
        initView();
    }
    @Override
    protected void findViewById() {
        title=(TextView)findViewById(R.id.title);
        back=(TextView)findViewById(R.id.back);
        right_text = (TextView) findViewById(R.id.right_text);
        // initView reassigns this field from R.id.noScrollgridview, and that view is the one that
        // gets the adapter.
        noScrollgridview = (NoScrollGridView) findViewById(R.id.gridview);
        et_shopname=(EditText)findViewById(R.id.et_shopname); //商铺名称
        et_phone=(EditText)findViewById(R.id.et_phone);
        et_tel=(EditText)findViewById(R.id.et_tel);
        et_desc=(EditText)findViewById(R.id.et_desc);
        et_dianpudizhi=(EditText)findViewById(R.id.et_dianpudizhi); //店铺详细地址
        et_yingyeshijian_from=(EditText)findViewById(R.id.et_yingyeshijian_from);
        et_yingyeshijian_to=(EditText)findViewById(R.id.et_yingyeshijian_to);
        bjr_yudongdianpu=(RelativeLayout)findViewById(R.id.bjr_yudongdianpu);
        bjr_gudingdianpu=(RelativeLayout)findViewById(R.id.bjr_gudingdianpu);
        bjr_yizhizaixian=(RelativeLayout)findViewById(R.id.bjr_yizhizaixian);
        bjr_yingyeshijianzaixian=(RelativeLayout)findViewById(R.id.bjr_yingyeshijianzaixian);
        bjl_yingyeshijianzaixian=(LinearLayout)findViewById(R.id.bjl_yingyeshijianzaixian);
        cb_yudongdianpu=(CheckBox)findViewById(R.id.cb_yudongdianpu);
        cb_gudingdianpu=(CheckBox)findViewById(R.id.cb_gudingdianpu);
        cb_yizhizaixian=(CheckBox)findViewById(R.id.cb_yizhizaixian);
        cb_yingyeshijianzaixian=(CheckBox)findViewById(R.id.cb_yingyeshijianzaixian);
    }
    @Override
    public void onClick(View v) {
        // Each pair of rows behaves like a radio group: a tap checks its own box and clears its
        // partner. The address field shows only for a fixed shop, and the hours panel only when
        // business hours are chosen.
        switch (v.getId()){
            case R.id.bjr_yudongdianpu:
                cb_yudongdianpu.setChecked(true);
                cb_gudingdianpu.setChecked(false);
                et_dianpudizhi.setVisibility(View.GONE);
                break;
            case R.id.bjr_gudingdianpu:
                cb_yudongdianpu.setChecked(false);
                cb_gudingdianpu.setChecked(true);
                et_dianpudizhi.setVisibility(View.VISIBLE);
                break;
            case R.id.bjr_yizhizaixian:
                cb_yizhizaixian.setChecked(true);
                cb_yingyeshijianzaixian.setChecked(false);
                bjl_yingyeshijianzaixian.setVisibility(View.GONE);
                break;
            case R.id.bjr_yingyeshijianzaixian:
                cb_yizhizaixian.setChecked(false);
                cb_yingyeshijianzaixian.setChecked(true);
                bjl_yingyeshijianzaixian.setVisibility(View.VISIBLE);
                break;
            case R.id.back:
                finish();
                break;
            // 完成 starts validation and the submit chain.
            case R.id.right_text:
                toAddfixed();
                break;
        }
    }
    /**
     * Launch mode set in onCreate from the "type" extra.
     */
    int type=0;
    @Override
    protected void initView() {
        // Stored location text pre-fills the address, and a null part becomes empty: with city "A"
        // and a null district the field reads "A".
        String city = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(getApplication(), XmlDao.KEY_CITY);
        String district = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(getApplication(), XmlDao.KEY_DISTRICT);
        title.setText("我的店铺");
        back.setOnClickListener(this);
        right_text.setText("完成");
        right_text.setOnClickListener(this);
        right_text.setVisibility(View.VISIBLE);
        bjr_yudongdianpu.setOnClickListener(this);
        bjr_gudingdianpu.setOnClickListener(this);
        bjr_yizhizaixian.setOnClickListener(this);
        bjr_yingyeshijianzaixian.setOnClickListener(this);
        et_dianpudizhi.setVisibility(View.GONE);
        et_dianpudizhi.setText((Utils.isNull(city)?"":city)+(Utils.isNull(district)?"":district));
        bjl_yingyeshijianzaixian.setVisibility(View.GONE);

        noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // The cell whose position equals the image count is the add cell. With three
                // images, positions 0 to 2 are images and only position 3 opens the picker; taps
                // on other cells do nothing.
                if (position == Bimp.bmp.size()) {
                    boolean showCamera = true;
                    boolean showText = true;
                    // At most nine images can be picked, and mode 1 is the multi-select mode noted
                    // below.
                    int maxNum = 9;
                    int selectedMode = 1;
                    // 多选
                    Intent intent = new Intent(ShopaddActivity.this, MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", showCamera);
                    // 是否显示文案
                    intent.putExtra("show_text", showText);
                    // 最大可选择图片数量
                    intent.putExtra("max_select_count", maxNum);
                    // 选择模式
                    intent.putExtra("select_count_mode", selectedMode);
                    // 默认选择
                    if (sab.getImages()!=null&&sab.getImages().size()>0) {
                        intent.putExtra("default_list", sab.getImages());
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);

                }
            }
        });

        if(type==1) {
            cb_yudongdianpu.setChecked(false);
            cb_gudingdianpu.setChecked(true);
            et_dianpudizhi.setVisibility(View.VISIBLE);
        }else {
            cb_yudongdianpu.setChecked(true);
            cb_gudingdianpu.setChecked(false);
            et_dianpudizhi.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Both lists receive the same paths, but the upload only reads images; its
                // thumbnails come from the second compression pass.
                sab.setImages(data.getStringArrayListExtra("select_result"));
                sab.setThumbs(data.getStringArrayListExtra("select_result"));
                // Bimp.drr now refers to the same list object as sab, so adapter.loading can
                // redraw the grid with the new picks.
                Bimp.drr = sab.getImages();
                adapter.loading();
            } else {
                // On a non-OK result, a tip appears only when App holds a chosen file that is not
                // empty (length() is 0 when the path does not exist). The file is then cleared.
                if(App.getInstance().getSingleChooseFile()!=null&&App.getInstance().getSingleChooseFile().length()>0){
                    App.getInstance().setSingleChooseFile(null);
                    showTip("裁切完成");
                }else{
                    Toast.makeText(this, "裁切完成 空文件",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 完成
     */
    String url="";
    /**
     * Checks run in order: name, phone present, phone format, description, address (fixed shop
     * only), then hours. The first failure shows a toast and returns without a request. A badly
     * formatted phone skips to the toast at the end.
     */
    public void toAddfixed() {
        final String shopname=et_shopname.getText().toString().trim();
        if(Utils.isNull(shopname)){
            Utils.showShortToast(ShopaddActivity.this,"店铺名称不能为空");
            return ;
        }
        final String phone=et_phone.getText().toString().trim();
        if(Utils.isNull(phone)){
            Utils.showShortToast(ShopaddActivity.this,"移动电话不能为空");
            return ;
        }
        if(Utils.isMobileNO(phone)){
            String tel=et_tel.getText().toString().trim();
            // The landline is optional and is sent as an empty string when blank.
            tel=Utils.isNull(tel)?"":tel;
            String desc=et_desc.getText().toString().trim();
            if(Utils.isNull(desc)){
                Utils.showShortToast(ShopaddActivity.this,"店铺描述不能为空");
                return ;
            }
            final String dianpudizhi=et_dianpudizhi.getText().toString().trim();
            // Both hours branches overwrite these values, so -1 never reaches the request.
            int bustimetype=-1;
            int bustimestart=-1;
            int bustimeend=-1;
            // A mobile shop posts to the temporary-address endpoint and needs no address. A fixed
            // shop posts to the fixed-address endpoint and must have a non-blank address.
            if(cb_yudongdianpu.isChecked()){
                url = "Appapi/auth/store/bcTempaddrstore/save";
            }else{
                url = "Appapi/auth/store/bcFixaddrstore/save";
                if(Utils.isNull(dianpudizhi)){
                    Utils.showShortToast(ShopaddActivity.this,"店铺地址不能为空");
                    return ;
                }
            }
            // The all-day mode is sent as type 0 with hours 0 to 24.
            if(cb_yizhizaixian.isChecked()){//0 24小时在线
                bustimetype=0;
                bustimestart = 0;
                bustimeend = 24;
            }else{//1营业时间
                String bustimestarts=et_yingyeshijian_from.getText().toString().trim();
                if(Utils.isNull(bustimestarts)){
                    Utils.showShortToast(ShopaddActivity.this,"营业开始时间不能为空");
                    return ;
                }
                String bustimeends=et_yingyeshijian_to.getText().toString().trim();
                if(Utils.isNull(bustimeends)){
                    Utils.showShortToast(ShopaddActivity.this,"营业结束时间不能为空");
                    return ;
                }
                bustimetype=1;
                // Hours are whole numbers, for example "9" and "18". Text that is not an integer
                // makes parseInt throw a NumberFormatException.
                bustimestart = Integer.parseInt(bustimestarts);
                bustimeend = Integer.parseInt(bustimeends);
            }
            // Coordinates and city are read as stored strings and sent unchanged.
            String longitude=XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_LONGITUDE);
            String latitude=XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_LATITUDE);
            String city = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_CITY);
            final RequestParams params = new RequestParams();
            params.put("cellphone", phone);
            // The field's text is sent for both shop kinds, so a mobile shop sends the pre-filled
            // city and district.
            params.put("address", dianpudizhi);//非动点 真实地址
            params.put("bustimetype", bustimetype);//营业时间类型 0:整天  1:营业时间
            params.put("bustimestart", bustimestart);//营业时间 开始
            params.put("bustimeend", bustimeend);//营业时间 结束
            params.put("latitude", latitude);//店铺纬度
            params.put("longitude", longitude);//店铺经度
            params.put("cityCode", city);//店铺城市
            params.put("telephone", tel);//固定电话
            params.put("storename", shopname);//店铺名称
            params.put("description", desc);//店铺描述
            // Paths are turned into Files in selection order, so index i stays the same through
            // both compression passes and the upload.
            ArrayList<String>upImages=sab.getImages();
            //压缩图片
            final List<File> srcFiles = new ArrayList<>();
            for(int i=0;i<upImages.size();i++){
                File file = new File(upImages.get(i));
                srcFiles.add(file);
            }
            // First pass: the large versions, capped at 1000 by setMaxSize. Its output goes to
            // thumbsYa together with the original files.
            Luban.get(this).putGear(4)//大小设置
                    .load(srcFiles).setMaxSize(1000)//压缩最大size
                    .launch(new OnMultiCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(List<File> fileList) {
                            // The original files go along so the thumbnails are made from the
                            // sources, not from the already compressed copies.
                            thumbsYa(params, srcFiles, fileList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // When compression fails no request is sent, and the form stays open
                            // for another try.
                            Utils.showShortToast(ShopaddActivity.this, "压缩图片出错");
                            e.printStackTrace();
                        }

                    });
        }else{
            Utils.showShortToast(ShopaddActivity.this,"请输入正确的电话号码");
        }
    }


    /**
     * Second pass over the same sources with a cap of 180. srcimages carries the first-pass
     * output, and both lists are handed to submitData.
     */
    public void thumbsYa(final RequestParams params, final List<File> srcFiles, final List<File> srcimages) {
        Luban.get(this).putGear(4)//大小设置
                .load(srcFiles).setMaxSize(180)//压缩最大size
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        submitData(params, srcimages, fileList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showShortToast(ShopaddActivity.this, "压缩图片出错");
                        e.printStackTrace();
                    }

                });
    }

    public void submitData(RequestParams params, List<File> srcimages, List<File> thumbsimages) {
        try {
            // Parts are named by index: two photos give images[0], images[1], thumbs[0] and
            // thumbs[1].
            for(int i=0;i<srcimages.size();i++){
                File file = srcimages.get(i);
                Log.LogLong( "thumbs文件时候存在："+file.exists());
                params.put("images["+i+"]", file, "application/octet-stream");
            }
            for(int i=0;i<thumbsimages.size();i++){
                File file = thumbsimages.get(i);
                Log.LogLong( "thumbs文件时候存在："+file.exists());
                params.put("thumbs["+i+"]", file, "application/octet-stream");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Forces a multipart body even when no file parts were added.
        params.setForceMultipartEntityContentType(true);
        // Posts to the relative path chosen earlier in toAddfixed.
        new HttpUtil(this, 0).request(url, HttpUtil.POSTFILE, params,new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                // Code 200 shows the server message, returns RESULT_OK with the launch intent to
                // the caller and closes the screen. Any other code only shows the message and
                // keeps the form.
                if (jb.getCode() == 200) {
                    showTip("" + jb.getMessage());
                    setResult(RESULT_OK,getIntent());
                    finish();
                } else {
                    showTip("" + jb.getMessage());
                }
            }
            @Override
            public void onStart() {
                // The loading dialog covers the request and is hidden in onFinish.
                showLoading("发布中");
            }
            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }
}
