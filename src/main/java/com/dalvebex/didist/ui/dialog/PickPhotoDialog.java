/*
 * Three-button chooser. The camera button asks a camera app to write a full-size photo to the file
 * at photoPath. The album button opens the system image picker, and cancel closes the dialog.
 * Results reach the given activity's onActivityResult: for 101 the photo is at photoPath, for 102
 * the picked image's URI is in the result intent.
 */
package com.dalvebex.didist.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalvebex.didist.R;

import java.io.File;

/**
 * 选择头像：拍照（请求码 101，照片写到 photoPath）或从相册选择（请求码 102）
 */
public class PickPhotoDialog extends AlertDialog {

	public PickPhotoDialog(final Activity activity, final String photoPath) {
		super(activity);
		setButton(BUTTON_POSITIVE, activity.getString(R.string.take_photo), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
				activity.startActivityForResult(intent, 101);
			}
		});
		setButton(BUTTON_NEUTRAL, activity.getString(R.string.choose_photo), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 102);
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (OnClickListener) null);
	}
}
