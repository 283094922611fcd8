/*
 * Reads a six-digit payment password and uses it in one of two ways: it sets the password when the
 * user has none yet, or it submits the withdrawal for the card and amount passed from
 * ExchangeCashActivity2. Each keystroke redraws six digit boxes, and reaching six characters sends
 * a background request. The same message codes mean different things in each handler: 1048832 is
 * the cash request in the background but the password-set success in the UI, and 1048834 sets the
 * password in the background but clears the field and reopens input in the UI. Failures clear the
 * field through UI message 1048835.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.entity.CardEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.CashTask;
import com.dalvebex.didist.protocol.SetPayPasswordTask;
import com.dalvebex.didist.ui.dialog.ForgetPasswdDialog2;
import com.dalvebex.didist.ui.dialog.SettingOkDialog;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UserManager;

public class ExchangeCashActivity3 extends BaseNavigationFragmentActivity implements View.OnClickListener, TextWatcher {

    private TextView tv1, tv2, tv3, tv4, tv5, tv6;
    private EditText et;
    private SettingOkDialog dialog;
    /**
     * True once the user has a payment password; it decides whether a full entry sets a password
     * or submits the withdrawal.
     */
    private boolean isSettingPwd;
    private ForgetPasswdDialog2 forgetPasswdDialog;
    private String money;
    private CardEntity card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_cash_3);

        isSettingPwd = UserManager.getInstance().getUser().isSetPassword();
        if (!isSettingPwd) {
            setTitle(getString(R.string.set_payment_password));
        } else {
            setTitle(getString(R.string.verify_payment_password));
        }
        setBackBackground(R.drawable.img_sample_back);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);

        et = (EditText) findViewById(R.id.et);
        et.addTextChangedListener(this);

        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        // et must hold focus before showSoftInput so that keystrokes land in it and drive
        // refresh().
        et.requestFocus();

        AppUtils.showSoftInput(this, et, 200);
        card = (CardEntity) getIntent().getSerializableExtra("card");
        // card and amount are read only here; the cash request calls card.getId(), so card must be
        // non-null by then.
        money = getIntent().getStringExtra("amount");
    }

    @Override
    public void onClick(View v) {

    }

    public void next(View v) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing et with setText("") also lands here, which blanks all six boxes without sending
        // a request.
        refresh(s.toString());
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                // Marks the cached user as having a password, so the next visit opens in verify
                // mode.
                UserManager.getInstance().getUser().setSetPassword(true);
                AppUtils.hideSoftInput(this);
                if (dialog == null) {
                    dialog = new SettingOkDialog(this);
                }
                dialog.show();
                // After the 1500L delay, message 1048833 opens ExchangeCashActivity2 again.
                sendEmptyUiMessageDelayed(1048833, 1500L);
                break;
            case 1048833:
                startActivity(new Intent(this, ExchangeCashActivity2.class));
                break;
            case 1048834:
                et.setText("");
                // Relies on forgetPasswdDialog having been created by message 1048836; this path
                // is sent from onActivityResult.
                forgetPasswdDialog.dismiss();
                AppUtils.showSoftInput(this, et, 200);
                break;
            case 1048835:
                et.setText("");
                break;
            case 1048836:
                et.setText("");
                // A new dialog is created each time the server reports a wrong password.
                forgetPasswdDialog = new ForgetPasswdDialog2(this);
                forgetPasswdDialog.show();
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048834: // 设置支付密码
                try {
                    SetPayPasswordTask.CommonResponse response = new SetPayPasswordTask().request(PreferenceUtils.getString(this, "uid"), getValue(et), this);
                    // Success needs a non-null response with both isOk and isStatusOk; anything
                    // else shows the error and clears the entry for another try.
                    if (response != null && response.isOk() && response.isStatusOk()) {
                        sendEmptyUiMessage(1048832);
                    } else {
                        showHttpError();
                        sendEmptyUiMessage(1048835);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showHttpError();
                    sendEmptyUiMessage(1048835);
                }
                break;
            case 1048832: // 验证支付密码并提现，状态 2 为支付密码错误
                try {
                    CashTask.CommonResponse response = new CashTask().request(PreferenceUtils.getString(this, "uid"), card.getId(), money, getValue(et), this);
                    if (response != null && response.isOk() && response.isStatusOk()) {
                        startActivity(new Intent(this, ExchangeCashActivity4.class));
                    } else if (response != null && response.getStatusCode() == 2) {
                        sendEmptyUiMessage(1048836);
                    } else {
                        // A response that is ok but unsuccessful shows the server's message; a
                        // null or failed response shows the network-failure text.
                        showToast(response != null && response.isOk() ? response.getMsg() : getString(R.string.network_failure));
                        sendEmptyUiMessage(1048835);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.network_failure));
                    sendEmptyUiMessage(1048835);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Switches to set mode, so the next six characters go to SetPayPasswordTask instead of
            // CashTask.
            isSettingPwd = false;
            setTitle(getString(R.string.set_payment_password));
            sendEmptyUiMessage(1048834);
        }
    }

    private void refresh(String value) {
        // Box i shows a mask character once at least i characters are typed: "123" fills tv1 to
        // tv3 and blanks tv4 to tv6.
        int len = value.length();
        if (len >= 1) {
            tv1.setText("0");
        } else {
            tv1.setText("");
        }
        if (len >= 2) {
            tv2.setText("0");
        } else {
            tv2.setText("");
        }
        if (len >= 3) {
            tv3.setText("0");
        } else {
            tv3.setText("");
        }
        if (len >= 4) {
            tv4.setText("0");
        } else {
            tv4.setText("");
        }
        if (len >= 5) {
            tv5.setText("0");
        } else {
            tv5.setText("");
        }
        if (len >= 6) {
            tv6.setText("0");
        } else {
            tv6.setText("");
        }
        // Each change that leaves exactly six characters sends a request; longer input fills all
        // boxes but sends nothing.
        if (len == 6) {
            if (!isSettingPwd) {
                sendEmptyBackgroundMessage(1048834);
            } else {
                sendEmptyBackgroundMessage(1048832);
            }

        }
    }
}
