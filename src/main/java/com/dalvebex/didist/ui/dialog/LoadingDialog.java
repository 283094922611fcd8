/*
 * Progress dialog with thin setters: setMsg sets the message, and setStartAnimation switches
 * indeterminate mode on or off.
 */
package com.dalvebex.didist.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public void setMsg(String msg) {
		setMessage(msg);
	}

	public void setStartAnimation(boolean start) {
		setIndeterminate(start);
	}
}
