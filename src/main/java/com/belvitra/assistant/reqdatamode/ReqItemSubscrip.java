/*
 * Wraps one row of a subscription list for SectionAdapter, as either a header with text or a
 * client with a SubscriptItem. SectionAdapter reads getType to choose the view type and pins type
 * 1.
 */
package com.belvitra.assistant.reqdatamode;

import com.belvitra.assistant.activity.widget.adapter.SectionAdapter;

/**
 * One row of a subscription list: type 1 is a section header (text), type 0 a client.
 */
public class ReqItemSubscrip implements SectionAdapter.Row {

	public int type;
	public String text;
	/**
	 * Neither constructor sets these; they stay 0 until a caller assigns them.
	 */
	public int sectionPosition;
	public int listPosition;
	private ReqSubscripClientMode.SubscriptItem waitClientItem;

	/**
	 * The header form leaves waitClientItem null. The client form leaves text null, which
	 * showSection reads only for headers.
	 */
	public ReqItemSubscrip(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public ReqItemSubscrip(int type, ReqSubscripClientMode.SubscriptItem waitClientItem) {
		this.type = type;
		this.waitClientItem = waitClientItem;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public ReqSubscripClientMode.SubscriptItem getWaitClientItem() {
		return waitClientItem;
	}
}
