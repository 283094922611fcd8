package com.dalvebex.didist.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvebex.didist.R;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.base.BaseSlidingMenuFragmentActivity;
import com.dalvebex.didist.ui.service.CourseInprogressService;

/**
 * 首页：登录、注册后进入，侧滑菜单打开各个界面
 */
public class HomeActivity extends BaseSlidingMenuFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCApplication.activities.add(this);
		startService(new Intent(this, CourseInprogressService.class));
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
	}

	/** 菜单项：tag 是要打开的界面 */
	public void openMenu(View view) {
		showContent();
		startActivity(new Intent().setClassName(this, (String) view.getTag()));
	}
}
