/*
 * Downloads a URL into a file on the calling thread, reporting progress to a Handler, and derives
 * a file name from the last segment of a URL.
 */
package com.dalvebex.didist.utils;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件
 */
public class DownLoadUtils {

	/** 地址中最后一个 / 之后的文件名 */
	public static String getFileName(String url) {
		// With no slash, lastIndexOf gives -1 and the whole string is returned; a trailing slash
		// gives an empty name.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 下载到 savePath，过程中发送 what 消息：arg1 已下载的字节数，arg2 总字节数
	 * @return 下载好的文件，失败时为 null
	 */
	public static File download(String url, String savePath, Handler handler, int what) {
		File file = new File(savePath);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length, so arg2 of every progress message can be
			// -1.
			int total = connection.getContentLength();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8 * 1024];
				int done = 0;
				for (int read; (read = in.read(buffer)) != -1;) {
					out.write(buffer, 0, read);
					done += read;
					// One message per buffer read, carrying the running byte count, so a large
					// file sends many messages.
					handler.obtainMessage(what, done, total).sendToTarget();
				}
				return file;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, whether from connecting, reading or writing, removes the partial
			// file before null is returned.
			file.delete();
			return null;
		}
	}
}
