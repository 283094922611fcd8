/*
 * Collects a bank card number and phone number for the bank given by the "bankid" extra, registers
 * the card with AddCardTask under the stored "uid", and returns the created card to the caller.
 * next() validates the input on the UI side and, when it passes, sends message 1048832, which the
 * background handler turns into the request.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.AddCardTask;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.RegexUtils;

public class ExchangeCashActivity5 extends BaseNavigationFragmentActivity implements View.OnClickListener {

    private EditText card, phone;

    private int bankid;
    private String bankname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_cash_5);
        setTitle(getString(R.string.cardholder_authentication));
        setBackBackground(R.drawable.img_sample_back);

        // A missing "bankid" extra becomes 0 and is sent as is.
        bankid = getIntent().getIntExtra("bankid", 0);
        bankname = getIntent().getStringExtra("bankname");

        card = (EditText) findViewById(R.id.et_card);
        phone = (EditText) findViewById(R.id.phone);

        AppUtils.bindPhoneEdit(card);
        AppUtils.bindPhoneEdit(phone);
    }

    @Override
    public void onClick(View v) {

    }

    public void next(View v) {
        if (TextUtils.isEmpty(getValue(card))) {
            showToast(getString(R.string.card_number_hint));
        } else if (getValue(card).length() != 19 && getValue(card).length() != 16) {
            showToast(getString(R.string.incorrect_bank_card_number_format));
        } else if (TextUtils.isEmpty(getValue(phone))) {
            showToast(getString(R.string.please_enter_phone_number));
        } else if (!RegexUtils.checkMobile(getValue(phone))) {
            showToast(getString(R.string.incorrect_phone_format));
        } else {

            sendEmptyBackgroundMessage(1048832);

        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                try {
                    AddCardTask.CommonResponse response = new AddCardTask().request(PreferenceUtils.getString(this, "uid"), bankid,
                            getValue(card), getValue(phone), this);
                    if (response != null && response.isOk() && response.isStatusOk()) {
                        // The new card goes back under "card" with RESULT_OK, and the screen
                        // closes.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("card", response.card));
                        finish();
                    } else if (response != null && response.isOk()) {
                        showToast(response.getMsg());
                    } else {
                        // A null response and an AppException both fall back to the generic HTTP
                        // error.
                        showHttpError();
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showHttpError();
                }
                break;
        }
    }
}
