/*
 * Stand-in for the Umeng social SDK (a share service, not rebuilt): Sina sign-on.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
