/*
 * Sets up the sliding menu's shadow, offset, fade and modes in onCreate, and installs both the
 * front content layout and the behind menu layout. Subclasses calling super.onCreate therefore
 * find both layouts already in place. toggleMenu, showContent and showMenu forward directly to the
 * menu.
 */
package com.dalvebex.didist.base;

import android.os.Bundle;

import com.dalvebex.didist.R;
import com.dalvebex.didist.slidingmenu.SlidingMenu;
import com.dalvebex.didist.slidingmenu.app.SlidingFragmentActivity;

public class BaseSlidingMenuFragmentActivity extends SlidingFragmentActivity {
	protected SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow);
		slidingMenu.setShadowDrawable(R.drawable.img_ib);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(2);
		// Both layouts are set after the menu is configured, so subclasses can look up views from
		// either layout right after super.onCreate.
		setContentView(R.layout.view_drawer_content);
		setBehindContentView(R.layout.view_drawer_menu);
	}
	
	public void toggleMenu(){
		slidingMenu.toggle();
	}
	
	/**
	 * Turns swipe sliding back on for the menu.
	 */
	public void unlocked() {
		slidingMenu.setSlidingEnabled(true);
	}
	
	public void locked() {
	}
	
	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}
}
