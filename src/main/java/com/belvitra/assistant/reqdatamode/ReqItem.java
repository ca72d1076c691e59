package com.belvitra.assistant.reqdatamode;

import com.belvitra.assistant.activity.widget.adapter.SectionAdapter;

/**
 * One row of the 报备 lists: a section header (type 1, its text) or a client (type 0).
 */
public class ReqItem implements SectionAdapter.Row {
	public int type;
	public String text;
	private RepFilingMode.ClientObj clientObj;

	public ReqItem(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public ReqItem(int type, RepFilingMode.ClientObj clientObj) {
		this.type = type;
		this.clientObj = clientObj;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public RepFilingMode.ClientObj getClientObj() {
		return clientObj;
	}
}
