/*
 * Shows an article chosen by the intent's id extra, rendered as HTML. onCreate queues a background
 * message. The background handler runs GetArticleTask and, on success, stores the text and posts
 * the same code to the UI handler, which puts it into the content TextView. Any failure ends in
 * showHttpError.
 */
package com.dalvebex.didist.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.GetArticleTask;

/**
 * 文章："id" 1 关于我们，3 钱包规则，5 提现协议
 */
public class AboutActivity extends BaseNavigationFragmentActivity {
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle(getString(R.string.app_name));
		setBackBackground(R.drawable.back);
		// The same code is handled first on the background side and then on the UI side.
		sendEmptyBackgroundMessage(1048832);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {
				// id defaults to 1 when the extra is missing.
				GetArticleTask.CommonResponse response = new GetArticleTask().request(getIntent().getIntExtra("id", 1), this);
				// All three checks must pass; otherwise, or after an AppException, control falls
				// through to showHttpError.
				if (response != null && response.isOk() && response.isStatusOk()) {
					// Assigned before the UI message is posted, so the UI handler reads the new
					// text.
					content = response.content;
					sendEmptyUiMessage(1048832);
					// Returning here skips the error path below.
					return;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showHttpError();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			((TextView) findViewById(R.id.content)).setText(Html.fromHtml(content));
			break;
		default:
			break;
		}
	}
}
