/*
 * Changes the password for the mobile number passed in the "mobile" extra. commit() checks that a
 * password was typed and queues background code 1048832. The background handler sends password,
 * mobile and the fixed type "STU" through UpdatePasswordTask. On success it shows a toast, opens
 * LoginActivity and finishes; a rejected status only logs the server message.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.UpdatePasswordTask;
import com.dalvebex.didist.utils.LogUtils;

import java.util.Hashtable;

/**
 * 修改密码的界面
 */
public class PasswordUpdateActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

    private EditText password;

    /**
     * Must be supplied by the caller, because Hashtable.put throws NullPointerException for a null
     * value and only AppException is caught below.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_passwd);
        setTitle(getString(R.string.change_password));
        setBackBackground(R.drawable.img_sample_back);
        password = (EditText) findViewById(R.id.passWord);
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                try {
                    Hashtable<String, Object> p = new Hashtable<>();
                    // The password is read again when the request is built, not carried over from
                    // commit(), so the text sent is whatever the field holds at that moment.
                    p.put("password", password.getText().toString());
                    p.put("mobile", mobile);
                    p.put("type", "STU");
                    UpdatePasswordTask.CommonResponse response = new UpdatePasswordTask().request(p, this);
                    // A null or failed response gives the user no feedback.
                    if (response != null && response.isOk()) {
                        if (response.isStatusOk()) {
                            showToast(getString(R.string.password_changed));
                            Intent intent = new Intent(this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            LogUtils.e(response.getMsg());
                        }
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void commit(View view) {

        String passWord = password.getText().toString();
        // Only emptiness is checked here; any non-empty text is submitted.
        if (TextUtils.isEmpty(passWord)) {
            showToast(getResources().getString(R.string.please_enter_password));
            return;
        }

        sendEmptyBackgroundMessage(1048832);
    }
}
