/*
 * Signs a user in by phone number and password. The full number is built from the calling code
 * chosen in the spinner plus the typed digits. commit posts background message 1048833, which
 * sends the number with the password, the last known coordinates and the push registration ID; it
 * then stores the returned account data in preferences and opens HomeActivity. A location request
 * starts in onCreate and fills longitude and latitude whenever a fix arrives. getCode requests an
 * SMS code and runs a 180-second countdown on the code button, and forgetPassword checks that the
 * number is registered before opening PhoneUpdateActivity.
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

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dalvebex.didist.R;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.map.BdLocationManager;
import com.dalvebex.didist.protocol.CheckCodeTask;
import com.dalvebex.didist.protocol.CheckUserExitsTask;
import com.dalvebex.didist.protocol.GetSmsCodeTask;
import com.dalvebex.didist.protocol.LoginTask;
import com.dalvebex.didist.ui.adapter.SpinnerArrayAdapter;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseNavigationFragmentActivity implements
        View.OnClickListener {
    public static final String TAG = "LoginActivity";

    private Button code;
    private EditText etPhone;
    private EditText etCode;
    private Timer timer;
    /**
     * Seconds left on the SMS countdown. A value of 180 means idle, and getCode starts a new
     * countdown only in that state.
     */
    private int currentTime;
    private TimerTask task;
    private String device_number;

    /**
     * Filled by the location callback; null until the first fix arrives.
     */
    private Double longitude;
    private Double latitude;

    private Spinner countryCodeSpinner;
    /**
     * countryArray and codeArray are index-aligned, so entry i of each describes the same country,
     * and selectedRow indexes codeArray.
     */
    private String[] countryArray;
    private String[] codeArray;
    private List<String> countryCodeList;
    private String countryCode;
    /**
     * Defaults to 0, so the first country's calling code is used until the user picks another.
     */
    private int selectedRow = 0;
    private String mobile;

    private String codes;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getString(R.string.login));
        setBackBackground(R.drawable.img_sample_back);

        // Must run before any getCode, which only starts a countdown when currentTime is 180.
        resetCurrentTime();
        code = (Button) findViewById(R.id.code);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);

        AppUtils.bindPhoneEdit(etPhone);

        timer = new Timer();

        countryArray = getResources().getStringArray(R.array.country_arrays);
        codeArray = getResources().getStringArray(R.array.code_arrays);
        String[] country_code_array = new String[countryArray.length];

        // Turns each region code into a localized country name and builds its label; for example,
        // region US with calling code 1 becomes United States(+1) in an English locale. This loop
        // overwrites countryArray with the names.
        for (int i = 0; i < countryArray.length; i++) {
            Locale loc = new Locale("", countryArray[i]);
            countryArray[i] = loc.getDisplayCountry();
            country_code_array[i] = countryArray[i] + "(+" + codeArray[i] + ")";
        }
        countryCodeList = new ArrayList<>(Arrays.asList(country_code_array));

        countryCodeSpinner = (Spinner) findViewById(R.id.sp_country);

        String[] countryCodes = countryCodeList.toArray(new String[countryCodeList.size()]);

        ArrayAdapter<String> adapter = new SpinnerArrayAdapter(this, countryCodes);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        countryCodeSpinner.setAdapter(adapter);
        countryCodeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int pos, long id) {
                        // Keeps the shown label; the requests use selectedRow into codeArray, not
                        // this string.
                        countryCode = parent.getItemAtPosition(pos).toString();
                        selectedRow = pos;
                        Log.e("CountryCode", "Selected countryCode: " + countryCode);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });

        // start locating
        sendEmptyBackgroundMessage(1048834);
    }

    /**
     * Each countdown tick from the TimerTask arrives here as 1048832. The first tick shows 180s
     * and decrements, and later ticks count down to 1s. The next tick sees 0, restores the button
     * label, resets to 180 and cancels the task, leaving the Timer free for the next countdown.
     */
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                if (currentTime == 0) {
                    resetCurrentTime();
                    code.setText(getString(R.string.get_verification_code));
                    task.cancel();

                } else {
                    // Post-decrement: shows the current value, then lowers it.
                    code.setText(currentTime-- + "s");
                }
                break;
        }
    }

    /**
     * Button handler for requesting an SMS code. It needs a non-empty phone, then starts the
     * one-second ticks and posts background message 1048832 for the request. Taps while a
     * countdown runs do nothing because currentTime is below 180.
     */
    public void getCode(View view) {
        String value = etPhone.getText().toString();
        if (TextUtils.isEmpty(value)) {
            showToast(getString(R.string.phone_number_hint));
            return;
        }
        if (currentTime == 180) {
            task = new TimerTask() {

                @Override
                public void run() {
                    sendEmptyUiMessage(1048832);
                }
            };
            // A zero delay gives the first tick at once, then one every 1000 ms.
            timer.schedule(task, 0, 1000);
            sendEmptyBackgroundMessage(1048832);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void resetCurrentTime() {
        currentTime = 180;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so that no UI messages are posted after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }

    }

    /**
     * Runs the network work for each message code. Every request case builds the full number as +
     * followed by codeArray[selectedRow] and the typed digits, so calling code 44 and digits
     * 5550100 give +445550100.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                try {
                    GetSmsCodeTask.CommonResponse response = new GetSmsCodeTask()
                            .request("+" + codeArray[selectedRow] + etPhone.getText().toString(), this);
                    // Outcomes: ok with status ok shows phone_verification; ok with another status
                    // only logs the server message; not ok with status code 3 shows
                    // registration_failed; any other failure is silent.
                    if (response != null && response.isOk()) {
                        if (response.isStatusOk()) {
                            showToast(getString(R.string.phone_verification));
                            return;
                        } else {
                            LogUtils.e(response.getMsg());
                            return;
                        }
                    } else {
                        if (response != null && response.getStatusCode() == 3) {
                            showToast(getString(R.string.registration_failed));
                            return;
                        }
                    }
                    return;
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;

            case 1048833:
                try {
                    Hashtable<String, Object> table = new Hashtable<String, Object>();
                    Log.d("mobile", "+" + codeArray[selectedRow] + etPhone.getText().toString());
                    table.put("mobile", "+" + codeArray[selectedRow] + etPhone.getText().toString());
                    // The password is read from etCode, the second input field on this screen.
                    table.put("password", getValue(etCode));

                    table.put("longitude", longitude);
                    table.put("latitude", latitude);
                    // Device identity is the push registration ID from JPushInterface.
                    table.put("device_number", JPushInterface.getRegistrationID(this));

                    LoginTask.CommonResponse response = new LoginTask().request(table, this);

                    // Success here needs only isOk; unlike the SMS case, the status is not
                    // checked.
                    if (response != null && response.isOk()) {
                        Log.d(TAG, "With in msg2");
                        // The uid is read from UserManager after the request and saved with the
                        // referral fields, so later screens such as InviteActivity can read uid
                        // from preferences.
                        PreferenceUtils.setString(this, "uid", UserManager.getInstance().getUID());
                        PreferenceUtils.setString(this, "is_referral_code_used", response.isReferralCodeUsed);
                        PreferenceUtils.setString(this, "referrel_code", response.referrel_code);
                        startActivity(new Intent(this, HomeActivity.class));
                        showToast(getString(R.string.login_successful));
                        // Closes login, so going back from HomeActivity does not return here.
                        finish();
                    } else {
                        showToast(getString(R.string.login_failed));
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.login_failed));
                }
                break;

            case 1048834:
                BdLocationManager bdLocationManager = new BdLocationManager();
                // Each fix is also stored in MCApplication.bdLocation, shared application-wide; a
                // null location leaves the previous coordinates in place.
                bdLocationManager.start(this, new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        if (null != bdLocation) {
                            MCApplication.bdLocation = bdLocation;
                            if (null != MCApplication.bdLocation) {
                                longitude = MCApplication.bdLocation.getLongitude();
                                latitude = MCApplication.bdLocation.getLatitude();
                            }
                        } else {
                            Log.d(TAG, "With in msg3 ");
                        }
                    }
                });
                break;

            case 1048835:
                try {
                    Hashtable<String, Object> m = new Hashtable<String, Object>();
                    m.put("mobile", "+" + codeArray[selectedRow] + etPhone.getText().toString());
                    m.put("password", getValue(etCode));
                    CheckCodeTask.CommonResponse response = new CheckCodeTask().request(
                            m, this);
                    if (response != null && response.isOk()) {
                        // A passing check chains straight into the login request of case 1048833.
                        sendEmptyBackgroundMessage(1048833);
                        return;
                    }
                    Log.d(TAG, "With in msg4 " + response.getMsg());
                    showToast(getString(R.string.connection_failed));
                    return;
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;

            case 1048836:
                try {
                    Hashtable<String, Object> m = new Hashtable<String, Object>();
                    m.put("mobile", "+" + codeArray[selectedRow] + etPhone.getText().toString());
                    // Checks that the number exists for user type STU before allowing a password
                    // change.
                    m.put("type", "STU");
                    CheckUserExitsTask.CommonResponse response = new CheckUserExitsTask().request(
                            m, this);
                    if (response != null && response.isOk()) {
                        Intent intent = new Intent(this, PhoneUpdateActivity.class);
                        intent.putExtra("mobile", "+" + codeArray[selectedRow] + etPhone.getText().toString());
                        // Hands the full number and a login flag of true to PhoneUpdateActivity,
                        // then this screen finishes.
                        intent.putExtra("login", true);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    Log.d(TAG, "With in msg4 " + response.getMsg());
                    showToast(getString(R.string.mobile_not_registered));
                    return;
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public void onRegist(View v) {
        // Request code 321 is matched in onActivityResult.
        startActivityForResult(new Intent(this, RegistActivity1.class), 321);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration passes RESULT_OK to this screen's caller and closes login too.
        if (requestCode == 321 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Login button handler. It checks that both phone and password are filled, showing the
     * matching hint otherwise, then posts background message 1048833.
     */
    public void commit(View view) {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.phone_number_hint));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(getResources().getString(R.string.enterPassword));
            return;
        }

        sendEmptyBackgroundMessage(1048833);
    }

    /**
     * Posts background message 1048836 only when a phone number is entered; the calling code still
     * comes from the spinner.
     */
    public void forgetPassword(View view) {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            com.lidroid.xutils.util.LogUtils.e("错误了");
            showToast(getResources().getString(R.string.phone_number_hint));
            return;
        } else {
            sendEmptyBackgroundMessage(1048836);
        }


    }
}
