package com.belvitra.assistant.reqdatamode;

import com.belvitra.assistant.activity.widget.adapter.SectionAdapter;

/**
 * A row of the refund lists: type 1 a section header (text), type 0 a client.
 */
public class ReqItemRefund implements SectionAdapter.Row {
	public int type;
	public String text;
	private ReqRefundClientMode.RefundClientItem waitClientItem;

	public ReqItemRefund(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public ReqItemRefund(int type, ReqRefundClientMode.RefundClientItem item) {
		this.type = type;
		this.waitClientItem = item;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public ReqRefundClientMode.RefundClientItem getWaitClientItem() {
		return waitClientItem;
	}
}
