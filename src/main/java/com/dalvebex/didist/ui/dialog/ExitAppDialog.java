/*
 * Asks whether to leave the app. Confirming moves the activity's whole task to the background
 * instead of finishing it; cancel only closes the dialog.
 */
package com.dalvebex.didist.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalvebex.didist.R;

/**
 * 是否退回桌面
 */
public class ExitAppDialog extends AlertDialog {

	public ExitAppDialog(final Activity activity) {
		super(activity);
		setMessage(activity.getString(R.string.exit_app));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.sure), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.moveTaskToBack(true);
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (OnClickListener) null);
	}
}
