/*
 * A horizontally scrollable strip of radio-button tabs with a sliding indicator bar, which can be
 * kept in step with a ViewPager. Titles are collected by addTitle, and start(), called directly or
 * through setViewPager, builds the views, giving button i the id i + MIN_ID and stretching the
 * tabs when they are narrower than the screen. Checking a button slides the indicator under it,
 * scrolls the strip and selects the matching pager page, while a pager page change clicks the
 * matching button. The external page listener receives the pager's events, plus onPageSelected for
 * tab changes the pager did not make.
 */
package com.dalvebex.didist.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvebex.didist.R;
import com.dalvebex.didist.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WyTabhost extends HorizontalScrollView {

	/**
	 * Offset added to each tab index to form its button id; checkedId - MIN_ID recovers the index.
	 */
	private static final int MIN_ID = 100;

	/**
	 * Each entry holds the tab index under "id" and its text under "title".
	 */
	private List<Map<String, Object>> titleList = new ArrayList<Map<String, Object>>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, RadioButton> radioBtMap = new HashMap<Integer, RadioButton>();

	private LinearLayout parent;
	private LinearLayout tabView;
	private RadioGroup myRadioGroup;
	private ImageView indicatorView;

	/**
	 * Left edge of the checked tab, used as the start point of the next indicator slide.
	 */
	private float mCurrentCheckedRadioLeft;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;

	public WyTabhost(Context context) {
		super(context);
	}

	public WyTabhost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WyTabhost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds a vertical container with the row of tabs above the indicator bar; start() calls this
	 * each time it runs.
	 */
	private void init() {
		this.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams pramsWrap = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		parent = new LinearLayout(getContext());
		parent.setLayoutParams(pramsWrap);
		parent.setOrientation(LinearLayout.VERTICAL);
		this.addView(parent);

		tabView = new LinearLayout(getContext());
		tabView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tabView.setOrientation(LinearLayout.HORIZONTAL);
		parent.addView(tabView);

		myRadioGroup = new RadioGroup(getContext());
		myRadioGroup
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		tabView.addView(myRadioGroup);

		indicatorView = new ImageView(getContext());
		indicatorView.setBackgroundColor(getResources().getColor(
				R.color.wy_tab_indicator_bg));
		parent.addView(indicatorView);
	}

	/**
	 * Null or empty input is ignored; each title's id is its index in the list.
	 */
	public void addTitle(String... title) {
		if (title != null && title.length > 0) {
			for (String t : title) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", titleList.size());
				map.put("title", t);
				titleList.add(map);
			}
		}

	}

	/**
	 * Builds the tabs before attaching the page listener, so titles must be added beforehand.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		start();
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		}
		
	}
	
	public void start(){
		init();
		for (int i = 0 ; i < titleList.size() ; i++) {
			Map<String, Object> map = titleList.get(i);
			RadioButton radio = new RadioButton(getContext());
			radio.setBackgroundResource(R.drawable.selector_wy_tab_bg);
			radio.setButtonDrawable(android.R.color.transparent);
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT,
					17);
			radio.setLayoutParams(l);
			radio.setGravity(Gravity.CENTER);
			radio.setPadding(getDimen(R.dimen.wy_tab_pad_horizontal),
					getDimen(R.dimen.wy_tab_pad_vertical),
					getDimen(R.dimen.wy_tab_pad_horizontal),
					getDimen(R.dimen.wy_tab_pad_vertical));
			radio.setId(i + MIN_ID);
			radio.setText(map.get("title") + "");
			radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.wy_tab_text_size));
			radio.setTag(map);
			// The first tab starts checked, and the indicator is sized to its text width plus its
			// left and right padding.
			if (i == 0) {
				radio.setChecked(true);
				radio.setTextColor(getColor(R.color.wy_tab_text_color_checked));
				int itemWidth = (int) radio.getPaint().measureText(map.get("title") + "");
				indicatorView.setLayoutParams(new LinearLayout.LayoutParams(radio.getPaddingLeft() + itemWidth + radio.getPaddingRight(), getDimen(R.dimen.wy_tab_indicator_height)));
			}
			radio.setTextColor(i == 0 ? getColor(R.color.wy_tab_text_color_checked) :  getColor(R.color.wy_tab_text_color_normal));
			radioBtMap.put(i, radio);
			myRadioGroup.addView(radio);
		}
		
		// Stretch the tabs to fill the screen when they are narrower than it
		int screenWidth = AppUtils.getScreenPoint(getContext()).x;
		// The first tab's measured width stands in for every tab. For example, 3 tabs of 200 px on
		// a 1080 px screen total 600, so each tab and the indicator become 360 px wide.
		int itemWidth = AppUtils.getMeasureWidth(myRadioGroup.getChildAt(0));
		int size = myRadioGroup.getChildCount();
		if(itemWidth * size < screenWidth){
			for (int i  = 0 ; i < size ; i ++) {
				myRadioGroup.getChildAt(i).getLayoutParams().width = screenWidth/size;
			}
			indicatorView.getLayoutParams().width = screenWidth/size;
		}
		

		myRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group
								.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						// The position is the button id minus MIN_ID; for example, id 102 selects
						// page 2.
						checkedRadioButton(rb, checkedId - MIN_ID);
					}
				});
	}
	
	/**
	 * Slides the indicator over 300 ms from the previous tab's left edge to this one's and keeps
	 * it there. It then syncs the pager, the button states and the scroll position.
	 */
	private void checkedRadioButton(RadioButton rb, int position) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(300);
		indicatorView.startAnimation(animationSet);
		if(viewPager != null){
			viewPager.setCurrentItem(position);
		}
		setSelectRadio(position);
		mCurrentCheckedRadioLeft = rb.getLeft();
		// Scrolls so that the checked tab sits the smooth-padding dimension in from the strip's
		// left edge.
		smoothScrollTo((int) mCurrentCheckedRadioLeft
				- (int) getResources().getDimension(
						R.dimen.wy_tab_smooth_padding_left_width), 0);
		// Resizes the indicator to the checked button's full width.
		indicatorView.setLayoutParams(new LinearLayout.LayoutParams(rb.getRight() - rb.getLeft(), getDimen(R.dimen.wy_tab_indicator_height)));
		// When the pager made the change, MyPagerOnPageChangeListener already forwards
		// onPageSelected, so it is sent here only when there is no pager or the pager is on a
		// different page.
		if((viewPager == null || viewPager.getCurrentItem() != position) && pageChangeListener != null){
			pageChangeListener.onPageSelected(position);
		}
	}

	/**
	 * Checks only the button at this index and gives the others the normal text colour.
	 */
	private void setSelectRadio(int position) {
		for (int index : radioBtMap.keySet()) {
			radioBtMap.get(index).setChecked(index == position);
			radioBtMap.get(index).setTextColor(index == position ? getColor(R.color.wy_tab_text_color_checked) :  getColor(R.color.wy_tab_text_color_normal));
		}
	}

	public void setSelectTab(int position) {
		// The click reaches the group's checked-change listener, which performs the whole
		// selection; the index must belong to an existing tab.
		radioBtMap.get(position).performClick();
	}

	public int getSize() {
		return titleList.size();
	}

	/**
	 * Resource dimensions in pixels, truncated to int.
	 */
	private int getDimen(int resid) {
		return (int) getContext().getResources().getDimension(resid);
	}

	private int getColor(int resid) {
		return getContext().getResources().getColor(resid);
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener){
		this.pageChangeListener = pageChangeListener;
	}
	
	/**
	 * Forwards every pager event to the external listener, and on page selection clicks the
	 * matching tab first.
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			if(pageChangeListener != null){
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if(pageChangeListener != null){
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			setSelectTab(position);
			if(pageChangeListener != null){
				pageChangeListener.onPageSelected(position);
			}
		}
	}

}
