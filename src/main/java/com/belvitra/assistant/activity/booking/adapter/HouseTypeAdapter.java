/*
 * Binds each HouseType to the one text view of item_house_type through RowAdapter.bind, which
 * receives each item with its row view.
 */
package com.belvitra.assistant.activity.booking.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvitra.assistant.activity.widget.adapter.RowAdapter;
import com.belvitra.assistant.reqdatamode.HoseTypeMode;
import com.example.haowu_assistant.R;

import java.util.ArrayList;

/**
 * 产品类型列表: each row shows the type's name (projectTypeName, or projectName when that is empty).
 */
public class HouseTypeAdapter extends RowAdapter<HoseTypeMode.HouseType> {

	public HouseTypeAdapter(Context context, ArrayList<HoseTypeMode.HouseType> list) {
		super(context, list, R.layout.item_house_type);
	}

	@Override
	protected void bind(View convertView, HoseTypeMode.HouseType item, int position) {
		((TextView) convertView.findViewById(R.id.tv_house_type_name)).setText(
				TextUtils.isEmpty(item.getProjectTypeName()) ? item.getProjectName() : item.getProjectTypeName());
	}
}
