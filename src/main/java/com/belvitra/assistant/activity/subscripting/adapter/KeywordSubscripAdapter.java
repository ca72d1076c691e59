/*
 * Turns the reply's sections into one flat row list for SectionAdapter. Each section that has
 * clients becomes a header row (type 1, carrying its time), followed by one type 0 row per client.
 * bind fills client rows with the name, a masked phone and a state label.
 */
package com.belvitra.assistant.activity.subscripting.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.subscripting.SubscripTabActivity;
import com.belvitra.assistant.activity.widget.adapter.SectionAdapter;
import com.belvitra.assistant.reqdatamode.ReqItemSubscrip;
import com.belvitra.assistant.reqdatamode.ReqSubscripClientMode;

import java.util.ArrayList;

/**
 * Rows of a subscription list (the search results and each tab's list): a pinned header per
 * section, then its clients. A section with null or no clients is skipped.
 */
public class KeywordSubscripAdapter extends SectionAdapter<ReqItemSubscrip> {

	public KeywordSubscripAdapter(SubscripTabActivity context, ArrayList<ReqSubscripClientMode.SubscriptClientData> list) {
		super(context, R.layout.view_subscrip_listview_item);
		// listPosition counts only the rows added, while sectionPosition keeps the index in the
		// reply, skipped sections included. For [empty, A with 2 clients], A's header gets
		// sectionPosition 1 and listPosition 0, and its clients get listPositions 1 and 2.
		int listPosition = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getClients() == null || list.get(i).getClients().isEmpty()) {
				continue;
			}
			ReqItemSubscrip section = new ReqItemSubscrip(1, list.get(i).getTime());
			section.sectionPosition = i;
			section.listPosition = listPosition++;
			items.add(section);
			for (ReqSubscripClientMode.SubscriptItem client : list.get(i).getClients()) {
				ReqItemSubscrip item = new ReqItemSubscrip(0, client);
				item.sectionPosition = i;
				item.listPosition = listPosition++;
				items.add(item);
			}
		}
	}

	@Override
	protected void bind(View convertView, ReqItemSubscrip row, int position) {
		// When showSection returns true, binding ends here, and only client rows go on to the
		// fields below.
		if (showSection(convertView, R.id.ll_client, row)) {
			return;
		}
		ReqSubscripClientMode.SubscriptItem item = row.getWaitClientItem();
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getClientName());
		String phone = item.getClientPhone();
		// 隐藏手机号中间四位
		if (phone != null && phone.length() > 7) {
			// "13812345678" becomes "138****5678". Numbers of 7 characters or fewer are shown
			// unchanged, because substring(7) needs more than 7 characters.
			phone = phone.substring(0, 3) + "****" + phone.substring(7);
		}
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(phone);
		// Starting from "" clears the label left on a recycled view when neither case applies.
		String state = "";
		// Flag "2" takes precedence over the count. The count shows only when it is present and
		// not "0", so "3" gives "待认购(3)".
		if ("2".equals(item.getFlag())) {
			state = "待补充资料";
		} else if (!TextUtils.isEmpty(item.getWaitBookedCount()) && !"0".equals(item.getWaitBookedCount())) {
			state = "待认购(" + item.getWaitBookedCount() + ")";
		}
		((TextView) convertView.findViewById(R.id.tv_state)).setText(state);
	}
}
