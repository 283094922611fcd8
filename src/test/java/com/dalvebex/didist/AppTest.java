/*
 * Sets up each test with a fresh local server, a fixed location and the app's static state reset.
 * After each test it waits for background work to settle before stopping the server. The helpers
 * log in, run the main looper while polling a condition, start the activity another one requested,
 * and find clickable views by their text. Subclasses use them to walk through the screens as a
 * user would.
 */
package com.dalvebex.didist;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.protocol.LoginTask;
import com.dalvebex.didist.ui.activity.HomeActivity;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import internserver.InternServer;

/**
 * Base of the tests that drive the real screens against the server replacement, started here for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The seeded student's credentials, which logIn sends to the server replacement.
	 */
	protected static final String MOBILE = "+8613800000001";
	protected static final String PASSWORD = "123456";
	protected InternServer server;
	/** The home screen that openFromMenu opened. */
	protected HomeActivity home;

	@Before
	public void startServer() throws Exception {
		server = new InternServer();
		// The server's address goes into a system property; tests that need the app offline later
		// point it at an unreachable address instead.
		System.setProperty("didist.server", server.start(0));
		System.setProperty("baidu.location", "22.5431,114.0579,Shenzhen");
		// These statics outlive a test because all tests share one JVM, so each is reset before
		// the next test runs.
		MCApplication.activities.clear();
		CommonConstants.outLoginActivity.clear();
		MCApplication.regActivities.clear();
		MCApplication.bdLocation = null;
		MCApplication.cityCode = 0;
		CommonConstants.TOKEN = null;
		UserManager.getInstance().logout();
		// the in-app broadcasts' singleton would keep the application of an earlier test
		Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		localBroadcasts.setAccessible(true);
		localBroadcasts.set(null, null);
	}

	@After
	public void stopServer() {
		settle();
		server.stop();
	}

	/** Lets the background threads finish their requests, so that nothing they post reaches the next test. */
	private static void settle() {
		// Polls for at most five seconds, and stops early once three checks in a row, about 20 ms
		// apart, find no busy thread.
		long end = System.currentTimeMillis() + 5000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			boolean busy = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Counts HandlerThreads and threads with default names, such as new Thread()
				// gives, but only while they are RUNNABLE; threads that are blocked or waiting do
				// not hold up the test.
				busy |= (thread instanceof HandlerThread || thread.getName().startsWith("Thread-"))
						&& thread.getState() == Thread.State.RUNNABLE;
			}
			quiet = busy ? 0 : quiet + 1;
			pause(20);
		}
		// A last pass runs whatever the threads posted before they went quiet.
		ShadowLooper.idleMainLooper();
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in as the seeded student, as LoginActivity does. */
	protected void logIn() throws Exception {
		logIn(MOBILE);
	}

	protected void logIn(String mobile) throws Exception {
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("mobile", mobile);
		table.put("password", PASSWORD);
		new LoginTask().request(table, RuntimeEnvironment.getApplication());
		// Stores the uid that UserManager holds after the request under the uid key in the
		// preferences.
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "uid", UserManager.getInstance().getUID());
	}

	/** Runs the main looper until the condition holds, while the background threads and the server work. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// Each round advances the main looper by 10 ms, running what is due, then sleeps 10 ms so
		// background threads and the server can progress; after ten seconds fail throws and ends
		// the wait.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			pause(10);
		}
	}

	protected static void waitForToast(String text) {
		// Only the most recent toast counts, so a later toast hides an earlier match.
		waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String string(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	/** Waits for the activity to start another one, and starts it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// A one-element array lets the lambda keep the intent it found, since a lambda captures
		// only effectively final locals.
		Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent, so each call of next takes the following
		// start.
		waitFor(type.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!type.getName().equals(started[0].getComponent().getClassName())) {
			fail("started " + started[0].getComponent().getClassName() + ", not " + type.getName());
		}
		// The activity is built from the recorded intent so its extras arrive as the app sent
		// them, and setup takes it through creation up to resumed.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Logs in, opens the home screen's menu and taps this entry. */
	protected <T extends Activity> T openFromMenu(int entry, Class<T> type) throws Exception {
		logIn();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The menu is opened first so that its entries are on screen for click to find.
		home.findViewById(R.id.iv_menu).performClick();
		click(home, entry);
		return next(home, type);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view showing this text. */
	protected static void click(Activity activity, int textRes) {
		View view = find(activity.getWindow().getDecorView(), string(textRes));
		if (view == null) {
			fail("no view shows \"" + string(textRes) + "\"");
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Matches only TextViews that have a click listener and exactly this text, so a plain
		// label with the same text is skipped; the search is depth-first and returns the first
		// match in child order.
		if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
