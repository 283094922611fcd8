/*
 * Shows one image from the "url" extra full screen without a title bar. The close button finishes
 * the screen, and tapping the image opens VoteActivity.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvebex.didist.R;

public class ImageActivity extends Activity {

    private ImageView mImageView;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image);
        mUrl = getIntent().getStringExtra("url");
        mImageView = (ImageView) findViewById(R.id.iv);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // RGB_565 uses two bytes per pixel instead of four and has no alpha. default_event is
        // shown while loading, on failure, and for an empty uri, which includes a null one when
        // the "url" extra is missing.
        DisplayImageOptions options = new DisplayImageOptions.Builder().delayBeforeLoading(0)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.default_event).showImageForEmptyUri(R.drawable.default_event)
                .showImageOnFail(R.drawable.default_event).delayBeforeLoading(0).build();
        ImageLoader.getInstance().displayImage(mUrl, mImageView, options);
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImageActivity.this, VoteActivity.class));
            }
        });
    }

}
