/*
 * Lists comments with the commenter's name, the comment text, a yyyy-MM-dd date and a five-star
 * score. Rows come from this adapter's own datas list rather than the base class data: getCount
 * and getView both read it, and setData swaps it and redraws. Each getView first blanks the three
 * texts and all stars, then fills only the fields that are non-empty, so a recycled row never
 * shows the previous row's values.
 */
package com.dalvebex.didist.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseGridAdapter;
import com.dalvebex.didist.entity.CommentListEntity;
import com.dalvebex.didist.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseGridAdapter<CommentListEntity> {
	/**
	 * Starts empty, so with the one-argument constructor the count stays 0 until setData supplies
	 * rows.
	 */
	List<CommentListEntity> datas = new ArrayList<CommentListEntity>();
	private Context mContext;

	public CommentListAdapter(Context context) {
		super(context);

	}

	/**
	 * Only the context and the list are kept; offset, flag and isMore are ignored. The list is
	 * held by reference, so later changes to it show up after the next redraw.
	 */
	public CommentListAdapter(Context context, List<CommentListEntity> datas,
			int offset, int flag, int isMore) {
		super(context);
		mContext = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = mInflater.inflate(
					R.layout.item_teacher_myself_listview, null);
		}
		CommentListEntity commentListEntity = datas.get(position);
		TextView tv_hrName = AppUtils.getViewHolder(convertView, R.id.tv_hrName);
		TextView tv_comment = AppUtils.getViewHolder(convertView, R.id.tv_comment);
		TextView tv_time = AppUtils.getViewHolder(convertView, R.id.tv_time);
		ImageView iv_comment1 = AppUtils.getViewHolder(convertView, R.id.iv_comment1);
		ImageView iv_comment2 = AppUtils.getViewHolder(convertView, R.id.iv_comment2);
		ImageView iv_comment3 = AppUtils.getViewHolder(convertView, R.id.iv_comment3);
		ImageView iv_comment4 = AppUtils.getViewHolder(convertView, R.id.iv_comment4);
		ImageView iv_comment5 = AppUtils.getViewHolder(convertView, R.id.iv_comment5);
		tv_hrName.setText("");
		tv_comment.setText("");
		tv_time.setText("");
		setComment(0, iv_comment1, iv_comment2, iv_comment3, iv_comment4, iv_comment5);
		if (!TextUtils.isEmpty(commentListEntity.getName())) {
			tv_hrName.setText("" + commentListEntity.getName());
		}
		if (!TextUtils.isEmpty(commentListEntity.getComment())) {
			tv_comment.setText("" + commentListEntity.getComment());
		}
		if (!TextUtils.isEmpty(commentListEntity.getScore())) {
			Log.e("score", commentListEntity.getScore());
			// Integer.parseInt throws NumberFormatException for text such as "4.5". Scores above 5
			// are capped, so "7" gives 5 stars, while 0 or negatives reach setComment's default
			// and show no stars.
			int cmt = Integer.parseInt(commentListEntity.getScore());
			if(cmt > 5){
				cmt = 5;
			}
			setComment(cmt, iv_comment1, iv_comment2, iv_comment3,
					iv_comment4, iv_comment5);

		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String data;
		if (!TextUtils.isEmpty(commentListEntity.getAdd_time())) {
			// add_time holds seconds since the epoch and is scaled to milliseconds: "86400"
			// becomes 86400000, which is 1970-01-02 in UTC. The output uses the device's default
			// time zone, and a non-numeric value throws NumberFormatException.
			long longtime = Long.parseLong(commentListEntity.getAdd_time()) * 1000;
			data = simpleDateFormat.format(longtime);
			if (!TextUtils.isEmpty(data)) {
				tv_time.setText("" + data);
			}
		}
		return convertView;
	}

	/**
	 * Replaces the list that getCount and getView read from and notifies the attached view to
	 * rebuild its rows.
	 */
	public void setData(List<CommentListEntity> datas) {

		this.datas = datas;
		notifyDataSetChanged();
	}
	/**
	 * Shows the first cmt stars with the filled image and the rest with the empty one, so 3 gives
	 * three filled and two empty; any value outside 1 to 5 shows all five empty. Every branch sets
	 * all five images, which is why getView can reset a row by passing 0.
	 */
	public void setComment(int cmt,ImageView iv_comment1,ImageView iv_comment2,ImageView iv_comment3,ImageView iv_comment4,ImageView iv_comment5){
		switch (cmt) {
		case 1:
			iv_comment1
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment2
					.setImageResource(R.drawable.xiaohuangxing_no);
			iv_comment3
					.setImageResource(R.drawable.xiaohuangxing_no);
			iv_comment4
					.setImageResource(R.drawable.xiaohuangxing_no);
			iv_comment5
					.setImageResource(R.drawable.xiaohuangxing_no);
			break;
		case 2:
			iv_comment1
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment2
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment3
					.setImageResource(R.drawable.xiaohuangxing_no);
			iv_comment4
					.setImageResource(R.drawable.xiaohuangxing_no);
			iv_comment5
					.setImageResource(R.drawable.xiaohuangxing_no);
			break;
		case 3:
			iv_comment1
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment2
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment3
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment4
					.setImageResource(R.drawable.xiaohuangxing_no);
			iv_comment5
					.setImageResource(R.drawable.xiaohuangxing_no);
			break;
		case 4:
			iv_comment1
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment2
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment3
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment4
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment5
					.setImageResource(R.drawable.xiaohuangxing_no);
			break;
		case 5:
			iv_comment1
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment2
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment3
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment4
					.setImageResource(R.drawable.xiaohuangxing_yes);
			iv_comment5
					.setImageResource(R.drawable.xiaohuangxing_yes);
			break;
		default:
			iv_comment1
					.setImageResource(R.drawable.xiaohuangxing_no);
			iv_comment2
					.setImageResource(R.drawable.xiaohuangxing_no);
			iv_comment3
					.setImageResource(R.drawable.xiaohuangxing_no);
			iv_comment4
					.setImageResource(R.drawable.xiaohuangxing_no);
			iv_comment5
					.setImageResource(R.drawable.xiaohuangxing_no);
			break;
		}}
}
