/*
 * Lets the user pick one of four trade types by tapping its row, then fill in the fields for that
 * type. Each row tap in onClick checks one RadioButton, unchecks the other three and shows only
 * the matching content panel. On confirm, loadViewData finds the checked button and validates only
 * that type's fields. If they are filled, it writes a type code from 1 to 4 with its values
 * through setters on ReleaseActivity.rb, returns RESULT_OK and closes; otherwise it shows a toast
 * and stays open.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.util.Utils;

public class ReleaseItem2Activity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = ReleaseItem2Activity.class.getSimpleName();

    EditText et_dangmianjiaoyidizhi, et_kuaididizhi,et_shixiaofrom,et_shixiaoto,et_songhuojuli,et_shangmendizhi,et_neirong;
    /**
     * onClick sets all four of these buttons on every row tap, which keeps exactly one checked
     * after any tap.
     */
    RadioButton rb_dangmianjiaoyi, rb_kuaidipeisong, rb_songhuoshangmen, rb_qita;
    RelativeLayout bjr_dangmianjiaoyi, bjr_kuaidipeisong, bjr_songhuoshangmen, bjr_qita;
    RelativeLayout bjr_dangmianjiaoyi_content, bjr_kuaidipeisong_content, bjr_qita_content;
    LinearLayout bjl_songhuoshangmen_content;

    TextView title, back, right_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_item2);

        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        right_text = (TextView) findViewById(R.id.right_text);

        rb_dangmianjiaoyi = (RadioButton) findViewById(R.id.rb_dangmianjiaoyi);
        rb_kuaidipeisong = (RadioButton) findViewById(R.id.rb_kuaidipeisong);
        rb_songhuoshangmen = (RadioButton) findViewById(R.id.rb_songhuoshangmen);
        rb_qita = (RadioButton) findViewById(R.id.rb_qita);

        bjr_dangmianjiaoyi = (RelativeLayout) findViewById(R.id.bjr_dangmianjiaoyi);
        bjr_kuaidipeisong = (RelativeLayout) findViewById(R.id.bjr_kuaidipeisong);
        bjr_songhuoshangmen = (RelativeLayout) findViewById(R.id.bjr_songhuoshangmen);
        bjr_qita = (RelativeLayout) findViewById(R.id.bjr_qita);

        bjr_dangmianjiaoyi_content = (RelativeLayout) findViewById(R.id.bjr_dangmianjiaoyi_content);
        bjr_kuaidipeisong_content = (RelativeLayout) findViewById(R.id.bjr_kuaidipeisong_content);
        bjl_songhuoshangmen_content = (LinearLayout) findViewById(R.id.bjl_songhuoshangmen_content);
        bjr_qita_content = (RelativeLayout) findViewById(R.id.bjr_qita_content);

        et_dangmianjiaoyidizhi = (EditText) findViewById(R.id.et_dangmianjiaoyidizhi);
        et_kuaididizhi = (EditText) findViewById(R.id.et_kuaididizhi);
        et_shixiaofrom = (EditText) findViewById(R.id.et_shixiaofrom);
        et_shixiaoto = (EditText) findViewById(R.id.et_shixiaoto);
        et_songhuojuli = (EditText) findViewById(R.id.et_songhuojuli);
        et_shangmendizhi = (EditText) findViewById(R.id.et_shangmendizhi);
        et_neirong = (EditText) findViewById(R.id.et_neirong);


    }

    @Override
    protected void initView() {
        title.setText("交易方式");
        right_text.setText("确定");
        right_text.setVisibility(View.VISIBLE);
        right_text.setOnClickListener(this);

        back.setOnClickListener(this);
        bjr_dangmianjiaoyi.setOnClickListener(this);
        bjr_kuaidipeisong.setOnClickListener(this);
        bjr_songhuoshangmen.setOnClickListener(this);
        bjr_qita.setOnClickListener(this);

        // Only the first content panel starts visible. No RadioButton is checked here, so before
        // any row tap the result of loadViewData depends on the buttons' starting state.
        bjr_dangmianjiaoyi_content.setVisibility(View.VISIBLE);
        bjr_kuaidipeisong_content.setVisibility(View.GONE);
        bjl_songhuoshangmen_content.setVisibility(View.GONE);
        bjr_qita_content.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {

        // Any id other than back, right_text and the four rows falls through and does nothing.
        switch( v.getId() ){
            case R.id.back:
                finish();
                break;
            case R.id.right_text:
                loadViewData();
                break;
            // Every row case follows one pattern: check its own button, uncheck the other three,
            // show its panel and hide the rest. A new type therefore needs a line in every case.
            case R.id.bjr_dangmianjiaoyi:
                rb_dangmianjiaoyi.setChecked(true);

                rb_kuaidipeisong.setChecked(false);
                rb_songhuoshangmen.setChecked(false);
                rb_qita.setChecked(false);

                bjr_dangmianjiaoyi_content.setVisibility(View.VISIBLE);
                bjr_kuaidipeisong_content.setVisibility(View.GONE);
                bjl_songhuoshangmen_content.setVisibility(View.GONE);
                bjr_qita_content.setVisibility(View.GONE);
                break;
            case R.id.bjr_kuaidipeisong:
                rb_dangmianjiaoyi.setChecked(false);

                rb_kuaidipeisong.setChecked(true);
                rb_songhuoshangmen.setChecked(false);
                rb_qita.setChecked(false);

                bjr_dangmianjiaoyi_content.setVisibility(View.GONE);
                bjr_kuaidipeisong_content.setVisibility(View.VISIBLE);
                bjl_songhuoshangmen_content.setVisibility(View.GONE);
                bjr_qita_content.setVisibility(View.GONE);
                break;
            case R.id.bjr_songhuoshangmen:
                rb_dangmianjiaoyi.setChecked(false);
                rb_kuaidipeisong.setChecked(false);

                rb_songhuoshangmen.setChecked(true);
                rb_qita.setChecked(false);
                bjr_dangmianjiaoyi_content.setVisibility(View.GONE);
                bjr_kuaidipeisong_content.setVisibility(View.GONE);
                bjl_songhuoshangmen_content.setVisibility(View.VISIBLE);
                bjr_qita_content.setVisibility(View.GONE);
                break;
            case R.id.bjr_qita:
                rb_dangmianjiaoyi.setChecked(false);
                rb_kuaidipeisong.setChecked(false);
                rb_songhuoshangmen.setChecked(false);

                rb_qita.setChecked(true);
                bjr_dangmianjiaoyi_content.setVisibility(View.GONE);
                bjr_kuaidipeisong_content.setVisibility(View.GONE);
                bjl_songhuoshangmen_content.setVisibility(View.GONE);
                bjr_qita_content.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Reads and trims all seven fields up front, though each branch uses only its own. The buttons
     * are tested in the order of types 1 to 4, and the first checked one wins. A failed check
     * writes nothing and leaves the activity open for correction.
     */
    public void loadViewData(){
        String dangmianjiaoyidizhi = et_dangmianjiaoyidizhi.getText().toString().trim();
        String kuaididizhi = et_kuaididizhi.getText().toString().trim();
        String shixiaofrom = et_shixiaofrom.getText().toString().trim();
        String shixiaoto = et_shixiaoto.getText().toString().trim();
        String songhuojuli = et_songhuojuli.getText().toString().trim();
        String shangmendizhi = et_shangmendizhi.getText().toString().trim();
        String neirong = et_neirong.getText().toString().trim();

        // Type 1 needs only et_dangmianjiaoyidizhi to be non-empty before it is stored as the
        // address.
        if( rb_dangmianjiaoyi.isChecked() ){
            if( Utils.isNull(dangmianjiaoyidizhi) ){
                Utils.showShortToast( this,"请输入当面交易地址" );
            }else {

                ReleaseActivity.rb.setTradetype(1);//当面交易
                ReleaseActivity.rb.setF2ftradeaddr(dangmianjiaoyidizhi);
                // The launching Intent is returned unchanged, so the result carries no extras; the
                // choice is passed only through the setters above.
                setResult(RESULT_OK, getIntent());
                finish();
            }

        }else if( rb_kuaidipeisong.isChecked() ){
            if( Utils.isNull(kuaididizhi) ){
                Utils.showShortToast( this,"请输入当面交易地址" );
            }else {
                // Type 2 stores et_kuaididizhi; an empty value stops with a toast and the activity
                // stays open.
                ReleaseActivity.rb.setTradetype(2);//快递配送
                ReleaseActivity.rb.setExpdeliveraddr(kuaididizhi);
                setResult(RESULT_OK, getIntent());
                finish();
            }

        }else if( rb_songhuoshangmen.isChecked() ){
            // Type 3 checks its four fields in order and toasts on the first empty one. The first
            // three are then parsed with Integer.parseInt, which throws on non-numeric text.
            if( Utils.isNull(shixiaofrom) ){
                Utils.showShortToast( this,"请输入时效" );
            }else if( Utils.isNull(shixiaoto) ){
                Utils.showShortToast( this,"请输入时效" );
            }else if( Utils.isNull(songhuojuli) ){
                Utils.showShortToast( this,"请输入送货距离" );
            }else if( Utils.isNull(shangmendizhi) ){
                Utils.showShortToast( this,"请输入送货地址" );
            }else {
                ReleaseActivity.rb.setTradetype(3);//送货上门
                ReleaseActivity.rb.setAvatimebegin(Integer.parseInt(shixiaofrom));
                ReleaseActivity.rb.setAvatimeend(Integer.parseInt(shixiaoto));
                ReleaseActivity.rb.setDiliverdistance(Integer.parseInt(songhuojuli));
                ReleaseActivity.rb.setOthercomments(shangmendizhi);
                setResult(RESULT_OK, getIntent());
                finish();
            }

        }else if( rb_qita.isChecked() ){
            if( Utils.isNull(neirong) ){
                Utils.showShortToast( this,"请输入内容" );
            }else {

                // Type 4 stores the free text from et_neirong once it is non-empty.
                ReleaseActivity.rb.setTradetype(4);//其他
                ReleaseActivity.rb.setOthercomments(neirong);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }else {
            // With no button checked, the type is set to 0 before the toast. This is the only
            // failure path that writes to ReleaseActivity.rb, and the activity stays open.
            ReleaseActivity.rb.setTradetype(0);
            Utils.showShortToast( this,"请选择交易方式" );
        }
    }

}
