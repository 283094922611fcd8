/*
 * Base activity for map screens with the same title-bar wiring, back-key modes, loading dialog,
 * image loading and avatar upload as the navigation base. It has no course-evaluation message
 * handling. Instances are tracked in a static stack of this class: each is pushed in onCreate and
 * removed in onDestroy. Compared with the navigation base, the double-press window is 2000 ms and
 * the loading dialog cannot be cancelled. The upload also sends a seconds timestamp instead of a
 * token and sets no timeouts.
 */
package com.dalvebex.didist.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalvebex.didist.R;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.framework.base.BaseWorkerFragmentActivity;
import com.dalvebex.didist.ui.dialog.ExitAppDialog;
import com.dalvebex.didist.ui.dialog.LoadingDialog;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.ImageLoaderUtils;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.NetUtils;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UserManager;

import java.io.File;
import java.util.Stack;

public class BaseNavigationMapFragmentActivity extends BaseWorkerFragmentActivity {
	private ImageView ivBack;
	private ImageView ivRight;
	private TextView tvTitle;
	/**
	 * Static and protected, so a single stack is shared by all subclasses. It holds the live
	 * instances in creation order, because each is pushed when created and removed when destroyed,
	 * wherever it sits.
	 */
	protected static Stack<BaseNavigationMapFragmentActivity> activities = new Stack<BaseNavigationMapFragmentActivity>();
	private int pressTime;
	private long lastBackPressTime;
	private boolean doubleClickExit;
	private boolean showExitAppDialog;
	private LoadingDialog loadingDialog;
	public static BaseNavigationMapFragmentActivity currentShowingDialogActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.push(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}
	
	/**
	 * Runs after each setContentView. Any of the three views missing from the layout stays null,
	 * and the setters skip it.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		ivBack = (ImageView) findViewById(R.id.iv_back);
		if (ivBack != null)
			ivBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackClick();
				}
			});
		
		ivRight = (ImageView) findViewById(R.id.iv_right);
		if (ivRight != null)
			ivRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightClick();
				}
			});
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}

	protected void onBackClick() {
		finish();
	}

	protected void onRightClick() {
	}

	protected void setTitle(String title) {
		if (tvTitle != null)
			tvTitle.setText(title);
	}

	protected void setBackBackground(int resid) {
		if (ivBack != null)
			ivBack.setImageResource(resid);
	}

	protected void setRightBackground(int resid) {
		if (ivRight != null)
			ivRight.setImageResource(resid);
	}

	/**
	 * 设置是否在按退出键时弹出提示退回桌面的对话框
	 */
	protected void setShowExitAppDialog(boolean show){
		this.showExitAppDialog = show;
	}
	
	/**
	 * 设置是不是双击弹出两次切换到桌面
	 */
	protected void setDoubleClickExitApp(boolean doubleClickExit){
		this.doubleClickExit = doubleClickExit;
	}

	/**
	 * The second press must come within 2000 ms of the first. For example, presses at 5000 and
	 * 6500 ms exit the app, while 5000 then 7500 only shows the toast again and restarts the
	 * window.
	 */
	@Override
	public void onBackPressed() {
		if(doubleClickExit){
			long currentTime = System.currentTimeMillis();
			if((currentTime - lastBackPressTime) < 2000 && pressTime == 1){
				AppUtils.exitAppication(this);
			} else {
				pressTime = 1;
				lastBackPressTime = currentTime;
				showToast(getString(R.string.logout));
			}
		} else {
			if(showExitAppDialog){
				ExitAppDialog dialog = new ExitAppDialog(this);
				dialog.show();
			} else {
				super.onBackPressed();
			}
		}
	}

	protected void showLoading() {
		showLoading("");
	}

	/**
	 * The dialog is created once and reused. It cannot be cancelled by back or by touching
	 * outside, so only dismiss() closes it.
	 */
	protected void showLoading(String msg) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMsg(msg);
		loadingDialog.show();
	}

	protected void dismiss() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	public void loadImage(String uri, ImageView imageView, int loadingResid,
			boolean options, ImageLoadingListener loadingListener) {
		DisplayImageOptions display = null;
		if (options) {
			display = ImageLoaderUtils.buildSimpleOptions(loadingResid);
		}
		ImageLoader.getInstance()
				.displayImage(uri, imageView, display, loadingListener);
	}

	/**
	 * Unlike the navigation base's version, this overload passes imageView to ImageLoader without
	 * a null check.
	 */
	public void loadImage(String uri, ImageView imageView, int loadingResid,
			boolean options) {
		DisplayImageOptions display = null;
		if (options) {
			display = ImageLoaderUtils.buildSimpleOptions(loadingResid);
		}
		ImageLoader.getInstance().displayImage(uri, imageView, display);
	}

	protected void startActivity(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}

	protected boolean isLogin() {
		return UserManager.getInstance().getUser() != null;
	}

	public void showHttpError(){
		showToast(getString(R.string.http_error));
	}
	/** 上传 */
	public void uploadPhoto(String path,final int type){
	RequestParams params = new RequestParams();
	long time = System.currentTimeMillis();
	// Keeps the first ten digits of the 13-digit millisecond clock, which equals whole seconds.
	// For example, 1234567890123 becomes "1234567890".
	String s = String.valueOf(time).substring(0, 10);
	params.addBodyParameter("uid", PreferenceUtils.getString(this, "uid"));
	params.addBodyParameter("type", type + "");
	params.addBodyParameter("secret_key", "YOUR_SECRET_KEY");
	params.addBodyParameter("time", s);
	params.addBodyParameter("file", new File(path));
	LogUtils.e(NetUtils.LOG, "POST--->");
	LogUtils.e(NetUtils.LOG, "URL    =    "+ "http://203.0.113.10:9090/internserver11/Home/Student/set_avatar");
	LogUtils.e(NetUtils.LOG, "Param  =    "+ params.toString());
	LogUtils.e(NetUtils.LOG, "Path  =    " + path);
	HttpUtils_2 http = new HttpUtils_2();
	// No timeouts are configured here, so whatever HttpUtils_2 uses by default applies.
	http.send(HttpRequest.HttpMethod.POST,CommonConstants.url("http://203.0.113.10:9090/internserver11/Home/Student/set_avatar"), params, new RequestCallBack<String>() {
		
		@Override
		public void onStart() {
			
			
		}
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// The percentage is computed in long before the cast. For example, 50 of 200 bytes
			// gives 5000 / 200 = 25%.
			Log.e(NetUtils.LOG, "Uploading  =    "+ (int)(current * 100 / total) + "%");
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			Log.e(NetUtils.LOG, "Result  =    "+ responseInfo.result);
			uploadPhotoCall(type, 1, responseInfo.result);
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			Log.e(NetUtils.LOG, "Result  =    "+ msg);
			uploadPhotoCall(type, 0, msg);
		}
	});
	}
	/**
	 * Empty hook that subclasses override to react to the upload result.
	 */
	public void uploadPhotoCall(int type, int statusCode, String msg){
		
	}
}
