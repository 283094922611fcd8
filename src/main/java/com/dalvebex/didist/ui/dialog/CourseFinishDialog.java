/*
 * Non-cancelable prompt with a single evaluate button that calls the listener, if one is set. It
 * also keeps the cid, student id and course values given at construction, so the code that shows
 * it can read them back.
 */
package com.dalvebex.didist.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalvebex.didist.R;

/**
 * 课程结束，请评价
 */
public class CourseFinishDialog extends AlertDialog {
	public interface OnEvaluationListener {
		void evaluate();
	}

	private final int cid;
	private final String studentId;
	private final int course;
	private OnEvaluationListener evaluationListener;

	public CourseFinishDialog(Context context, int cid, String studentId, int course) {
		super(context);
		this.cid = cid;
		this.studentId = studentId;
		this.course = course;
		// Back and outside taps do not close it, so pressing the evaluate button is the only way
		// out.
		setCancelable(false);
		setMessage(context.getString(R.string.please_rate));
		setButton(BUTTON_POSITIVE, context.getString(R.string.evaluation), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (evaluationListener != null) {
					evaluationListener.evaluate();
				}
			}
		});
	}

	public void setEvaluationListener(OnEvaluationListener evaluationListener) {
		this.evaluationListener = evaluationListener;
	}

	public int getCid() {
		return cid;
	}

	public String getStudentId() {
		return studentId;
	}

	public int getCourse() {
		return course;
	}
}
