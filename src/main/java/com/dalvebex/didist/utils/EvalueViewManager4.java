/*
 * Lays out evaluation entries as wrapping rows inside a container, with ordinary items inflated
 * from view_evaluation2. dynamicAddView measures the last horizontal row and the next item, then
 * either appends the item to that row or opens a new row through addNewLinearlayout; getView
 * builds each item. A click listener set beforehand through setAddClickListener is shared by every
 * item built afterwards, and ordinary items carry their entity as their tag.
 */
package com.dalvebex.didist.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.entity.EvaluationEntity;

import java.util.List;

public class EvalueViewManager4 {

	private Context context;
	private int padding, paddingStart;  // 逐个添加控件时,控件左右以及前后的间距
	private int screenWidth; // 逐个添加控件时,控件的最大宽度 (值 = 屏幕宽度减去一个间隙的宽度)
	private OnClickListener onClickListener;

	public EvalueViewManager4(Context context) {
		this.context = context;
		padding = (int) context.getResources().getDimension(R.dimen.d_3);
		paddingStart = (int) context.getResources().getDimension(R.dimen.d_9);
		screenWidth = AppUtils.getScreenPoint(context).x - padding;
	}
	
	/**
	 * Must be called before dynamicAddView; items already built keep whatever listener they were
	 * given.
	 */
	public void setAddClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * 逐个动态添加控件
	 */
	public void dynamicAddView(View view1, LinearLayout layout,List<EvaluationEntity> list) {
		// x is the width held back on each row: the leading gap, the start gap and, if given,
		// view1's width; view1 is only measured here, never added.
		int x = padding + paddingStart;
		if (view1 != null) {
			int width1 = AppUtils.getMeasureWidth(view1); // 第一个控件宽度
			x += width1;
		}
		// Rows are appended after any already in layout, and every child of layout is cast to
		// LinearLayout; an empty list adds nothing.
		for (int i = 0; i < list.size(); i++) {
			if (layout.getChildCount() == 0) { // 新建LinearLayout
				addNewLinearlayout(layout,list,i);
			} else {
				LinearLayout ll = (LinearLayout) layout.getChildAt(layout.getChildCount() - 1); // 最后一行LinearLayout
				int width2 = AppUtils.getMeasureWidth(ll); // 所有子控件宽度
				View v = getView(list.get(i),false); // 即将要添加的子控件
				int width3 = AppUtils.getMeasureWidth(v);
				// No trailing gap is counted. Example: x = 24 with a limit of 714, a 500 px row
				// and a 190 px item give exactly 714, which is not greater, so the item joins the
				// row; one more pixel starts a new row, and the measured item is then dropped and
				// rebuilt as that row's first item.
				if (x + width2 + width3 > screenWidth) {
					addNewLinearlayout(layout,list,i);
				} else { // 这一行是放得下的,直接添加
					ll.addView(v);
				}
			}
		}
	}

	/**
	 * 新建一个横向LinearLayout
	 */
	private void addNewLinearlayout(LinearLayout layout,List<EvaluationEntity> list,int position) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The int cast happens before the halving, so a 7 px gap gives 3 px above and 3 px below.
		ll.setPadding(0, (int)context.getResources().getDimension(R.dimen.d_3)/2, 0, (int)context.getResources().getDimension(R.dimen.d_3)/2);
		ll.setLayoutParams(param);
		ll.addView(getView(list.get(position),true));
		layout.addView(ll);
	}

	/**
	 * 生成子控件
	 */
	private View getView(EvaluationEntity entity,boolean isFirst) {
		
		String name = entity.getName(); // 评价内容
		String num = entity.getGrade(); // 得分
		LinearLayout view = null;
		// Inflated with no parent, so the XML root's layout params are dropped. Non-first items
		// get explicit params carrying the left gap, while first items take the row's defaults.
		// The add item gets no tag.
		if ("+添加".equals(name)) {
			view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_evalue_add, null);
			if(onClickListener != null){
				view.setOnClickListener(onClickListener);
			}
			if (!isFirst) {
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.leftMargin = padding;
				view.setLayoutParams(param);
			}
		} else {
			view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_evaluation2, null);
			TextView tv1 = (TextView) view.findViewById(R.id.name);
			TextView tv2 = (TextView) view.findViewById(R.id.num);
			tv1.setText(name);
			tv2.setText(num);
			if (!isFirst) {
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.leftMargin = padding;
				view.setLayoutParams(param);
			}
			// The tag lets the shared listener tell which entity was clicked.
			view.setTag(entity);
			if (onClickListener != null) {
				view.setOnClickListener(onClickListener);
			}
		}
		return view;
	}
}
