/*
 * Compares a fetched version record with the installed version code and, when the record is newer,
 * shows an update prompt. On confirmation a worker thread downloads the package to external
 * storage, while the Handler updates the progress dialog on the thread that built this object. A
 * finished download is installed only if its package name and signature set match the running app;
 * otherwise it is deleted. Outcomes reach the listener field as EventCode values when it is
 * non-null. doWhenGetUpdateInfoSuccess must run first, because it stores the version that the
 * dialog and the download thread read.
 */
package com.dalvebex.didist.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvebex.didist.R;
import com.dalvebex.didist.entity.VersionUpload;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateUtil {
	/**
	 * Event values passed to UpdateListener; the handler in this class emits NO_NET_AVALIABLE,
	 * VIERSION_UPDATE_NEXTTIME and UPDATE_FAIL.
	 */
	public static interface EventCode{
		public int CURRENT_VERSION_ISLATEST = 0; 		//当前已经是最新版本
		public int STOP_TIP_EVERY_TIME = 1; 			//不再提醒
		public int VIERSION_UPDATE_NEXTTIME = 2; 		//下次再说
		public int NO_NET_AVALIABLE = 3; 				//没网言
		public int UPDATE_FAIL = 4; 					// 更新失败
		public int SERVER_ERROR = 5; 					// 服务端出错
	}
	
	public static interface UpdateListener {
		public void onUpdateEvent(int eventCode);
	}
	
	protected static final String TAG = "SettingActivity";
	private static final String BMC_COMMON = "common";

	/**
	 * The progress views stay null until ShowProgressDialog binds them, which is why the progress
	 * case checks each one.
	 */
	private ProgressBar progressBar;

	/**
	 * Set by doWhenGetUpdateInfoSuccess and read later by the prompt and by the download thread.
	 */
	private VersionUpload version;
	/**
	 * Activity used for dialogs and toasts; installApk finishes it after starting the install
	 * intent.
	 */
	private Activity mContext;
	
	private boolean isShowNoTip=true;
	
	private TextView tv_percentage;
	private TextView tv_schedule;
	private Dialog progressDialog;
	/**
	 * Message codes sent from the download thread; their values differ from the public codes
	 * below, so one switch can handle all of them.
	 */
	private static final int DOWNLOAD_ERROR=5;
	private static final int DOWNLOAD_SUCCESS=6;
	
	public static final int NET_NOT_AVALIABLE = 8;
	public static final int UPDATE_VIERSION_NEXTTIME = 9;
	public static final int UPDATE_VIERSION_PRSS = 10;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * messages posted by the download thread are handled there, where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case NET_NOT_AVALIABLE:
				Toast.makeText(mContext, R.string.network_unavailable,
						Toast.LENGTH_LONG).show();
				handleUpdateEvent(EventCode.NO_NET_AVALIABLE);
				break;
			case UPDATE_VIERSION_NEXTTIME:
				handleUpdateEvent(EventCode.VIERSION_UPDATE_NEXTTIME);
				break;
			// The file is installed only after the signature check; on a mismatch it is removed
			// and the flow ends as a failure, the same way as a download error.
			case DOWNLOAD_SUCCESS:
				File file = (File) msg.obj;
				if (matchesAppSignature(file, mContext)) {
					installApk(file, mContext);
				} else {
					file.delete();
					progressDialog.dismiss();
					Toast.makeText(mContext, R.string.update_failed,Toast.LENGTH_LONG).show();
					handleUpdateEvent(EventCode.UPDATE_FAIL);
				}
				break;
			case DOWNLOAD_ERROR:
				progressDialog.dismiss();
				Toast.makeText(mContext, R.string.update_failed,Toast.LENGTH_LONG).show();
				handleUpdateEvent(EventCode.UPDATE_FAIL);
				break;
			// arg1 is read as bytes received so far and arg2 as total bytes.
			case UPDATE_VIERSION_PRSS:
				if (progressBar != null) {
					progressBar.setMax(msg.arg2);
					progressBar.setProgress(msg.arg1);
				}
				if (tv_percentage != null) {
					// Float division keeps the fraction, where integer division would give 0 until
					// the end. Example: arg1 512000 and arg2 2048000 give 0.25, shown as "25%",
					// and the schedule line reads "500 KB/2.0 MB".
					float fmsg = msg.arg1;
					float fsize = msg.arg2;
					float num = fmsg / fsize;
					int percentage = (int) (num * 100);
					tv_percentage.setText(percentage + "%");
				}
				if (tv_schedule != null) {
					tv_schedule.setText(convertFileSize(msg.arg1) + "/"+ convertFileSize(msg.arg2));
				}
				break;
			default:
				break;
			}
		};
	};

	public UpdateUtil(Activity context) {
		super();
		mContext = context;
	}


	/**获取当前程序的版本号*/
	public static String getAppVersion(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		PackageInfo packInfo;
		// An empty string is returned when the own package cannot be found.
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			version =packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getAppVersionCode(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		PackageInfo packInfo;
		// Returns -1 on lookup failure, so any server code of 0 or more counts as newer in
		// doWhenGetUpdateInfoSuccess.
		int version = -1;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			Log.d("Version",packInfo.versionCode+"");
			version = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	
	/**
	 * Stored under the key "tipUpdate" in the private "common" preferences; commit writes
	 * synchronously.
	 */
	public static void saveUpdateTipSetting(Context context,boolean tipUpdate){
		SharedPreferences sp = context.getSharedPreferences(BMC_COMMON, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("tipUpdate", tipUpdate);
		edit.commit();
	}
	
	public static boolean getUpdateTipSetting(Context context) {
		SharedPreferences sp = context.getSharedPreferences(BMC_COMMON, Context.MODE_PRIVATE);
		// Defaults to true when nothing has been saved yet.
		boolean isTip = sp.getBoolean("tipUpdate", true);
		return isTip;
	}
	
	/**
	 * Returns false when the archive cannot be parsed, carries no signatures, or declares a
	 * different package name. Otherwise both signature arrays are compared as sets, so their order
	 * and any repeats do not matter.
	 */
	private static boolean matchesAppSignature(File file, Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (NameNotFoundException e) {
			// This catch covers only the lookup of the running app's own package info.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 安装下载到SDcard中的apk文件
	 */
	public static void installApk(File file, Activity activity) {
		// A VIEW intent with the package-archive MIME type hands the file to whatever activity
		// handles that type.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Only a 6000 ms connect timeout is set. Returns null on any exception, including a malformed
	 * URL, or when the stream cannot be decoded.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置连接超时时间为6000毫秒
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	/**
	 * Each unit is 1024 times the one before, and values over 100 drop the decimal. Examples: 1536
	 * gives "1.5 KB", 150 MB in bytes gives "150 MB", and 900 gives "900 B". String.format uses
	 * the default locale, so the decimal separator can vary.
	 */
	public static String convertFileSize(long size) {
		long kb = 1024;
		long mb = (kb * 1024);
		long gb = (mb * 1024);
		
		if (size >= gb) {
			return String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else
			return String.format("%d B", size);
	}
	
	/**
	 * version is stored before the check because showUpdateDialog reads it. A null record counts
	 * as code 0 and falls to the up-to-date branch, while a non-numeric code makes parseInt throw
	 * NumberFormatException. isShow only decides whether the up-to-date toast appears.
	 */
	public void doWhenGetUpdateInfoSuccess(VersionUpload version, boolean isShow) {		
		this.version =version;
		int code = version == null ? 0 : Integer.parseInt(version.getCode());
		if (version != null && code> getAppVersionCode(mContext)) {
			Log.i(TAG, "Pop-up dialog box to remind users to upgrade");
			showUpdateDialog(mContext);
		} else {
			if (isShow) {
				Toast.makeText(mContext, R.string.is_the_latest_version,Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void showNotip(boolean isShowNoTip) {
		this.isShowNoTip = isShowNoTip;
	}
	
	/**
	 * 弹出更新对话框
	 * 
	 * @param context 
	 *            上下文
	 */
	protected void showUpdateDialog(final Context context) {
		// Together with setCancelable(false) at the end, neither the back key nor an outside touch
		// closes this prompt, so one of its two buttons must be used.
		final Dialog dialog = new Dialog(mContext, R.style.MCTheme_Widget_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = View.inflate(mContext, R.layout.dialog_sys_update,null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		
		dialog.show();
		TextView title = (TextView) contentView.findViewById(R.id.title);
		title.setText(R.string.update_remainder);
		TextView umeng_update_content = (TextView) contentView.findViewById(R.id.umeng_update_content);
		// Falls back to the generic newer_version text when the record has no description.
		if (!TextUtils.isEmpty(version.getDescript())) {
			umeng_update_content.setText(version.getDescript());
		} else {
			umeng_update_content.setText(R.string.newer_version);
		}
		Button sure = (Button) contentView.findViewById(R.id.umeng_update_id_ok);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Downloading needs mounted external storage; otherwise only a toast is shown and
				// the prompt stays open.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					ShowProgressDialog();
					dialog.dismiss();
					new Thread() {
						public void run() {
							// The file goes to the root of external storage, named by
							// DownLoadUtils.getFileName from the download URL. A null result is
							// reported as DOWNLOAD_ERROR; any other result travels in msg.obj to
							// the signature check.
							String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+DownLoadUtils.getFileName(version.getDown_url());
							File file = DownLoadUtils.download(version.getDown_url(),savePath, handler, UPDATE_VIERSION_PRSS);
							Message msg = Message.obtain();
							if (file == null) {
								msg.what = DOWNLOAD_ERROR;
							} else {
								msg.what = DOWNLOAD_SUCCESS;
								msg.obj = file;
							}
							handler.sendMessage(msg);
						};
					}.start();
				} else {
					Toast.makeText(context, R.string.check_sd_card_status,Toast.LENGTH_LONG).show();
				}
			}
		});
		Button cancel = (Button) contentView.findViewById(R.id.umeng_update_id_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through the handler so that the listener receives
				// VIERSION_UPDATE_NEXTTIME.
				handler.sendEmptyMessage(UPDATE_VIERSION_NEXTTIME);
				dialog.dismiss();
			}
		});
		// Gravity is applied a second time, through the window attributes, after the dialog is
		// shown.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
		
		
		dialog.setCancelable(false);
	}

	/**
	 * Reuses an existing Dialog object but inflates fresh content each time and rebinds the
	 * progress fields, so the handler updates the views that are currently shown.
	 */
	public void ShowProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new Dialog(mContext);
		}
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(mContext, R.layout.dialog_progressreminder,
				null);
		TextView addDialogTitle = (TextView) view.findViewById(R.id.addDialogTitle);
		addDialogTitle.setText(R.string.download);
		TextView addDialogTips = (TextView) view.findViewById(R.id.addDialogTips);
		addDialogTips.setText(R.string.downloading_new_version);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		tv_percentage = (TextView) view.findViewById(R.id.tv_percentage);
		tv_schedule = (TextView) view.findViewById(R.id.tv_schedule);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setGravity(Gravity.CENTER);

		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.setCancelable(false);
	}
	
	/**
	 * Events are forwarded only while the listener field is non-null; otherwise they are dropped.
	 */
	protected void handleUpdateEvent(int eventCode) {
		if (listener != null) {
			listener.onUpdateEvent(eventCode);
		}
	}
	
	private UpdateListener listener;
}
