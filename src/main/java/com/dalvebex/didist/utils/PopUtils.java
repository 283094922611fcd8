/*
 * Builds small non-focusable PopupWindows in code: one with a spinner beside a text, and one with
 * a text under an icon. It can also place a popup next to an anchor view. Short creation overloads
 * pass through to the fully parameterized builders, where 0 for a resource, color or size means
 * the default. Placement measures the popup content at its natural size and derives screen
 * coordinates from the anchor's on-screen position.
 */
package com.dalvebex.didist.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PopUtils {

	public enum Direction {
		/**
		 * DONW selects placement below the anchor.
		 */
		UP, DONW, LEFT, RIGHT
	}

	/**
	 * 获得一个标准的进度PopWindow
	 */
	public static PopupWindow createProgressPop(Activity activity,
			String content) {
		// Progress size 40, and progressSrc 0 keeps the platform's default spinner drawable.
		return createProgressPop(activity, 0, 40, content, 0, 0);
	}

	/**
	 * 获得一个标准的进度PopWindow
	 */
	public static PopupWindow createProgressPop(Activity activity,
			int progressSrc, String content) {
		return createProgressPop(activity, progressSrc, 40, content, 0, 0);
	}

	/**
	 * 获得一个自定义的进度PopWindow
	 * 
	 * @param progressSrc
	 *            进度动画
	 * @param progressWidthDIPX
	 *            进度动画大小
	 * @param content
	 *            内容
	 * @param colorARGB
	 *            字体颜色
	 * @param textSize
	 *            字体大小
	 */
	public static PopupWindow createProgressPop(Activity activity,
			int progressSrc, int progressWidthDIPX, String content,
			int colorARGB, int textSize) {
		// 动画
		LinearLayout content_layout = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		content_layout.setLayoutParams(params);
		content_layout.setGravity(Gravity.CENTER);

		ProgressBar loadLine = new ProgressBar(activity);
		// The size goes straight into LayoutParams, so it is taken as pixels, and the spinner is
		// square.
		loadLine.setLayoutParams(new LayoutParams(progressWidthDIPX,
				progressWidthDIPX));
		((LayoutParams) loadLine.getLayoutParams()).rightMargin = 20;
		if (progressSrc != 0) {
			loadLine.setIndeterminate(true);
			loadLine.setIndeterminateDrawable(activity.getResources()
					.getDrawable(progressSrc));
		}
		TextView title = new TextView(activity);
		title.setText(content);

		content_layout.setOrientation(LinearLayout.HORIZONTAL);

		// 0 means unset and becomes gray, so a fully transparent black color cannot be requested.
		if (colorARGB == 0) {
			colorARGB = Color.rgb(143, 143, 143);
		}
		title.setTextColor(colorARGB);
		if (textSize != 0) {
			// The one-argument setTextSize interprets the value in scaled pixels.
			title.setTextSize(textSize);
		}
		content_layout.addView(loadLine);
		content_layout.addView(title);

		// With focusable false the popup does not take key input; the caller shows and dismisses
		// it.
		PopupWindow pop = new PopupWindow(content_layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);

		return pop;
	}

	/**
	 * 获得一个标准的图文混合的PopWindow
	 * 
	 * @param iconSrc
	 *            图标的资源id
	 * @param text
	 *            text
	 */
	public static PopupWindow createTextWithIconPop(Activity activity,
			int iconSrc, String text) {
		return createTextWithIconPop(activity, iconSrc, 0, text, 0, 0);
	}

	/**
	 * 获得一个自定义的图文混合的PopWindow
	 * 
	 * @param iconSrc
	 *            图标的资源id，传0,iconWidthDipx也要设为0
	 * @param iconWidthDipx
	 *            图标的大小，当iconSrc传0时，此参数也应为0
	 * @param content
	 *            内容
	 * @param colorARGB
	 *            字体颜色
	 * @param textSize
	 *            字体大小
	 */
	public static PopupWindow createTextWithIconPop(Activity activity,
			int iconSrc, int iconWidthDipx, String content, int colorARGB,
			int textSize) {

		TextView title = new TextView(activity);
		title.setText(content);
		// Without an icon the window holds only text. A nonzero iconWidthDipx bounds the drawable
		// to that many pixels; otherwise its intrinsic size is used. Either way the icon sits
		// above the text.
		if (iconSrc != 0) {
			title.setCompoundDrawablePadding(20);

			if (iconWidthDipx != 0) {
				Drawable drawable = activity.getResources().getDrawable(iconSrc);
				drawable.setBounds(1, 1, iconWidthDipx, iconWidthDipx);
				title.setCompoundDrawables(null, drawable, null, null);
			} else {
				title.setCompoundDrawablesWithIntrinsicBounds(0, iconSrc, 0, 0);
			}
		}

		if (colorARGB == 0) {
			colorARGB = Color.rgb(143, 143, 143);
		}
		title.setTextColor(colorARGB);

		if (textSize != 0) {
			title.setTextSize(textSize);
		}

		PopupWindow pop = new PopupWindow(title, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		return pop;
	}

	/**
	 * 获取控件的X轴位置
	 */
	public static int getViewLocationX(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[0];
	}

	/**
	 * 获取控件的Y轴位置
	 */
	public static int getViewLocationY(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * 获取已经测量的控件高
	 */
	public static int getMeasureHeight(View view) {
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED specs let the view report its wrap-content size, which works even before it
		// is attached or laid out.
		view.measure(w, h);

		return view.getMeasuredHeight();
	}

	/**
	 * 获取已经测量的控件宽
	 */
	public static int getMeasureWidth(View view) {
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	public void showPopAtLocation(PopupWindow pop, View parent,
			Direction direction) {
		showPopAtLocation(pop, parent, direction, 0, 0);
	}

	/**
	 * 在某个控件的某个位置显示一个Pop
	 * 
	 * @param parent
	 *            在谁的某个位置显示Pop
	 * @param direction
	 *            显示到哪个位置
	 * @param x
	 *            x偏差值
	 * @param y
	 *            y偏差值
	 */
	public void showPopAtLocation(PopupWindow pop, View parent,
			Direction direction, int x, int y) {
		// Below the anchor uses the platform drop-down placement; other directions compute
		// absolute screen coordinates.
		if (direction == Direction.DONW) {
			pop.showAsDropDown(parent, x, y);
		} else {
			int topX = getViewLocationX(parent);
			int topY = getViewLocationY(parent);
			int pop_h = getMeasureHeight(pop.getContentView());
			int pop_w = getMeasureWidth(pop.getContentView());
			switch (direction) {
			case DONW:
				topY += parent.getHeight();
				break;
			case UP:
				// Example: an anchor top at y 300 and a popup 80 tall give topY 220, so the
				// popup's bottom meets the anchor's top.
				topY -= pop_h;
				break;
			case LEFT:
				topX -= pop_w;
				break;
			case RIGHT:
				topX += parent.getWidth();
				break;
			default:
				break;
			}
			// The x and y offsets are added after the direction shift, and NO_GRAVITY treats the
			// coordinates as the popup's top-left corner.
			pop.showAtLocation(parent, Gravity.NO_GRAVITY, topX + x, topY + y);
		}
	}
}
