/*
 * Edits the student's profile. The form is prefilled from intent extras and lets the user pick a
 * sex, an education level and a birth date. Tapping the date field posts a message to a local
 * handler, which opens a date picker that writes the chosen date back as "yyyy-MM-dd". `save`
 * checks the required fields and then posts a background message. The background handler parses
 * the date, rejects future dates, sends the profile through `ProfileEditTask` and closes the
 * screen.
 */
package com.dalvebex.didist.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.ProfileEditTask;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class EditProfileActivity extends BaseNavigationFragmentActivity
		implements View.OnClickListener {

	private Button cancel;
	private TextView man, woman;
	private EditText name, address, school, weChatId, email, skypeId;
	private TextView dob;

	private Spinner eduSpinner;
	private int education;
	private Spinner eduLevel;
	/**
	 * The id passed to `showDialog` and matched in both `onCreateDialog` and `onPrepareDialog`.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private int mYear, mMonth, mDay;
	private static String TAG = "EditProfileActivity";

	/**
	 * Stores the picked date in the three fields that `onPrepareDialog` reads next time, then
	 * rewrites the text field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Used as the sex codes sent to the server: 1 for man and 2 for woman. `sex` starts at 1.
	 */
	private int DEGREE_BK_MAN = 1;
	private int DEGREE_YJS_NV = 2;

	private int degree = DEGREE_BK_MAN;
	private int sex = DEGREE_BK_MAN;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		setTitle(getString(R.string.edit));
		dob = (TextView) findViewById(R.id.dob);

		man = (TextView) findViewById(R.id.man);
		woman = (TextView) findViewById(R.id.woman);

		man.setOnClickListener(this);
		woman.setOnClickListener(this);
		eduSpinner = (Spinner) findViewById(R.id.education);

		eduSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View v, int position, long id) {
						education = position;
						Log.d(TAG, "Selected education : " + adapter.getItemAtPosition(position).toString());

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// Seeds the picker with today's date; `setDateTime` below repeats this and also writes it
		// to the text field.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		setDateTime();
		dob.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opening goes through `saleHandler` rather than calling `showDialog` directly;
				// the handler does the call.
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				saleHandler.sendMessage(msg);
			}
		});

		name = (EditText) findViewById(R.id.name);
		address = (EditText) findViewById(R.id.address);
		school = (EditText) findViewById(R.id.school);
		weChatId = (EditText) findViewById(R.id.wechat);
		email = (EditText) findViewById(R.id.email);
		skypeId = (EditText) findViewById(R.id.skype);

		// A sex extra of 1 keeps the man choice. Any other value, including a missing extra,
		// selects woman and sets `sex` to 2.
		if (getIntent().getIntExtra("sex", 0) == 1) {
			man.setBackground(getResources().getDrawable(
					R.drawable.ic_bluecircle));
			woman.setBackground(getResources().getDrawable(
					R.drawable.ic_whitecircle));
		} else {
			sex = DEGREE_YJS_NV;
			woman.setBackground(getResources().getDrawable(
					R.drawable.ic_bluecircle));
			man.setBackground(getResources().getDrawable(
					R.drawable.ic_whitecircle));
		}
		name.setText(getIntent().getStringExtra("name"));
		school.setText(getIntent().getStringExtra("schoolname"));
		email.setText(getIntent().getStringExtra("email"));
		// The degree extra becomes the spinner position, and the selection listener then copies
		// that position into `education`.
		eduSpinner.setSelection(getIntent().getIntExtra("degree", 0));
		weChatId.setText(getIntent().getStringExtra("weChatId"));
		skypeId.setText(getIntent().getStringExtra("skypeId"));
		address.setText(getIntent().getStringExtra("resident"));
		// The birthday extra overwrites the date text written by `setDateTime`, while the picker
		// fields still hold today's date.
		dob.setText(getIntent().getStringExtra("birthday"));

		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Message code handled by `saleHandler` to open the date dialog.
	 */
	final static private int SHOW_DATAPICK = 0;

	Handler saleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.man:
			sex = DEGREE_BK_MAN;
			man.setBackground(getResources().getDrawable(
					R.drawable.ic_bluecircle));
			woman.setBackground(getResources().getDrawable(
					R.drawable.ic_whitecircle));
			break;
		case R.id.woman:
			sex = DEGREE_YJS_NV;
			woman.setBackground(getResources().getDrawable(
					R.drawable.ic_bluecircle));
			man.setBackground(getResources().getDrawable(
					R.drawable.ic_whitecircle));
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// The dialog is built once from the current fields; `onPrepareDialog` resets it to
			// those fields each time it is shown again.
			return new DatePickerDialog(this, R.style.AppTheme_Dialog, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	// 设置日期
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
	}

	// 增加format格式
	private void updateDisplay() {
		// Month is stored 0-based, so 1 is added and both month and day are zero-padded to two
		// digits: with `mMonth` 2 and `mDay` 7, the text ends in "-03-07".
		dob.setText(new StringBuilder()
				.append(mYear + "-")
				.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) + "-" : (mMonth + 1) + "-")
				.append((mDay < 10) ? ("0" + mDay) : mDay));
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {
				// A date text that does not parse as "yyyy-MM-dd" raises ParseException; that is
				// only logged, and no request is sent.
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
				Date date;
				date = sd.parse(dob.getText().toString());
				long time = date.getTime();
				long nowtime = System.currentTimeMillis();
				// The date is compared with the current time, and a future date stops the save
				// with a toast.
				if (time > nowtime) {
					showToast(getString(R.string.do_not_exceed_current_time));
				} else {

					Hashtable<String, Object> p = new Hashtable<String, Object>();
					p.put("student_id",
							PreferenceUtils.getString(
								EditProfileActivity.this, "uid"));
					p.put("name", name.getText());
					p.put("sex", sex);
					p.put("degree", education);
					p.put("resident", address.getText());
					p.put("email", email.getText());
					p.put("weChatId", weChatId.getText());
					p.put("skypeId", skypeId.getText());
					p.put("schoolname", school.getText());
					// The birthday is sent in seconds: a parsed time of 1,500,000,000,000 ms is
					// sent as 1,500,000,000.
					p.put("birthday", time / 1000);
					ProfileEditTask.CommonResponse response;
					response = new ProfileEditTask().request(p,
							EditProfileActivity.this);

					// The screen closes on both success and failure; on failure the server message
					// is logged only when a response exists.
					if (response != null && response.isOk()) {
						showToast(getString(R.string.profile_updated));
						finish();
					} else {
						showToast(getString(R.string.profile_updation_failed));
						finish();
						if (response != null) {
							LogUtils.e(response.getMsg());
						}
					}

				}
			} catch (AppException e) {
				e.printStackTrace();
				showToast(getString(R.string.profile_updation_failed));
			} catch (ParseException e) {
				Log.d(TAG, "ParseException", e);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Name, school, email and address must be non-empty, and they are checked in that order, so
	 * only the first empty one is reported. WeChat and Skype ids may be empty.
	 */
	public void save(View view) {

		if (TextUtils.isEmpty(name.getText().toString())) {
			showToast(getString(R.string.name_empty));
		} else if (TextUtils.isEmpty(school.getText().toString())) {
			showToast(getString(R.string.school_empty));
		} else if (TextUtils.isEmpty(email.getText().toString())) {
			showToast(getString(R.string.email_emtpy));
		} else if (TextUtils.isEmpty(address.getText().toString())) {
			showToast(getString(R.string.address_empty));
		} else {
			sendEmptyBackgroundMessage(1048832);
		}

	}


}
