/*
 * Loads an image from the "path" extra, shows it, and on crop saves the largest centered square as
 * a JPEG in the cache directory. It then returns that file's path as the result. If decoding gives
 * no bitmap, the screen closes at once without setting a result.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪头像：显示 "path"（文件路径或 content 地址）的图片，剪成正方形写到文件，文件路径作为 "result" 返回
 */
public class CropActivity extends BaseNavigationFragmentActivity {
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		setTitle(getString(R.string.crop));
		setBackBackground(R.drawable.back);
		String path = getIntent().getStringExtra("path");
		try {
			// A "://" in the path marks a URI for the content resolver; anything else is opened as
			// a plain file path.
			InputStream in = path.contains("://") ? getContentResolver().openInputStream(Uri.parse(path))
					: new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			finish();
			return;
		}
		((ImageView) findViewById(R.id.iv)).setImageBitmap(bitmap);
	}

	public void crop(View view) {
		// Centered square cut: for an 800x600 bitmap, size is 600 and the cut starts at x 100, y
		// 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		// The timestamp in the name gives each crop a new file rather than overwriting an earlier
		// one.
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// On a write error, no result is set and the screen stays open.
			showHttpError();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("result", file.getAbsolutePath()));
		finish();
	}
}
