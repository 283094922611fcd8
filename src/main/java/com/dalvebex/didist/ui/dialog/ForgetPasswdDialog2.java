/*
 * The calling activity gets the forget-password result in its own onActivityResult under request
 * code 101, so it must not use that code for other requests. The try-again button has no listener
 * and only closes the dialog.
 */
package com.dalvebex.didist.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalvebex.didist.R;
import com.dalvebex.didist.ui.activity.ForgetPasswordActivity;

/**
 * 支付密码错误：重试，或忘记密码（验证身份，请求码 101）
 */
public class ForgetPasswdDialog2 extends AlertDialog {

	public ForgetPasswdDialog2(final Activity activity) {
		super(activity);
		setMessage(activity.getString(R.string.wrong_payment_password));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.forget_password), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivityForResult(new Intent(activity, ForgetPasswordActivity.class), 101);
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.try_again), (OnClickListener) null);
	}
}
