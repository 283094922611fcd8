/*
 * Adapter base that keeps its items in an in-memory list; subclasses supply getView, using the
 * inflater built from the constructor's context.
 */
package com.dalvebex.didist.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表、网格适配器的基类：数据在 mDatas 中
 */
public abstract class BaseGridAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected List<T> mDatas = new ArrayList<T>();

	public BaseGridAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate pages; passing a null list
	 * throws.
	 */
	public void addDatas(List<T> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	public List<T> getDatas() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted before it.
		return position;
	}
}
