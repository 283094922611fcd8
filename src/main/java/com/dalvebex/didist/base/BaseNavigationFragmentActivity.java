/*
 * Base activity for screens with a shared title bar. After each setContentView it finds the back
 * button, right button and title text, and routes their clicks to overridable hooks. It also
 * provides one reusable loading dialog per activity, three back-key modes, image loading, and a
 * multipart avatar upload that reports its outcome through uploadPhotoCall. On creation each
 * instance joins one of two application-wide activity lists. The static showDialg posts a message
 * to the application's top activity, whose handleUiMessage then builds or reuses a
 * CourseFinishDialog. currentShowingDialogActivity links that call to isDialogShow.
 */
package com.dalvebex.didist.base;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.entity.CourseProgess;
import com.dalvebex.didist.framework.base.BaseWorkerFragmentActivity;
import com.dalvebex.didist.ui.activity.EvalulationActivity;
import com.dalvebex.didist.ui.activity.LoginActivity;
import com.dalvebex.didist.ui.activity.RegistActivity1;
import com.dalvebex.didist.ui.dialog.CourseFinishDialog;
import com.dalvebex.didist.ui.dialog.ExitAppDialog;
import com.dalvebex.didist.ui.dialog.LoadingDialog;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.ImageLoaderUtils;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.NetUtils;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UserManager;

import java.io.File;

public class BaseNavigationFragmentActivity extends BaseWorkerFragmentActivity {
	protected ImageView ivBack;
	protected ImageView ivRight;
	protected TextView tvTitle;
	/**
	 * In double-click mode, pressTime is set to 1 and lastBackPressTime stores the moment of the
	 * press that started the current exit window.
	 */
	private int pressTime;
	private boolean doubleClickExit;
	private boolean showExitAppDialog;
	private LoadingDialog loadingDialog;
	public CourseFinishDialog evalueDialog;
	/**
	 * Static, so one value is shared by every subclass; showDialg sets it to the top activity, and
	 * isDialogShow reads it.
	 */
	public static BaseNavigationFragmentActivity currentShowingDialogActivity;
	private long lastBackPressTime;
	
	/**
	 * Runs on the application's top activity, which must be non-null because it is dereferenced at
	 * once. The message is delivered to that activity's handleUiMessage rather than handled here.
	 */
	public static void showDialg(CourseProgess cou){
			LogUtils.e(">>>检测到需要评价的课程，cid="+cou.getCid());
			currentShowingDialogActivity = MCApplication.getTopActivity();
			Message me = currentShowingDialogActivity.obtainUiMessage();
			// This what code must match the case in handleUiMessage, or the message is ignored.
			me.what = 1048857;
			me.obj = cou;
			currentShowingDialogActivity.sendUiMessage(me);
	}
	
	/**
	 * Once showDialg has set the static activity, the result is whether that activity's evaluation
	 * dialog is showing. Before that, it returns true when there is no top activity or the top one
	 * is EvalulationActivity, and false otherwise.
	 */
	public static boolean isDialogShow(){
		if(currentShowingDialogActivity != null)
			return currentShowingDialogActivity.evalueDialog.isShowing();
		else if(MCApplication.getTopActivity() == null || MCApplication.getTopActivity() instanceof EvalulationActivity){
			return true;
		} else return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Login and registration screens go into regActivities and all other screens into
		// activities.
		if (this instanceof LoginActivity || this instanceof RegistActivity1){
			MCApplication.regActivities.add(this);
		} else {
			MCApplication.activities.add(this);
		}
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
		MCApplication.activities.remove(this);
	}
	
	/**
	 * Runs after every setContentView, so the title-bar views come from the newest layout. A view
	 * the layout lacks stays null, and the setters below then do nothing.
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
	/**
	 * Returns the pixel height of tv_title's drawing rect, which is 0 until the view has been laid
	 * out. The current window must contain tv_title, since the view is used without a null check.
	 */
	public int all_title()
	{
		//获取标题栏的高度
		Rect outRect1 = new Rect();
		Window window = getWindow();
		View view1 = window.findViewById(R.id.tv_title);
		view1.getDrawingRect(outRect1);
		int buju1 = outRect1.height();
		System.out.println(buju1);
		return buju1;
	}
	
	/**
	 * Default action for the title-bar back button; subclasses override it to change what the
	 * button does.
	 */
	protected void onBackClick() {
		finish();
	}

