/*
 * Subclasses register each fragment against a clickable view id, mark one as checked, then call
 * initView after the layout is set so each tab view gets this activity as its click listener.
 * Clicking a tab replaces the content of R.id.content and marks only that tab view selected.
 */
package com.dalvebex.didist.base;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;

import com.dalvebex.didist.R;

/**
 * 标签页：每个标签控件对应一个 Fragment，点标签在 R.id.content 中显示它
 */
public class BaseTabHostFragmentActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {
	private final SparseArray<Fragment> tabs = new SparseArray<Fragment>();
	/**
	 * Starts at 0, so initView needs addFragmentChecked to have been called first.
	 */
	private int checkedId;

	protected void addFragmentChecked(Fragment fragment, int checkedViewId) {
		addFragment(fragment, checkedViewId);
		checkedId = checkedViewId;
	}

	protected void addFragment(Fragment fragment, int viewId) {
		tabs.put(viewId, fragment);
	}

	protected void initView() {
		for (int i = 0; i < tabs.size(); i++) {
			findViewById(tabs.keyAt(i)).setOnClickListener(this);
		}
		show(checkedId);
	}

	@Override
	public void onClick(View v) {
		show(v.getId());
	}

	private void show(int viewId) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content, tabs.get(viewId)).commit();
		for (int i = 0; i < tabs.size(); i++) {
			findViewById(tabs.keyAt(i)).setSelected(tabs.keyAt(i) == viewId);
		}
	}
}
