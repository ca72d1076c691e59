package com.belvitra.assistant.activity.visiting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.visiting.VisitedTabActivity;
import com.belvitra.assistant.reqdatamode.RepVisitingMode;
import com.belvitra.assistant.reqdatamode.ReqItemVisited;

import java.util.ArrayList;

/**
 * 到访搜索结果：每组一个标题行(type 1，固定在顶部)，其后是该组客户(type 0)。
 */
public class VisitKeyWordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private LayoutInflater inflater;
	private ArrayList<ReqItemVisited> listItems = new ArrayList<ReqItemVisited>();

	public VisitKeyWordAdapter(VisitedTabActivity context, ArrayList<RepVisitingMode.VisitingObjData> list) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < list.size(); i++) {
			ReqItemVisited section = new ReqItemVisited(1, list.get(i).getTime());
			section.sectionPosition = i;
			section.listPosition = listItems.size();
			listItems.add(section);
			for (RepVisitingMode.VisitingObj obj : list.get(i).getClients()) {
				ReqItemVisited item = new ReqItemVisited(0, obj);
				item.sectionPosition = i;
				item.listPosition = listItems.size();
				listItems.add(item);
			}
		}
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public ReqItemVisited getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReqItemVisited item = getItem(position);
		if (item.getType() == 1) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_visit_keyword_title, parent, false);
			}
			((TextView) convertView).setText(item.getText());
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_visit_keyword, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getClientObj().getClientName());
			((TextView) convertView.findViewById(R.id.tv_phone)).setText(item.getClientObj().getClientPhone());
		}
		return convertView;
	}
}
