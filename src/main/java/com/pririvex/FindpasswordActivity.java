/*
 * Lets a user reset a forgotten password by phone number, verification code and a new password. A
 * watcher on the phone field enables the send-code button only when the number is 11 characters
 * and passes Utils.isMobileNO. Tapping send starts a 60-second MyCount countdown and posts the
 * number to the send-code endpoint. The countdown keeps the button disabled and shows the seconds
 * left. The reset button checks its fields in order, posts them to the reset endpoint, and closes
 * the screen when the response code is 200.
 */
package com.pririvex;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class FindpasswordActivity extends BaseActivity implements
        View.OnClickListener {

    TextView title;
    TextView back;
    Button btn_findpassword;
    EditText et_usertel;// 手机号
    EditText et_code;// 验证码
    EditText et_password;
    EditText et_password2;
    Button btn_send;
    /**
     * Created on the first send tap and reused on later taps, so only one countdown object exists;
     * onDestroy cancels it.
     */
    MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run before initView, which attaches listeners to the fields assigned here;
        // reversing the order would dereference null views.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        btn_findpassword = (Button) findViewById(R.id.btn_findpassword);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_usertel = (EditText) findViewById(R.id.et_usertel);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
    }

    @Override
    protected void initView() {
        title.setText("找回密码");
        back.setOnClickListener(this);

        btn_send.setOnClickListener(this);
        et_usertel.addTextChangedListener(new TelTextChange());

        btn_findpassword.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_send:
                if (mc == null) {
                    // 60000 ms total with a 1000 ms interval gives a 60-second countdown whose
                    // label updates about once a second.
                    mc = new MyCount(60000, 1000);
                }
                // The countdown starts before the request is sent and runs whatever the server
                // answers.
                mc.start();
                getCode();

                break;
            case R.id.btn_findpassword:
                toFindpassword();
                break;
            case R.id.back:
                finish();
                break;

        }
    }


    /**
     * 找回密码
     */
    public void toFindpassword() {

        // All four fields are trimmed, so surrounding spaces never reach the server or the
        // comparisons below.
        final String telphone = et_usertel.getText().toString().trim();
        String validateCode = et_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String password2 = et_password2.getText().toString().trim();
        // The checks run in order and only the first failing one shows its tip; for example, an
        // empty code with mismatched passwords reports only the missing code.
        if (!Utils.isMobileNO(telphone)) {
            showTip("请输入正确的手机号码");
        } else if (Utils.isNull(validateCode)) {
            showTip("请输入验证码");
        } else if (Utils.isNull(password)) {
            showTip("请输入密码");
        } else if (!password.equals(password2)) {
            showTip("两次输入密码不匹配");
        } else {

            RequestParams params = new RequestParams();
            params.put("telphone", telphone);
            // The same phone value is sent under two keys, telphone and loginname.
            params.put("loginname", telphone);
            params.put("validateCode", validateCode);
            params.put("password", password);
            // With the JSON streamer on, loopj sends the parameters as a JSON body instead of form
            // fields.
            params.setUseJsonStreamer(true);
            new HttpUtil(FindpasswordActivity.this, 0)
                    .request("Appapi/direct/signin/resetPasswordByPhone", HttpUtil.POST, params,
                            new OnResponse() {
                                @Override
                                public void onSuccess(JSONObject response) {

                                    super.onSuccess(response);
                                    Gson gson = new Gson();
                                    JsonBean jb = gson
                                            .fromJson(response.toString(),
                                                    JsonBean.class);

                                    // Only code 200 counts as success and closes the screen; any
                                    // other code shows the server message. Prefixing "" gives a
                                    // String even when the message is null.
                                    if (jb.getCode() == 200) {

                                        showTip("找回成功");
                                        finish();

                                    } else {

                                        showTip("" + jb.getMessage());
                                    }

                                }

                                @Override
                                public void onStart() {
                                    showLoading("加载中");
                                }

                                @Override
                                public void onFinish() {
                                    hideLoading();
                                }

                            });

        }

    }

    /**
     * 获取验证码
     */
    private void getCode() {

        String phoneNumber = et_usertel.getText().toString();

        RequestParams params = new RequestParams();

        params.put("phoneNumber", phoneNumber);
        // Unlike the reset request, this one is made without a context and has no onStart or
        // onFinish, so no loading indicator is shown.
        new HttpUtil().request(
                "Appapi/direct/signin/sendResetPasswdValidateCode", HttpUtil.POST, params,
                new OnResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {

                        super.onSuccess(response);
                        Gson gson = new Gson();
                        JsonBean jb = gson.fromJson(response.toString(),
                                JsonBean.class);

                        if (jb.getCode() == 200) {

                            showTip("发送验证码成功");

                        } else {

                            showTip("" + jb.getMessage());
                        }

                    }
                });
    }

    /**
     * Runs on every edit of the phone field and sets the send button's look and enabled state from
     * the current text.
     */
    class TelTextChange implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                                  int count) {

            String phone = et_usertel.getText().toString();

            // Example: "1381234567" (10 chars) takes the else branch and disables the button with
            // pale text. Adding an 11th digit that passes isMobileNO makes it green, white-texted
            // and enabled. An 11-character number that fails the check only refocuses the field
            // and toasts, leaving the button as it was. If this enables the button during a
            // countdown, the next onTick disables it again.
            if (phone.length() == 11) {
                if (Utils.isMobileNO(phone)) {
                    btn_send.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_green_normal));
                    btn_send.setTextColor(0xffffffff);
                    btn_send.setEnabled(true);
                } else {
                    et_usertel.requestFocus();
                    Utils.showLongToast(FindpasswordActivity.this, "请输入正确的手机号码！");
                }

            } else {
                btn_send.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_green_enable));
                btn_send.setTextColor(0xffd0efc6);
                btn_send.setEnabled(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void onDestroy() {
        if (mc != null) {
            // Cancelling stops further ticks from updating the button after the activity is gone.
            mc.cancel();
        }
        super.onDestroy();
    }

    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // Re-enables the button and restores its label whatever the phone field holds at that
            // moment.
            btn_send.setEnabled(true);
            btn_send.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {

            btn_send.setEnabled(false);
            // Integer division truncates; 45500 ms left shows "(45)秒".
            btn_send.setText("(" + millisUntilFinished / 1000 + ")秒");

        }
    }
}
