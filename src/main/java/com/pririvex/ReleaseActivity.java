/*
 * Publish screen that fills the static ReleaseBean rb and hands it to ReleasePreviewActivity.
 * onCreate resets rb and Bimp with default values before any view is built. Tapping the grid cell
 * one past the last bitmap opens MultiImageSelectorActivity, and the returned paths become rb's
 * images, are mirrored into Bimp.drr, and are reloaded by the adapter. Six rows open sub-screens
 * for result with codes 81–86; only results for 85 (category) and 86 (proxy users) are read here.
 * The preview action checks title, content and images before passing rb on.
 */
package com.pririvex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.adapter.GridAdapter;
import com.pririvex.app.App;
import com.pririvex.bean.ReleaseBean;
import com.pririvex.util.ActivityCollector;
import com.pririvex.util.Bimp;
import com.pririvex.util.Utils;
import com.pririvex.view.noscrollgridview.NoScrollGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import me.nereo.imagechoose.MultiImageSelectorActivity;

/**
 * 发布
 */
public class ReleaseActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = ReleaseActivity.class.getSimpleName();
	TextView title, right_text, back;
	TextView et_biaoti, et_neirong;
	LinearLayout linearlayout_xiangxi, relativelayout_fabuguilei;
	RelativeLayout relativelayout_jibenxinxi, relativelayout_jiaoyifangshi,
			relativelayout_yinsishezhi, relativelayout_tiaojian,
			relativelayout_dailifabu;
	NoScrollGridView noScrollgridview;
	GridAdapter adapter;
	RadioGroup rg_fabufangshi;
	CheckBox cb_taolunzu;
	TextView text_fabudao;

	/**
	 * Public and static, and replaced by initData on every onCreate, so opening a new instance
	 * discards any earlier draft.
	 */
	public static ReleaseBean rb = new ReleaseBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		// initData touches no views, so it can run before setContentView.
		initData();
		setContentView(R.layout.activity_release);

		findViewById();
		initView();
	}

	public void initData() {
		rb = new ReleaseBean();

		// Defaults: the available window runs from now to 7 days later, there are 1 to 99
		// participants, and the age range is 18 to 60 with the age limit off. The remaining
		// numeric codes are stored exactly as given.
		Bimp.init();
		long nowtime = Utils.getTimeStampNow();
		rb.setAvailabletimebegin(nowtime);
		rb.setAvailabletimeend(Utils.adddays(nowtime, 7));
		rb.setPartipeomin(1);
		rb.setPartipeomax(99);
		rb.setPartipeosex(0);
		rb.setIsagelimit(0);
		rb.setAgerangemin(18);
		rb.setAgerangemax(60);
		rb.setIscharge(0);
		rb.setTradetype(0);
		rb.setPraisable(1);
		rb.setCommentable(1);
		rb.setVisiablesex(3);
		rb.setLimitagevisiable(0);

	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		right_text = (TextView) findViewById(R.id.right_text);
		back = (TextView) findViewById(R.id.back);
		et_biaoti = (TextView) findViewById(R.id.et_biaoti);
		et_neirong = (TextView) findViewById(R.id.et_neirong);
		linearlayout_xiangxi = (LinearLayout) findViewById(R.id.linearlayout_xiangxi);
		relativelayout_jibenxinxi = (RelativeLayout) findViewById(R.id.relativelayout_jibenxinxi);
		relativelayout_jiaoyifangshi = (RelativeLayout) findViewById(R.id.relativelayout_jiaoyifangshi);
		relativelayout_yinsishezhi = (RelativeLayout) findViewById(R.id.relativelayout_yinsishezhi);
		relativelayout_tiaojian = (RelativeLayout) findViewById(R.id.relativelayout_tiaojian);
		relativelayout_fabuguilei = (LinearLayout) findViewById(R.id.relativelayout_fabuguilei);
		relativelayout_dailifabu = (RelativeLayout) findViewById(R.id.relativelayout_dailifabu);
		rg_fabufangshi = (RadioGroup) findViewById(R.id.rg_fabufangshi);
		cb_taolunzu = (CheckBox) findViewById(R.id.cb_taolunzu);
		text_fabudao = (TextView) findViewById(R.id.text_fabudao);
	}

	@Override
	protected void initView() {
		title.setText("发布");
		back.setOnClickListener(this);
		right_text.setOnClickListener(this);
		right_text.setText("预览/发布");
		right_text.setVisibility(View.VISIBLE);
		text_fabudao.setText("发布到：最新");
		relativelayout_jibenxinxi.setOnClickListener(this);
		relativelayout_jiaoyifangshi.setOnClickListener(this);
		relativelayout_yinsishezhi.setOnClickListener(this);
		relativelayout_tiaojian.setOnClickListener(this);
		relativelayout_fabuguilei.setOnClickListener(this);
		relativelayout_dailifabu.setOnClickListener(this);

		noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Only the cell at index Bimp.bmp.size(), one past the last bitmap, opens
						// the picker; taps on existing images do nothing.
						if (position == Bimp.bmp.size()) {
							// Allows up to 6 images in mode 1 with the camera shown, and passes
							// the current paths as default_list when there are any.
							int maxNum = 6;
							int selectedMode = 1;
							boolean showCamera = true;
							boolean showText = false;

							Intent intent = new Intent(ReleaseActivity.this,
									MultiImageSelectorActivity.class);
							intent.putExtra("show_camera", showCamera);
							intent.putExtra("show_text", showText);
							intent.putExtra("max_select_count", maxNum);

							intent.putExtra("select_count_mode", selectedMode);
							if (rb.getImages() != null && rb.getImages().size() > 0) {
								intent.putExtra("default_list", rb.getImages());
							}
							startActivityForResult(intent, REQUEST_IMAGE);
						}
					}
				});

		// Starts with the detail section hidden; the radio listener then keeps rb's MOD_SINGLE
		// flag and that section's visibility in step.
		linearlayout_xiangxi.setVisibility(View.GONE);
		rg_fabufangshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

				if (checkedId == R.id.rd_jiandanfabu) {
					// 简单发布
					rb.setMOD_SINGLE(true);
					linearlayout_xiangxi.setVisibility(View.GONE);
				} else if (checkedId == R.id.rd_xiangshifabu) {
					// 详细发布
					rb.setMOD_SINGLE(false);
					linearlayout_xiangxi.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativelayout_fabuguilei:
			// Request codes 81–86 match the branches in onActivityResult.
			Utils.start_ActivityForResult(this, ReleaseItem5Activity.class, 85);
			break;
		case R.id.relativelayout_jibenxinxi:
			Utils.start_ActivityForResult(this, ReleaseItem1Activity.class, 81);

			break;
		case R.id.relativelayout_jiaoyifangshi:
			Utils.start_ActivityForResult(this, ReleaseItem2Activity.class, 82);

			break;
		case R.id.relativelayout_yinsishezhi:
			Utils.start_ActivityForResult(this, ReleaseItem3Activity.class, 83);
			break;
		case R.id.relativelayout_tiaojian:
			Utils.start_ActivityForResult(this, ReleaseItem4Activity.class, 84);
			break;
		case R.id.relativelayout_dailifabu:
			Utils.start_ActivityForResult(this, ReleaseItem6Activity.class, 86);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.right_text:// 预览和发布
			// Checks run in order: a non-empty title of at least 5 characters after trimming
			// ("abcd" fails), non-empty content, then at least one image.
			String biaoti = et_biaoti.getText().toString().trim();
			if (Utils.isNull(biaoti)) {
				showTip("主题不能为空");
				return;
			}
			if (biaoti.length() < 5) {
				showTip("主题不能少于5个字符");
				return;
			}

			String neirong = et_neirong.getText().toString().trim();
			if (Utils.isNull(neirong)) {
				showTip("内容不能为空");
				return;
			}
			if (rb.getImages().size() < 1) {
				showTip("至少选择一张图片");
				return;
			}

			rb.setSubject(biaoti);
			rb.setActivityDesc(neirong);
			// The checkbox is stored as 1 or 0.
			rb.setIscreateimgroup(cb_taolunzu.isChecked() ? 1 : 0);

			Intent intent = new Intent();
			// rb travels as the "data" extra, so ReleaseBean must be one of the serialisable extra
			// types putExtra accepts.
			intent.putExtra("data", rb);
			Utils.start_Activity(this, ReleasePreviewActivity.class, intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Kept apart from the sub-screen codes 81–86 so the branches cannot collide.
	 */
	private static final int REQUEST_IMAGE = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				// The picker result replaces the whole list, and Bimp.drr is pointed at that same
				// list before the grid reloads.
				rb.setImages(data
						.getStringArrayListExtra("select_result"));
				Bimp.drr = rb.getImages();
				adapter.loading();
			} else {
				// On a non-OK result, a file stored on App is used instead: when it decodes, it
				// joins the chosen images. It is then cleared so it is not handled again.
				if (App.getInstance().getSingleChooseFile() != null
						&& App.getInstance().getSingleChooseFile()
						.length() > 0) {
					File file = App.getInstance().getSingleChooseFile();
					if (getLoacalBitmap(file) != null) {
						rb.getImages().add(file.getPath());
						Bimp.drr = rb.getImages();
						adapter.loading();
					}
					App.getInstance().setSingleChooseFile(null);
				}
			}
		} else if (requestCode == 81) {
			// 基本信息
			if (resultCode == RESULT_OK) {
			}
		} else if (requestCode == 82) {
			// 交易方式
			if (resultCode == RESULT_OK) {
			}
		} else if (requestCode == 83) {
			// 隐私设置
			if (resultCode == RESULT_OK) {
			}
		} else if (requestCode == 84) {
			// 参与条件
			if (resultCode == RESULT_OK) {
			}
		} else if (requestCode == 85) {
			// 发布归类
			if (resultCode == RESULT_OK) {
				// Category (85): rb changes only when both id and name are non-empty, and the id
				// must parse as an int or parseInt throws. The label is updated from name either
				// way.
				String idobj = data.getStringExtra("id");
				String nameobj = data.getStringExtra("name");

				if (!Utils.isNull(idobj) && !Utils.isNull(nameobj)) {
					rb.setPublishtype(Integer.parseInt(idobj));
					rb.setPublishtypename(nameobj);
				}
				text_fabudao.setText("发布到：" + nameobj);
			}
		} else if (requestCode == 86) {
			if (resultCode == RESULT_OK) {
				// Proxy users (86): a comma-separated string replaces the list, so "a,b," gives
				// [a, b] because split drops trailing empties; an empty string leaves the old list
				// as it was.
				String proxyUsers = data.getStringExtra("data");
				if (!Utils.isNull(proxyUsers)) {
					String[] s = proxyUsers.split(",");
					rb.getProxyUsers().clear();
					for (int i = 0; i < s.length; i++) {
						rb.getProxyUsers().add(s[i]);
					}
				}
			}
		}
	}

	/**
	 * Decodes the file to test whether it is an image. An unreadable file gives null through the
	 * IOException path, and undecodable data gives null from decodeStream; try-with-resources
	 * closes the stream in both cases.
	 */
	public static Bitmap getLoacalBitmap(File file) {
		Bitmap bitmap = null;
		try (FileInputStream fis = new FileInputStream(file)) {
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
}
