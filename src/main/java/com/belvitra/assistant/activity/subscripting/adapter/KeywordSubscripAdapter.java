package com.belvitra.assistant.activity.subscripting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.subscripting.SubscripTabActivity;
import com.belvitra.assistant.reqdatamode.ReqItemSubscrip;
import com.belvitra.assistant.reqdatamode.ReqSubscripClientMode;

import java.util.ArrayList;

/**
 * Rows of a subscription list (the search results and each tab's list): a pinned header per
 * section, then its clients. A section with null clients is skipped.
 */
public class KeywordSubscripAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private LayoutInflater inflater;
	private ArrayList<ReqItemSubscrip> listItem = new ArrayList<ReqItemSubscrip>();

	public KeywordSubscripAdapter(SubscripTabActivity context, ArrayList<ReqSubscripClientMode.SubscriptClientData> list) {
		inflater = LayoutInflater.from(context);
		int listPosition = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getClients() == null) {
				continue;
			}
			ReqItemSubscrip section = new ReqItemSubscrip(1, list.get(i).getTime());
			section.sectionPosition = i;
			section.listPosition = listPosition++;
			listItem.add(section);
			for (ReqSubscripClientMode.SubscriptItem client : list.get(i).getClients()) {
				ReqItemSubscrip item = new ReqItemSubscrip(0, client);
				item.sectionPosition = i;
				item.listPosition = listPosition++;
				listItem.add(item);
			}
		}
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public ReqItemSubscrip getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReqItemSubscrip row = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_subscrip_listview_item, parent, false);
		}
		TextView section = (TextView) convertView.findViewById(R.id.tv_section);
		View client = convertView.findViewById(R.id.ll_client);
		if (row.getType() == 1) {
			section.setVisibility(View.VISIBLE);
			client.setVisibility(View.GONE);
			section.setText(row.getText());
			return convertView;
		}
		section.setVisibility(View.GONE);
		client.setVisibility(View.VISIBLE);
		ReqSubscripClientMode.SubscriptItem item = row.getWaitClientItem();
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getClientName());
		String phone = item.getClientPhone();
		// 隐藏手机号中间四位
		if (phone != null && phone.length() > 7) {
			phone = phone.substring(0, 3) + "****" + phone.substring(7);
		}
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(phone);
		String state = "";
		if ("2".equals(item.getFlag())) {
			state = "待补充资料";
		} else if (!TextUtils.isEmpty(item.getWaitBookedCount()) && !"0".equals(item.getWaitBookedCount())) {
			state = "待认购(" + item.getWaitBookedCount() + ")";
		}
		((TextView) convertView.findViewById(R.id.tv_state)).setText(state);
		return convertView;
	}
}
