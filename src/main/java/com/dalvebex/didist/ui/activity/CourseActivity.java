package com.dalvebex.didist.ui.activity;

import android.os.Bundle;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;

/**
 * 我的课程
 */
public class CourseActivity extends BaseNavigationFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		setTitle(getString(R.string.my_courses));
		setBackBackground(R.drawable.back);
	}
}
