/*
 * Stand-in for the Umeng social SDK (a share service, not rebuilt): the activity WeChat calls back.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
