/*
 * Stand-in for the Umeng social SDK (a share service, not rebuilt): the share settings.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private UMSsoHandler ssoHandler;

	public void setSsoHandler(UMSsoHandler ssoHandler) {
		this.ssoHandler = ssoHandler;
	}

	/** No sign-in runs here, so no request code belongs to one. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void closeToast() {
	}
}
