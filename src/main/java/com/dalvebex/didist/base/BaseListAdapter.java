/*
 * Adds nothing to BaseGridAdapter; it only forwards the context, so list adapters share the same
 * item storage.
 */
package com.dalvebex.didist.base;

import android.content.Context;

/**
 * 列表适配器的基类，与 BaseGridAdapter 相同
 */
public abstract class BaseListAdapter<T> extends BaseGridAdapter<T> {

	public BaseListAdapter(Context context) {
		super(context);
	}
}
