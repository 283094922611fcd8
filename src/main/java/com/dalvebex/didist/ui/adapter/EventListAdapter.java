/*
 * Shows events in the two-line system list layout: the title on the first line, and the message
 * and time joined by two spaces on the second.
 */
package com.dalvebex.didist.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.didist.base.BaseGridAdapter;
import com.dalvebex.didist.entity.EventEntity;

import java.util.List;

/**
 * 活动列表：标题，内容和日期
 */
public class EventListAdapter extends BaseGridAdapter<EventEntity> {

	public EventListAdapter(Context context) {
		super(context);
	}

	public void setData(List<EventEntity> data) {
		// Keeps the caller's list reference instead of a copy and redraws at once.
		mDatas = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the list adds the row itself and
			// the layout's parameters still apply.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		EventEntity event = mDatas.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(event.title);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(event.msg + "  " + event.time);
		return convertView;
	}
}
