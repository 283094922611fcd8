/*
 * Gives the one fixed path where a taken photo is written, in the app's external pictures
 * directory, so each new photo replaces the last.
 */
package com.dalvebex.didist.utils;

import android.os.Environment;

import com.dalvebex.didist.app.MCApplication;

import java.io.File;

/**
 * 文件路径
 */
public class FileUtils {

	/** 拍照时照片保存的路径 */
	public static String getTakePhotoTempPath() {
		File dir = MCApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		return new File(dir, "take_photo.jpg").getAbsolutePath();
	}
}
