/*
 * Sends feedback text to the server with FeedbackTask and closes on success. commit() checks that
 * the text is non-empty and the user is logged in, then sends message 1048832. The background
 * handler then makes the request under the stored "uid".
 */
package com.dalvebex.didist.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.FeedbackTask;
import com.dalvebex.didist.utils.PreferenceUtils;

public class FeedbackActivity extends BaseNavigationFragmentActivity
        implements View.OnClickListener {

    @ViewInject(R.id.feed)
    private TextView feed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewUtils.inject(this);
        setTitle(getString(R.string.feedback_recommends));
        setBackBackground(R.drawable.back);
    }

    @Override
    public void onClick(View v) {

    }

    public void commit(View v) {
        // Empty text is checked before login, so a logged-out user with no text sees the
        // empty-content prompt first.
        if (TextUtils.isEmpty(getValue(feed))) {
            showToast(getString(R.string.please_enter_feedback_content));
        } else if (!isLogin()) {
            showToast(getString(R.string.please_log_in_first));
        } else {
            sendEmptyBackgroundMessage(1048832);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 1048832:
                try {
                    Log.d("Student_uid", PreferenceUtils.getString(this, "uid"));
                    FeedbackTask.CommonResponse response = new FeedbackTask().request(PreferenceUtils.getString(this, "uid"),
                            getValue(feed), this);
                    // Success needs a non-null response with isOk and isStatusOk; every other
                    // outcome, an AppException included, shows the HTTP error and keeps the screen
                    // open so the text can be sent again.
                    if (response != null) {
                        if (response.isOk() && response.isStatusOk()) {
                            showToast(getString(R.string.thank_you_for_your_valuable_views));
                            // The toast is shown before finish and stays visible after the screen
                            // closes.
                            finish();
                        } else {
                            showHttpError();
                        }
                    } else {
                        showHttpError();
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showHttpError();
                }
                break;
        }
    }
}
