/*
 * Renders each area entity as a grid cell labelled with its name, falling back to its address, and
 * shows the second text view only on the cell whose id equals selectId. setSelectId only stores
 * the id, so the caller has to refresh the grid for the marker to move.
 */
package com.dalvebex.didist.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseGridAdapter;
import com.dalvebex.didist.entity.AreaEntity;
import com.dalvebex.didist.utils.AppUtils;

public class AreaGridAdapter extends BaseGridAdapter<AreaEntity> {

    public AreaGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_area_grid, null);
        }

        TextView tv = AppUtils.getViewHolder(convertView, R.id.tv);
        TextView tv2 = AppUtils.getViewHolder(convertView, R.id.tv2);
        AreaEntity entity = mDatas.get(position);

        String name = entity.getName();
        if (TextUtils.isEmpty(name)) {
            name = entity.getAddr();
        }
        // When both name and address are empty or null, the label becomes an empty string instead
        // of null.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }

        tv.setText(name);
        // A selectId of 0, the field's default, or below marks no cell.
        if (selectId > 0 && selectId == entity.getId()) {
            tv2.setVisibility(View.VISIBLE);
        } else {
            tv2.setVisibility(View.GONE);
        }

        return convertView;
    }

    public int selectId;

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

}
