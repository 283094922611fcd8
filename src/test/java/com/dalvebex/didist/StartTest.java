/*
 * Two smoke tests. The login screen, built with the package's launch intent, must run under
 * MCApplication and show its country list and its phone and code fields, and the home screen's
 * menu button must open and then close the sliding menu.
 */
package com.dalvebex.didist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.slidingmenu.SlidingMenu;
import com.dalvebex.didist.ui.activity.HomeActivity;
import com.dalvebex.didist.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensTheLoginScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dalvebex.didist");
		// The class is named explicitly; the launch intent only gives the screen the action and
		// categories it would get from the launcher.
		LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

		assertTrue(login.getApplication() instanceof MCApplication);
		Spinner countries = (Spinner) login.findViewById(R.id.sp_country);
		assertEquals("China(+86)", countries.getItemAtPosition(0));
		assertTrue(login.findViewById(R.id.et_phone) instanceof EditText);
		assertTrue(login.findViewById(R.id.et_code) instanceof EditText);
		assertEquals("Get code", ((Button) login.findViewById(R.id.code)).getText().toString());
	}

	@Test
	public void homeDrawerTogglesOpenAndShut() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		SlidingMenu menu = home.getSlidingMenu();
		assertFalse(menu.isMenuShowing());

		// Two clicks on the same button are checked, so the button must toggle the menu, not only
		// open it.
		home.findViewById(R.id.iv_menu).performClick();
		assertTrue(menu.isMenuShowing());

		home.findViewById(R.id.iv_menu).performClick();
		assertFalse(menu.isMenuShowing());
	}
}
