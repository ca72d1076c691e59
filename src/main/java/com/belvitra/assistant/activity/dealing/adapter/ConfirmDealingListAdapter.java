/*
 * Lists the clients waiting for deal confirmation and opens the deal detail for the one chosen.
 * reloadData sends the request through the inherited handler bt. When the reply arrives, showReply
 * (an override of the base class) passes its sections to setSections. setSections rebuilds the
 * inherited items as header and client rows and returns the client count to the base class.
 * confirm starts DealingDetailActivity for a result with RELATEREQCODE, so the result comes back
 * to the hosting DealingActivity. bindClient fills each client row.
 */
package com.belvitra.assistant.activity.dealing.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.dealing.DealingActivity;
import com.belvitra.assistant.activity.dealing.DealingDetailActivity;
import com.belvitra.assistant.activity.widget.adapter.ConfirmSectionAdapter;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ReqDealingClientsMode;
import com.belvitra.assistant.reqdatamode.ReqItemDeal;
import com.belvitra.assistant.utility.AppPref;

import java.util.ArrayList;

/**
 * 等待成交确认的客户: the sections of getDealingClients.do flattened into rows, type 1 a pinned
 * section header, type 0 a client whose 成交确认 button opens the deal detail for a result.
 */
public class ConfirmDealingListAdapter extends ConfirmSectionAdapter<ReqItemDeal, ReqDealingClientsMode> {

	/**
	 * Request code for startActivityForResult in confirm; the host activity's result callback
	 * receives the same code.
	 */
	public static final int RELATEREQCODE = 0xC5;

	/**
	 * Adds nothing to INumListener; setIDealing stores the listener in the inherited numListener.
	 */
	public interface IDealingAdapter extends INumListener {
	}

	public ConfirmDealingListAdapter(DealingActivity context) {
		super(context, ReqDealingClientsMode.class, "成交确认");
	}

	public void setIDealing(IDealingAdapter listener) {
		numListener = listener;
	}

	/**
	 * Only sends the request; the rows change later, when the reply reaches showReply.
	 */
	public void reloadData() {
		// The application's context, so that the search's cancelRequest(activity) leaves it alone.
		VisitedClient.getConfirmDealingList(MyApplication.getInstance(), bt,
				AppPref.getProjectId(MyApplication.getInstance()), null, "1");
	}

	/** Replaces the rows; sections without clients are left out. Returns the number of clients. */
	protected int setSections(ArrayList<ReqDealingClientsMode.PageData> sections) {
		// Cleared first so that a reload replaces the rows instead of adding to them.
		items.clear();
		int num = 0;
		// A null list leaves no rows and returns 0.
		for (int i = 0; sections != null && i < sections.size(); i++) {
			ArrayList<ReqDealingClientsMode.DealingClientsData> clients = sections.get(i).getClients();
			if (clients == null || clients.isEmpty()) {
				continue;
			}
			// Example: sections A with 2 clients, B empty and C with 1 give the rows header A,
			// client, client, header C, client, and the method returns 3.
			items.add(new ReqItemDeal(1, sections.get(i).getTime()));
			for (ReqDealingClientsMode.DealingClientsData client : clients) {
				items.add(new ReqItemDeal(0, client));
			}
			num += clients.size();
		}
		notifyDataSetChanged();
		return num;
	}

	@Override
	protected int showReply(ReqDealingClientsMode mode) {
		// A reply without data becomes null, which setSections turns into an empty list.
		return setSections(mode.getData() == null ? null : mode.getData().getClients());
	}

	@Override
	protected void confirm(ReqItemDeal row) {
		ReqDealingClientsMode.DealingClientsData client = row.getClientObj();
		Intent i = new Intent(activity, DealingDetailActivity.class);
		i.setAction("ConfirmDealingListAdapter");
		i.putExtra("name", client.getClientName());
		i.putExtra("phone", client.getClientPhone());
		i.putExtra("id", client.getFollowId());
		i.putExtra("linkName", client.getLinkName());
		i.putExtra("dealStatus", client.getIsAddInformation());
		i.putExtra("buyOverList", client.getDealOverList());
		// Only the activity's result callback sees the outcome; this adapter does not reload by
		// itself.
		activity.startActivityForResult(i, RELATEREQCODE);
	}

	@Override
	protected void bindClient(View convertView, ReqItemDeal row) {
		ReqDealingClientsMode.DealingClientsData data = row.getClientObj();
		((TextView) convertView.findViewById(R.id.tv_name)).setText(data.getClientName());
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(data.getClientPhone());
		TextView link = (TextView) convertView.findViewById(R.id.tv_link);
		// The text is set even when hidden, so a null link name sets "关联客户：null" on a gone view.
		link.setVisibility(TextUtils.isEmpty(data.getLinkName()) ? View.GONE : View.VISIBLE);
		link.setText("关联客户：" + data.getLinkName());
	}
}
