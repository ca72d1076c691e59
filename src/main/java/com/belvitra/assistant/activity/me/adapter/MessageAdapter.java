/*
 * Fills each item_message row through RowAdapter's bind hook: the push time, formatted by
 * Utils.getStrTime_long_year6, goes in tv_time and the pushed text goes in tv_content.
 */
package com.belvitra.assistant.activity.me.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.me.bean.MessageMode.MessageObj;
import com.belvitra.assistant.activity.widget.adapter.RowAdapter;
import com.belvitra.assistant.utility.Utils;

import java.util.ArrayList;

/**
 * The rows of 我的消息: when each message was pushed and what it says.
 */
public class MessageAdapter extends RowAdapter<MessageObj> {

	public MessageAdapter(Context context, ArrayList<MessageObj> data) {
		super(context, data, R.layout.item_message);
	}

	/**
	 * Called for each row with the view to fill; both TextViews are looked up on every bind,
	 * because no holder caches them.
	 */
	@Override
	protected void bind(View convertView, MessageObj item, int position) {
		((TextView) convertView.findViewById(R.id.tv_time)).setText(Utils.getStrTime_long_year6(item.getPushTime()));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getPushContent());
	}
}
