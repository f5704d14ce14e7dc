/*
 * Lets the user withdraw balance to an Alipay account by choosing one of four fixed amounts: 12,
 * 55, 102 or 510. initView starts loadUserInfo, which fetches the profile, stores the balance and
 * shows it. The withdraw button calls showPasswordDialog, which validates the account fields and
 * the chosen amount against the balance before opening a PasswordDialog. When the PIN is entered,
 * onCompleteListener passes it to loadTixian, which repeats the checks and posts the withdrawal as
 * JSON. A successful response closes the screen with RESULT_OK.
 */
package com.pririvex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dpizarro.pinview.library.PinView;
import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.bean.UserInfo;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.dialog.PasswordDialog;

import org.json.JSONObject;

public class TixianActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = TixianActivity.class.getSimpleName();
    TextView title, back, right_text;
    RadioGroup radiogroup;
    EditText et_name, et_account;
    Button btn_tixian;
    TextView text_yuer, text_yuanbao;
    ProgressDialog dialog;
    /**
     * Stays 0 until loadUserInfo succeeds, so before then every amount fails the balance check
     * with the insufficient-balance toast.
     */
    double balance = 0;

    /**
     * Created anew on each valid press of the withdraw button; onCompleteListener reads this field
     * to dismiss the current dialog.
     */
    PasswordDialog passwordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tixian);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
        right_text = (TextView) findViewById(R.id.right_text);
        btn_tixian = (Button) findViewById(R.id.btn_tixian);
        et_name = (EditText) findViewById(R.id.et_name);
        et_account = (EditText) findViewById(R.id.et_account);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        text_yuer = (TextView) findViewById(R.id.text_yuer);
        text_yuanbao = (TextView) findViewById(R.id.text_yuanbao);
    }

    @Override
    protected void initView() {
        title.setText("转到支付宝账号");
        back.setOnClickListener(this);
        right_text.setText("密码设置");
        right_text.setVisibility(View.VISIBLE);
        right_text.setOnClickListener(this);
        btn_tixian.setOnClickListener(this);
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_tixian:
                showPasswordDialog();
                break;
            case R.id.right_text:

                // Opens the pay password settings screen through the right-hand title text.
                Utils.start_Activity(TixianActivity.this, PaypasswordsetActivity.class);
                break;
        }
    }

    /**
     * Only acts when the PIN view reports successful validation. It starts the withdrawal before
     * dismissing the dialog, so the request is already under way when the dialog closes.
     */
    PinView.OnCompleteListener onCompleteListener = new PinView.OnCompleteListener() {
        @Override
        public void onComplete(boolean validationSucceeded, String pinResults) {
            if (validationSucceeded) {
                loadTixian(pinResults);
                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                }
            }
        }
    };

    /**
     * Repeats the account and amount checks from showPasswordDialog, so they are also enforced
     * when the password comes from show_dialog_chongzhi, which does no checks of its own.
     */
    public void loadTixian(final String payPassword) {
        String account = et_name.getText().toString().trim();
        if (Utils.isNull(account)) {
            Utils.showShortToast(TixianActivity.this, "请输入支付宝账户名");
            return;
        }
        String no = et_account.getText().toString().trim();
        if (Utils.isNull(no)) {
            Utils.showShortToast(TixianActivity.this, "请输入支付宝账户");
            return;
        }
        float balance_t = 0;
        // The checked radio button fixes the amount. For example, with a balance of 60, rd2 (55)
        // passes and rd3 (102) is refused; with nothing checked, the user is asked to choose an
        // amount.
        int id = radiogroup.getCheckedRadioButtonId();
        if (id == R.id.rd1) {
            balance_t = 12;
            if (balance < balance_t) {
                Utils.showShortToast(TixianActivity.this, "余额不足");
                return;
            }
        } else if (id == R.id.rd2) {
            balance_t = 55;
            if (balance < balance_t) {
                Utils.showShortToast(TixianActivity.this, "余额不足");
                return;
            }
        } else if (id == R.id.rd3) {
            balance_t = 102;
            if (balance < balance_t) {
                Utils.showShortToast(TixianActivity.this, "余额不足");
                return;
            }
        } else if (id == R.id.rd4) {
            balance_t = 510;
            if (balance < balance_t) {
                Utils.showShortToast(TixianActivity.this, "余额不足");
                return;
            }
        } else {
            Utils.showShortToast(TixianActivity.this, "请选择提现金额");
            return;
        }

        // The password is checked last, so an empty entry is reported only after the account and
        // amount checks pass.
        if (Utils.isNull(payPassword)) {
            Utils.showShortToast(TixianActivity.this, "支付密码不能为空");
            return;
        }

        RequestParams params = new RequestParams();
        // Sends the fixed amount of the chosen option, not the typed or current balance.
        params.put("amount", balance_t);
        params.put("alipay", no);
        params.put("alipayAccountName", account);
        params.put("payPassword", payPassword);
        // With the JSON streamer, the params go as a JSON body instead of form fields.
        params.setUseJsonStreamer(true);
        new HttpUtil(this).request("Appapi/auth/payment/bcUserWithdrawApply/applyWithdraw", HttpUtil.POST, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
                // Code 200 shows the server message and closes with RESULT_OK and the starting
                // intent; any other code hides the loading indicator and shows the message,
                // leaving the form filled in.
                if (jb.getCode() == 200) {
                    Utils.showShortToast(TixianActivity.this, jb.getMessage());
                    TixianActivity.this.setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    Utils.hideLoading();
                    Utils.showShortToast(TixianActivity.this, jb.getMessage());
                }
            }

            @Override
            public void onFailure(JsonBean jb) {
                super.onFailure(jb);
                Utils.hideLoading();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Sends a GET with empty params and parses the whole response into UserInfo, so the balance
     * field must sit where UserInfo maps it.
     */
    public void loadUserInfo() {
        RequestParams params = new RequestParams();
        new HttpUtil(this).request("Appapi/auth/user/bcUser/userProfile", HttpUtil.GET, params, new OnResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                UserInfo user = gson.fromJson(response.toString(), UserInfo.class);
                // Both labels show the same number, in line with the one-to-one exchange stated in
                // the second label's text.
                balance = user.getBalance();
                text_yuer.setText("账户余额：" + balance + "元宝");
                text_yuanbao.setText("可兑换：" + balance + "元(1元宝兑换1元RMB)");
            }

            @Override
            public void onFailure(JsonBean jb) {
                super.onFailure(jb);
                Utils.hideLoading();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Asks for the pay password in a plain text field on the shared alert layout, with the message
     * view hidden.
     */
    public void show_dialog_chongzhi() {
        final Dialog dialogtips = new Dialog(this, R.style.mydialog);
        View dialog_newversiontip = View.inflate(this, R.layout.dialog_alert, null);
        TextView titlee = (TextView) dialog_newversiontip.findViewById(R.id.title);
        titlee.setText("支付密码");
        TextView contenttip = (TextView) dialog_newversiontip.findViewById(R.id.alert_message);
        contenttip.setVisibility(View.GONE);
        final EditText edit = (EditText) dialog_newversiontip.findViewById(R.id.edit);
        edit.setHint("请输入支付密码");
        edit.setVisibility(View.VISIBLE);

        TextView btn_cancel = (TextView) dialog_newversiontip.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogtips != null) {
                    dialogtips.dismiss();
                }
            }
        });
        TextView btn_ok = (TextView) dialog_newversiontip.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before loadTixian runs, so validation toasts from
                // loadTixian appear with the dialog already closed.
                if (dialogtips != null) {
                    dialogtips.dismiss();
                }
                String strval = edit.getText().toString().trim();
                loadTixian(strval);
            }
        });
        dialogtips.setContentView(dialog_newversiontip);
        dialogtips.show();
    }

    public void showPasswordDialog() {
        String account = et_name.getText().toString().trim();
        if (Utils.isNull(account)) {
            Utils.showShortToast(TixianActivity.this, "请输入支付宝账户名");
            return;
        }
        String no = et_account.getText().toString().trim();
        if (Utils.isNull(no)) {
            Utils.showShortToast(TixianActivity.this, "请输入支付宝账户");
            return;
        }
        int id = radiogroup.getCheckedRadioButtonId();
        if (id == R.id.rd1) {
            if (balance < 12) {
                Utils.showShortToast(TixianActivity.this, "余额不足");
                return;
            }
        } else if (id == R.id.rd2) {
            if (balance < 55) {
                Utils.showShortToast(TixianActivity.this, "余额不足");
                return;
            }
        } else if (id == R.id.rd3) {
            if (balance < 102) {
                Utils.showShortToast(TixianActivity.this, "余额不足");
                return;
            }
        } else if (id == R.id.rd4) {
            if (balance < 510) {
                Utils.showShortToast(TixianActivity.this, "余额不足");
                return;
            }
        } else {
            Utils.showShortToast(TixianActivity.this, "请选择提现金额");
            return;
        }

        passwordDialog = new PasswordDialog(this, onCompleteListener);
        passwordDialog.show();
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog using the login and loading strings,
     * stores it in dialog and hides the keyboard.
     */
    private void showProgressDialogLogin() {
        // Create a new ProgressDialog instance with a title and a message
        dialog = ProgressDialog.show(this, getResources().getString(R.string.login),
                getResources().getString(R.string.loading), true);

        // Hide the keyboard
        Utils.hideKeyboard(this);
    }

    /**
     * Depends on showProgressDialogLogin having set dialog first; the posted runnable cancels
     * whatever dialog holds 2000 ms later.
     */
    private void showSnackbar(String pinResults) {
        Handler handler = new Handler();

        // After 2000 milliseconds, close the progress dialog and hide the keyboard
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Cancel the dialog object.
                dialog.cancel();

                // Hide the keyboard
                Utils.hideKeyboard(TixianActivity.this);
            }
        }, 2000);
    }
}
