/*
 * Replacement for the Tencent open SDK's Global (part of an SDK that is not served): the running app's package
 * name and files folder.
 */
package com.tencent.open.utils;

import android.app.ActivityThread;
import android.app.Application;

import java.io.File;

public final class Global {

	private static Application app() {
		return ActivityThread.currentApplication();
	}

	public static String getPackageName() {
		return app() == null ? "" : app().getPackageName();
	}

	public static File getFilesDir() {
		return app() == null ? null : app().getFilesDir();
	}
}
