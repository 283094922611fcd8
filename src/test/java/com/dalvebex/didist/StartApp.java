/*
 * Both the server address and a default location reach the app only through system properties, so
 * they are set before the launcher activity is built. The print helper then walks the view tree
 * depth first, skipping each view that is not VISIBLE together with its children, and writes one
 * line per text view or spinner.
 */
package com.dalvebex.didist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import internserver.InternServer;

/**
 * The start: starts the server replacement, points the app at it, launches the app's launcher activity under
 * Robolectric (through the application the manifest names) and prints what the screen shows. Run with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 leaves the choice of port to the server; the string that start returns becomes
		// the app's server address.
		System.setProperty("didist.server", new InternServer().start(0));
		if (System.getProperty("baidu.location") == null) {
			System.setProperty("baidu.location", "22.5431,114.0579,Shenzhen");
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The cast is unchecked, so a launcher component that is not an Activity would only fail
		// once buildActivity uses it.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("Application: " + activity.getApplication().getClass().getName());
		System.out.println("Screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids whose top byte is 0x7f, the app's own resource package, are named; a generated
		// id such as 100 has top byte 0 and prints without a name.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Empty text falls back to the hint, so an empty field with no hint prints as hint
			// "null".
			String text = tv.getText().length() > 0 ? "\"" + tv.getText() + "\"" : "hint \"" + tv.getHint() + "\"";
			System.out.println(indent + view.getClass().getSimpleName() + id + " " + text);
		} else if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			StringBuilder items = new StringBuilder();
			for (int i = 0; i < spinner.getCount(); i++) {
				items.append(i == 0 ? "" : ", ").append(spinner.getItemAtPosition(i));
			}
			System.out.println(indent + "Spinner" + id + " [" + items + "] selected \"" + spinner.getSelectedItem() + "\"");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children keep the parent's indent, so the output is a flat depth-first list rather
			// than an indented tree.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
