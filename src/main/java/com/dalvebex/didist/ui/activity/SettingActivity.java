/*
 * Runs the settings screen: a push-notification switch, rows that open other screens, a support
 * dial, an update check and logout. Row clicks go through onClick. Network work (logout and the
 * version check) runs in handleBackgroundMessage, and logout finishes in handleUiMessage under the
 * same code, 1048832. The activity registers itself in CommonConstants.outLoginActivity so that
 * logout can finish every registered screen before opening login. The switch state is stored in
 * the "message" preference and mirrored by the ImageView's selected state.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.entity.VersionUpload;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.LogoutTask;
import com.dalvebex.didist.protocol.VersionUpdateTask;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UpdateUtil;
import com.dalvebex.didist.utils.UserManager;

import java.util.Hashtable;

/*
 * 设置界面
 */
public class SettingActivity extends BaseNavigationFragmentActivity implements
        View.OnClickListener {

    /**
     * Selected means notifications are on; when the preference is unset it reads as true.
     */
    private ImageView bt;// 新通知开关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(getString(R.string.set_up));
        setBackBackground(R.drawable.back);
        findViewById(R.id.ll1).setOnClickListener(this);
        findViewById(R.id.ll2).setOnClickListener(this);
        findViewById(R.id.ll3).setOnClickListener(this);
        findViewById(R.id.ll4).setOnClickListener(this);
        findViewById(R.id.ll5).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);

        bt = (ImageView) findViewById(R.id.bt);
        bt.setSelected(PreferenceUtils.getBoolean(this,
                "message", true));

        // Called once here so the image matches the stored state before any tap.
        checkBt();
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order on each tap: flip the state, redraw the image, persist it, then pass the
                // new value to the application's push toggle.
                bt.setSelected(!bt.isSelected()); // 反选
                checkBt();
                PreferenceUtils.setBoolean(SettingActivity.this,
                        "message", bt.isSelected());
                MCApplication app = (MCApplication) getApplication();
                app.togglePushEnable(bt.isSelected());
            }
        });
        // Registered so that a later logout can finish this screen along with the others.
        CommonConstants.outLoginActivity.add(this);
    }

    /**
     * 选中开关
     */
    private void checkBt() {
        // The selected state shows img_hjs, the unselected state shows img_hk.
        bt.setImageResource(bt.isSelected() ? R.drawable.img_hjs
                : R.drawable.img_hk);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll1:
                startActivity(PhoneUpdateActivity.class);
                break;
            case R.id.check_update: // 检查更新
                // The version check runs on the background side; see case 1048839 below.
                sendEmptyBackgroundMessage(1048839);
                break;
            case R.id.ll3:
                AppUtils.intentDial(this, "4000123456");
                break;
            case R.id.ll4:
                Intent intent = new Intent(this, AboutActivity.class);
                // AboutActivity receives the extra "id" with the value 1.
                intent.putExtra("id", 1);
                startActivity(intent);
                break;
            case R.id.ll5:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.logout:
                // Only opens a confirmation dialog; the real logout starts when the user presses
                // sure.
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                // Clears the user session and every preference, then finishes each registered
                // activity that is not already finishing.
                UserManager.getInstance().logout();
                PreferenceUtils.clear(this);
                for (Activity ac : CommonConstants.outLoginActivity) {
                    if (!ac.isFinishing()) {
                        ac.finish();
                    }
                }

                // Written after clear(), because clear() would otherwise remove it.
                PreferenceUtils.setBoolean(this, "isfirst",
                        true);
                startActivity(LoginActivity.class);
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 1048832:
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("uid",
                            PreferenceUtils.getString(this, "uid"));
                    LogoutTask.CommonResponse response = new LogoutTask().request(params,
                            this);
                    // The response is not acted on; the local logout below runs whether the
                    // request succeeds, fails or throws.
                    if (response != null && response.isOk()) {
                        if (response.isStatusOk()) {
                        }
                    }
                    sendEmptyUiMessage(1048832);
                } catch (AppException e) {
                    e.printStackTrace();
                    // The local logout also runs on a network error, so the user always ends up on
                    // the login screen.
                    sendEmptyUiMessage(1048832);
                }
                break;
            case 1048839:
                try {
                    // Any exception is only printed, so a failed check shows the user nothing.
                    VersionUpdateTask.CommonResponse response = new VersionUpdateTask()
                            .request(this);
                    if (response != null && response.isOk()) {
                        // Passed on only when the response is OK; what happens next is decided by
                        // UpdateUtil.
                        doAppUpdate(response.versionUpload);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 退出登陆
     */
    public void logout() {
        ExitAppDialog();

    }

    /**
     * 退出登陆
     */
    public void ExitAppDialog() {
        // Builds the confirmation dialog: sure posts 1048832 and then dismisses it, while cancel
        // or a touch outside only dismisses it. The width is 80% of the screen (1080 px gives 864
        // px), and the height comes from the layout.
        final Dialog dialog = new Dialog(this, R.style.MCTheme_Widget_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View
                .inflate(this, R.layout.dialog_exit_app, null);
        dialog.setContentView(contentView);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
        Button sure = (Button) contentView.findViewById(R.id.sure);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmptyBackgroundMessage(1048832);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int parentWidth = dm.widthPixels;
        int width = parentWidth;
        params.width = width * 8 / 10;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Forwards the update info to a new UpdateUtil with showNotip(false) and the flag true.
     */
    protected void doAppUpdate(VersionUpload versionUpload) {
        UpdateUtil updateUtil = new UpdateUtil(this);
        updateUtil.showNotip(false);
        updateUtil.doWhenGetUpdateInfoSuccess(versionUpload, true);
    }

}
