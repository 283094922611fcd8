/*
 * Lets a user invite others. It shows the stored uid as text and as a QR code, loads an article
 * whose HTML body becomes plain text in ruleTv, and shares an invite link to one of four social
 * targets through the Umeng share service. Network requests run in handleBackgroundMessage, and
 * their results come back as UI messages with the same what code, handled in handleUiMessage.
 * Sharing needs the invite code held in code, so the first share tap fetches it and then replays
 * the same share once it arrives. onActivityResult hands SSO results back to the share service.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.constants.SocialConstants;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.GetArticleTask;
import com.dalvebex.didist.protocol.GetInviteCodeTask;
import com.dalvebex.didist.protocol.SmsInviteTask;
import com.dalvebex.didist.utils.AppUtils;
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
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Random;

public class InviteActivity extends BaseNavigationFragmentActivity implements
        View.OnClickListener {

    private ImageView qrImageView;//二维码图片

    /**
     * Plain text of the fetched article, built from its HTML in handleUiMessage.
     */
    private String ruleTv;
    private static String TAG = "InviteActivity";

    /**
     * Invite code from GetInviteCodeTask. It stays null until the first successful fetch, and
     * doShare treats null as the signal to fetch before sharing.
     */
    private String code;
    /**
     * Set to the stored uid on each share.
     */
    private String referrel_code;

    /**
     * Static, so one value is shared by every instance; doShare overwrites it with a random value
     * from 0 to 999998 on each call, including the replayed one.
     */
    private static int jobReferralCode;
    private EditText phone;
    private TextView referralCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ViewUtils.inject(this);

        setTitle(getString(R.string.invite_a_friend));
        setBackBackground(R.drawable.back);
        qrImageView = (ImageView) findViewById(R.id.iv_qr);

        findViewById(R.id.share_1).setOnClickListener(this);
        findViewById(R.id.share_2).setOnClickListener(this);
        findViewById(R.id.share_3).setOnClickListener(this);
        findViewById(R.id.share_4).setOnClickListener(this);

        referralCode = (TextView) findViewById(R.id.referral_code);
        // The QR bitmap built later reads this label's text, so the QR code encodes the same uid
        // that is shown here.
        referralCode.setText(PreferenceUtils.getString(this, "uid"));

        // Starts the article fetch (background case 1048833) and queues the QR build (UI case
        // 1048835), which needs referralCode to be set just above.
        sendEmptyBackgroundMessage(1048833);
        sendEmptyUiMessage(1048835);
    }

    @Override
    public void onClick(View v) {
        // Maps buttons to doShare indexes: share_1 to 3 (WEIXIN), share_2 to 4 (WEIXIN_CIRCLE),
        // share_3 to 2 (QZONE) and share_4 to 1 (SINA).
        switch (v.getId()) {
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

    /**
     * Shares the invite link to the target chosen by platFormIndex, which must be 1 to 4; any
     * other value shows illegal_platform and nothing is posted. For example, tapping share_2
     * passes 4, which registers a UMWXHandler with setToCircle(true) and posts to WEIXIN_CIRCLE.
     */
    public void doShare(final Integer platFormIndex) {
        Random r = new Random();
        jobReferralCode = r.nextInt(999999);
        // The index travels in me.obj through background case 1048834 and UI case 1048834, which
        // calls doShare again with it. If the fetch fails, showHttpError runs and the share is
        // dropped.
        if (code == null) { // 先取邀请码，取到后再分享一次
            Message me = obtainBackgroundMessage();
            me.what = 1048834;
            me.obj = platFormIndex;
            sendBackgroundMessage(me);
            return;
        }

        // Uses the same descriptor string as onActivityResult, so both reach the same service
        // configuration and its SSO handlers.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        UMImage umImage = new UMImage(InviteActivity.this, R.drawable.img_ico);

        byte[] uidbaes;
        String Encoduid;

        String uid = PreferenceUtils.getString(InviteActivity.this, "uid");
        referrel_code = PreferenceUtils.getString(InviteActivity.this, "uid");

        if (!TextUtils.isEmpty(uid)) {
            uidbaes = Base64.encode(uid.getBytes(), Base64.DEFAULT);
            Encoduid = new String(uidbaes);
            Log.d(TAG, "Base64 translated UID :" + Encoduid);
        }

        String title = getString(R.string.title);
        String content = getString(R.string.content);
        // The invite code is appended unencoded as the code query parameter, so a code of AB12
        // ends the link with ?code=AB12.
        String url = "http://share-app.example/app/?code=" + code;

        SHARE_MEDIA plfrom = null;

        // Each branch registers that target's SSO or client handler with the keys from
        // SocialConstants, then sets the target's content with the same title, text, link and
        // icon.
        if (platFormIndex == 1) {

            mController.getConfig().setSsoHandler(new SinaSsoHandler());
            plfrom = SHARE_MEDIA.SINA;
            SinaShareContent sinaContent = new SinaShareContent();
            // Only this target puts the link into the body text, after two spaces, in addition to
            // setting it as the target URL.
            sinaContent.setShareContent(content + "  " + url);
            sinaContent.setTitle(title);
            sinaContent.setTargetUrl(url);
            sinaContent.setShareMedia(umImage);
            mController.setShareMedia(sinaContent);

        } else if (platFormIndex == 2) {

            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(InviteActivity.this, SocialConstants.QQ_KEY, SocialConstants.QQ_SECRET);
            qZoneSsoHandler.setTargetUrl(url);
            qZoneSsoHandler.addToSocialSDK();

            plfrom = SHARE_MEDIA.QZONE;

            QZoneShareContent qzone = new QZoneShareContent();
            //设置qzone分享内容
            qzone.setShareContent(content);
            qzone.setTargetUrl(url);
            qzone.setTitle(title);
            qzone.setShareMedia(umImage);

            mController.setShareMedia(qzone);

        } else if (platFormIndex == 3) {

            UMWXHandler wxHandler = new UMWXHandler(InviteActivity.this, SocialConstants.WX_KEY, SocialConstants.WX_SECRET);
            wxHandler.showCompressToast(true);
            wxHandler.addToSocialSDK();
            plfrom = SHARE_MEDIA.WEIXIN;
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(content);
            weixinContent.setTitle(title);
            weixinContent.setTargetUrl(url);
            weixinContent.setShareMedia(umImage);
            mController.setShareMedia(weixinContent);
            Log.e("targeturl", url);
        } else if (platFormIndex == 4) {

            UMWXHandler wxCircleHandler = new UMWXHandler(InviteActivity.this, SocialConstants.WX_KEY, SocialConstants.WX_SECRET);
            wxCircleHandler.showCompressToast(false);
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();
            plfrom = SHARE_MEDIA.WEIXIN_CIRCLE;

            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareContent(content);
            circleMedia.setTitle(title);
            circleMedia.setTargetUrl(url);
            circleMedia.setShareMedia(umImage);
            mController.setShareMedia(circleMedia);

        } else {
            showToast(getString(R.string.illegal_platform));
            return;
        }

        // Turns off the service's own toasts, so the listener below decides what the user sees.
        mController.getConfig().closeToast();
        mController.postShare(this, plfrom, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

                // Only status 200 gets a toast; any other code finishes silently.
                if (eCode == 200) {
                    Toast.makeText(InviteActivity.this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Runs the network requests for message codes 1048832 to 1048834. In each case, a response
     * that is non-null, ok and status-ok posts a UI message with the same code and returns. Every
     * other outcome, including an AppException, falls through to showHttpError.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                try {
                    // Sends the uid and the phone field's text prefixed with +. On success, UI
                    // case 1048832 clears the field.
                    SmsInviteTask.CommonResponse response = new SmsInviteTask().request(PreferenceUtils.getString(this, "uid"), "+" + getValue(phone), this);
                    if (response != null && response.isOk() && response.isStatusOk()) {
                        showToast(getString(R.string.sms_invite_success));
                        sendEmptyUiMessage(1048832);
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                showHttpError();

                break;
            case 1048833:
                try {
                    // Requests the article with argument 4; its HTML content travels in me.obj to
                    // UI case 1048833.
                    GetArticleTask.CommonResponse response = new GetArticleTask().request(4, InviteActivity.this);
                    if (response != null && response.isOk() && response.isStatusOk()) {
                        Message me = obtainUiMessage();
                        me.what = 1048833;
                        me.obj = response.content;
                        sendUiMessage(me);
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                showHttpError();
                break;

            case 1048834:
                try {
                    GetInviteCodeTask.CommonResponse response = new GetInviteCodeTask().request(PreferenceUtils.getString(InviteActivity.this, "uid"), this);
                    if (response != null && response.isOk() && response.isStatusOk()) {
                        // Stored before replaying, so the replayed doShare finds code non-null and
                        // does not loop back into this fetch.
                        code = response.code;
                        Message me = obtainUiMessage();
                        me.what = 1048834;
                        // Forwards the platform index from doShare unchanged.
                        me.obj = msg.obj;
                        sendUiMessage(me);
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
            case 1048833:
                // Html.fromHtml strips the tags, and concatenating with an empty string turns the
                // Spanned result into a String.
                ruleTv = "" + Html.fromHtml(msg.obj.toString());

                break;
            case 1048832:
                phone.setText("");
                break;
            case 1048834:
                // msg.obj is the Integer passed in doShare; toString followed by parseInt
                // round-trips it, so 3 comes back as 3.
                doShare(Integer.parseInt(msg.obj.toString()));
                break;
            case 1048835:
                qrImageView.setImageBitmap(createQr(referralCode.getText().toString()));
                break;
            default:
                break;
        }
    }

    /**
     * Size comes from dimension d_2 in pixels, truncated to int by the cast; AppUtils.createQr
     * builds the bitmap.
     */
    private Bitmap createQr(String str) {
        return AppUtils.createQr(str, (int) getResources()
                .getDimension(R.dimen.d_2));
    }

    /**
     * 获取ImageLoader配置
     */
    public DisplayImageOptions getDisplayImageOptions() {

        // Uses one default head icon for loading, empty URI and failure. It waits 1000 ms before
        // loading, caches in memory and on disk, and downsamples by powers of two. new Handler()
        // binds to the calling thread's Looper, so this must run on a thread that has one, such as
        // the main thread.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default_headicon)
                .showImageForEmptyUri(R.drawable.img_default_headicon)
                .showImageOnFail(R.drawable.img_default_headicon)
                .resetViewBeforeLoading(false).delayBeforeLoading(1000)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler()).build();
        return options;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the same descriptor as doShare, so it finds SSO handlers registered there. The
        // handler is looked up by requestCode; when it is null, the result belongs to something
        // else and nothing is forwarded.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


}
