/*
 * Shows course time slots as grid cells whose label, colors and clickability come from each
 * entity's status and flag. The caller's layout params are applied to every newly inflated cell so
 * all cells share one size. getView first styles the cell by status, then a final check can
 * override that style for slots with flag 1 outside status 1. setData swaps the list and redraws.
 */
package com.dalvebex.didist.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.entity.CourseGridEntity;
import com.dalvebex.didist.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseGridAdapter extends BaseAdapter {

    /**
     * Public and replaced by setData; getCount, getItem and getView all index into whichever list
     * is current.
     */
    public List<CourseGridEntity> courses = new ArrayList<CourseGridEntity>();
    private Context context;
    private AbsListView.LayoutParams params;

    public CourseGridAdapter(Context context, AbsListView.LayoutParams params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an entry when the list changes.
        return position;
    }

    public void setData(List<CourseGridEntity> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_grid, null);
            // Params are set only on fresh inflation; recycled cells already carry them.
            convertView.setLayoutParams(params);
        }

        RelativeLayout the_clock = AppUtils.getViewHolder(convertView, R.id.the_clock);
        TextView tv = AppUtils.getViewHolder(convertView, R.id.tv_stuts);
        ImageView iv_d = AppUtils.getViewHolder(convertView, R.id.iv_d);

        CourseGridEntity entity = courses.get(position);
        // A null entry returns the cell untouched, keeping the look of whatever slot it last
        // showed.
        if (null != entity) {

            // Status 0 hides the label and shows iv_d; status 1 shows a label chosen by flag. Any
            // other status gets no styling here, so the recycled cell keeps its previous look
            // unless the check below applies.
            switch (entity.getStatus()) {

                case 0:
                    tv.setVisibility(View.GONE);
                    iv_d.setVisibility(View.VISIBLE);
                    tv.setTextColor(Color.parseColor("#585858"));
                    the_clock.setBackgroundColor(Color.parseColor("#CDD9E2"));
                    convertView.setClickable(false);
                    break;
                case 1:
                    iv_d.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                    // Flags are tested in order and the first match wins. A flag with no branch
                    // keeps the recycled cell's text, colors and clickability, so a cell reused
                    // for flag 9 shows its previous label.
                    if (entity.getFlag() == 0) {
                        tv.setText(R.string.idle);
                        tv.setTextColor(Color.parseColor("#585858"));
                        the_clock.setBackgroundColor(Color.parseColor("#e9eef3"));
                        convertView.setClickable(false);

                    } else if (entity.getFlag() == 1) {
                        //待点评
                        tv.setText(R.string.no_feedback);
                        convertView.setClickable(true);

                        tv.setTextColor(Color.parseColor("#00bbd4"));
                        the_clock.setBackgroundColor(Color.parseColor("#e9eef3"));
                    } else if (entity.getFlag() == 2) {
                        tv.setText(R.string.idle);
                        tv.setTextColor(Color.parseColor("#585858"));
                        the_clock.setBackgroundColor(Color.parseColor("#e9eef3"));
                        convertView.setClickable(false);
                    } else if (entity.getFlag() == 3) {
                        //已预约
                        tv.setText(R.string.have_an_appointment);
                        tv.setTextColor(Color.parseColor("#00bbd4"));
                        the_clock.setBackgroundColor(Color.parseColor("#E7EFF3"));
                        convertView.setClickable(false);

                    } else if (entity.getFlag() == 4 || entity.getFlag() == 5) {
                        //反馈完
                        tv.setText(R.string.completed);
                        the_clock.setBackgroundColor(Color.parseColor("#E7EFF3"));
                        tv.setTextColor(Color.parseColor("#C0CAD1"));
                        convertView.setClickable(true);

                    } else if (entity.getFlag() == 6) {
                        //反馈中
                        tv.setText(R.string.processing);

                        the_clock.setBackgroundColor(Color.parseColor("#e9eef3"));
                        tv.setTextColor(Color.parseColor("#585858"));
                        convertView.setClickable(true);
                    } else if (entity.getFlag() == 2) {
                        tv.setText(R.string.idle);
                        tv.setTextColor(Color.parseColor("#585858"));
                        the_clock.setBackgroundColor(Color.parseColor("#e9eef3"));
                        convertView.setClickable(false);
                    } else if (entity.getFlag() == 3 || entity.getFlag() == 4 || entity.getFlag() == 5 || entity.getFlag() == 6) {
                        //已预约
                        tv.setText(R.string.booked);
                        tv.setTextColor(Color.parseColor("#00bbd4"));
                        the_clock.setBackgroundColor(Color.parseColor("#E7EFF3"));
                        convertView.setClickable(false);
                    } else if (entity.getFlag() == 7 || entity.getFlag() == 8) {
                        //完成
                        tv.setText(R.string.completed);
                        tv.setTextColor(Color.parseColor("#00bbd4"));
                        the_clock.setBackgroundColor(Color.parseColor("#E7EFF3"));
                        convertView.setClickable(true);
                    } else if (entity.getFlag() == 101) {
                        tv.setText(R.string.idle);
                        tv.setTextColor(Color.parseColor("#585858"));
                        the_clock.setBackgroundColor(Color.parseColor("#e9eef3"));
                        convertView.setClickable(false);
                    }
                    break;

            }

            // Runs after the switch and overrides it: any status other than 1 with flag 1 is shown
            // as expired and made clickable. With status 0 and flag 1, the switch hides the label
            // and shows iv_d, then this block hides iv_d and shows the expired label.
            if (entity.getStatus() != 1 && entity.getFlag() == 1) {

                iv_d.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText(R.string.expired);
                tv.setTextColor(Color.parseColor("#C0CAD1"));
                the_clock.setBackgroundColor(Color.parseColor("#E7EFF3"));
                convertView.setClickable(true);
            }
        }

        return convertView;
    }
}
