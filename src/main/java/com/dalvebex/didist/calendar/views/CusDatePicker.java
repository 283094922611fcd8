/*
 * Builds a calendar for the month current at construction: a yyyy-MM header over a seven-column
 * grid of day cells, each tagged with its yyyy-MM-dd date. Clicks toggle a date in the selected
 * list. Each new selection is reported to onDateSelected, and reaching exactly max selections also
 * fires onMaxSelected. Both listeners get copies of the list, so they cannot change the picker's
 * state.
 */
package com.dalvebex.didist.calendar.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.didist.calendar.interfaces.OnDateSelected;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 本月的日历：点一天选中或取消。每次选中都报告已选的日期；选满 max 天时报告给 max 的监听，再选新的日期不接受。
 */
public class CusDatePicker extends LinearLayout implements View.OnClickListener {
	private final List<String> selected = new ArrayList<String>();
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private OnDateSelected onDateSelected;
	private OnDateSelected onMaxSelected;
	/**
	 * Integer.MAX_VALUE means there is no limit until setOnMaxSelectedListener sets one.
	 */
	private int max = Integer.MAX_VALUE;

	public CusDatePicker(Context context) {
		this(context, null);
	}

	public CusDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Calendar day = Calendar.getInstance();
		TextView month = new TextView(context);
		month.setGravity(Gravity.CENTER);
		month.setText(new SimpleDateFormat("yyyy-MM").format(day.getTime()));
		addView(month);
		GridLayout days = new GridLayout(context);
		days.setColumnCount(7);
		int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Cells fill the grid from index 0, so day 1 always sits in the first column whatever its
		// weekday.
		for (int i = 1; i <= count; i++) {
			day.set(Calendar.DAY_OF_MONTH, i);
			TextView cell = new TextView(context);
			cell.setText(String.valueOf(i));
			cell.setTag(format.format(day.getTime()));
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(16, 16, 16, 16);
			cell.setOnClickListener(this);
			days.addView(cell);
		}
		addView(days);
	}

	public void setOnDateSelected(OnDateSelected onDateSelected) {
		this.onDateSelected = onDateSelected;
	}

	public void setOnMaxSelectedListener(int max, OnDateSelected onMaxSelected) {
		this.max = max;
		this.onMaxSelected = onMaxSelected;
	}

	@Override
	public void onClick(View cell) {
		String date = (String) cell.getTag();
		// Deselecting always succeeds and fires no callback, even when the list was full.
		if (selected.remove(date)) {
			cell.setBackgroundColor(Color.TRANSPARENT);
			return;
		}
		// With max 3 and three dates chosen, a fourth unselected day is ignored and keeps its
		// look.
		if (selected.size() >= max) {
			return;
		}
		selected.add(date);
		cell.setBackgroundColor(Color.parseColor("#FF4A90E2"));
		if (onDateSelected != null) {
			onDateSelected.selected(new ArrayList<String>(selected));
		}
		// Fires only on the click that brings the count to max, for example the third of three;
		// deselecting one and picking again fires it again.
		if (selected.size() == max && onMaxSelected != null) {
			onMaxSelected.selected(new ArrayList<String>(selected));
		}
	}
}
