/*
 * First registration step: the user picks a country calling code, enters a phone number, requests
 * an SMS code, then submits the code with a password. getCode queues message 1048834, which checks
 * whether the number is already registered. Only for an unregistered number does it queue the
 * countdown (1048835) and the SMS request (1048832). commit checks the fields and queues the code
 * check (1048833). When that returns status code 1, it loads the major category list and opens
 * RegistActivity2 with the number, password and list.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lidroid.xutils.ViewUtils;
import com.dalvebex.didist.R;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.CheckCodeTask;
import com.dalvebex.didist.protocol.CheckUserExitsTask;
import com.dalvebex.didist.protocol.GetSmsCodeTask;
import com.dalvebex.didist.ui.adapter.SpinnerArrayAdapter;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity1 extends BaseNavigationFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "RegistActivity1";
	private EditText etPhone;
	private EditText etName;
	private EditText etPassword;
	private Timer timer;
	private TimerTask task;
	private int currentTime;
	private EditText etCode;
	private Button code;
	/**
	 * Starts as an empty ArrayList from the constructor, so it is still non-null, and is sent as
	 * an empty list, when the category fetch fails.
	 */
	public List<String> majorCategoryList;
	private String countryCode;
	private Spinner countryCodeSpinner;
	private String[] countryArray;
	private String[] codeArray;
	private List<String> countryCodeList;
	/**
	 * Index into codeArray; it stays 0 until the spinner reports a selection.
	 */
	private int selectedRow = 0;

	public RegistActivity1() {
		majorCategoryList = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist1);
		this.setTitle(this.getString(R.string.register));
		Log.d(TAG, "OnCreate() of RegistActivity1");
		ViewUtils.inject(this);
		this.setBackBackground(R.drawable.back);
		// 进入注册
		resetCurrentTime();
	
		code = (Button) findViewById(R.id.code);
		etPhone = (EditText) findViewById(R.id.et_phone);
	
		AppUtils.bindPhoneEdit(etPhone);
		etCode = (EditText) findViewById(R.id.et_code);
		etPassword = (EditText) findViewById(R.id.et_password);
		timer = new Timer();
		// Entries are paired by index, and each country entry becomes a region display name and a
		// label such as "Name(+44)".
		countryArray = getResources().getStringArray(R.array.country_arrays);
		codeArray = getResources().getStringArray(R.array.code_arrays);

		String[] country_code_array = new String[countryArray.length];
		for (int a = 0; a < countryArray.length; a++) {
			Locale loc = new Locale("", countryArray[a]);
			countryArray[a] = loc.getDisplayCountry();
			country_code_array[a] = countryArray[a] + "(+" + codeArray[a] + ")";
		}

		countryCodeList = new ArrayList<String>(
				Arrays.asList(country_code_array));

		countryCodeSpinner = (Spinner) findViewById(R.id.sp_country);
		ArrayAdapter<String> adapter = null;
		String[] majorList = new String[countryCodeList.size()];
		majorList = countryCodeList.toArray(majorList);
		adapter = new SpinnerArrayAdapter(RegistActivity1.this, majorList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countryCodeSpinner.setAdapter(adapter);
		countryCodeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View view, int position, long id) {
						countryCode = adapter.getItemAtPosition(position)
								.toString();
						selectedRow = position;

						Log.e("CountryCode", "Selected countryCode: "
								+ countryCode);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// While counting, the button is unclickable and shows "180s", then "179s" and so on. At 0
		// the break skips the seconds text, resets to 180, makes the button clickable again and
		// cancels the task.
		case 1048832: // countdown tick
			if (currentTime == 0) {
				resetCurrentTime();
				code.setText(this.getString(R.string.get_verification_code));
				code.setClickable(true);
				task.cancel();
				break;
			} else {
				code.setClickable(false);
			}

			code.setText(currentTime-- + "s");
			break;
		}
	}

	/**
	 * Only checks that a number is typed; the countdown and SMS request wait for the registration
	 * check.
	 */
	public void getCode(View view) {
		String phone = etPhone.getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			sendEmptyBackgroundMessage(1048834);
		} else {
			showToast(this.getString(R.string.please_enter_phone_number));
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void resetCurrentTime() {
		currentTime = 180;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048834: // 校验手机是否已经注册
			try {
				Hashtable<String, Object> p = new Hashtable<>();
				// The number sent is "+" plus the selected calling code plus the typed digits, the
				// same form used for the SMS and verification requests.
				p.put("mobile", "+" + codeArray[selectedRow]
						+ etPhone.getText().toString());
				p.put("type", "STU");
				CheckUserExitsTask task = new CheckUserExitsTask();
				CheckUserExitsTask.CommonResponse response = task.request(p, this);
				// An OK response means the number already exists, so the user is told and nothing
				// else is queued. Any other result, including null, is treated as free to
				// register.
				if (response != null && response.isOk()) {
					showToast(this.getString(R.string.mobile_registered));
				} else {
					// The countdown is queued before the SMS request; an exception from the check
					// queues neither.
					sendEmptyBackgroundMessage(1048835);
					sendEmptyBackgroundMessage(1048832);
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		case 1048835: // start countdown
			// A task starts only if no countdown is running; the Timer is scheduled from this
			// background handler, while handleUiMessage shows the ticks.
			if (currentTime == 180) {
				task = new TimerTask() {

					@Override
					public void run() {
						sendEmptyUiMessage(1048832);
					}
				};
				timer.schedule(task, 0, 1000);
			}

			break;

		case 1048832: // request SMS code
			try {
				GetSmsCodeTask task = new GetSmsCodeTask();
				GetSmsCodeTask.CommonResponse response = task.request("+"
						+ codeArray[selectedRow]
						+ etPhone.getText().toString(), this);
				if (response != null && response.isOk()) {
					if (response.isStatusOk()) {
						showToast(this.getString(R.string.phone_verification_success));
					} else {
						LogUtils.e(response.getMsg());
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		case 1048833: // verify SMS code
			try {
				Hashtable<String, Object> p = new Hashtable<>();
				p.put("mobile", "+" + codeArray[selectedRow]
						+ etPhone.getText().toString());
				p.put("code", getValue(etCode));
				p.put("group", 2);

				CheckCodeTask task = new CheckCodeTask();
				CheckCodeTask.CommonResponse response = task.request(p, this);
				if (response != null && response.isOk()) {
					// Needs both an OK response and status code 1; either failure shows the
					// incorrect-code toast.
					if (response.getStatusCode() == 1) {
						try {
							MajorCategoriesListTask task2 = new MajorCategoriesListTask();
							MajorCategoriesListTask.CommonResponse response2 = task2
									.request(this); // Request major categories
													// list
							if (response2 != null && response2.isOk()) {
								// getDisplayLanguage() names the language in the default locale,
								// so the English list is chosen only when that locale's language
								// is English; any other language gets the Chinese list.
								if (Locale.getDefault().getDisplayLanguage()
										.equals("English"))
									majorCategoryList = response2.majorCategoriesEnglish;
								else
									majorCategoryList = response2.majorCategoriesChinese;
							}
						} catch (AppException e) {
							// A failed category fetch is only logged, and registration still goes
							// on to the next screen.
							Log.e(TAG, "APP EXCEPTION:", e);
						}

						Intent intent = new Intent(this, RegistActivity2.class);
						intent.putExtra("mobile", "+" + codeArray[selectedRow]
								+ etPhone.getText().toString());
						// The password typed here is passed on in the Intent for the next step.
						intent.putExtra("password", getValue(etPassword));
						intent.putStringArrayListExtra("majorCategoryList",
								(ArrayList<String>) majorCategoryList);
						startActivity(intent);
						finish();
					} else {
						showToast(this.getString(R.string.sms_code_is_incorrect));
					}
				} else {
					showToast(this.getString(R.string.sms_code_is_incorrect));
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for request 321 is passed up to this activity's caller, and this
		// screen closes too.
		if (requestCode == 321
				&& resultCode == RESULT_OK) {
			setResult(resultCode);
			finish();
		}
	}

	public void commit(View view) {
		if (TextUtils.isEmpty(getValue(etPhone))) {
			showToast(this.getString(R.string.please_enter_phone_number));
			return;
		}
		if (TextUtils.isEmpty(getValue(etCode))) {
			showToast(this.getString(R.string.please_enter_verification_code));
			return;
		}
		if (TextUtils.isEmpty(getValue(etPassword))) {
			showToast(this.getString(R.string.please_enter_password));
			return;
		}

		// Verification is queued only when MCApplication has a location and a non-zero city code;
		// otherwise commit returns without any toast.
		if (MCApplication.bdLocation != null && MCApplication.cityCode != 0) {
			sendEmptyBackgroundMessage(1048833);
		}

	}

}
