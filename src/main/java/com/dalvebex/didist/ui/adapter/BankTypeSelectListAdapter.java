/*
 * Renders selectable bank-type rows, choosing the row background and an optional icon from the
 * entity id, and tinting both the name and type text with the entity's color string.
 */
package com.dalvebex.didist.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseListAdapter;
import com.dalvebex.didist.entity.BankTypeEntity;
import com.dalvebex.didist.utils.AppUtils;

/**
 * 选择银行信息(title)
 *
 */
public class BankTypeSelectListAdapter extends BaseListAdapter<BankTypeEntity> {

    public BankTypeSelectListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_bank_type_select, null);
        }

        TextView title = AppUtils.getViewHolder(convertView, R.id.tv_name);
        TextView content = AppUtils.getViewHolder(convertView, R.id.tv_type);
        View layout = AppUtils.getViewHolder(convertView, R.id.layout);
        ImageView icon = AppUtils.getViewHolder(convertView, R.id.icon);

        BankTypeEntity entity = mDatas.get(position);
        // Clearing the icon first stops a recycled row from keeping the icon of an id 1 or 4 row,
        // because ids 2 and 3 set no icon of their own.
        icon.setImageDrawable(null);

        // Ids outside 1 to 4 set no background, so a recycled row keeps whatever background it
        // last had.
        switch (entity.getId()) {

            case 1:
                layout.setBackgroundResource(R.drawable.img_hf);
                icon.setImageResource(R.drawable.img_hg);
                break;
            case 2:
                layout.setBackgroundResource(R.drawable.img_hf);
                break;
            case 3:
                layout.setBackgroundResource(R.drawable.img_hf);
                break;
            case 4:
                layout.setBackgroundResource(R.drawable.img_hh);
                icon.setImageResource(R.drawable.img_hi);
                break;
        }

        // Color.parseColor throws IllegalArgumentException when the text is not a color it
        // understands, such as "#RRGGBB" or a named color, so each entity needs a valid value
        // here.
        title.setTextColor(Color.parseColor(entity.getTextColor()));
        content.setTextColor(Color.parseColor(entity.getTextColor()));
        title.setText(entity.getName());
        content.setText(entity.getType());

        return convertView;
    }
}
