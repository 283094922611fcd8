/*
 * Drives the login screen and the forgot-password flow under Robolectric against the test server,
 * checking both the screens reached and what the server then holds. openLogin builds a
 * LoginActivity, waits for a location, selects the first country and types a phone, so every test
 * starts from the same filled screen. canLogIn sends a login request straight through LoginTask,
 * which lets a test see which password the server accepts after a reset. The tests cover a good
 * login, requesting an SMS code, resetting the password, input errors, a wrong SMS code, and a
 * request made while logged out.
 */
package com.dalvebex.didist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.protocol.LoginTask;
import com.dalvebex.didist.ui.activity.HomeActivity;
import com.dalvebex.didist.ui.activity.LoginActivity;
import com.dalvebex.didist.ui.activity.PasswordUpdateActivity;
import com.dalvebex.didist.ui.activity.PhoneUpdateActivity;
import com.dalvebex.didist.ui.activity.RegistActivity3;
import com.dalvebex.didist.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Hashtable;

public class LoginTest extends AppTest {

	private LoginActivity openLogin(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No typing happens until MCApplication.bdLocation is non-null, so tests never act on the
		// screen while the location is still missing.
		waitFor("the location", () -> MCApplication.bdLocation != null);
		((Spinner) login.findViewById(R.id.sp_country)).setSelection(0);
		type(login, R.id.et_phone, phone);
		return login;
	}

	/**
	 * Skips the UI and posts mobile and password through LoginTask on the test thread; true only
	 * when the response reports ok. After a reset it proves the new password works and the old one
	 * fails.
	 */
	private boolean canLogIn(String password) throws Exception {
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("mobile", MOBILE);
		table.put("password", password);
		return new LoginTask().request(table, RuntimeEnvironment.getApplication()).isOk();
	}

	@Test
	public void logIn() {
		LoginActivity login = openLogin("13800000001");
		type(login, R.id.et_code, PASSWORD);
		click(login, R.string.login);

		// next waits for the started HomeActivity, but the login screen's own finish is a separate
		// step, so it gets its own wait.
		next(login, HomeActivity.class);
		waitFor("the login screen to close", login::isFinishing);
		// The session is checked through stored preferences: uid must be "1" and token must equal
		// CommonConstants.TOKEN.
		assertEquals("1", PreferenceUtils.getString(login, "uid"));
		assertEquals(CommonConstants.TOKEN, PreferenceUtils.getString(login, "token"));
		waitForToast(string(R.string.login_successful));
	}

	@Test
	public void getSmsCode() {
		LoginActivity login = openLogin("13800000001");
		// The code button both requests an SMS and starts a countdown; the test waits for the
		// server to record a code, then for the label to become digits plus "s", such as "59s".
		login.findViewById(R.id.code).performClick();

		waitFor("the SMS code", () -> server.smsCode(MOBILE) != null);
		Button code = (Button) login.findViewById(R.id.code);
		waitFor("the countdown", () -> code.getText().toString().matches("\\d+s"));
	}

	@Test
	public void forgotPassword() throws Exception {
		LoginActivity login = openLogin("13800000001");
		click(login, R.string.forget_password);

		PhoneUpdateActivity phone = next(login, PhoneUpdateActivity.class);
		// The reset screen arrives prefilled with MOBILE, the form the server keys accounts by,
		// not just the digits typed on login.
		assertEquals(MOBILE, ((TextView) phone.findViewById(R.id.et_phone)).getText().toString());
		phone.findViewById(R.id.code).performClick();
		waitFor("the SMS code", () -> server.smsCode(MOBILE) != null);
		// Types the code the server actually issued, read back from the test server.
		type(phone, R.id.et_code, server.smsCode(MOBILE));
		phone.findViewById(R.id.the_next_xiugai).performClick();

		PasswordUpdateActivity password = next(phone, PasswordUpdateActivity.class);
		type(password, R.id.passWord, "654321");
		click(password, R.string.sure);
		next(password, LoginActivity.class);

		// Both checks go to the server: the new password must log in and PASSWORD must now be
		// refused.
		assertTrue(canLogIn("654321"));
		assertFalse(canLogIn(PASSWORD));
	}

	@Test
	public void loginErrors() {
		// Starts with an empty phone; each empty-field toast is read right after the click without
		// waiting.
		LoginActivity login = openLogin("");
		click(login, R.string.login);
		assertEquals(string(R.string.phone_number_hint), ShadowToast.getTextOfLatestToast());
		click(login, R.string.forget_password);
		assertEquals(string(R.string.phone_number_hint), ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_phone, "13800000001");
		click(login, R.string.login);
		assertEquals(string(R.string.enterPassword), ShadowToast.getTextOfLatestToast());

		// A wrong password does reach the server, so the failure toast is awaited, and the screen
		// must stay open with nothing started.
		type(login, R.id.et_code, "wrong");
		click(login, R.string.login);
		waitForToast(string(R.string.login_failed));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		// This phone has no account, so forgot-password shows the not-registered toast and does
		// not open the reset screen.
		type(login, R.id.et_phone, "13899999999");
		click(login, R.string.forget_password);
		waitForToast(string(R.string.mobile_not_registered));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongSmsCodeStays() {
		LoginActivity login = openLogin("13800000001");
		click(login, R.string.forget_password);
		PhoneUpdateActivity phone = next(login, PhoneUpdateActivity.class);
		phone.findViewById(R.id.code).performClick();
		waitFor("the SMS code", () -> server.smsCode(MOBILE) != null);
		// Types whichever of the two six-digit values differs from the issued code, so the code
		// entered is always wrong.
		type(phone, R.id.et_code, "000000".equals(server.smsCode(MOBILE)) ? "111111" : "000000");
		phone.findViewById(R.id.the_next_xiugai).performClick();

		waitForToast(string(R.string.sms_code_is_incorrect));
		assertFalse(phone.isFinishing());
	}

	@Test
	public void requestWithoutLoginShowsTheLoginFailureDialog() {
		// RegistActivity3 is built directly with no prior login; submitting its four fields sends
		// a request that ends in the please-log-in dialog with a positive button.
		RegistActivity3 resume = Robolectric.buildActivity(RegistActivity3.class).setup().get();
		type(resume, R.id.ed_jieshao, "intro");
		type(resume, R.id.ed_dream, "dream");
		type(resume, R.id.ed_shixijl, "internship");
		type(resume, R.id.ed_jnjx, "skills");
		click(resume, R.string.submit);

		waitFor("the login failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(string(R.string.please_log_in_first), shadowOf(dialog).getMessage().toString());
		assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}
}
