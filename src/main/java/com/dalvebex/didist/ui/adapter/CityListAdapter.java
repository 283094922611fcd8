/*
 * Shows city names in a grid, one recycled text cell per name.
 */
package com.dalvebex.didist.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.didist.base.BaseGridAdapter;

import java.util.ArrayList;

/**
 * 城市网格
 */
public class CityListAdapter extends BaseGridAdapter<String> {

	public CityListAdapter(Context context) {
		super(context);
	}

	public void setDatas(ArrayList<String> datas) {
		// Does not call notifyDataSetChanged, so the data should be set before the adapter is
		// attached, or the caller must refresh the view itself.
		mDatas = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mDatas.get(position));
		return convertView;
	}
}
