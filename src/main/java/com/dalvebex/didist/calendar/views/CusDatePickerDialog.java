/*
 * Wraps a CusDatePicker in a title-less dialog and forwards both listener setters, so the dialog
 * behaves exactly like the inline picker.
 */
package com.dalvebex.didist.calendar.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dalvebex.didist.calendar.interfaces.OnDateSelected;

/**
 * 对话框中的日历
 */
public class CusDatePickerDialog extends Dialog {
	private final CusDatePicker picker;

	public CusDatePickerDialog(Context context) {
		super(context);
		// Must come before setContentView, which is why it precedes building the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		picker = new CusDatePicker(context);
		setContentView(picker);
	}

	public void setOnDateSelected(OnDateSelected onDateSelected) {
		picker.setOnDateSelected(onDateSelected);
	}

	public void setOnMaxSelectedListener(int max, OnDateSelected onMaxSelected) {
		picker.setOnMaxSelectedListener(max, onMaxSelected);
	}
}
