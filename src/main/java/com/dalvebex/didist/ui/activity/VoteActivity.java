/*
 * Shows a vote web page for the stored user and lets the user share whichever page is currently
 * displayed. initData builds the address from a fixed base plus the uid from preferences, loads it
 * with JavaScript enabled and keeps mMUrl updated as links are followed. The share button forwards
 * mMUrl to ShareActivity, and the back key steps back through the web history before leaving.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.utils.PreferenceUtils;

/**
 * 投票页面
 */
public class VoteActivity extends Activity {
    private WebView wbVote;
    private ImageView ivShare;
    /**
     * Address of the page last loaded through this activity; it starts as the vote page and is
     * replaced on each followed link.
     */
    private String mMUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        wbVote = (WebView) findViewById(R.id.wb_vote);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VoteActivity.this, ShareActivity.class);
                intent.putExtra("share_url", mMUrl);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        wbVote.getSettings().setJavaScriptEnabled(true);
        mMUrl = "http://www.vote-host.example:8080/vote/idea/vote.html?uid=" + PreferenceUtils.getString(getApplicationContext(), "uid");
        wbVote.loadUrl(mMUrl);
        wbVote.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // and lets mMUrl follow it.
                view.loadUrl(url);
                mMUrl = url;
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves within the WebView only while it has history; otherwise the default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wbVote.canGoBack()) {
            wbVote.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
