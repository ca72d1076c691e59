package com.belvitra.assistant.activity.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.me.bean.MessageMode.MessageObj;
import com.belvitra.assistant.utility.Utils;

import java.util.ArrayList;

/**
 * The rows of 我的消息: when each message was pushed and what it says.
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MessageObj> data;

	public MessageAdapter(Context context, ArrayList<MessageObj> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MessageObj getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
		}
		MessageObj item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(Utils.getStrTime_long_year6(item.getPushTime()));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getPushContent());
		return convertView;
	}
}
