/*
 * Sends a tip to an activity whose id comes from the launching intent's "id" extra. The amount is
 * kept as the seek bar's progress in hundredths of a yuan. Dragging the bar shows progress / 100
 * to two decimals, and the tip button sends progress / 100.0 as money. Ticking the checkbox
 * unlocks a text field whose value is turned back into progress: it is held between 0.01 and 10,
 * with a dialog above 10, and trimmed to two decimals. The balance is fetched on start and shown,
 * and a 200 reply sets RESULT_OK and closes the screen.
 */
package com.pririvex;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.bean.UserInfo;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import java.text.DecimalFormat;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONObject;

/**
 * 打赏
 */
public class DashangActivity extends BaseActivity implements
        View.OnClickListener {
    public static final String TAG = DashangActivity.class.getSimpleName();
    TextView title, back, text_money, text_yuer;
    CheckBox checkbox1;
    EditText input_money;
    Button btn_dashang;
    DiscreteSeekBar discreteSeekBar;
    Dialog dialog;
    /**
     * Always two decimals and at least one integer digit, so a progress of 5 shows "0.05".
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Filled from the profile response and used here only for the balance label.
     */
    double balance = 0.00;
    /**
     * Replaced in getData; a missing "id" extra gives -1.
     */
    long activityId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashang);
        // Runs first so activityId is set before any click can use it.
        getData();
        findViewById();
        initView();
        loadUserInfo();
    }

    public void getData() {
        activityId = getIntent().getLongExtra("id", -1);
    }

    @Override
    protected void findViewById() {
        title = (TextView) this.findViewById(R.id.title);
        back = (TextView) this.findViewById(R.id.back);
        text_money = (TextView) this.findViewById(R.id.text_money);
        checkbox1 = (CheckBox) findViewById(R.id.checkbox1);
        input_money = (EditText) findViewById(R.id.input_money);
        btn_dashang = (Button) findViewById(R.id.btn_dashang);
        text_yuer = (TextView) this.findViewById(R.id.text_yuer);
    }

    @Override
    protected void initView() {
        title.setText("打赏");
        back.setOnClickListener(this);
        // The manual amount field stays locked until checkbox1 is ticked.
        input_money.setEnabled(false);
        btn_dashang.setOnClickListener(this);
      input_money.addTextChangedListener(new TelTextChange());
        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean isChecked) {
                if (isChecked) {
                    input_money.setEnabled(true);
                } else {
                    // Clearing text that was there fires the watcher with an empty value, which
                    // sets progress to 1 (0.01 yuan) before the field is locked.
                    input_money.setText("");
                    input_money.setEnabled(false);
                }

            }
        });
        discreteSeekBar = (DiscreteSeekBar) findViewById(R.id.discrete3);
        discreteSeekBar
                .setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                    @Override
                    public int transform(int value) {
                        // The value is passed through unchanged, so the bar's indicator shows raw
                        // hundredths, such as 250, while text_money shows 2.50元.
                        return value;
                    }
                });
        discreteSeekBar
                .setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar,
                                                  int value, boolean fromUser) {
                        // Floating division turns hundredths into yuan: 250 becomes "2.50元".
                        String money = df.format(value / 100.0);
                        text_money.setText(money + "元");
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dashang:
                // The amount sent always comes from the bar's progress; the text field only
                // affects it by moving the bar.
                int proc = discreteSeekBar.getProgress();
                // For example, a progress of 1000 sends 10.0.
                double m =proc/100.0;
                dashang(activityId, m);
                break;
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    public void dashang(long activityId, double money) {
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        params.put("money", money);
        new HttpUtil(this, 0).request("Appapi/auth/activity/BcRewards/reward",
                HttpUtil.GET, params, new OnResponse() {


                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        JsonBean jb = gson.fromJson(response.toString(),
                                JsonBean.class);
                        if (jb.getCode() == 200) {
                            // The loading indicator is hidden in each branch, and in onFailure,
                            // because onFinish here does nothing.
                            Utils.hideLoading();
                            Utils.showShortToast(DashangActivity.this, jb.getMessage());
                            // The caller gets its own launching intent back.
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } else {
                            Utils.hideLoading();
                            Utils.showShortToast(DashangActivity.this, jb.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(JsonBean bean) {
                        super.onFailure(bean);
                        Utils.hideLoading();

                    }

                    @Override
                    public void onStart() {
                        Utils.showLoading(DashangActivity.this, "打赏中");
                    }

                    @Override
                    public void onFinish() {


                    }

                });
    }

    public void init10() {
        // If the dialog is already on screen it is shown again rather than built a second time.
        if (dialog != null && dialog.isShowing()) {
            dialog.show();
            return;
        }

        dialog = new Dialog(this, R.style.dialogOptions);
        // The dialog cannot be dismissed by tapping outside it or by the back key; only OK closes
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert);
        TextView message = (TextView) dialog.findViewById(R.id.alert_message);
        message.setText("最多只能输入10元");
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.GONE);
        TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting "10.00" fires the watcher again. It parses 10, which is not above 10, so
                // progress becomes 1000 without another dialog.
                input_money.setText("10.00");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void loadUserInfo() {
        RequestParams params = new RequestParams();
        new HttpUtil(this).request("Appapi/auth/user/bcUser/userProfile",
                HttpUtil.GET, params, new OnResponse() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        UserInfo user = gson.fromJson(response.toString(),
                                UserInfo.class);

                        balance = user.getBalance();
                        // The balance is joined as a raw double, so 12.5 shows as "12.5元" without
                        // the two-decimal format.
                        text_yuer.setText("账户余额："+balance+"元");



                    }

                    @Override
                    public void onFailure(JsonBean bean) {
                        super.onFailure(bean);
                        Utils.hideLoading();

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {


                    }

                });
    }class TelTextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable edt) {
            String temp = edt.toString();
            int posDot = temp.indexOf(".");
            // Nothing is trimmed when there is no dot or the dot is the first character, as in
            // ".123".
            if (posDot <= 0) return;
            // With more than two digits after the dot, one character at posDot + 3 is removed:
            // "1.234" has posDot 1, 3 > 2, and delete(4, 5) leaves "1.23". Each deletion fires the
            // watcher again, so a longer tail is cut one character per pass.
            if (temp.length() - posDot - 1 > 2)
            {
                edt.delete(posDot+3, posDot + 4);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {
            //str 为输入框的值   如：3
            String str = input_money.getText().toString().trim();
            if(Utils.isNull(str) || ".".equals(str)){
                //这里是在你输入框的值为空（或只有小数点）的情况下
                discreteSeekBar.setProgress(1);
            }else {
                //这里是在你输入框的值不为空的情况下
                double inputmoney = Double.parseDouble(str);

                // A value of 0 or less becomes 0.01, so "0" sets the progress to 1.
                if (inputmoney <= 0.00) {
                    inputmoney = 0.01;
                } else if(inputmoney > 10){
                    inputmoney =10.00;
                    // Shows the 10-yuan limit dialog while the progress is already set to 1000.
                    init10();
                }
                // The cast drops any fraction of a hundredth; 2.5 becomes 250.
                int proc = (int)(inputmoney*100);
                // Setting the progress fires the bar's listener, which updates text_money but not
                // the text field.
                discreteSeekBar.setProgress(proc);
            }
        }

    }
}
