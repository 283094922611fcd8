/*
 * Lets the user enter a referral code and submit it for the current user. The submit listener
 * rejects an empty field with a toast and otherwise queues background message 1048832. That
 * message sends the code together with the uid stored in preferences and closes the screen on
 * success.
 */
package com.dalvebex.didist.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.protocol.ReferralCodeTask;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.util.Hashtable;

/**
 * 填写推荐码的页面
 *
 */
public class ReferralCodeActivity extends BaseNavigationFragmentActivity implements View.OnClickListener{

	private EditText editReferralCode;
	private Button submit;
	private static final String TAG = "ReferralCodeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referral_code);
		this.setTitle(this.getString(R.string.use_referral_code));
		initView();
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(TextUtils.isEmpty(editReferralCode.getText().toString())){
					showToast(R.string.enter_refferal_code);
				}else{
					sendEmptyBackgroundMessage(1048832);
				}
			}
		});

	}
	private void initView() {
		editReferralCode = (EditText) findViewById(R.id.enter_referral_code);
		submit = (Button) findViewById(R.id.submit_referralcode);
	}
	@Override
	public void onClick(View v) {
	}

	// 异步处理
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case 1048832: // submit referral code
			try {
				Hashtable<String, Object> params = new Hashtable<>();
				params.put("referrel_code", editReferralCode.getText().toString());
				// The uid is read from preferences under the key "uid", not from a user object.
				params.put("uid", PreferenceUtils.getString(this, "uid"));
				ReferralCodeTask task = new ReferralCodeTask();
				ReferralCodeTask.CommonResponse response = task.request(params, this);
				// Success needs both the status flag and the OK flag; any other outcome, including
				// a null response, is shown as an invalid code.
				if (response != null && response.isStatusOk() && response.isOk()) {
						showToast(R.string.referral_code_successfully_added);
						finish();
				} else {
					showToast(R.string.invalid_referral_code);
				}
			} catch (Exception e) {
				// Appending "" turns a null exception message into the text "null" for the log;
				// the user gets no toast in this case.
				Log.e(TAG, e.getMessage() + "");
			}
			break;
		}
	}

}
