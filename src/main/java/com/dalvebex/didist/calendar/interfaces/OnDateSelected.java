/*
 * Callback that receives the dates selected so far.
 */
package com.dalvebex.didist.calendar.interfaces;

import java.util.List;

/**
 * 选中的日期（yyyy-MM-dd）
 */
public interface OnDateSelected {
	void selected(List<String> date);
}
