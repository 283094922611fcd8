/*
 * The single button logs the user out and finishes every activity in MCApplication.activities. It
 * then opens the login screen from the given activity and finishes that activity too.
 */
package com.dalvebex.didist.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalvebex.didist.R;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.ui.activity.LoginActivity;
import com.dalvebex.didist.utils.UserManager;

/**
 * 登录失效（服务器返回 -100）：提示后关闭所有界面，重新登录。可在后台线程创建和显示。
 */
public class LoginFallureExitAppDialog {
	private final Activity activity;

	public LoginFallureExitAppDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each call builds and shows a new alert, so repeated calls stack one dialog per call.
	 */
	public void show() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(R.string.please_log_in_first).setCancelable(false)
						.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UserManager.getInstance().logout();
								for (Activity a : MCApplication.activities) {
									a.finish();
								}
								activity.startActivity(new Intent(activity, LoginActivity.class));
								activity.finish();
							}
						}).show();
			}
		});
	}
}
