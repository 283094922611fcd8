/*
 * Builds a horizontally scrolling row of text tabs with a 4-pixel indicator bar under them, and
 * keeps the row in step with an optional ViewPager. Titles are queued with addTitle, then start()
 * (called directly or through setViewPager) builds one RadioButton per title inside a RadioGroup,
 * stretching them to fill the screen when together they are narrower. A checked change in the
 * group animates the indicator to the new tab, scrolls the row, recolors the tabs and moves the
 * pager. Page selections from the pager come back through the inner listener, which clicks the
 * matching tab, and page events are also passed to a listener set with setOnPageChangeListener.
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

/**
 * 样式2<br>
 */
public class WyTabhost2 extends HorizontalScrollView {
	/**
	 * Pager driven by tab clicks; when it is null, tab clicks only move the indicator and the row.
	 */
	private ViewPager viewPager;
	private LinearLayout parent;
	private LinearLayout tabView;
	private RadioGroup myRadioGroup;

	private ImageView indicatorView;
	/**
	 * Starts at 0, which is where the indicator is laid out, and serves as the start x of each
	 * indicator slide.
	 */
	private float mCurrentCheckedRadioLeft;// 当前最后一个选中的RadioButton的位置

	/**
	 * Added to each tab's index to form its view id, so subtracting it from a checked id gives the
	 * position back; for example, id 102 is tab 2.
	 */
	private static final int MIN_ID = 100;// 初始化id号

	/**
	 * One map per title, with key "id" holding its index when added and key "title" holding the
	 * text; start() reads them in list order.
	 */
	private List<Map<String, Object>> titleList = new ArrayList<>();
	/**
	 * Position-to-button lookup filled by start(), used to check, recolor and click tabs by index.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, RadioButton> radioBtMap = new HashMap<>();

	public WyTabhost2(Context context) {
		super(context);
	}

	public WyTabhost2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WyTabhost2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		// 设置滚动视图
		setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams pramsWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// The single child of this scroll view is a vertical layout holding the tab row on top and
		// the indicator bar under it.
		parent = new LinearLayout(getContext());
		parent.setLayoutParams(pramsWrap);
		parent.setOrientation(LinearLayout.VERTICAL);

		addView(parent);

		tabView = new LinearLayout(getContext());
		tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tabView.setOrientation(LinearLayout.HORIZONTAL);

		parent.addView(tabView);

		myRadioGroup = new RadioGroup(getContext());
		myRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		myRadioGroup.setOrientation(RadioGroup.HORIZONTAL);

		tabView.addView(myRadioGroup);
		
	    indicatorView = new ImageView(getContext());
	    // The indicator starts 0 wide and 4 pixels tall; start() widens it to fit the first tab.
	    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, 4);
	    indicatorView.setLayoutParams(p);
	    indicatorView.setBackgroundColor(getResources().getColor(R.color.wy_tab_indicator_bg2));
	    parent.addView(indicatorView);
	}

	/**
	 * 添加标题头部
	 * 
	 * @param title
	 */
	public void addTitle(String... title) {
		// Null or empty input is ignored; each call appends, so titles from repeated calls
		// accumulate.
		if (null != title && title.length > 0) {
			for (String t : title) {
				Map<String, Object> map = new HashMap<>();
				map.put("id", titleList.size());
				map.put("title", t);
				titleList.add(map);
			}
		}
	}

