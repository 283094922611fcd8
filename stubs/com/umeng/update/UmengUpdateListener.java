/*
 * Stand-in for the Umeng update SDK (an update service, not rebuilt): hears the outcome of an update check.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus);
}
