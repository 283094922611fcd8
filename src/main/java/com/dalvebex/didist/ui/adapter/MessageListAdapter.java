/*
 * Shows messages in the two-line system list layout: the title first, then the content and time
 * joined by two spaces, reusing recycled rows.
 */
package com.dalvebex.didist.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.didist.base.BaseGridAdapter;
import com.dalvebex.didist.entity.MessageEntity;

import java.util.List;

/**
 * 消息列表：标题，内容和时间
 */
public class MessageListAdapter extends BaseGridAdapter<MessageEntity> {

	public MessageListAdapter(Context context) {
		super(context);
	}

	public void setData(List<MessageEntity> data) {
		// Keeps the caller's list reference instead of a copy and redraws at once.
		mDatas = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		MessageEntity message = mDatas.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(message.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(message.getContent() + "  " + message.getTime());
		return convertView;
	}
}
