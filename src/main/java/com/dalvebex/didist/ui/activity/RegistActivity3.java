/*
 * Third registration step: collects a self-introduction, a dream, internship experience and
 * skills, and sends them as a resume for the uid that RegistActivity2 saved in preferences.
 * onTijiao validates the four fields and posts 1048832. handleBackgroundMessage then builds and
 * sends the request and opens HomeActivity on success.
 */
package com.dalvebex.didist.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.RegistJLTask;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UserManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class RegistActivity3 extends BaseNavigationFragmentActivity implements
		View.OnClickListener {

	private DisplayImageOptions display;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> pathMap = new HashMap<Integer, String>();
	private int currentPosition = 1;
	private ImageView current;
	private EditText ed_jieshao;
	private EditText ed_dream;
	private EditText ed_shixijl;
	private EditText ed_jnjx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist4);
		initViews();

	}

	public void initViews() {
		ed_jieshao=(EditText) findViewById(R.id.ed_jieshao);
		ed_dream=(EditText) findViewById(R.id.ed_dream);
		ed_shixijl=(EditText) findViewById(R.id.ed_shixijl);
		ed_jnjx=(EditText) findViewById(R.id.ed_jnjx);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	private static final String TAG = "RegistActivity3";
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// student_id is read from the "uid" preference written after registration. Any failure,
		// including an AppException, shows the same network failure toast.
		case 1048832:
			try {
				
				Hashtable<String, Object> p = new Hashtable<String, Object>();
				p.put("student_id",PreferenceUtils.getString(this, "uid"));
				p.put("student_dream", ed_dream.getText().toString());
				p.put("introduction", ed_jieshao.getText().toString());
				p.put("intern", ed_shixijl.getText().toString());
				p.put("skill", ed_jnjx.getText().toString());
				RegistJLTask.CommonResponse response = new RegistJLTask().request(p, this);
				if (response != null && response.isOk()) {
					// Saves the current uid again, then moves to HomeActivity and finishes this
					// screen.
					PreferenceUtils.setString(this, "uid",
							UserManager.getInstance().getUID());
					showToast(getString(R.string.resume_updated));
					startActivity(new Intent(this, HomeActivity.class));
					finish();
				} else {
					showToast(getString(R.string.network_failure));
					if (response != null) {
						LogUtils.e(response.getMsg());
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
				showToast(getString(R.string.network_failure));
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Checks the fields in screen order and shows only the first empty field's message. The
	 * request starts only when all four fields have text.
	 */
	public void onTijiao(
			View view) {
		if (TextUtils.isEmpty(ed_jieshao.getText().toString())) {
			showToast(getString(R.string.self_introduction_can_not_be_empty));
		} else if (TextUtils.isEmpty(ed_dream.getText().toString())) {
			showToast(getString(R.string.dream_cant_be_empty));
		} 
		else if (TextUtils.isEmpty(ed_shixijl.getText().toString())) {
			showToast(getString(R.string.Internship_introduction_can_not_be_empty));
		} else if (TextUtils.isEmpty(ed_jnjx.getText().toString())) {
			showToast(getString(R.string.skills_award_information_can_not_be_empty));
		}
		else {
			sendEmptyBackgroundMessage(1048832);
		}

	}
}
