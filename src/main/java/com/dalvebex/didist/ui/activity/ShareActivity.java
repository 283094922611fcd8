/*
 * Shares a link to one of four social platforms through the Umeng social SDK. onCreate reads
 * "share_url" from the intent and strips the query string; each of the four buttons passes a
 * platform code to doShare. doShare posts background message 1048834 with that code, then sets up
 * the platform's SSO handler and share content: a title from the "event_title" preference, the
 * R.string.content body and the app icon. It then calls postShare and shows a toast when the
 * result code is 200.
 */
package com.dalvebex.didist.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalvebex.didist.R;
import com.dalvebex.didist.constants.SocialConstants;
import com.dalvebex.didist.framework.base.BaseWorkerFragmentActivity;
import com.dalvebex.didist.framework.base.LogUtil;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Random;

public class ShareActivity extends BaseWorkerFragmentActivity implements
		View.OnClickListener {
	/**
	 * Static, so all instances share it; each doShare overwrites it with a value from 0 to 999998.
	 */
	private static int jobReferralCode;//随机转发id
	private String mShare_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		mShare_url = getIntent().getStringExtra("share_url");
		int i = mShare_url.indexOf("?");
		if (i >= 0) {
			mShare_url = mShare_url.substring(0, i);
		}
		LogUtil.d("分享", mShare_url);
		findViewById(R.id.share_1).setOnClickListener(this);
		findViewById(R.id.share_2).setOnClickListener(this);
		findViewById(R.id.share_3).setOnClickListener(this);
		findViewById(R.id.share_4).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Button to code mapping: share_1 gives 3 (WEIXIN), share_2 gives 4 (circle), share_3
		// gives 2 (QZone) and share_4 gives 1 (Sina).
		case R.id.share_1:
			doShare(3);
			break;
		case R.id.share_2:
			doShare(4);
			break;
		case R.id.share_3:
			doShare(2);
			break;
		case R.id.share_4:
			doShare(1);
			break;
		default:
			break;
		}
	}

	public void doShare(Integer type) {
		Random r = new Random();
		jobReferralCode = r.nextInt(999999);
		// 1 sina, 2 qq zone
		// 3 WEIXIN, 4 weixin circle
		Message me = obtainBackgroundMessage();
		// Posted before the type is checked, so even an unknown type sends this message.
		me.what = 1048834;
		me.obj = type;
		sendBackgroundMessage(me);
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		UMImage umImage = new UMImage(this, R.drawable.img_ico);
		String uid = PreferenceUtils.getString(this, "uid");
		if (!TextUtils.isEmpty(uid)) {
			new String(Base64.encode(uid.getBytes(), Base64.DEFAULT));
		}
		String targetUrl = mShare_url;
		String title = PreferenceUtils.getString(getApplicationContext(),
				"event_title");
		String content = getString(R.string.content);
		SHARE_MEDIA media;
		// type is an Integer; comparing it with an int literal unboxes it, so the values are
		// compared, not the references.
		if (type == 1) {
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			media = SHARE_MEDIA.SINA;
			SinaShareContent sinaContent = new SinaShareContent();
			// Only the Sina content places the URL inside the body text, after two spaces; the
			// other platforms carry it only as the target URL.
			sinaContent.setShareContent(content + "  " + targetUrl);
			sinaContent.setTitle(title);
			sinaContent.setTargetUrl(targetUrl);
			sinaContent.setShareMedia(umImage);
			mController.setShareMedia(sinaContent);
		} else if (type == 2) {
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
					SocialConstants.QQ_KEY, SocialConstants.QQ_SECRET);
			qZoneSsoHandler.setTargetUrl(targetUrl);
			qZoneSsoHandler.addToSocialSDK();
			media = SHARE_MEDIA.QZONE;
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(content);
			qzone.setTargetUrl(targetUrl);
			qzone.setTitle(title);
			qzone.setShareMedia(umImage);
			mController.setShareMedia(qzone);
		} else if (type == 3) {
			UMWXHandler wxHandler = new UMWXHandler(this, SocialConstants.WX_KEY,
					SocialConstants.WX_SECRET);
			// The compress toast is turned on for WEIXIN chat here and turned off for the circle
			// handler below.
			wxHandler.showCompressToast(true);
			wxHandler.addToSocialSDK();
			media = SHARE_MEDIA.WEIXIN;
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(targetUrl);
			weixinContent.setShareMedia(umImage);
			mController.setShareMedia(weixinContent);
			Log.e("targeturl", targetUrl);
		} else if (type == 4) {
			UMWXHandler wxCircleHandler = new UMWXHandler(this, SocialConstants.WX_KEY,
					SocialConstants.WX_SECRET);
			wxCircleHandler.showCompressToast(false);
			// This flag is what makes the second handler post to the circle instead of to a chat.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			media = SHARE_MEDIA.WEIXIN_CIRCLE;
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(content);
			circleMedia.setTitle(title);
			circleMedia.setTargetUrl(targetUrl);
			circleMedia.setShareMedia(umImage);
			mController.setShareMedia(circleMedia);
		} else {
			// An unknown code shows a toast and returns before postShare.
			showToast(getString(R.string.illegal_platform));
			return;
		}

		mController.getConfig().closeToast();
		mController.postShare(this, media, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only code 200 shows the success toast; any other code is silent.
				if (eCode == 200) {
					Toast.makeText(ShareActivity.this,
							ShareActivity.this.getString(R.string.share_success),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
