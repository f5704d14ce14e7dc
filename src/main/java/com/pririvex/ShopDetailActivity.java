/*
 * Shows one shop's details fetched from the server. onCreate reads the "id" and "type" extras, and
 * loaddata uses the type to pick the fixed-address or temporary-address endpoint. The reply is
 * parsed into ShopfixedDetailBean and written into the views. The phone line becomes tappable to
 * call, and the head image loads if one is set. A grid of thumbnails opens ImagePagerActivity at
 * the tapped index.
 */
package com.pririvex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririvex.bean.ShopfixedDetailBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

import uk.co.senab.photoview.imagedemo.ImagePagerActivity;
import uk.co.senab.photoview.imagedemo.NoScrollGridAdapter;
import uk.co.senab.photoview.imagedemo.NoScrollGridView;

public class ShopDetailActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = ShopDetailActivity.class.getSimpleName();
	TextView title;
	TextView back;
	ImageView img_head;
	TextView text_name;
	TextView text_dittrance;
	TextView text_content;
	TextView text_address;
	TextView text_phone;
	TextView text_worktime;
	NoScrollGridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetail);
		findViewById();
		initView();
		// Missing extras fall back to defaults: id becomes 0, and type becomes 0, which selects
		// the temporary-address endpoint.
		long id = getIntent().getLongExtra("id", 0L);
		int type = getIntent().getIntExtra("type", 0);
		loaddata(id, type);
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		text_name = (TextView) findViewById(R.id.text_name);
		text_dittrance = (TextView) findViewById(R.id.text_dittrance);
		img_head = (ImageView) findViewById(R.id.img_head);
		text_content = (TextView) findViewById(R.id.text_content);
		text_address = (TextView) findViewById(R.id.text_address);
		text_phone = (TextView) findViewById(R.id.text_phone);
		text_worktime = (TextView) findViewById(R.id.text_worktime);
		gridview = (NoScrollGridView) findViewById(R.id.gridview);
	}

	@Override
	protected void initView() {
		title.setText("商铺详情");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	public void loaddata(long id, int type) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		String url;
		// Only type 1 selects the fixed-address store; every other value, including the default 0,
		// selects the temporary-address store.
		if (type == 1) {
			url = "Appapi/auth/store/bcFixaddrstore/get";
		} else {
			url = "Appapi/auth/store/bcTempaddrstore/get";
		}
		new HttpUtil(this, 0).request(url, HttpUtil.GET, params, new OnResponse() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				Log.LogLong(response.toString());
				// Declared final so the phone and grid listeners created below can still use the
				// parsed bean after this method returns.
				final ShopfixedDetailBean sf = gson.fromJson(response.toString(), ShopfixedDetailBean.class);
				text_name.setText(sf.getStorename());
				text_address.setText("地址: " + sf.getAddress());
				// This distance view is given the same "地址: " address text as text_address.
				text_dittrance.setText("地址: " + sf.getAddress());
				String phonestr = "电话：" + sf.getCellphone();
				SpannableStringBuilder builder = new SpannableStringBuilder(phonestr);
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
				// The span starts at index 3, the length of the prefix "电话：", so only the number
				// is blue. For "电话：12345" (length 8), characters 3 to 7 are colored.
				builder.setSpan(blueSpan, 3, phonestr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_phone.setText(builder);
				text_phone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dials the raw cellphone value from the bean, not the prefixed display
						// text.
						Utils.callphone(ShopDetailActivity.this, sf.getCellphone());
					}
				});
				// Whole hours are shown with ":00" added; for example, start 9 and end 18 give
				// "营业： 9:00-18:00".
				text_worktime.setText("营业： " + sf.getBustimestart() + ":00-" + sf.getBustimeend() + ":00");
				text_content.setText(sf.getDescription());
				// The head image is requested only when image01 passes Utils.isNull; its stored
				// path is appended unchanged as the filePath query value.
				if (!Utils.isNull(sf.getImage01())) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(HttpUtil.getServer() + "Appapi/direct/common/download/userFile?filePath=" + sf.getImage01(), img_head);
				}
				gridview.setAdapter(new NoScrollGridAdapter(ShopDetailActivity.this, sf.toImageThumbList()));
				gridview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The tapped grid position is used directly as the index into the
						// full-size URL list from toImageArray.
						imageBrower(position, sf.toImageArray());
					}
				});
			}

			public void onStart() {
				// Paired with hideLoading in onFinish, so the indicator covers the whole request.
				showLoading("加载中");
			}

			public void onFinish() {
				hideLoading();
			}
		});
	}

	/**
	 * 打开图片查看器
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(ShopDetailActivity.this, ImagePagerActivity.class);
		// Passes the URL list and the starting index under the keys "image_urls" and
		// "image_index".
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
}
