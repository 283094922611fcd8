/*
 * Stand-in for the Umeng social SDK (a share service, not rebuilt): single sign-on with a platform; no sign-in runs here.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	public void addToSocialSDK() {
	}
}
