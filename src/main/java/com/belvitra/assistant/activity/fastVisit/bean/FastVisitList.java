/*
 * Holds one row of the 快收到访 list: a time header built from its text, or a record built from its
 * bean, with type telling them apart.
 */
package com.belvitra.assistant.activity.fastVisit.bean;

/**
 * 快收到访列表的一行: type 0 is a time header (text), type 1 a record.
 */
public class FastVisitList {

	/**
	 * Read directly. A header row leaves waitClientItem null, and a record row leaves text null.
	 */
	public int type;
	private String text;
	private FastVisitListMode.FastVisitListChildListBean waitClientItem;

	public FastVisitList(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public FastVisitList(int type, FastVisitListMode.FastVisitListChildListBean waitClientItem) {
		this.type = type;
		this.waitClientItem = waitClientItem;
	}

	public String getText() {
		return text;
	}

	public FastVisitListMode.FastVisitListChildListBean getWaitClientItem() {
		return waitClientItem;
	}
}
