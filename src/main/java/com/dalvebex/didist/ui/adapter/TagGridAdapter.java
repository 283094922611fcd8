/*
 * Shows evaluation tags in a grid; each cell, built from view_evaluation2, gives a tag name and
 * its grade.
 */
package com.dalvebex.didist.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseGridAdapter;
import com.dalvebex.didist.entity.EvaluationEntity;
import com.dalvebex.didist.utils.AppUtils;

/**
 * 评价标签网格：标签名和次数
 */
public class TagGridAdapter extends BaseGridAdapter<EvaluationEntity> {

	public TagGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root layout parameters from the layout file are
			// not applied.
			convertView = mInflater.inflate(R.layout.view_evaluation2, null);
		}
		EvaluationEntity entity = mDatas.get(position);
		((TextView) AppUtils.getViewHolder(convertView, R.id.name)).setText(entity.getName());
		((TextView) AppUtils.getViewHolder(convertView, R.id.num)).setText(entity.getGrade());
		return convertView;
	}
}
