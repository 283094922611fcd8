/*
 * Shows one row per HR rating dimension, with up to three tags and their counts, and in rating
 * mode lets the user pick tags. Each entity's isadd flag marks whether its row can still be
 * picked. setDatas sets the flag from the rating mode. pick clears it, adds the entity to
 * listEntities and sends the review on the hosting activity's background thread. A tap acts only
 * while the flag is set, so each row accepts a single pick.
 */
package com.dalvebex.didist.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseGridAdapter;
import com.dalvebex.didist.entity.HrCommentListEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.framework.base.BaseWorkerFragmentActivity;
import com.dalvebex.didist.protocol.SetReviewTask;

import java.util.ArrayList;
import java.util.List;

/**
 * HR 的评价维度：每行一个维度，最多三个标签及次数。评价时点一个标签就评了这一行，评过的行在 listEntities 中。
 */
public class HrCommentListAdapter extends BaseGridAdapter<HrCommentListEntity> {
	/**
	 * Rows picked since the last setDatas, in the order they were picked.
	 */
	public List<HrCommentListEntity> listEntities = new ArrayList<HrCommentListEntity>();
	private final boolean rating;
	private final Context context;
	private final String hrId, orderId, studentId;

	/** hrId、orderId、studentId：所评的 HR、订单和学生；hrId 为空时只显示，不能评 */
	public HrCommentListAdapter(Context context, String hrId, String orderId, String studentId) {
		super(context);
		rating = !TextUtils.isEmpty(hrId);
		this.context = context;
		this.hrId = hrId;
		this.orderId = orderId;
		this.studentId = studentId;
	}

	/** 评了这一行的一个标签：记入 listEntities，并在界面的后台线程上发给服务器（维度标题和标签名代表 content_id 和 tag_id） */
	public void pick(final HrCommentListEntity entity, final String tagName) {
		entity.setIsadd(false);
		listEntities.add(entity);
		((BaseWorkerFragmentActivity) context).postBackground(new Runnable() {
			@Override
			public void run() {
				try {
					new SetReviewTask().request(studentId, hrId, entity.getTitle(), orderId, tagName, context);
				} catch (AppException e) {
					// A failed request is only logged; the row stays marked as picked and stays in
					// listEntities.
					e.printStackTrace();
				}
			}
		});
	}

	public void setDatas(ArrayList<HrCommentListEntity> datas) {
		mDatas = datas;
		// Drops earlier picks, since the new entities all start unpicked.
		listEntities.clear();
		for (HrCommentListEntity entity : datas) {
			// Every row becomes pickable in rating mode and stays locked in display mode.
			entity.setIsadd(rating);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hr_comment, parent, false);
		}
		HrCommentListEntity entity = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(entity.getTitle());
		// The three tag slots differ only in their view ids and in which name and count fields of
		// the entity they show.
		bindTag(convertView, entity, R.id.rl_ms_my, R.id.tv_title1, R.id.rl_number1, R.id.tv_number1, entity.getName1(), entity.getCount1());
		bindTag(convertView, entity, R.id.rl_ms_my1, R.id.tv_titie2, R.id.rl_number2, R.id.tv_number2, entity.getName2(), entity.getCount2());
		bindTag(convertView, entity, R.id.rl_ms_my2, R.id.tv_title3, R.id.rl_number3, R.id.tv_number3, entity.getName3(), entity.getCount3());
		return convertView;
	}

	private void bindTag(View row, final HrCommentListEntity entity, int nameLayoutId, int nameId, int numberLayoutId,
			int numberId, final String name, String count) {
		final View nameLayout = row.findViewById(nameLayoutId);
		final View numberLayout = row.findViewById(numberLayoutId);
		final TextView number = (TextView) row.findViewById(numberId);
		// An empty tag name hides both the name part and the count part of that slot.
		int visibility = TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE;
		nameLayout.setVisibility(visibility);
		numberLayout.setVisibility(visibility);
		((TextView) row.findViewById(nameId)).setText(name);
		number.setText(count);
		// Only the name text takes taps, not the count.
		row.findViewById(nameId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first tap on any tag of a row counts, because pick clears the flag for
				// the whole entity.
				if (entity.isIsadd()) {
					nameLayout.setBackgroundResource(R.drawable.praice_item_s_l);
					numberLayout.setBackgroundResource(R.drawable.praice_item_s_r);
					// Adds one to the shown count, e.g. "4" becomes "5"; the shown count must be
					// an integer string.
					number.setText(String.valueOf(Integer.parseInt(number.getText().toString()) + 1));
					pick(entity, name);
				}
			}
		});
	}
}
