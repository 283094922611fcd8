/*
 * Tests the three-step registration: phone and SMS code, then personal details with city, district
 * and birthday, then resume text, ending on the home screen. openRegister reaches step one from
 * the login screen once MCApplication.cityCode is set, and verifiedStepTwo carries a phone through
 * the SMS check into a step two with its required text fields filled, so tests add only the
 * choices they care about. pick opens a row's list dialog and clicks an item, and setBirthday
 * picks a date through the DatePickerDialog; step2 builds step two directly from an intent when
 * the SMS step is not under test. Results are checked in the server's stored account, including a
 * login with the new credentials.
 */
package com.dalvebex.didist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.protocol.LoginTask;
import com.dalvebex.didist.ui.activity.HomeActivity;
import com.dalvebex.didist.ui.activity.LoginActivity;
import com.dalvebex.didist.ui.activity.RegistActivity1;
import com.dalvebex.didist.ui.activity.RegistActivity2;
import com.dalvebex.didist.ui.activity.RegistActivity3;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class RegistrationTest extends AppTest {
	/**
	 * The server's key for the new account: +86 followed by the typed phone 13900000002.
	 */
	private static final String NEW_MOBILE = "+8613900000002";

	/** Opens the register screen from the login screen once the app knows its city, and types the phone. */
	private RegistActivity1 openRegister(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Registration is opened only after MCApplication.cityCode is no longer 0; step two is
		// later expected to show Shenzhen as its city.
		waitFor("the city code", () -> MCApplication.cityCode != 0);
		click(login, R.string.register);
		RegistActivity1 step1 = next(login, RegistActivity1.class);
		((Spinner) step1.findViewById(R.id.sp_country)).setSelection(0);
		type(step1, R.id.et_phone, phone);
		return step1;
	}

	private RegistActivity2 step2() {
		// Supplies the extras step one would pass: mobile, password and a major list holding only
		// Accounting.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistActivity2.class)
				.putExtra("mobile", NEW_MOBILE).putExtra("password", "secret")
				.putStringArrayListExtra("majorCategoryList", new ArrayList<String>(Arrays.asList("Accounting")));
		RegistActivity2 step2 = Robolectric.buildActivity(RegistActivity2.class, intent).setup().get();
		// The city row reading Shenzhen is what signals that step two has loaded its cities.
		waitFor("the cities", () -> step2.findViewById(R.id.tv_cityName) != null
				&& "Shenzhen".equals(text(step2, R.id.tv_cityName)));
		return step2;
	}


	private static void pick(android.app.Activity activity, int rowId, int item) {
		// rowId opens a list dialog whose ListView has id list; item is passed as both position
		// and id.
		activity.findViewById(rowId).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		list.performItemClick(null, item, item);
	}

	private static void setBirthday(android.app.Activity activity, int year) {
		activity.findViewById(R.id.birthday).performClick();
		waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so 4 means May and the date is 20 May of the
		// given year; the positive button confirms it.
		picker.updateDate(year, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Verifies the phone on the register screen and fills the second step's required fields. */
	private RegistActivity2 verifiedStepTwo(String phone) {
		// Adds +86, the form the server keys SMS codes and accounts by.
		String mobile = "+86" + phone;
		RegistActivity1 step1 = openRegister(phone);
		step1.findViewById(R.id.code).performClick();
		waitFor("the SMS code", () -> server.smsCode(mobile) != null);
		type(step1, R.id.et_code, server.smsCode(mobile));
		type(step1, R.id.et_password, "secret");
		click(step1, R.string.next);

		RegistActivity2 step2 = next(step1, RegistActivity2.class);
		waitFor("the cities", () -> "Shenzhen".equals(text(step2, R.id.tv_cityName)));
		type(step2, R.id.tv_name, "Han Meimei");
		type(step2, R.id.school_name, "Peking University");
		type(step2, R.id.emailid, "han@example.com");
		type(step2, R.id.address, "5 Yiheyuan Road");
		return step2;
	}

	@Test
	public void register() throws Exception {
		RegistActivity2 step2 = verifiedStepTwo("13900000002");
		// woman is stored as sex 2; city 1 and district 1 become Beijing and Chaoyang, education 2
		// becomes degree 2, and major 1 becomes Computer Science.
		step2.findViewById(R.id.woman).performClick();
		setBirthday(step2, 2001);
		pick(step2, R.id.rl_cityName, 1);
		pick(step2, R.id.rl_districtName, 1);
		((Spinner) step2.findViewById(R.id.education)).setSelection(2);
		((Spinner) step2.findViewById(R.id.major_spinner)).setSelection(1);
		step2.findViewById(R.id.zhuce_tijiao).performClick();

		RegistActivity3 step3 = next(step2, RegistActivity3.class);
		type(step3, R.id.ed_jieshao, "I like maths");
		type(step3, R.id.ed_dream, "Teach");
		type(step3, R.id.ed_shixijl, "None yet");
		type(step3, R.id.ed_jnjx, "Chess");
		click(step3, R.string.submit);
		next(step3, HomeActivity.class);

		JsonObject account = server.account(NEW_MOBILE);
		assertEquals("Han Meimei", account.get("name").getAsString());
		assertEquals("Peking University", account.get("schoolname").getAsString());
		assertEquals("han@example.com", account.get("email").getAsString());
		assertEquals("5 Yiheyuan Road", account.get("address").getAsString());
		assertEquals(2, account.get("sex").getAsInt());
		assertEquals(2, account.get("degree").getAsInt());
		assertEquals("Beijing", account.get("city").getAsString());
		assertEquals("Chaoyang", account.get("district").getAsString());
		assertEquals("Computer Science", account.get("major").getAsString());
		assertEquals("Teach", account.getAsJsonObject("resume").get("student_dream").getAsString());
		assertEquals("Chess", account.getAsJsonObject("resume").get("skill").getAsString());
		// Birthday is stored as epoch seconds at midnight on 20 May 2001 in the system's default
		// time zone.
		assertEquals(LocalDate.of(2001, 5, 20).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
				account.get("birthday").getAsLong());

		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("mobile", NEW_MOBILE);
		table.put("password", "secret");
		// Logs in directly through LoginTask to prove the new account accepts its password.
		assertTrue(new LoginTask().request(table, RuntimeEnvironment.getApplication()).isOk());
	}

	@Test
	public void theShownCityAndDistrictAreStored() {
		RegistActivity2 kept = verifiedStepTwo("13900000002");
		// Without any pick the district row shows Nanshan, and submit stores the shown Shenzhen
		// and Nanshan.
		assertEquals("Nanshan", text(kept, R.id.tv_districtName));
		kept.findViewById(R.id.zhuce_tijiao).performClick();
		next(kept, RegistActivity3.class);
		assertEquals("Shenzhen", server.account(NEW_MOBILE).get("city").getAsString());
		assertEquals("Nanshan", server.account(NEW_MOBILE).get("district").getAsString());

		RegistActivity2 picked = verifiedStepTwo("13900000003");
		// Picking city 2 resets the district to Pudong, which is stored without the district list
		// ever being opened.
		pick(picked, R.id.rl_cityName, 2);
		assertEquals("Pudong", text(picked, R.id.tv_districtName));
		picked.findViewById(R.id.zhuce_tijiao).performClick();
		next(picked, RegistActivity3.class);
		assertEquals("Shanghai", server.account("+8613900000003").get("city").getAsString());
		assertEquals("Pudong", server.account("+8613900000003").get("district").getAsString());

		RegistActivity2 reopened = verifiedStepTwo("13900000004");
		pick(reopened, R.id.rl_cityName, 2);
		pick(reopened, R.id.rl_districtName, 1);
		// Opening the district dialog and dismissing it must leave the choice as it is: the stored
		// district equals what the row shows.
		reopened.findViewById(R.id.rl_districtName).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		reopened.findViewById(R.id.zhuce_tijiao).performClick();
		next(reopened, RegistActivity3.class);
		assertEquals(text(reopened, R.id.tv_districtName),
				server.account("+8613900000004").get("district").getAsString());

		// a city without districts
		RegistActivity2 noDistricts = verifiedStepTwo("13900000005");
		// City 3 has no districts, so the row is empty and an empty district is stored.
		pick(noDistricts, R.id.rl_cityName, 3);
		assertEquals("", text(noDistricts, R.id.tv_districtName));
		noDistricts.findViewById(R.id.zhuce_tijiao).performClick();
		next(noDistricts, RegistActivity3.class);
		assertEquals("Zhuhai", server.account("+8613900000005").get("city").getAsString());
		assertEquals("", server.account("+8613900000005").get("district").getAsString());
	}

	@Test
	public void registeredPhoneAndWrongCode() {
		// A phone that already has an account gets the registered toast and no SMS code is issued
		// for it.
		RegistActivity1 step1 = openRegister("13800000001");
		step1.findViewById(R.id.code).performClick();
		waitForToast(string(R.string.mobile_registered));
		assertNull(server.smsCode(MOBILE));

		type(step1, R.id.et_phone, "13900000002");
		step1.findViewById(R.id.code).performClick();
		waitFor("the SMS code", () -> server.smsCode(NEW_MOBILE) != null);
		// Whichever of the two values is not the issued code is typed, so the check must fail.
		type(step1, R.id.et_code, "000000".equals(server.smsCode(NEW_MOBILE)) ? "111111" : "000000");
		type(step1, R.id.et_password, "secret");
		click(step1, R.string.next);
		waitForToast(string(R.string.sms_code_is_incorrect));
		assertFalse(step1.isFinishing());
	}

	@Test
	public void stepTwoChecksItsFields() {
		RegistActivity2 step2 = step2();
		// Missing fields are reported in order: name first, then address once name, school and
		// email are filled.
		step2.findViewById(R.id.zhuce_tijiao).performClick();
		assertEquals(string(R.string.name_empty), ShadowToast.getTextOfLatestToast());

		type(step2, R.id.tv_name, "Han Meimei");
		type(step2, R.id.school_name, "Peking University");
		type(step2, R.id.emailid, "han@example.com");
		step2.findViewById(R.id.zhuce_tijiao).performClick();
		assertEquals(string(R.string.address_empty), ShadowToast.getTextOfLatestToast());

		type(step2, R.id.address, "5 Yiheyuan Road");
		// A birthday in 2100 is in the future and is refused, so no account exists for the new
		// phone.
		setBirthday(step2, 2100);
		step2.findViewById(R.id.zhuce_tijiao).performClick();
		waitForToast(string(R.string.do_not_exceed_current_time));
		assertNull(shadowOf(step2).getNextStartedActivity());
		assertNull(server.account(NEW_MOBILE));
	}

	@Test
	public void stepThreeChecksItsFields() {
		// Step three is built with no intent; self introduction is checked first, then skills once
		// introduction and internship are filled.
		RegistActivity3 step3 = Robolectric.buildActivity(RegistActivity3.class).setup().get();
		type(step3, R.id.ed_dream, "Teach");
		click(step3, R.string.submit);
		assertEquals(string(R.string.self_introduction_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		type(step3, R.id.ed_jieshao, "I like maths");
		type(step3, R.id.ed_shixijl, "None yet");
		click(step3, R.string.submit);
		assertEquals(string(R.string.skills_award_information_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(step3).getNextStartedActivity());
	}
}
