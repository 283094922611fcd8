/*
 * Pairs a WyTabhost title strip with a ViewPager of eight plain pages, one per entry in tabTexts.
 * onCreate builds the page views first, then sets the adapter, gives the titles to the tab host
 * and links it to the pager. The adapter serves pages straight from the views list, so both the
 * page count and the titles come from tabTexts.
 */
package com.dalvebex.didist.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.ui.widgets.WyTabhost;

import java.util.ArrayList;

public class SampleWyTabhostActivity extends BaseNavigationFragmentActivity {
    private WyTabhost tabhost;
    private ViewPager viewPager;
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * Its length sets both the number of tabs and the number of pages, keeping the two in step.
     */
    private String[] tabTexts = new String[]{
            "Beauty 1", "Beauty 2", "Beauty 3",
            "Beauty 4", "Beauty 5", "Beauty 6",
            "Beauty 7", "Beauty 8"
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_wytab);
        setBackBackground(R.drawable.img_sample_back);
        setTitle(getString(R.string.netease_tab));
        tabhost = (WyTabhost) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initViewPagerViews();
        viewPager.setAdapter(new MyPagerAdapter());
        tabhost.addTitle(tabTexts);
        tabhost.setViewPager(viewPager);
    }

    private void initViewPagerViews() {
        // Each page is a full-size white TextView showing its 1-based index. Index 0 shows "1",
        // and index 7 shows "8".
        for (int i = 0; i < tabTexts.length; i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(250);
            tv.setTextColor(Color.parseColor("#33b5e5"));
            tv.setText("" + (i + 1));
            tv.setBackgroundColor(Color.WHITE);
            views.add(tv);
        }
    }

    /**
     * Pages are created once and kept in views. The adapter only attaches them to the pager and
     * detaches them.
     */
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Detaches the page view but keeps it in views, so instantiateItem can add the same object
         * again later.
         */
        @Override
        public void destroyItem(View v, int position, Object obj) {
            ((ViewPager) v).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View v, int position) {
            ((ViewPager) v).addView(views.get(position));
            // The view itself is returned as the page key, which isViewFromObject compares by
            // identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }
}
