/*
 * Supplies the refund-specific parts of ConfirmSectionAdapter: the reply type
 * (ReqRefundClientMode), the row building, the binding and the button action. reloadloadData sends
 * the list request through the base class's handler bt, and the base class passes the parsed reply
 * to showReply. showReply flattens its content sections into header and client rows and returns
 * the client count. confirm opens the refund detail for a result under
 * RefundingTabActivity.DealingReqCode.
 */
package com.belvitra.assistant.activity.refunding.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.refunding.RefundingDetailActivity;
import com.belvitra.assistant.activity.refunding.RefundingTabActivity;
import com.belvitra.assistant.activity.widget.adapter.ConfirmSectionAdapter;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ReqItemRefund;
import com.belvitra.assistant.reqdatamode.ReqRefundClientMode;
import com.belvitra.assistant.utility.AppPref;

import java.util.ArrayList;

/**
 * 等待退款的客户: the sections of getWaitRefundClients.do flattened into rows, type 1 a pinned
 * section header, type 0 a client whose 退款确认 button opens the refund detail for a result.
 */
public class RefundAdapter extends ConfirmSectionAdapter<ReqItemRefund, ReqRefundClientMode> {

	/**
	 * Adds nothing to INumListener; setIRefunding stores it in the base class's numListener.
	 */
	public interface IRefundingAdapter extends INumListener {
	}

	public RefundAdapter(RefundingTabActivity context) {
		super(context, ReqRefundClientMode.class, "退款确认");
	}

	public void setIRefunding(IRefundingAdapter listener) {
		numListener = listener;
	}

	public void reloadloadData() {
		// Uses the application context and the stored project id, so the request does not hold on
		// to an activity.
		VisitedClient.getfundList(MyApplication.getInstance(), bt,
				AppPref.getProjectId(MyApplication.getInstance()), null, "1");
	}

	/** Replaces the rows; sections without clients are left out. Returns the number of clients. */
	protected int setSections(ArrayList<ReqRefundClientMode.RefundContentData> sections) {
		items.clear();
		int num = 0;
		// A null section list leaves no rows and returns 0.
		for (int i = 0; sections != null && i < sections.size(); i++) {
			ArrayList<ReqRefundClientMode.RefundClientItem> clients = sections.get(i).getClients();
			if (clients == null || clients.isEmpty()) {
				continue;
			}
			// Sections without clients add no header. For example, sections with 2, 0 and 3
			// clients give 7 rows (two headers and five clients) and return 5.
			items.add(new ReqItemRefund(1, sections.get(i).getTime()));
			for (ReqRefundClientMode.RefundClientItem client : clients) {
				items.add(new ReqItemRefund(0, client));
			}
			num += clients.size();
		}
		notifyDataSetChanged();
		return num;
	}

	@Override
	protected int showReply(ReqRefundClientMode mode) {
		// A reply with no data goes through the same path as an empty list and clears the rows.
		return setSections(mode.getData() == null ? null : mode.getData().getContent());
	}

	@Override
	protected void confirm(ReqItemRefund row) {
		ReqRefundClientMode.RefundClientItem client = row.getWaitClientItem();
		Intent intent = new Intent(activity, RefundingDetailActivity.class);
		intent.putExtra("id", client.getFollowId());
		intent.putExtra("name", client.getClientName());
		intent.putExtra("phone", client.getClientPhone());
		intent.putExtra("payType", client.getPayType());
		intent.putExtra("buyOverList", client.getRefundOverList());
		// RefundingDetailActivity sets RESULT_OK only after a successful refund, and the tab
		// activity receives it under this request code.
		activity.startActivityForResult(intent, RefundingTabActivity.DealingReqCode);
	}

	@Override
	protected void bindClient(View convertView, ReqItemRefund row) {
		ReqRefundClientMode.RefundClientItem data = row.getWaitClientItem();
		((TextView) convertView.findViewById(R.id.tv_name)).setText(data.getClientName());
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(data.getClientPhone());
		// Refund rows have no link, so tv_link is hidden on every bind, including on recycled
		// views.
		convertView.findViewById(R.id.tv_link).setVisibility(View.GONE);
	}
}
