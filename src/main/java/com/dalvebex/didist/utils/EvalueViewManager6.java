/*
 * Builds wrapping rows of evaluation item views inside a vertical parent, deciding for each entry
 * whether it fits on the last row or needs a new one. dynamicAddView continues from whatever rows
 * the parent already holds, so repeated calls keep appending. Every content entry uses a single
 * item layout, while the "+添加" entry gets an add layout. Both receive the listener stored by
 * setAddClickListener.
 */
package com.dalvebex.didist.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.entity.EvaluationEntity;

import java.util.List;

public class EvalueViewManager6 {
	private Context context;

	private int padding, paddingStart, screenWidth;

	private View.OnClickListener onClickListener;

	public EvalueViewManager6(Context context) {
		this.context = context;

		padding = (int) this.context.getResources().getDimension(R.dimen.d_3);
		
		paddingStart = (int) this.context.getResources().getDimension(R.dimen.d_9);

		screenWidth = AppUtils.getScreenPoint(context).x - padding;
	}

	public void setAddClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void dynamicAddView(View leftPaddingView, LinearLayout parent,
			List<EvaluationEntity> list) {

		// The offset combines the gap, the start inset and an optional left view's measured width,
		// none of which the row's own measured width includes.
		int x = padding + paddingStart;
		if (leftPaddingView != null) {
			x += AppUtils.getMeasureWidth(leftPaddingView);
		}

		for (int i = 0; i < list.size(); i++) {
			if (parent.getChildCount() == 0) { // 占用第一行的一个位置
				addNewLinearlayout(parent, list, i);
			} else {
				// 获取最后一行
				LinearLayout l = (LinearLayout) parent.getChildAt(parent
						.getChildCount() - 1);
				// 获取该行的实际宽度
				int width = AppUtils.getMeasureWidth(l);

				// 获取要添加的布局实际宽度
				View v = getView(list.get(i), false);
				int mesWidth = AppUtils.getMeasureWidth(v);

				// The extra padding term reserves room for the left margin the item receives as a
				// non-first child. Example: x 40, row 480, item 110 and padding 10 give 640, which
				// is not above 640, so the item joins the row.
				if (x + width + mesWidth + padding > screenWidth) {
					// 要添加的控件后实际宽度大于当前可显示的宽度
					addNewLinearlayout(parent, list, i);
				} else {
					// 添加到该行
					l.addView(v);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void addNewLinearlayout(LinearLayout parent,
			List<EvaluationEntity> list, int position) {
		// 新建一行
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		l.setPadding(0, (int) this.context.getResources().getDimension(
				R.dimen.d_3) / 2, 0, (int) this.context.getResources()
				.getDimension(R.dimen.d_3) / 2);
		l.setLayoutParams(param);
		// Built with firstChild true, the row's opening item carries no left margin.
		l.addView(getView(list.get(position), true));
		parent.addView(l);
	}

	private View getView(EvaluationEntity entity, boolean firstChild) {
		View v;

		String name = entity.getName();
		String num = entity.getGrade();
		
		if ("+添加".equals(name)) {
			v = LayoutInflater.from(context).inflate(
					R.layout.view_evalue_add, null);
			if (onClickListener != null)
				v.setOnClickListener(onClickListener);
			if(!firstChild){
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param2.leftMargin = padding;

				v.setLayoutParams(param2);
			}
		} else {
			// Every non-add entry uses this layout, and its name and num TextViews receive the
			// entity's name and grade.
			v = LayoutInflater.from(context).inflate(
					R.layout.view_evaluation2, null);
			TextView tvName = (TextView) v.findViewById(R.id.name);
			TextView tvNum = (TextView) v.findViewById(R.id.num);

			tvName.setText(name);
			tvNum.setText(num);

			if (!firstChild) {
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param2.leftMargin = padding;

				v.setLayoutParams(param2);
			}
			// Content views carry their entity as tag, so a click handler can get the clicked
			// entry through getTag.
			v.setTag(entity);
			if (onClickListener != null)
				v.setOnClickListener(onClickListener);
		}
		return v;
	}
}
