/*
 * Array adapter that shows the given strings in the platform's simple spinner item layout.
 */
package com.dalvebex.didist.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 下拉框适配器
 */
public class SpinnerArrayAdapter extends ArrayAdapter<String> {

	public SpinnerArrayAdapter(Context context, String[] items) {
		super(context, android.R.layout.simple_spinner_item, items);
	}
}
