/*
 * Flattens keyword-search groups into rows. Each group becomes a header row (type 1, with its
 * time), followed by one type 0 row per client. getView draws headers with their own layout and
 * passes other rows to SectionAdapter, whose bind hook fills the name and phone.
 */
package com.belvitra.assistant.activity.visiting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.visiting.VisitedTabActivity;
import com.belvitra.assistant.activity.widget.adapter.SectionAdapter;
import com.belvitra.assistant.reqdatamode.RepVisitingMode;
import com.belvitra.assistant.reqdatamode.ReqItemVisited;

import java.util.ArrayList;

/**
 * 到访搜索结果：每组一个标题行(type 1，固定在顶部)，其后是该组客户(type 0)；没有客户列表的组略去。
 */
public class VisitKeyWordAdapter extends SectionAdapter<ReqItemVisited> {

	public VisitKeyWordAdapter(VisitedTabActivity context, ArrayList<RepVisitingMode.VisitingObjData> list) {
		super(context, R.layout.item_visit_keyword);
		// Only a null client list is skipped. An empty list still produces a header with no rows
		// under it.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getClients() == null) {
				continue;
			}
			ReqItemVisited section = new ReqItemVisited(1, list.get(i).getTime());
			section.sectionPosition = i;
			// Read before add, so listPosition equals the row's index in items, provided items
			// starts empty.
			section.listPosition = items.size();
			items.add(section);
			for (RepVisitingMode.VisitingObj obj : list.get(i).getClients()) {
				ReqItemVisited item = new ReqItemVisited(0, obj);
				item.sectionPosition = i;
				item.listPosition = items.size();
				items.add(item);
			}
		}
	}

	/** A header has a layout of its own (item_visit_keyword_title, a TextView). */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReqItemVisited item = getItem(position);
		// Client rows fall back to SectionAdapter.getView, which reaches bind below.
		if (item.getType() != 1) {
			return super.getView(position, convertView, parent);
		}
		if (convertView == null) {
			// Inflated only when no view is offered for reuse, and the title layout's root is a
			// TextView.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_visit_keyword_title, parent, false);
		}
		((TextView) convertView).setText(item.getText());
		return convertView;
	}

	@Override
	protected void bind(View convertView, ReqItemVisited item, int position) {
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getClientObj().getClientName());
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(item.getClientObj().getClientPhone());
	}
}
