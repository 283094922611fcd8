/*
 * Static helpers used by the screens: input and keyboard handling, dialing, QR bitmaps, pixel and
 * screen measurements, a per-row view cache for list adapters, and finishing the registered
 * activities. They keep no state of their own; exitAppication relies on MCApplication.activities
 * holding the open activities.
 */
package com.dalvebex.didist.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.text.InputType;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dalvebex.didist.app.MCApplication;

/**
 * 常用工具
 */
public class AppUtils {

	/** 手机号输入框：只输入数字，不插入分隔符 */
	public static void bindPhoneEdit(EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/** 打开拨号界面 */
	public static void intentDial(Context context, String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed and no
		// call permission is needed; the number goes into the tel: URI exactly as given.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** 二维码图片，边长 sizePx */
	public static Bitmap createQr(String content, int sizePx) {
		try {
			// An encoding failure becomes an unchecked IllegalArgumentException; the loop below
			// reads only the top-left sizePx by sizePx cells of the matrix.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx);
			int[] pixels = new int[sizePx * sizePx];
			for (int y = 0; y < sizePx; y++) {
				for (int x = 0; x < sizePx; x++) {
					// Row-major order: cell (x, y) goes to index y * sizePx + x, with set cells
					// black and the rest white.
					pixels[y * sizePx + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, sizePx, sizePx, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10.3 dp at density 2.0 gives
		// 20.6 + 0.5 = 21.1, so 21.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Point getScreenPoint(Context context) {
		Point point = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
		return point;
	}

	/** 测量后的宽度 */
	public static int getMeasureWidth(View view) {
		// UNSPECIFIED in both directions lets the view report the width it wants with no limit,
		// and this replaces any size it measured earlier.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredWidth();
	}

	/** 列表项中按 id 查找控件，找到的控件缓存在 convertView 的 tag 中 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getViewHolder(View convertView, int id) {
		// The tag must be null or a SparseArray from an earlier call; any other tag makes this
		// cast fail.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View view = holder.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			// An id that is not found is stored as null, so the next call searches for it again.
			holder.put(id, view);
		}
		return (T) view;
	}

	/** delayMs 毫秒后弹出软键盘 */
	public static void showSoftInput(final Context context, final EditText editText, int delayMs) {
		// The Runnable runs on the view's message queue after delayMs, so this method itself
		// returns at once.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
			}
		}, delayMs);
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					focus.getWindowToken(), 0);
		}
	}

	/** 关闭所有界面，退出应用 */
	public static void exitAppication(Activity activity) {
		// Finishes each activity in MCApplication.activities, then the caller's own, which is
		// finished even if it is not in that collection.
		for (Activity a : MCApplication.activities) {
			a.finish();
		}
		activity.finish();
	}
}
