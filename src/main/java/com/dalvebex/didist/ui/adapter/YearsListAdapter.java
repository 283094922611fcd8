/*
 * Array adapter that shows the given strings one per row in the platform's simple list item
 * layout.
 */
package com.dalvebex.didist.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 弹出选择列表的适配器
 */
public class YearsListAdapter extends ArrayAdapter<String> {

	public YearsListAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
