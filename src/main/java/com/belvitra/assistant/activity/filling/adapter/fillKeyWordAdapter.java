package com.belvitra.assistant.activity.filling.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.filling.FillingTabActivity;
import com.belvitra.assistant.activity.widget.adapter.SectionAdapter;
import com.belvitra.assistant.reqdatamode.RepFilingMode;
import com.belvitra.assistant.reqdatamode.ReqItem;

import java.util.ArrayList;

/**
 * Flattens the 报备 sections into rows: a pinned header (type 1) per section that has clients,
 * then its clients (type 0). The search and each tab list show it; a tab also sets the listener
 * of the 报备 button that waiting clients show.
 */
public class fillKeyWordAdapter extends SectionAdapter<ReqItem> {

	private ArrayList<RepFilingMode.ClientObjData> contentData;
	private View.OnClickListener filingListener;

	public fillKeyWordAdapter(FillingTabActivity context, ArrayList<RepFilingMode.ClientObjData> contentData) {
		super(context, R.layout.item_filling);
		this.contentData = contentData;
		initListItem();
	}

	/**
	 * The 报备 button's listener; the button's tag is its ClientObj.
	 */
	public void setOnFilingClickListener(View.OnClickListener filingListener) {
		this.filingListener = filingListener;
	}

	/**
	 * Rebuilds the rows from the sections, which the caller may have changed.
	 */
	@Override
	public void notifyDataSetChanged() {
		initListItem();
		super.notifyDataSetChanged();
	}

	private void initListItem() {
		items.clear();
		for (RepFilingMode.ClientObjData section : contentData) {
			if (section.getClients() == null || section.getClients().isEmpty()) {
				continue;
			}
			items.add(new ReqItem(1, getStatusText(section.getTime())));
			for (RepFilingMode.ClientObj client : section.getClients()) {
				items.add(new ReqItem(0, client));
			}
		}
	}

	private String getStatusText(String time) {
		if ("filing".equals(time)) {
			return "等待报备";
		} else if ("filingSucceed".equals(time)) {
			return "报备成功";
		} else if ("filingFailed".equals(time)) {
			return "报备失败";
		}
		return time;
	}

	@Override
	protected void bind(View convertView, ReqItem item, int position) {
		if (showSection(convertView, R.id.ll_client, item)) {
			return;
		}
		RepFilingMode.ClientObj clientObj = item.getClientObj();
		((TextView) convertView.findViewById(R.id.tv_client_name)).setText(clientObj.getClientName());
		((TextView) convertView.findViewById(R.id.tv_client_phone)).setText(clientObj.getClientPhone());
		Button filingButton = (Button) convertView.findViewById(R.id.bt_filing);
		filingButton.setVisibility(filingListener != null && "filing".equals(clientObj.getFillingStatus())
				? View.VISIBLE : View.GONE);
		filingButton.setTag(clientObj);
		filingButton.setOnClickListener(filingListener);
	}
}
