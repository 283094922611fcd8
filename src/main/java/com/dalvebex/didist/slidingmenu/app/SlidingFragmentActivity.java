/*
 * A FragmentActivity whose root view is a SlidingMenu created in onCreate; setContentView and
 * setBehindContentView inflate layouts into it as content and menu, so both must be called after
 * super.onCreate.
 */
package com.dalvebex.didist.slidingmenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalvebex.didist.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity：setContentView 设置前面的内容，setBehindContentView 设置后面的菜单
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// Calls the superclass method directly because the override below would route the menu
		// container into itself.
		super.setContentView(slidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with slidingMenu as parent for layout params but not attached; setContent adds
		// it.
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}
}
