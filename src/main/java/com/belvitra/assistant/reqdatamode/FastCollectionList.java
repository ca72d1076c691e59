/*
 * One row of the fast-collection list, built either as a time header with text or as a record
 * holding a FastCollectionChildListBean. The field the chosen constructor does not set stays null.
 */
package com.belvitra.assistant.reqdatamode;

/**
 * 快速收款列表的一行: type 0 is a time header (text), type 1 a record.
 */
public class FastCollectionList {

	/**
	 * Here 0 is the header and 1 a record, the reverse of SectionAdapter's numbering. The class
	 * does not implement SectionAdapter.Row.
	 */
	public int type;
	private String text;
	private FastCollectionListMode.FastCollectionChildListBean waitClientItem;

	public FastCollectionList(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public FastCollectionList(int type, FastCollectionListMode.FastCollectionChildListBean waitClientItem) {
		this.type = type;
		this.waitClientItem = waitClientItem;
	}

	public String getText() {
		return text;
	}

	public FastCollectionListMode.FastCollectionChildListBean getWaitClientItem() {
		return waitClientItem;
	}
}
