/*
 * Binds each course row: post and company, a date-and-time line built from second-based
 * timestamps, and the HR name. It tags the row's three buttons with the row position, so the
 * shared click listener can look up the course.
 */
package com.dalvebex.didist.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseGridAdapter;
import com.dalvebex.didist.entity.CourseEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的课程：岗位和公司、日期和时间、HR；行内按钮（订单、地点、评价）的 tag 是行号
 */
public class CourseListAdapter extends BaseGridAdapter<CourseEntity> {
	private final View.OnClickListener buttonListener;

	public CourseListAdapter(Context context, View.OnClickListener buttonListener) {
		super(context);
		this.buttonListener = buttonListener;
	}

	public void setDatas(List<CourseEntity> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_course, parent, false);
		}
		CourseEntity course = mDatas.get(position);
		// Date and times are seconds, scaled to milliseconds and formatted in the device's time
		// zone; the start and end strings must parse as longs.
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		((TextView) convertView.findViewById(R.id.title)).setText(course.getPost() + " · " + course.getCompany());
		((TextView) convertView.findViewById(R.id.date)).setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(course.getDate() * 1000))
				+ " " + time.format(new Date(Long.parseLong(course.getStart_time()) * 1000)) + "-"
				+ time.format(new Date(Long.parseLong(course.getEnd_time()) * 1000)));
		((TextView) convertView.findViewById(R.id.name)).setText(course.getHr_name());
		for (int id : new int[] { R.id.order, R.id.site, R.id.evaluate }) {
			View button = convertView.findViewById(id);
			// The tag is rewritten on every bind because recycled rows move between positions.
			button.setTag(position);
			button.setOnClickListener(buttonListener);
		}
		return convertView;
	}
}
