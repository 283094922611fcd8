/*
 * Callback receiving the new and previous scroll offsets of an ObservableScrollView.
 */
package com.dalvebex.didist.ui.widgets;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollview,  
            int x, int y, int oldx, int oldy);
}
