/*
 * Gives each activity its own HandlerThread, named after its class, plus a main-thread handler,
 * both created in onCreate. Work posted to the background handler runs one item at a time, in
 * posting order. Subclasses handle it by overriding handleBackgroundMessage and return results
 * through UI messages handled in handleUiMessage. The send and post helpers need onCreate to have
 * run, because the handlers are null before it.
 */
package com.dalvebex.didist.framework.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带后台线程的Activity：handleBackgroundMessage 在后台线程按顺序执行，handleUiMessage 在主线程执行
 */
public class BaseWorkerFragmentActivity extends FragmentActivity {
	private HandlerThread mBackgroundThread;
	private Handler mBackgroundHandler;
	private Handler mUiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBackgroundThread = new HandlerThread(getClass().getSimpleName());
		mBackgroundThread.start();
		mBackgroundHandler = new Handler(mBackgroundThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleBackgroundMessage(msg);
			}
		};
		// Bound to the main looper explicitly, so UI messages land on the main thread whichever
		// thread sends them.
		mUiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleUiMessage(msg);
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// quit drops messages still queued, so background work that has not started is lost, and
		// messages sent afterwards are not delivered.
		mBackgroundThread.quit();
	}

	/** 主线程消息 */
	public void handleUiMessage(Message msg) {
	}

	/** 后台线程消息 */
	public void handleBackgroundMessage(Message msg) {
	}

	protected Message obtainBackgroundMessage() {
		return mBackgroundHandler.obtainMessage();
	}

	protected void sendBackgroundMessage(Message msg) {
		mBackgroundHandler.sendMessage(msg);
	}

	protected void sendEmptyBackgroundMessage(int what) {
		mBackgroundHandler.sendEmptyMessage(what);
	}

	/** 在后台线程按顺序执行（适配器等发请求用） */
	public void postBackground(Runnable runnable) {
		mBackgroundHandler.post(runnable);
	}

	protected Message obtainUiMessage() {
		return mUiHandler.obtainMessage();
	}

	protected void sendUiMessage(Message msg) {
		mUiHandler.sendMessage(msg);
	}

	protected void sendEmptyUiMessage(int what) {
		mUiHandler.sendEmptyMessage(what);
	}

	protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
		mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	/** 可在任意线程调用 */
	protected void showToast(final String text) {
		// runOnUiThread shows the toast at once when already on the main thread; otherwise it
		// posts it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseWorkerFragmentActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * Trims surrounding whitespace, so a field holding only spaces yields an empty string.
	 */
	protected String getValue(TextView view) {
		return view.getText().toString().trim();
	}
}
