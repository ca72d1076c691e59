package com.belvitra.assistant.activity.booking.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvitra.assistant.reqdatamode.HoseTypeMode;
import com.example.haowu_assistant.R;

import java.util.ArrayList;

/**
 * 产品类型列表: each row shows the type's name (projectTypeName, or projectName when that is empty).
 */
public class HouseTypeAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<HoseTypeMode.HouseType> list;

	public HouseTypeAdapter(Context context, ArrayList<HoseTypeMode.HouseType> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HoseTypeMode.HouseType getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_house_type, null);
		}
		HoseTypeMode.HouseType item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_house_type_name)).setText(
				TextUtils.isEmpty(item.getProjectTypeName()) ? item.getProjectName() : item.getProjectTypeName());
		return convertView;
	}
}