	/**
	 * 设置ViewPager
	 * 
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// start() builds tabs from the titles already added, so addTitle must come first; the
		// pager listener set afterwards replaces any single listener set on the pager earlier.
		start();
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		}
	}

	/**
	 * 开始进初始化
	 */
	public void start() {
		// init() creates fresh containers, then the loop adds one button per queued title.
		init();
		for (int i = 0; i < titleList.size(); i++) {// 添加标题
			Map<String, Object> map = titleList.get(i);
			RadioButton radio = new RadioButton(getContext());
			radio.setBackgroundResource(R.drawable.selector_wy_tab_bg2);
			// Hides the radio circle, so only the background selector and the text color show the
			// checked state.
			radio.setButtonDrawable(android.R.color.transparent);
			
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 17);
			radio.setLayoutParams(l);
			radio.setGravity(Gravity.CENTER);
			radio.setPadding(getDimen(R.dimen.wy_tab_pad_horizontal2), getDimen(R.dimen.wy_tab_pad_vertical2),
					getDimen(R.dimen.wy_tab_pad_horizontal2), getDimen(R.dimen.wy_tab_pad_vertical2));
			radio.setId(i + MIN_ID);
			// Concatenating with an empty string turns the stored Object into text; a null title
			// shows as "null".
			radio.setText(map.get("title") + "");
			
			// The size comes from a dimension resource in raw pixels.
			radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.wy_tab_text_size2));
			radio.setTag(map);

			if (i == 0) {
				radio.setChecked(true);
				radio.setTextColor(getColor(R.color.wy_tab_text_color_checked2));
				// First-tab indicator width is the text width plus horizontal padding, measured
				// with the button's paint before layout; for example, 120 px of text with 24 px of
				// padding on each side gives 168.
				int itemWidth = (int) radio.getPaint().measureText(map.get("title") + "");
				indicatorView.setLayoutParams(new LinearLayout.LayoutParams(radio.getPaddingLeft() + itemWidth + radio.getPaddingRight(), 4));
			}
			
			radio.setTextColor(i == 0 ? getColor(R.color.wy_tab_text_color_checked2) : getColor(R.color.wy_tab_text_color_normal2));
			radioBtMap.put(i, radio);

			myRadioGroup.addView(radio);
		}

		// The measured width of the first tab stands for every tab. With a 1080 px screen and
		// three 200 px tabs, 600 < 1080, so each tab and the indicator become 360 px wide; six
		// such tabs (1200 px) keep their own widths and the row scrolls.
		int screenWidth = AppUtils.getScreenPoint(getContext()).x;
		int itemWidth = AppUtils.getMeasureWidth(myRadioGroup.getChildAt(0));
		
		int size = myRadioGroup.getChildCount();
		if (itemWidth * size < screenWidth) {//自适应全屏宽度
			for (int i = 0; i < size; i++) {
				myRadioGroup.getChildAt(i).getLayoutParams().width = screenWidth / size;
			}
			
			indicatorView.getLayoutParams().width = screenWidth / size;
		}

		myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//改变游标位置
				int id = group.getCheckedRadioButtonId();
				// Finds the checked button among this view's descendants by id and turns its id
				// back into a position.
				RadioButton rb = (RadioButton) findViewById(id);
				checkedRadioButton(rb, checkedId - MIN_ID);
			}
		});
	}
	
	/**
	 * 设置RadioButton
	 * @param rb
	 */
	private void checkedRadioButton(RadioButton rb, int position) {
		// Slides the indicator from the last checked left edge to the new one over 300 ms;
		// fillAfter holds it at the end offset, since its laid-out position stays at the left.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, rb.getLeft(), 0, 0);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(300);

		indicatorView.startAnimation(animationSet);
		
		// 设置当前页
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
		// Checks and recolors by position, then stores the left edge as the start of the next
		// slide.
		setSelectRadio(position);
		mCurrentCheckedRadioLeft = rb.getLeft();// 更新当前横线距离左边的距离
		// Scrolls so the tab sits a fixed dimension in from the left: left 500 with a 100 px inset
		// scrolls to 400, and the scroll view clamps targets to its range.
		smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.wy_tab_smooth_padding_left_width2), 0);
		// The indicator takes the tab's laid-out width, replacing the text-based first width.
		indicatorView.setLayoutParams(new LinearLayout.LayoutParams(rb.getRight() - rb.getLeft(), 4));

		// Here the external listener gets onPageSelected only when a pager is attached and its
		// current item still differs from position after setCurrentItem.
		if (viewPager != null && viewPager.getCurrentItem() != position && pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	/**
	 * 设置选中
	 * 
	 * @param position
	 */
	private void setSelectRadio(int position) {
		// Checks only the tab at position and unchecks all others, so the group keeps one
		// selection.
		for (int index : radioBtMap.keySet()) {
			radioBtMap.get(index).setChecked(index == position);
			radioBtMap.get(index).setTextColor(index == position ? getColor(R.color.wy_tab_text_color_checked2)
					: getColor(R.color.wy_tab_text_color_normal2));
		}

	}

	/**
	 * 设置选中
	 * @param position
	 */
	public void setSelectTab(int position) {
		// position must be an index created by start(); clicking an unchecked button checks it,
		// which runs the checked-change path.
		radioBtMap.get(position).performClick();
	}

	/**
	 * 获取Size
	 * 
	 * @return
	 */
	public int getSize() {
		return titleList.size();
	}

	/**
	 * Resource dimension in pixels, truncated to int.
	 */
	private int getDimen(int resid) {
		return (int) getContext().getResources().getDimension(resid);
	}

	private int getColor(int resid) {
		return getContext().getResources().getColor(resid);
	}

	/**
	 * Caller's listener; it receives pager events forwarded by the inner listener.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * 设置页面切换事件
	 * @param pageChangeListener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * viewPager 观察者
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Clicking the matching tab moves the indicator and the scroll; the pager already
			// shows that page, so setCurrentItem there does not move it again.
			setSelectTab(position);

			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}
	}
}