	/**
	 * Empty hook for the right title-bar button; subclasses override it to react to clicks.
	 */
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
	 * Double-click mode is checked first and overrides the exit dialog. Without either mode, the
	 * platform's normal back handling runs.
	 */
	@Override
	public void onBackPressed() {
		if(doubleClickExit){
			long currentTime = System.currentTimeMillis();
			// A second press within 3000 ms of the first exits the app. For example, presses at
			// 10000 and 12500 ms exit, because the gap is 2500 ms. A press at 14000 after one at
			// 10000 only shows the toast again and restarts the window.
			if((currentTime - lastBackPressTime) < 3000 && pressTime == 1){
				AppUtils.exitAppication(this);
			} else {
				pressTime = 1;
				lastBackPressTime = currentTime;
				showToast(getString(R.string.logout));
			}
		} else {
			// Shows a new ExitAppDialog on each press instead of leaving the screen.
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
	 * Creates the dialog on first use and reuses it afterwards. Back can cancel it, but touching
	 * outside cannot. The one-argument overload does not touch the animation flag, so the value
	 * set here stays on the reused dialog.
	 */
	protected void showLoading(String msg,boolean if_flag){
		if (loadingDialog == null) {
			LogUtils.e("--->showLoading");
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMsg(msg);
		loadingDialog.setStartAnimation(if_flag);
		loadingDialog.show();
	}
	protected void showLoading(String msg) {
		if (loadingDialog == null) {
			LogUtils.e("--->showLoading");
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMsg(msg);
		loadingDialog.show();
	}

	/**
	 * Safe to call whether or not showLoading ran, because it only dismisses a dialog that exists
	 * and is showing.
	 */
	protected void dismiss() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	/**
	 * When options is false, null display options are passed, so ImageLoader uses its default
	 * options and loadingResid is ignored.
	 */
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
	 * Unlike the listener overload, this one does nothing when imageView is null.
	 */
	public void loadImage(String uri, ImageView imageView, int loadingResid,
			boolean options) {
		if (imageView != null) {
			DisplayImageOptions display = null;
			if (options) {
				display = ImageLoaderUtils.buildSimpleOptions(loadingResid);
			}
			ImageLoader.getInstance().displayImage(uri, imageView, display);
		}
	}

	protected void startActivity(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}

	/**
	 * The user counts as logged in exactly when UserManager holds a user object.
	 */
	protected boolean isLogin() {
		return UserManager.getInstance().getUser() != null;
	}

	public void showHttpError(){
		showToast(getString(R.string.http_error));
	}
	/** 上传 */
	public void uploadPhoto(String path,final int type){
	RequestParams params = new RequestParams();
	params.addBodyParameter("uid", PreferenceUtils.getString(this, "uid"));
	params.addBodyParameter("type", type + "");
	// CommonConstants.TOKEN acts as a cache. It is filled from preferences when empty, and the
	// token field is added only if a value was found.
	if(TextUtils.isEmpty(CommonConstants.TOKEN)) CommonConstants.TOKEN = PreferenceUtils.getString(this, "token");
	if(!TextUtils.isEmpty(CommonConstants.TOKEN)) params.addBodyParameter("token", CommonConstants.TOKEN);
	params.addBodyParameter("file", new File(path));
	params.addBodyParameter("secret_key", "YOUR_SECRET_KEY");
	LogUtils.e(NetUtils.LOG, "POST--->");
	LogUtils.e(NetUtils.LOG, "URL    =    "+ "http://203.0.113.10:9090/internserver11/Home/Student/set_avatar");
	LogUtils.e(NetUtils.LOG, "Param  =    "+ params.toString());
	LogUtils.e(NetUtils.LOG, "Path  =    " + path);
	HttpUtils_2 http = new HttpUtils_2();
	// Both the connect and socket timeouts are 20 * 1000 = 20000 ms.
	http.configTimeout(20 * 1000);
	http.configSoTimeout(20 * 1000);
	http.send(HttpRequest.HttpMethod.POST,CommonConstants.url("http://203.0.113.10:9090/internserver11/Home/Student/set_avatar"), params, new RequestCallBack<String>() {
		
		@Override
		public void onStart() {
			
			
		}
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// The percentage is computed in long before the cast. For example, 30000 of 120000
			// bytes gives 3000000 / 120000 = 25%.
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
	 * Hook for subclasses: statusCode is 1 with the response body on success, or 0 with the error
	 * message on failure.
	 */
	public void uploadPhotoCall(int type, int statusCode, String msg){
		
	}
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048857:
			CourseProgess cou = (CourseProgess) msg.obj;
			// A new dialog is built only when none exists or the course id differs. Repeated
			// messages for the same course therefore reshow the existing dialog.
			if(evalueDialog == null || evalueDialog.getCid() != cou.getCid()){
				evalueDialog = new CourseFinishDialog(this, cou.getCid(), cou.getStudentId(),cou.getCourse());
				evalueDialog.setEvaluationListener(new CourseFinishDialog.OnEvaluationListener() {
					@Override
					public void evaluate() {
						Intent intent = new Intent(BaseNavigationFragmentActivity.this, EvalulationActivity.class);
						// The extras are read from evalueDialog when the user taps evaluate, so
						// they reflect the dialog currently held in the field.
						intent.putExtra("cid", evalueDialog.getCid());
						intent.putExtra("uid", evalueDialog.getStudentId());
						intent.putExtra("course", evalueDialog.getCourse());
						startActivity(intent);
					}
				});
			}
			evalueDialog.show();
			break;

			default:
			break;
		}
	}
}
