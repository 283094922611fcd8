/*
 * A FrameLayout that keeps a menu view under a content view and reveals the menu by shifting the
 * content right, with no touch handling. setMenu inserts the menu at index 0 so it draws beneath
 * the content, and gives it a right margin of behindOffset, so setBehindOffsetRes must run before
 * setMenu for the margin to apply. showMenu and showContent change menu visibility and content
 * translation together, and isMenuShowing reads that visibility. dispatchDraw paints the shadow
 * along the content's left edge while the menu is shown.
 */
package com.dalvebex.didist.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在左侧内容的后面，showMenu 时内容右移露出菜单（留出 behindOffset），showContent 时盖住菜单。
 * 没有滑动手势，菜单只由 showMenu、showContent、toggle 打开和关闭。
 */
public class SlidingMenu extends FrameLayout {
	private View content;
	private View menu;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private boolean slidingEnabled = true;

	public SlidingMenu(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		// Removing the old view first keeps a single content child; the new one is appended above
		// the menu.
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content);
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// With behindOffset 180 the menu ends 180 px before the right edge, exactly where the
		// shifted content begins.
		params.rightMargin = behindOffset;
		addView(menu, 0, params);
		// Starts hidden, so isMenuShowing stays false until showMenu.
		menu.setVisibility(View.GONE);
	}

	public void setBehindOffsetRes(int resId) {
		// Read by setMenu for the margin and by showMenu for the shift, so a later change moves
		// the content but leaves an existing menu's margin as it was.
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
	}

	/** 只有一种方式：菜单在左侧 */
	public void setMode(int mode) {
	}

	/** 没有滑动手势 */
	public void setTouchModeAbove(int mode) {
	}

	/** 没有滑动，菜单不渐变 */
	public void setFadeDegree(float degree) {
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		// Does nothing without a menu or when sliding is disabled; showContent does not consult
		// slidingEnabled. content must already be set.
		if (menu == null || !slidingEnabled) {
			return;
		}
		menu.setVisibility(View.VISIBLE);
		// getWidth() is 0 before layout, so the screen width is used instead: width 1080 with
		// behindOffset 180 moves the content to x 900.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		content.setTranslationX(width - behindOffset);
		// Forces a redraw so dispatchDraw adds the shadow at the new edge.
		invalidate();
	}

	public void showContent() {
		if (menu != null) {
			menu.setVisibility(View.GONE);
		}
		content.setTranslationX(0);
		// Redraw removes the shadow, since isMenuShowing is now false.
		invalidate();
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isMenuShowing() && shadowDrawable != null) {
			// The shadow ends at the content's shifted edge: translation 900 with shadowWidth 20
			// gives bounds from 880 to 900 over the full height.
			int left = (int) content.getTranslationX();
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
			shadowDrawable.draw(canvas);
		}
	}
}
