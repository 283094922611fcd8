/*
 * A swipeable banner that builds one page per custom view, image URL or drawable resource. It can
 * repeat these pages as an endless carousel and can advance them on a timer. Setters store the
 * configuration and start() consumes it: it builds the page list, pads it for looping, installs
 * the adapter and page listener, and launches a background thread. That thread sleeps mDelay
 * milliseconds and then posts the current index to viewHandler, which moves to the next page on
 * the handler's thread. pause() and restart() change mDelay and interrupt the sleep so the new
 * delay takes effect at once, and touches call them so dragging holds the timer.
 */
package com.dalvebex.didist.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InfiliteViewPager extends ViewPager {

	/**
	 * Milliseconds between automatic page changes, unless setAutoChange supplies another delay.
	 */
	private static final int DEFAULT_DELAY = 5000;
	/**
	 * In loop mode the adapter reports this many copies of the page list, so swiping to either end
	 * is impractical.
	 */
	private static final int PAGER_REBIG_SIZE = 1000;

	private int mDelay = DEFAULT_DELAY;
	/**
	 * Holds the configured delay so restart() can restore mDelay after pause() has replaced it
	 * with Integer.MAX_VALUE.
	 */
	private int mPauseDelay = DEFAULT_DELAY;
	private boolean autoChange;
	private boolean isSmoothScroll = true;

	private String[] imageUrls;
	private int[] imageIds;

	private OnPagerChangeListener pagerChangeListener;
	private OnImageClickListener imageClickListener;
	private ImageView.ScaleType scaleType;

	private List<View> viewListAfterHandle;
	private List<View> temporaryViews;
	private int[] layoutIds;

	private LayoutParams paramMatch;

	/**
	 * Bound to the looper of the thread that constructs the view. It receives the current index as
	 * msg.what from the timer thread and moves one page forward.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int k = msg.what + 1;
			InfiliteViewPager.super.setCurrentItem(k, isSmoothScroll);
		}
	};

	private Thread mThread;
	private OnImageLoadListener imageLoadListener;
	private boolean loop;
	/**
	 * Number of distinct pages before setMinSize duplicates them; it is the modulus that maps a
	 * list or pager index back to its source URL or page index.
	 */
	private int realSize;
	private boolean isThreadContinue;

	public InfiliteViewPager(Context context) {
		super(context);
		init();
	}

	public InfiliteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		this.paramMatch = new LayoutParams();
		paramMatch.width = LayoutParams.WRAP_CONTENT;
		paramMatch.height = LayoutParams.WRAP_CONTENT;
		scaleType = ImageView.ScaleType.CENTER_INSIDE;
		viewListAfterHandle = new ArrayList<View>();
	}

	@SuppressLint("ClickableViewAccessibility")
	public void start() {
		// realSize must be set before loadImage runs, because imageLoad maps positions modulo it.
		this.realSize = getSize();
		loadImage();
		if (loop) {
			setMinSize();
		}
		isThreadContinue = true;
		super.setAdapter(new MyViewPagerAdapter(viewListAfterHandle));
		// In loop mode start from the middle so the user can swipe both ways
		if (loop) {
			// Worked example: with 2 source pages the list is padded to 4, and this is item 1000;
			// 1000 % 4 = 0, so the first page shows. The same holds for 1, 3, or 4 and more pages.
			super.setCurrentItem(getSize() * PAGER_REBIG_SIZE / 2);
		} else {
			super.setCurrentItem(0);
		}
		// The page listener is attached only after setCurrentItem, so the initial selection is
		// reported here instead of through the listener.
		firstPager();
		super.setOnPageChangeListener(new GuidePageChangeListener());
		// Any press or drag holds the timer and lifting the finger resumes it; returning false
		// leaves the gesture to the pager.
		super.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					pause();
					break;
				case MotionEvent.ACTION_UP:
					restart();
					break;
				default:
					break;
				}
				return false;
			}
		});
		if (autoChange) {
			mThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// An interrupt during the sleep lands in the empty catch and the loop goes on,
					// sleeping again with whatever mDelay now holds; only stop() clearing
					// isThreadContinue ends it.
					while (isThreadContinue) {
						try {
							Thread.sleep(mDelay);
							int k = getCurrentItem();
							viewHandler.sendEmptyMessage(k);
						} catch (InterruptedException e) {
						}
					}
				}
			});
			mThread.start();
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Also requests the first image, but the "loaded" tag makes a repeat request for a view
	 * already handled by loadImage do nothing.
	 */
	private void firstPager() {
		if (pagerChangeListener != null) {
			pagerChangeListener.pagerChange(0);
		}
		imageLoad(0);
	}

	/**
	 * Builds one view per source page and requests its image at once, before any padding for loop
	 * mode.
	 */
	private void loadImage() {
		for (int i = 0; i < getSize(); i++) {
			viewListAfterHandle.add(buildView(i));
			imageLoad(i);
		}
	}

	private void imageLoad(int position) {
		if (imageLoadListener != null && imageUrls != null
				&& imageUrls.length > 0) {
			View view = viewListAfterHandle.get(position);
			if (view instanceof ImageView) {
				ImageView image = (ImageView) view;
				Object tag = image.getTag();
				try {
					// The "loaded" tag marks views whose image was already requested, so the
					// listener is called at most once per view; padded views use URL index
					// position % realSize.
					if (!String.valueOf(tag).equals("loaded")) {
						imageLoadListener.imageLoad(getContext(),
								imageUrls[position % realSize], image);
						image.setTag("loaded");
					}
				} catch (Exception e) {
					System.out.println(">>>Error load ImageView");
				}
			}
		}
	}

	/**
	 * Returns the supplied view for this position when custom views exist. Otherwise it returns a
	 * new ImageView set up with the current scale type, drawable and click listener.
	 */
	private View buildView(int position) {

		View view;

		if (temporaryViews != null && !temporaryViews.isEmpty()
				&& position < temporaryViews.size()) {
			view = temporaryViews.get(position);
			// A view already in the list is being duplicated by setMinSize; when layout ids are
			// known, a fresh copy is inflated so one View instance is not put in the pager twice.
			if (viewListAfterHandle.contains(view) && layoutIds != null) {
				view = LayoutInflater.from(getContext()).inflate(layoutIds[position], null);
			}
		} else {

			@SuppressWarnings("resource")
			ImageView image = new ImageView(getContext());
			image.setLayoutParams(paramMatch);
			image.setScaleType(scaleType);
			if (imageIds != null && position < imageIds.length) {
				image.setImageDrawable(super.getResources().getDrawable(
						imageIds[position]));
			}
			if (imageClickListener != null) {
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// URLs take priority: with URLs the listener gets the URL, and with only
						// resource ids it gets null.
						if (imageUrls != null && imageUrls.length > 0) {
							imageClickListener.onImageClick(getContext(),
									imageUrls[position], position, image);
						} else if (imageIds != null && imageIds.length > 0) {
							imageClickListener.onImageClick(getContext(), null,
									position, image);
						}
					}
				});
			}
			view = image;
		}

		return view;
	}

	public void setViews(List<View> views) {
		this.temporaryViews = views;
	}

	public void setViews(int... layoutId) {
		List<View> view = new ArrayList<View>();
		for (int id : layoutId) {
			view.add(LayoutInflater.from(getContext()).inflate(id, null));
		}
		this.temporaryViews = view;
		this.layoutIds = layoutId;
	}

	/**
	 * Sets the delay to Integer.MAX_VALUE and wakes the sleeping thread, which then waits until
	 * restart() or stop() interrupts it again.
	 */
	public void pause() {
		if (mThread != null) {
			mDelay = Integer.MAX_VALUE;
			mThread.interrupt();
		}
	}

	public void stop() {
		if (mThread != null) {
			isThreadContinue = false;
			mThread.interrupt();
		}
	}

	/**
	 * Restores the configured delay and wakes the thread, so the countdown starts over from the
	 * full delay.
	 */
	public void restart() {
		if (mThread != null) {
			mDelay = mPauseDelay;
			mThread.interrupt();
		}
	}

	public void setAutoChange(boolean auto) {
		setAutoChange(DEFAULT_DELAY, auto);
	}

	/**
	 * Must be called before start(), which creates the timer thread only when autoChange is set.
	 */
	public void setAutoChange(int delay, boolean auto) {
		this.autoChange = auto;
		mDelay = delay;
		mPauseDelay = delay;
	}

	public void setSmoothScroll(boolean smoothScroll) {
		isSmoothScroll = smoothScroll;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	/**
	 * Custom views win over URLs, and URLs win over resource ids; with none supplied the size is
	 * 0.
	 */
	public int getSize() {
		return temporaryViews != null && !temporaryViews.isEmpty() ? temporaryViews
				.size() : imageUrls != null && imageUrls.length > 0 ? imageUrls.length
				: imageIds != null && imageIds.length > 0 ? imageIds.length : 0;
	}

	/**
	 * Each pass appends a copy of the whole current list, doubling it, and requests the image for
	 * each new view; for example, 1 view with num 2 grows to 2 and then 4.
	 */
	private void addImageView(int num) {
		for (int i = 0; i < num; i++) {
			int size = viewListAfterHandle.size();
			for (int k = 0; k < size; k++) {
				viewListAfterHandle.add(buildView(k % realSize));
				imageLoad(viewListAfterHandle.size() - 1);
			}
		}
	}

	// Duplicates the pages so that looping has at least four views to cycle through
	private void setMinSize() {
		if (viewListAfterHandle != null && viewListAfterHandle.size() > 0
				&& viewListAfterHandle.size() < 4) {
			// Resulting sizes: 1 becomes 4, 2 becomes 4 and 3 becomes 6; 4 or more is left
			// unchanged.
			switch (viewListAfterHandle.size()) {
			case 1:
				addImageView(2);
				break;
			case 2:
			case 3:
				addImageView(1);
				break;
			default:
				break;
			}
		}
	}

	public void setImageUrs(OnImageLoadListener imageLoadListener,
			String... urls) {
		this.imageLoadListener = imageLoadListener;
		this.imageUrls = urls;
	}

	public void setImageResource(int... resIds) {
		this.imageIds = resIds;
	}

	public void setOnPageChangeListener(OnPagerChangeListener pageListener) {
		this.pagerChangeListener = pageListener;
	}

	public void setOnImageClickListener(OnImageClickListener imageClickListener) {
		this.imageClickListener = imageClickListener;
	}

	public void setImageScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * Replaces ViewPager's private mScroller field with a FixedSpeedScroller by reflection, so
	 * each scroll takes the given number of milliseconds. Any failure is printed and the existing
	 * scroller stays.
	 */
	public void setScrollDuration(int duration) {
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(
					getContext(), new AccelerateInterpolator());
			mScroller.setmDuration(duration);
			mField.set(this, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class FixedSpeedScroller extends Scroller {

		private int mDuration = 500;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		/**
		 * The duration the pager asks for is ignored in favour of mDuration.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public int getmDuration() {
			return mDuration;
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

	}

	/**
	 * Maps the large virtual position range of loop mode onto the shared view list.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		public List<View> mListViews;
		public int size;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
			// The size is captured once, so views added to the list after the adapter is built are
			// not counted.
			this.size = mListViews.size();
		}

		@Override
		public int getCount() {
			return loop ? size * PAGER_REBIG_SIZE : size;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (loop) {
				// For example, with 4 views, virtual position 1002 shows view 2.
				position %= size;
			}
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			position = loop ? position % size : position;
			((ViewPager) container).removeView(mListViews.get(position));
		}
	}

	private final class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Reports the source index: with 2 source pages padded to 4 views, pager position 1003
			// gives 1003 % 2 = 1.
			position = loop ? position % realSize : position;
			if (pagerChangeListener != null) {
				pagerChangeListener.pagerChange(position);
			}
		}
	}

	public interface OnImageClickListener {
		public void onImageClick(Context context, String url, int position,
				ImageView image);
	}

	public interface OnPagerChangeListener {
		public void pagerChange(int position);
	}

	/**
	 * Called for each URL page so the caller can load that URL's image into the given ImageView.
	 */
	public interface OnImageLoadListener {
		public void imageLoad(Context context, String url, ImageView image);
	}

}
