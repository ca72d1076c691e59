package com.belvitra.assistant.activity.dealing.adapter;

import com.belvitra.assistant.activity.dealing.DealingActivity;
import com.belvitra.assistant.reqdatamode.ReqDealingClientsMode;

import java.util.ArrayList;

/**
 * 搜索结果: the rows of a search reply, as in the list but without its button; a tap on a client
 * goes to DealingActivity's item listener.
 */
public class DealKeyWordAdapter extends ConfirmDealingListAdapter {

	public DealKeyWordAdapter(DealingActivity context, ArrayList<ReqDealingClientsMode.PageData> list) {
		super(context);
		showButton = false;
		setSections(list);
	}
}
