/*
 * Verifies the user's identity with name, ID number and bank card number through ValidUserTask and
 * reports success to the caller with RESULT_OK. next() checks each field for emptiness in that
 * order, then sends message 1048832. The background handler sends the request with the stored
 * "uid" and the three values.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.ValidUserTask;
import com.dalvebex.didist.utils.PreferenceUtils;

public class ForgetPasswordActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.number)
    private TextView number;
    @ViewInject(R.id.card)
    private TextView card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ViewUtils.inject(this);
        setTitle(getString(R.string.authentication));
        setBackBackground(R.drawable.img_sample_back);
    }

    public void next(View v) {
        // Only emptiness is checked here; no format rule applies to the ID or card number.
        if (TextUtils.isEmpty(getValue(name))) {
            showToast(getString(R.string.do_not_leave_your_name_blank));
        } else if (TextUtils.isEmpty(getValue(number))) {
            showToast(getString(R.string.id_number_can_not_be_empty));
        } else if (TextUtils.isEmpty(getValue(card))) {
            showToast(getString(R.string.bank_card_number_can_not_be_empty));
        } else {
            sendEmptyBackgroundMessage(1048832);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                try {
                    ValidUserTask.CommonResponse response = new ValidUserTask().request(PreferenceUtils.getString(this, "uid"),
                            getValue(name),
                            getValue(number),
                            getValue(card),
                            this);
                    if (response != null) {
                        if (response.isOk() && response.isStatusOk()) {
                            // Success shows the reset-password text, sets RESULT_OK with no data
                            // intent and closes the screen.
                            showToast(getString(R.string.reset_password));
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            // A failed status, a null response and an AppException all show the
                            // same authentication-failed toast, so the user cannot tell them
                            // apart; the screen stays open for another try.
                            showToast(getString(R.string.authentication_failed));
                        }
                    } else {
                        showToast(getString(R.string.authentication_failed));
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.authentication_failed));
                }
                break;
        }
    }
}
