/*
 * Message-only alert saying the payment password was set; it has no buttons.
 */
package com.dalvebex.didist.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.dalvebex.didist.R;

/**
 * 支付密码设置成功
 */
public class SettingOkDialog extends AlertDialog {

	public SettingOkDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.payment_password_set));
	}
}
