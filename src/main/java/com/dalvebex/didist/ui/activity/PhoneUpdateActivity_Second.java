/*
 * Second step of changing the phone number: the user picks a country calling code from a spinner,
 * types the new local number and requests an SMS code. The full number is "+" plus the code at
 * selectedRow plus the typed digits, and that same string goes to the SMS request, the code check
 * and the update. commit checks the fields and queues message 1048834. When that check succeeds it
 * queues 1048833, which saves the number on the server and in the cached user. The resend
 * countdown starts at 180 and ticks once per second.
 */
package com.dalvebex.didist.ui.activity;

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

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.CheckCodeTask;
import com.dalvebex.didist.protocol.GetSmsCodeTask;
import com.dalvebex.didist.protocol.SetMobileTask;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneUpdateActivity_Second extends BaseNavigationFragmentActivity
		implements View.OnClickListener {
	private EditText etCode;
	private Button code;
	private Timer timer;
	private TimerTask task;
	private int currentTime;
	private EditText etPhone;
	/**
	 * Label of the selected spinner row, in the form "Name(+code)"; it is only logged, while
	 * requests read the bare code from codeArray.
	 */
	private String countryCode;
	private Spinner countryCodeSpinner;
	private String[] countryArray;
	private String[] codeArray;
	private List<String> countryCodeList;
	/**
	 * Index into codeArray; it stays 0 until the spinner reports a selection, so the first entry's
	 * code is the default.
	 */
	private int selectedRow = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneupdate_second);

		// 修改手机号码（第二页）
		this.setTitle(this.getString(R.string.modify_phone_number));
		this.setBackBackground(R.drawable.back);
		etPhone = (EditText) findViewById(R.id.et_phone);

		etCode = (EditText) findViewById(R.id.et_code);
		code = (Button) findViewById(R.id.code);
		resetCurrentTime();
		AppUtils.bindPhoneEdit(etPhone);

		timer = new Timer();
		// The two resource arrays are matched by index: entry a of country_arrays pairs with entry
		// a of code_arrays, so code_arrays needs at least as many entries.
		countryArray = getResources().getStringArray(R.array.country_arrays);
		codeArray = getResources().getStringArray(R.array.code_arrays);
		String[] country_code_array = new String[countryArray.length];
		for (int a = 0; a < countryArray.length; a++) {
			// Each country entry is read as a region code and replaced by its name in the device
			// locale, then labelled like "Name(+44)" for a code of "44".
			Locale loc = new Locale("", countryArray[a]);
			countryArray[a] = loc.getDisplayCountry();
			country_code_array[a] = countryArray[a] + "(+" + codeArray[a] + ")";
		}
		countryCodeList = new ArrayList<String>(Arrays.asList(country_code_array));

		countryCodeSpinner = (Spinner) findViewById(R.id.sp_country);
		ArrayAdapter<String> adapter = null;
		String[] majorList = new String[countryCodeList.size()];
		majorList = countryCodeList.toArray(majorList);
		adapter = new ArrayAdapter<String>(PhoneUpdateActivity_Second.this,
				android.R.layout.simple_spinner_item, majorList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countryCodeSpinner.setAdapter(adapter);
		countryCodeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View view, int position, long id) {
						countryCode = adapter.getItemAtPosition(position)
								.toString();
						// Keeping the position instead of parsing the label lets the request code
						// take the bare calling code straight from codeArray.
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
		// Shows the remaining seconds and then decrements; at 0 it resets to 180, restores the
		// label and cancels the task.
		case 1048832: // countdown tick
			if (currentTime == 0) {
				resetCurrentTime();
				code.setText(this.getString(R.string.get_verification_code));
				task.cancel();
			} else {
				code.setText(currentTime-- + this.getString(R.string.second));
			}
			break;
		}
	}

	public void getCode(View view) {
		String phone = etPhone.getText().toString();
		// An empty number stops here with a toast, before any countdown or request starts.
		if (!TextUtils.isEmpty(phone)) {
			if (currentTime == 180) {
				task = new TimerTask() {

					@Override
					public void run() {
						sendEmptyUiMessage(1048832);
					}
				};
				timer.schedule(task, 0, 1000);
				sendEmptyBackgroundMessage(1048832);
			}
		} else {
			showToast(this
					.getString(R.string.please_enter_phone_number));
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
		case 1048832: // request SMS code
			try {
				GetSmsCodeTask task = new GetSmsCodeTask();
				// With code "44" selected and "7700" typed, the request is made for "+447700".
				GetSmsCodeTask.CommonResponse response = task.request("+"
						+ codeArray[selectedRow]
						+ etPhone.getText().toString(), this);
				if (response != null && response.isOk()) {
					if (response.isStatusOk()) {
						showToast(this
								.getString(R.string.phone_verification_success));
					} else {
						LogUtils.e(response.getMsg());
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		// Reached after 1048834 has accepted the code; it sends the user ID, the full number and
		// the code to the server.
		case 1048833: // update phone number
			try {
				SetMobileTask task = new SetMobileTask();

				SetMobileTask.CommonResponse commonResponse = task.request(UserManager
						.getInstance().getUID(), "+"
						+ codeArray[selectedRow]
						+ etPhone.getText().toString(), getValue(etCode), this);

				if (commonResponse != null && commonResponse.isOk()
						&& commonResponse.isStatusOk()) {
					String result = getValue(etPhone);
					System.out.println(result);
					showToast(this
							.getString(R.string.phone_number_updated));
					// The cached user gets the same prefixed number that was sent, so it matches
					// what the server was given.
					UserManager.getInstance().getUser().setMobile("+" + codeArray[selectedRow] + etPhone.getText().toString());
					finish();
				} else {
					showToast(this
							.getString(R.string.network_failure));
				}
			} catch (AppException e) {
				e.printStackTrace();
				// Here an exception also tells the user, while the other cases only print it.
				showToast(this.getString(R.string.network_failure));
			}
			break;
		case 1048834: // verify SMS code
			try 
			{
				Hashtable<String, Object> p = new Hashtable<>();
				p.put("mobile", "+" + codeArray[selectedRow] + etPhone.getText().toString());
				p.put("code", getValue(etCode));
				// group 2 is sent along with the code check for the new number.
				p.put("group", 2);
				CheckCodeTask task = new CheckCodeTask();
				CheckCodeTask.CommonResponse response = task.request(p, this);
				if (response != null && response.isOk()) {
					// The update is queued before the verified toast is shown; the update's own
					// toast follows once it runs.
					sendEmptyBackgroundMessage(1048833);
					showToast(this
							.getString(R.string.sms_code_is_verified));
				} else {
					showToast(this
							.getString(R.string.sms_code_is_incorrect));
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * Checks both fields and then queues verification; the phone field holds only the local part,
	 * and the calling code comes from the spinner.
	 */
	public void commit(View view) throws Exception {
		String phone = etPhone.getText().toString();
		String code = etCode.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(this
					.getString(R.string.please_enter_phone_number));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast(this
					.getString(R.string.please_enter_verification_code));
			return;
		}
		sendEmptyBackgroundMessage(1048834);
	}

}
