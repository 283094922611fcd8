/*
 * Main screen with a sliding menu. On creation it registers itself in the app-wide activity lists
 * and starts the in-progress course service. It also listens on the local broadcast bus for pushed
 * event messages, each of which opens the image screen. In onDestroy the receiver is unregistered
 * and the activity is removed from MCApplication.activities.
 */
package com.dalvebex.didist.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dalvebex.didist.R;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.base.BaseSlidingMenuFragmentActivity;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.ui.service.CourseInprogressService;
import com.dalvebex.didist.utils.PreferenceUtils;

import org.json.JSONObject;

/**
 * 首页：登录、注册后进入，侧滑菜单打开各个界面
 */
public class HomeActivity extends BaseSlidingMenuFragmentActivity {

	/** MyReceiver 转发的推送活动：记下活动标题（分享时用），打开活动图片 */
	private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The "extras" string must be JSON with a "url" field; anything else lands in the
				// catch and nothing opens.
				String url = new JSONObject(intent.getStringExtra("extras")).getString("url");
				PreferenceUtils.setString(context, "event_title", intent.getStringExtra("message"));
				startActivity(new Intent(context, ImageActivity.class).putExtra("url", url));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MCApplication.activities is the list that LoginFallureExitAppDialog finishes on
		// re-login; onDestroy removes this entry again.
		MCApplication.activities.add(this);
		CommonConstants.outLoginActivity.add(this);
		startService(new Intent(this, CourseInprogressService.class));
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, new IntentFilter("com.exc.xue.MESSAGE_RECEIVED_ACTION"));
		findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MCApplication.activities.remove(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
	}

	/** 菜单项：tag 是要打开的界面 */
	public void openMenu(View view) {
		showContent();
		// The view's tag must be the fully qualified class name of an activity in this app;
		// showContent closes the menu first.
		startActivity(new Intent().setClassName(this, (String) view.getTag()));
	}
}
