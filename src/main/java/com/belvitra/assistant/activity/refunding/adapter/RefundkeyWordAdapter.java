package com.belvitra.assistant.activity.refunding.adapter;

import com.belvitra.assistant.activity.refunding.RefundingTabActivity;
import com.belvitra.assistant.reqdatamode.ReqRefundClientMode;

import java.util.ArrayList;

/**
 * 搜索结果: the rows of a search reply, as in the list but without its button; a tap on a client
 * goes to RefundingTabActivity's item listener.
 */
public class RefundkeyWordAdapter extends RefundAdapter {

	public RefundkeyWordAdapter(RefundingTabActivity context, ArrayList<ReqRefundClientMode.RefundContentData> list) {
		super(context);
		showButton = false;
		setSections(list);
	}
}
