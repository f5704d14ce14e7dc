/*
 * Payment screen for a release: the user chooses free or paid, then for paid either a fixed price
 * or an auction range with a duration, and whether seller and buyer margins are required. Radio
 * listeners set up in initView show and hide the matching input blocks. On 确定, loadviewdata walks
 * the same tree of choices, checks each needed field and writes the values into the shared static
 * ReleaseActivity.rb before finishing with RESULT_OK. A missing choice or an empty amount shows a
 * toast and returns, so the screen stays open.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.util.Utils;

public class ReleaseItem4Activity extends BaseActivity implements
		OnClickListener {
	public static final String TAG = ReleaseItem4Activity.class
			.getSimpleName();
	TextView title, back, right_text;

	/**
	 * The first button of each group means paid, fixed price and margin required respectively; the
	 * second means free, auction and no margin.
	 */
	RadioGroup radiogroup_ff, radiogroup_fs, radiogroup_bzj;// 否是收费

	LinearLayout bj_item1;

	/**
	 * bj_item2 is shown for the fixed-price choice and bj_item3 for the auction choice.
	 */
	LinearLayout bj_item2, bj_item3;// 一口价，拍卖

	EditText et_dingjia;
	EditText et_qijia, et_fengdingjia, et_shicheng;

	LinearLayout bj_item4;// 买卖保证金
	
	
	/**
	 * Seller margin and note, then buyer margin and note; only the two margins are checked for
	 * emptiness.
	 */
	EditText et_maijia_bzj,et_maidjia_ms,et_mai_bzj,et_mai_ms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_item4);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		right_text = (TextView) findViewById(R.id.right_text);
		radiogroup_ff = (RadioGroup) findViewById(R.id.radiogroup_ff);
		radiogroup_fs = (RadioGroup) findViewById(R.id.radiogroup_fs);
		radiogroup_bzj = (RadioGroup) findViewById(R.id.radiogroup_bzj);
		bj_item1 = (LinearLayout) findViewById(R.id.bj_item1);
		bj_item2 = (LinearLayout) findViewById(R.id.bj_item2);
		bj_item3 = (LinearLayout) findViewById(R.id.bj_item3);
		bj_item4 = (LinearLayout) findViewById(R.id.bj_item4);
		et_dingjia = (EditText) findViewById(R.id.et_dingjia);
		et_qijia = (EditText) findViewById(R.id.et_qijia);
		et_fengdingjia = (EditText) findViewById(R.id.et_fengdingjia);
		et_shicheng = (EditText) findViewById(R.id.et_shicheng);
		et_maijia_bzj= (EditText) findViewById(R.id.et_maijia_bzj);
		et_maidjia_ms= (EditText) findViewById(R.id.et_maidjia_ms);
		et_mai_bzj= (EditText) findViewById(R.id.et_mai_bzj);
		et_mai_ms= (EditText) findViewById(R.id.et_mai_ms);
		
	
	}

	@Override
	protected void initView() {
		title.setText("发布");
		back.setOnClickListener(this);
		right_text.setText("确定");
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(this);
		// The paid, auction and margin blocks start hidden. bj_item2 is not touched here, so it
		// keeps the visibility the layout gives it.
		bj_item1.setVisibility(View.GONE);
		bj_item3.setVisibility(View.GONE);
		bj_item4.setVisibility(View.GONE);
		
		radiogroup_ff
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.ff_checkbox1) {
							bj_item1.setVisibility(View.VISIBLE);
						} else if (checkedId == R.id.ff_checkbox2) {
							bj_item1.setVisibility(View.GONE);
						}
					}
				});
		radiogroup_fs
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The two pricing blocks are exclusive: each choice shows one of them and
						// hides the other.
						if (checkedId == R.id.fs_checkbox1) {
							bj_item2.setVisibility(View.VISIBLE);
							bj_item3.setVisibility(View.GONE);
						} else if (checkedId == R.id.fs_checkbox2) {
							bj_item2.setVisibility(View.GONE);
							bj_item3.setVisibility(View.VISIBLE);
						}

					}
				});

		radiogroup_bzj
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.bzq_checkbox1) {
							bj_item4.setVisibility(View.VISIBLE);
						}
						else if (checkedId == R.id.bzq_checkbox2) {
							bj_item4.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:// 返回
			finish();
			break;
		case R.id.right_text:// 确定
			loadviewdata();
			break;
		default:
			break;
		}
	}

	/**
	 * Values go into rb step by step. A check that fails later, such as an empty seller margin,
	 * returns with ischarge and the pricing fields already set on rb.
	 */
	public void loadviewdata() {
		Intent intent = getIntent();
		int ffid = radiogroup_ff.getCheckedRadioButtonId();
		if (ffid == R.id.ff_checkbox1) {
			// getIntent() returns the same Intent object each time, so this extra travels with the
			// later setResult calls. The free branch adds no such extra.
			intent.putExtra("ischarge", "1");
			ReleaseActivity.rb.setIscharge(1);
			int fsid = radiogroup_fs.getCheckedRadioButtonId();
			if (fsid == R.id.fs_checkbox1) {
				String dingjia = et_dingjia.getText().toString().trim();
				// A lone "." is rejected because Float.parseFloat cannot parse it. For example,
				// "9.5" is stored as 9.5f with payment term 1.
				if (Utils.isNull(dingjia) || ".".equals(dingjia)) {
					Utils.showShortToast(this, "请输入定价价格");
					return;
				}

				float price = Float.parseFloat(dingjia);
				ReleaseActivity.rb.setPaymentterm(1);
				ReleaseActivity.rb.setPrice(price);
			} else if (fsid == R.id.fs_checkbox2) {
				String qijia = et_qijia.getText().toString();
				if (Utils.isNull(qijia) || ".".equals(qijia)) {
					Utils.showShortToast(this, "请输入起价");
					return;
				}
				float qijiaprice = Float.parseFloat(qijia);
				String fengdingjia = et_fengdingjia.getText().toString().trim();
				if (Utils.isNull(fengdingjia) || ".".equals(fengdingjia)) {
					Utils.showShortToast(this, "请输入封顶价");
					return;
				}
				float fengdingjiaprice = Float.parseFloat(fengdingjia);
				String shicheng = et_shicheng.getText().toString().trim();
				if (Utils.isNull(shicheng)) {
					Utils.showShortToast(this, "请输入时长");
					return;
				}
				// The auction uses payment term 2, with the start price as the min, the cap price
				// as the max and the duration parsed as an int.
				int tradeTimeToLive = Integer.parseInt(shicheng);

				ReleaseActivity.rb.setPaymentterm(2);
				ReleaseActivity.rb.setTradePriceMin(qijiaprice);
				ReleaseActivity.rb.setTradePriceMax(fengdingjiaprice);
				ReleaseActivity.rb.setTradeTimeToLive(tradeTimeToLive);
			} else {
				Utils.showShortToast(this, "请选择支付方式");
				return;
			}
			int bzqid = radiogroup_bzj.getCheckedRadioButtonId();
			if (bzqid == R.id.bzq_checkbox1) {
				String maijia_bzj=et_maijia_bzj.getText().toString().trim();
				if (Utils.isNull(maijia_bzj) || ".".equals(maijia_bzj)) {
					Utils.showShortToast(this, "请输卖家保证金");
					return;
				}
				float maijia_bzjprice = Float.parseFloat(maijia_bzj);
				// Both notes may be empty; they are stored as trimmed.
				String maidjia_ms=et_maidjia_ms.getText().toString().trim();
				String mai_bzj=et_mai_bzj.getText().toString().trim();
				if (Utils.isNull(mai_bzj) || ".".equals(mai_bzj)) {
					Utils.showShortToast(this, "请输买家保证金");
					return;
				}
				float mai_bzjprice = Float.parseFloat(mai_bzj);
				String mai_ms=et_mai_ms.getText().toString().trim();
			
				
				ReleaseActivity.rb.setIsNeedMargin(1);
				ReleaseActivity.rb.setSellerMargin(maijia_bzjprice);
				ReleaseActivity.rb.setSellerDesc( maidjia_ms);
				ReleaseActivity.rb.setBuyerMargin(mai_bzjprice);
				ReleaseActivity.rb.setBuyerDesc( mai_ms);

				// Each completed branch sets the result and finishes on its own; there is no
				// shared exit after the margin block.
				setResult(RESULT_OK, getIntent());
				finish();
			} else if (bzqid == R.id.bzq_checkbox2) {
				ReleaseActivity.rb.setIsNeedMargin(0);

				setResult(RESULT_OK, getIntent());
				finish();
			} else {
				Utils.showShortToast(this, "请选择是否需要保证金");
				return;
			}
		} else if (ffid == R.id.ff_checkbox2) {
			// The free branch stores only ischarge 0; any price and margin values already on rb
			// are left unchanged.
			ReleaseActivity.rb.setIscharge(0);
			setResult(RESULT_OK, getIntent());
			finish();
		} else {
			Utils.showShortToast(this, "请选择是否付费");
			return;
		}
	}
}
