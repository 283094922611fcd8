/*
 * Second registration step: collects personal details (name, school, e-mail, address, gender,
 * birthday, education, major, city and district), registers the account and then opens
 * RegistActivity3. Message codes drive the flow. onCreate posts 1048834 to
 * handleBackgroundMessage, which loads the city list, fills lists and entities, picks the first
 * city and district, and posts 1048832 to handleUiMessage to show them. Code 1048833 starts
 * location so that cityName, longitude and latitude follow the device. The submit button checks
 * the required fields and posts 1048832 to handleBackgroundMessage, which builds the request from
 * the shared fields; the mobile number, password and major list arrive as intent extras.
 */
package com.dalvebex.didist.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.ViewUtils;
import com.dalvebex.didist.R;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.entity.PositionEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.map.BdLocationManager;
import com.dalvebex.didist.protocol.GetDistrictListTask;
import com.dalvebex.didist.protocol.RegistTask;
import com.dalvebex.didist.ui.adapter.YearsListAdapter;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UserManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class RegistActivity2 extends BaseNavigationFragmentActivity implements
		View.OnClickListener {

	private static final String TAG = "RegistActivity2";

	private TextView tv_cityName;
	private TextView man;
	private TextView woman;
	private TextView birthday;
	private TextView pg;
	private TextView ug;
	private ImageView back;
	private EditText school_name;
	private Spinner majorSpinner;
	private Spinner eduSpinner;
	private RelativeLayout rl_cityName;
	private RelativeLayout rl_districtName;
	private EditText address;
	private EditText email;
	private EditText skypeId;
	private EditText weChatId;
	private EditText tv_name;
	private TextView tv_districtName;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private Button tijiao;
	/**
	 * Opens the birthday date dialog by id. The birthday click posts SHOW_DATAPICK here rather
	 * than calling showDialog directly.
	 */
	Handler saleHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;

			}
		}
	};

	private int mYear;
	private int mMonth;
	private int mDay;
	private double longitude;
	private double latitude;
	private Context context;
	private EditText et_referral_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist2);
		context = this;
		Log.d(TAG, "Within onCreate() of RegistActivity2");
		ViewUtils.inject(this);
		setTitle(getString(R.string.personal_information));
		setBackBackground(R.drawable.back);
		// Mobile and password from the previous step are only forwarded in the registration
		// request. If mobile is absent it stays null and the request block is skipped.
		mobile = getIntent().getStringExtra("mobile");
		newPassword = getIntent().getStringExtra("password");
		majorCategoryList = getIntent().getStringArrayListExtra(
				"majorCategoryList");
		// load the district list, then start locating
		sendEmptyBackgroundMessage(1048834);
		sendEmptyBackgroundMessage(1048833);

		eduSpinner = (Spinner) findViewById(R.id.education);
		eduSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View v, int position, long id) {
						// The zero-based position is stored as is and sent as the "degree"
						// parameter, so the order of the education entries defines the values.
						education = position;
						Log.d(TAG, "Selected education : "
								+ adapter.getItemAtPosition(position)
										.toString());

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

		initViews();
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Fills the birthday field with today's date, so an untouched field submits the current
		// day.
		setDateTime();
		birthday.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				saleHandler.sendMessage(msg);
			}
		});

		majorCategoryList = getIntent().getStringArrayListExtra(
				"majorCategoryList");
		majorSpinner = (Spinner) findViewById(R.id.major_spinner);
		// Spinner entries come straight from the intent list. The selected text, not its index,
		// becomes majorCategory and the "major" parameter.
		final String[] majorList = majorCategoryList
				.toArray(new String[majorCategoryList.size()]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, majorList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		majorSpinner.setAdapter(adapter);
		majorSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View v, int position, long id) {
						majorCategory = adapter.getItemAtPosition(position)
								.toString();
						Log.e("major", "Selected major category"
								+ majorCategory);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

	}

	/**
	 * Managed dialog: the activity creates the date picker for DATE_DIALOG_ID and reuses it, and
	 * any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, R.style.AppTheme_Dialog,
					mDateSetListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;

	}

	/**
	 * Stores the picked date and redraws the birthday text. mMonth stays zero-based, as the picker
	 * gives it.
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
	 * Runs before each showing of the reused dialog and moves it to the stored date, so it reopens
	 * on the last picked date or on today.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
	}

	/**
	 * Builds a yyyy-MM-dd string that the submit step parses back. The month is shifted up from
	 * zero-based, and both month and day are zero-padded; for example, mMonth 2 and mDay 7 give
	 * "-03-07".
	 */
	private void updateDisplay() {
		this.birthday.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) + "-" : mMonth
						+ 1 + "-").append(mDay < 10 ? "0" + mDay : mDay));
	}

	/**
	 * Looks up the form views and routes the clickable ones to onClick. It must run before
	 * setDateTime, which writes into birthday.
	 */
	public void initViews() {
		address = (EditText) findViewById(R.id.address);
		email = (EditText) findViewById(R.id.emailid);
		man = (TextView) findViewById(R.id.man);
		woman = (TextView) findViewById(R.id.woman);
		rl_cityName = (RelativeLayout) findViewById(R.id.rl_cityName);
		rl_districtName = (RelativeLayout) findViewById(R.id.rl_districtName);
		birthday = (TextView) findViewById(R.id.birthday);
		tv_cityName = (TextView) findViewById(R.id.tv_cityName);
		tv_districtName = (TextView) findViewById(R.id.tv_districtName);
		back = (ImageView) findViewById(R.id.iv_back);
		majorSpinner = (Spinner) findViewById(R.id.major_spinner);
		tijiao = (Button) findViewById(R.id.zhuce_tijiao);
		school_name = (EditText) findViewById(R.id.school_name);
		tv_name = (EditText) findViewById(R.id.tv_name);
		weChatId = (EditText) findViewById(R.id.wechat);
		skypeId = (EditText) findViewById(R.id.skype);
		et_referral_code = (EditText) findViewById(R.id.et_referral_code);
		rl_cityName.setOnClickListener(this);
		rl_districtName.setOnClickListener(this);
		back.setOnClickListener(this);
		man.setOnClickListener(this);
		woman.setOnClickListener(this);
		tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Gender is stored as 1 for man and 2 for woman, reusing the DEGREE_ constants, and the
		// two circles swap backgrounds to mark the choice.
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

		case R.id.rl_cityName:
			initCityPopWindow(rl_cityName, tv_cityName, lists, 1);
			break;

		// Only opens once positionEntity, set to the first city by the list load, has a district
		// list. It rebuilds the district names from the current positionEntities and resets the
		// shown district to the first one before opening the picker.
		case R.id.rl_districtName:
			if (positionEntity.getPositionEntities() != null) {
				dislists.clear();
				if (positionEntities.size() > 0) {
					tv_districtName.setText((positionEntities.get(0)).getName());
					disid = positionEntities.get(0).getId();
				}
				for (PositionEntity P : positionEntities) {
					dislists.add(P.getName());
				}
				initCityPopWindow(rl_districtName, tv_districtName, dislists, 2);
			}
			break;
		// Checks the required fields in order and stops at the first empty one with a toast.
		// Birthday is checked later, and the optional ids are not checked.
		case R.id.zhuce_tijiao:
			if (TextUtils.isEmpty(tv_name.getText().toString())) {
				showToast(getString(R.string.name_empty));
				break;
			}
			if (TextUtils.isEmpty(school_name.getText().toString())) {
				showToast(getString(R.string.school_empty));
				break;
			}
			if (TextUtils.isEmpty(email.getText().toString())) {
				showToast(getString(R.string.email_emtpy));
				break;
			}
			if (TextUtils.isEmpty(address.getText().toString())) {
				showToast(getString(R.string.address_empty));
				break;
			}
			// The submission itself runs in handleBackgroundMessage under this code.
			sendEmptyBackgroundMessage(1048832);

		default:
			break;
		}
	}

	/**
	 * Gender values. They also serve as the defaults of sex and degree, so an untouched gender
	 * submits 1.
	 */
	private int DEGREE_BK_MAN = 1;
	private int DEGREE_YJS_NV = 2;
	private int degree = DEGREE_BK_MAN;
	private int sex = DEGREE_BK_MAN;
	/**
	 * lists holds city names parallel to entities, and dislists holds district names parallel to
	 * positionEntities. Positions picked in the dialogs index these lists directly.
	 */
	List<String> lists = new ArrayList<String>();
	List<String> dislists = new ArrayList<String>();
	List<PositionEntity> entities = new ArrayList<PositionEntity>();
	List<PositionEntity> positionEntities = new ArrayList<PositionEntity>();
	PositionEntity positionEntity = new PositionEntity();
	/**
	 * Index of the last picked city, 0 until one is chosen. The district picker reads its
	 * districts from entities at this index.
	 */
	private int num;

	/**
	 * Shows a list dialog over lists. pos 1 means a city choice, which also resets the district to
	 * the new city's first entry, or to an empty name and id when it has none; pos 2 means a
	 * district choice.
	 */
	private void initCityPopWindow(final RelativeLayout rl,
			final TextView view, final List<String> lists, final int pos) {
		final Dialog dialog = new Dialog(RegistActivity2.this,
				R.style.MCTheme_Widget_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = View.inflate(RegistActivity2.this,
				R.layout.popu_starelist, null);
		dialog.setContentView(contentView);
		ListView listView = (ListView) contentView.findViewById(R.id.list);
		YearsListAdapter yearsListAdapter = new YearsListAdapter(this, lists);
		listView.setAdapter(yearsListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (pos == 1) {
					positionEntities = entities.get(position).getPositionEntities();
					cityid = entities.get(position).getId();
					num = position;
					if (positionEntities.size() > 0) {
						tv_districtName
								.setText((positionEntities.get(0)).getName());
						disid = positionEntities.get(0).getId();
					}
					if (positionEntities.size() == 0) {
						tv_districtName.setText((""));
						disid = "";
					}
					view.setText(lists.get(position));
				}
				if (pos == 2) {
					// Districts are re-read from the city at num, so the picked position matches
					// the dislists built from that city.
					positionEntities = entities.get(num).getPositionEntities();
					disid = positionEntities.get(position).getId();
					view.setText(dislists.get(position));
				}

				dialog.dismiss();
			}
		});

		// Size is set after show(), at 80% of the screen width and 50% of its height. On a 1080 by
		// 1920 display the dialog is 864 by 960 pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int parentWidth = dm.widthPixels;
		int parentHeight = dm.heightPixels;
		params.width = parentWidth * 8 / 10;
		params.height = parentHeight * 5 / 10;
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Here 1048832 comes from the district list load, not from the submit button. It shows the
	 * first city and its first district.
	 */
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			tv_cityName.setText(entities.get(0).getName());
			if (positionEntities.size() > 0) {
				tv_districtName.setText((positionEntities.get(0)).getName());

			}

			break;

		default:
			break;
		}
	}

	/**
	 * Placeholder city name until location reports one; it is sent as "cityname".
	 */
	private String cityName = "城市名称";
	/**
	 * Default ids, sent when neither the list load nor a pick has replaced them.
	 */
	private String cityid = "1";
	private String disid = "2";
	private String mobile;
	private String newPassword;
	private int education;
	private String majorCategory;
	public List<String> majorCategoryList = new ArrayList<>();

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {

				// Parses the text written by updateDisplay. A failed parse is only logged and
				// nothing is sent.
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sd.parse(birthday.getText().toString());
				long time = date.getTime();
				long nowtime = System.currentTimeMillis();

				// A location with no city sets cityName to null, and the beijing string is then
				// used instead.
				if (cityName == null)
					cityName = getString(R.string.beijing);
				// A birthday later than now is refused with a toast.
				if (time > nowtime) {
					showToast(getString(R.string.do_not_exceed_current_time));
				} else {

					Hashtable<String, Object> p = new Hashtable<String, Object>();
					if (mobile != null && getValue(tv_name) != null
							&& getValue(school_name) != null
							&& cityName != null) {
						p.put("mobile", mobile);
						p.put("name", getValue(tv_name));
						p.put("schoolname", getValue(school_name));
						p.put("degree", education);
						p.put("sex", sex);
						p.put("device_number", JPushInterface.getRegistrationID(this));
						p.put("cityname", cityName);
						p.put("longitude", longitude);
						p.put("latitude", latitude);
						p.put("city", cityid);
						p.put("district", disid);
						p.put("email", getValue(email));
						p.put("resident", getValue(address));
						// Birthday is sent as whole seconds since the epoch; integer division
						// drops the milliseconds.
						p.put("birthday", time / 1000);
						p.put("major", majorCategory);
						p.put("weChatId", getValue(weChatId));
						p.put("skypeId", getValue(skypeId));
						p.put("password", newPassword);
						p.put("referrel_code", et_referral_code.getText()
								.toString());
						RegistTask.CommonResponse response = new RegistTask().request(p,
								context);

						// On success the uid from UserManager is saved for RegistActivity3, which
						// sends it as student_id, and the major list is passed on.
						if (response != null && response.isOk()) {
							if (response.isStatusOk()) {
								PreferenceUtils.setString(this, "uid",
										UserManager.getInstance().getUID());
								Intent intent = new Intent(this,
										RegistActivity3.class);
								intent.putStringArrayListExtra(
										"majorCategoryList",
										(ArrayList<String>) majorCategoryList);
								startActivity(intent);
								showToast(getString(R.string.registration_success));
								finish();
							}
						} else {
							// Shows the server message when there is one, otherwise the
							// already-registered text.
							showToast(response != null && !TextUtils.isEmpty(response.getMsg()) ? response.getMsg() : getString(R.string.already_registered_number));
						}
					}
				}

			} catch (AppException e) {
				Log.d("RegistActivity2", "AppException", e);
				showHttpError();
			} catch (ParseException e) {
				Log.d("RegistActivity2", "ParseException", e);
			}
			break;
		case 1048833:
			// Location arrives later through the callback and is also kept in
			// MCApplication.bdLocation. Until then longitude and latitude stay 0.0 and cityName
			// keeps its default.
			new BdLocationManager().start(this, new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					if (bdLocation != null) {
						MCApplication.bdLocation = bdLocation;
						if (MCApplication.bdLocation != null) {
							cityName = MCApplication.bdLocation.getCity();
							longitude = MCApplication.bdLocation.getLongitude();
							latitude = MCApplication.bdLocation.getLatitude();
						}
					} else {
						showToast(getString(R.string.http_error));
					}

				}
			});
			break;
		case 1048834:
			try {
				Hashtable<String, Object> p = new Hashtable<String, Object>();
				// The language parameter depends on the display language name, so any name other
				// than "English" requests Chinese.
				if (Locale.getDefault().getDisplayLanguage()
						.equals("English")) {

					p.put("language", "English");
				}

				else {

					p.put("language", "Chinese");
				}
				GetDistrictListTask.CommonResponse response = new GetDistrictListTask()
						.request(p, this);
				if (response != null && response.isOk()) {
					// Replaces entities. lists is only appended to, so each load adds its names
					// after any existing ones.
					entities = response.list;
					if (entities != null && entities.size() > 0) {
						for (PositionEntity positionEntity : entities) {
							lists.add(positionEntity.getName());

						}
						// Preselects the first city and its first district as the default ids,
						// then asks the UI side to show them.
						positionEntity = entities.get(0);
						positionEntities = entities.get(0)
								.getPositionEntities();
						cityid = positionEntity.getId();
						if (positionEntities.size() > 0) {
							disid = positionEntities.get(0).getId();
						}
						sendEmptyUiMessage(1048832);
					}
				} else if (response != null) {
					showToast(response.getMsg());
					LogUtils.e(response.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * True for 2 seconds after a first back press.
	 */
	private boolean backPressed=false;
	@Override
	public void onBackPressed() {
		if(backPressed){
		super.onBackPressed();
		finish();
		}else {
			backPressed=true;
			Toast.makeText(this,R.string.logout, Toast.LENGTH_SHORT).show();
		// a second press within 2 seconds leaves the screen
		new Handler().postDelayed(new Runnable() {
			public void run() {
				backPressed = false;
				}
			}, 2000);
		}
	}
	
}
