package com.belvitra.assistant.reqdatamode;

import com.belvitra.assistant.activity.widget.adapter.SectionAdapter;

/**
 * A row of the deal lists: type 1 a section header (text), type 0 a client.
 */
public class ReqItemDeal implements SectionAdapter.Row {
	public int type;
	public String text;
	private ReqDealingClientsMode.DealingClientsData clientObj;

	public ReqItemDeal(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public ReqItemDeal(int type, ReqDealingClientsMode.DealingClientsData item) {
		this.type = type;
		this.clientObj = item;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public ReqDealingClientsMode.DealingClientsData getClientObj() {
		return clientObj;
	}
}
