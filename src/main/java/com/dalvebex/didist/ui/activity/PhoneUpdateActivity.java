/*
 * Lets the user confirm the phone number already on record with an SMS code before changing either
 * the number or the password. onCreate fills a read-only phone field and forces a leading "+".
 * With the "login" extra true it reads the "mobile" extra, otherwise the cached user's number.
 * getCode starts a 180-second countdown on a Timer and queues an SMS request, and commit checks
 * the inputs and queues code verification. When the code is accepted, the screen opens either the
 * password screen or the second phone screen and closes itself.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.CheckCodeTask;
import com.dalvebex.didist.protocol.GetSmsCodeTask;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.UserManager;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号修改界面
 */
public class PhoneUpdateActivity extends BaseNavigationFragmentActivity
		implements View.OnClickListener {
	private EditText etPhone;
	private Button xiugai;
	private EditText etCode;
	private Button code;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the resend countdown; 180 means no countdown is running, and getCode uses
	 * that as its guard.
	 */
	private int currentTime;
	/**
	 * True when started with the "login" extra; it picks both the title and which screen follows a
	 * verified code.
	 */
	private boolean login = false;
	private TextView shurushoujihao;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone);
		login = this.getIntent().getBooleanExtra("login", false);
		code = (Button) findViewById(R.id.code);
		shurushoujihao = (TextView) findViewById(R.id.shurushoujihao);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		xiugai = (Button) findViewById(R.id.the_next_xiugai);
		// The number is shown but cannot be edited here, so the code is checked against the number
		// that was loaded.
		etPhone.setEnabled(false);
		if (login) {
			this.setTitle(this.getString(R.string.change_password));

			etPhone.setText(this.getIntent().getStringExtra("mobile"));
		} else {
			this.setTitle(this.getString(R.string.modify_phone_number));
			etPhone.setText(UserManager.getInstance().getUser().getMobile());
		}
		this.setBackBackground(R.drawable.back);
		resetCurrentTime();
    	// contains looks anywhere in the text, so "123" becomes "+123", while text that already
    	// holds a "+" is left as it is.
    	if(!etPhone.getText().toString().contains("+")){
    		etPhone.setText("+"+etPhone.getText().toString());
    	}
    	xiugai.setText(this.getString(R.string.verification));
    	
		AppUtils.bindPhoneEdit(etPhone);

		timer = new Timer();
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// Each tick shows the current value and then decrements it. Ticks show 180 down to 1, and
		// the 181st finds 0, resets the counter, restores the button label and cancels the task.
		case 1048832: // countdown tick
			if (currentTime == 0) {
				resetCurrentTime();
				code.setText(this.getString(R.string.get_verification_code));
				task.cancel();
			} else {
				code.setText(currentTime-- + this.getString(R.string.second));
			}
			break;
		}
	}

	/**
	 * Runs only when currentTime is 180, so a second tap during the countdown neither starts
	 * another task nor sends another SMS.
	 */
	public void getCode(View view) {
			if (currentTime == 180) {
				task = new TimerTask() {

					@Override
					public void run() {
						sendEmptyUiMessage(1048832);
					}
				};
				// Delay 0 and period 1000 ms, so the first tick fires at once and then one fires
				// each second.
				timer.schedule(task, 0, 1000);
				// The same code 1048832 means a countdown tick on the UI channel but an SMS
				// request on the background channel.
				sendEmptyBackgroundMessage(1048832);
			}
	}

	@Override
	public void onClick(View v) {
	}

	private void resetCurrentTime() {
		currentTime = 180;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling both stops further ticks from being posted once the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832: // request SMS code
			try {
				GetSmsCodeTask task = new GetSmsCodeTask();

				// Sends the field's full text, including the "+" prefix added in onCreate.
				GetSmsCodeTask.CommonResponse response = task.request(etPhone.getText()
						.toString(), this);
				// A null or failed response shows no toast; a response that is OK but not
				// status-OK shows the network-unavailable toast.
				if (response != null && response.isOk()) {
					if (response.isStatusOk()) {
						showToast(this
								.getString(R.string.phone_verification_success));
					} else {
						showToast(this
								.getString(R.string.network_unavailable));
					}
					LogUtils.e(response.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		case 1048838: // verify SMS code
			try {
				Hashtable<String, Object> p = new Hashtable<>();
				p.put("mobile", getValue(etPhone));
				p.put("code", getValue(etCode));
				CheckCodeTask task = new CheckCodeTask();
				CheckCodeTask.CommonResponse response = task.request(p, this);
				if (response != null && response.isOk()) {
					showToast(this
							.getString(R.string.sms_code_is_verified));
					// In login mode the verified number is handed to the password screen;
					// otherwise the second screen collects the new number.
					if (login) {
						String phone = etPhone.getText().toString();
						Intent intent = new Intent(this,
								PasswordUpdateActivity.class);
						intent.putExtra("mobile", phone);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(this,
								PhoneUpdateActivity_Second.class);
						startActivity(intent);
						finish();
					}
				} else {
					showToast(this
							.getString(R.string.sms_code_is_incorrect));
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Both fields must be non-empty before verification is queued; commit does not check that an
	 * SMS was requested first.
	 */
	public void commit(View view) throws Exception {
		String phone = etPhone.getText().toString();
		String code = etCode.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(this
					.getString(R.string.please_enter_phone_number));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast(this
					.getString(R.string.please_enter_verification_code));
			return;
		}
		sendEmptyBackgroundMessage(1048838);
	}

}
