/*
 * Shows a form for editing a resume, filled from intent extras, and sends the edited values to the
 * server. Four text fields take the introduction, dream, experience and skills extras. A spinner
 * lists the intent's major categories, and its listener keeps the current choice in majorCategory.
 * save() checks that all four fields are filled before it posts the background save message. The
 * background handler then builds the request from the fields, the stored uid and majorCategory,
 * and on success opens ResumeActivity and finishes.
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

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.RegistJLTask;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EditResumeActivity extends BaseNavigationFragmentActivity
		implements View.OnClickListener {

	private EditText self_intro;
	private Button cancel;
	private EditText dream;
	private EditText experience;
	private EditText skills;
	private Spinner majorSpinner;
	/**
	 * Text of the spinner's current selection, written by the selection listener and read when the
	 * save request is built; it stays null until the spinner reports a selection.
	 */
	private String majorCategory;

	private List<String> majorCategoryList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_resume);
		setTitle(getString(R.string.edit));

		setBackBackground(R.drawable.back);
		self_intro = (EditText) findViewById(R.id.self_intro);
		cancel = (Button) findViewById(R.id.cancel);
		majorSpinner = (Spinner) findViewById(R.id.major_spinner);
		dream = (EditText) findViewById(R.id.dream);
		experience = (EditText) findViewById(R.id.experience);
		skills = (EditText) findViewById(R.id.skills);

		self_intro.setText(getIntent().getStringExtra("introduction"));
		dream.setText(getIntent().getStringExtra("student_dream"));
		experience.setText(getIntent().getStringExtra("experience"));
		skills.setText(getIntent().getStringExtra("skills"));

		// This list replaces the empty default and feeds both the spinner items and the index
		// lookup below, so the caller must put "majorCategoryList" in the intent.
		majorCategoryList = getIntent().getStringArrayListExtra("majorCategoryList");

		majorSpinner = (Spinner) findViewById(R.id.major_spinner);
		String[] majorList = majorCategoryList.toArray(new String[majorCategoryList.size()]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, majorList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		majorSpinner.setAdapter(adapter);

		// indexOf finds the intent's "major" string by equals, so the text must match a list entry
		// exactly; the selection then reaches onItemSelected, which fills majorCategory.
		majorSpinner.setSelection(majorCategoryList.indexOf(getIntent().getStringExtra("major")));

		majorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
									   long id) {
				EditResumeActivity.this.majorCategory = parentView.getItemAtPosition(
						position)
						.toString();
				Log.e("major", "Selected major category" + EditResumeActivity.this.majorCategory);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Leaving through this button sends no request and keeps none of the edits.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EditResumeActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);

		switch (msg.what) {
			// Posted only by save(), after all four fields have passed the empty check.
			case 1048832: {
				// 保存简历信息
				try {
					Hashtable<String, Object> p = new Hashtable<String, Object>();
					p.put("student_id", PreferenceUtils.getString(EditResumeActivity.this, "uid"));
					p.put("student_dream", dream.getText().toString());
					p.put("introduction", self_intro.getText().toString());
					// The server keys differ from the intent keys: experience is sent as "intern"
					// and skills as "skill".
					p.put("intern", experience.getText().toString());
					p.put("skill", skills.getText().toString());
					p.put("major", majorCategory);

					RegistJLTask.CommonResponse response = new RegistJLTask().request(p,
							EditResumeActivity.this);

					// A null response and a response that is not ok both show the failure toast;
					// the server message is logged only when a response exists.
					if (response != null && response.isOk()) {
						// The stored "uid" preference is overwritten with the UID held by
						// UserManager before the resume screen opens.
						PreferenceUtils.setString(EditResumeActivity.this, "uid", UserManager.getInstance().getUID());
						showToast(getString(R.string.resume_updated));
						startActivity(new Intent(EditResumeActivity.this, ResumeActivity.class));
						EditResumeActivity.this.finish();
					} else {
						showToast(getString(R.string.resume_updation_failed));
						if (response != null) {
							LogUtils.e(response.getMsg());
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				break;
			}

		default:
			break;
		}

	}

	/**
	 * Fields are checked in a fixed order and only the first empty one is reported; with both the
	 * introduction and the dream empty, only the introduction toast appears. TextUtils.isEmpty is
	 * true only for zero length, so text made only of spaces passes.
	 */
	public void save(View view) {
		if (TextUtils.isEmpty(self_intro.getText().toString())) {
			showToast(getString(R.string.self_introduction_can_not_be_empty));
		} else if (TextUtils.isEmpty(dream.getText().toString())) {
			showToast(getString(R.string.professional_introduction_can_not_be_empty));
		} else if (TextUtils.isEmpty(experience.getText().toString())) {
			showToast(getString(R.string.Internship_introduction_can_not_be_empty));
		} else if (TextUtils.isEmpty(skills.getText().toString())) {
			showToast(getString(R.string.skills_award_information_can_not_be_empty));
		} else {
			sendEmptyBackgroundMessage(1048832);
		}
	}

	public void cancel(View view) {
		sendEmptyBackgroundMessage(1048833);
	}

}
