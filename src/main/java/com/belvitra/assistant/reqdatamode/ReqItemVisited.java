/*
 * Wraps one row of the visited list for SectionAdapter, as either a header with text or a client
 * with a VisitingObj. getType picks the view type, and type 1 is pinned.
 */
package com.belvitra.assistant.reqdatamode;

import com.belvitra.assistant.activity.widget.adapter.SectionAdapter;

/**
 * 到访列表的一行：type 1 为分组标题(text)，type 0 为客户。
 */
public class ReqItemVisited implements SectionAdapter.Row {
	public int type;
	public String text;
	/**
	 * No constructor sets these; they start at 0 and change only if a caller assigns them.
	 */
	public int sectionPosition;
	public int listPosition;
	private RepVisitingMode.VisitingObj clientObj;

	public ReqItemVisited(int type, String text) {
		this.type = type;
		this.text = text;
	}

	/**
	 * A client row has null text; a header row has a null clientObj.
	 */
	public ReqItemVisited(int type, RepVisitingMode.VisitingObj clientObj) {
		this.type = type;
		this.clientObj = clientObj;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public RepVisitingMode.VisitingObj getClientObj() {
		return clientObj;
	}
}
