package com.belvitra.assistant.activity.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list's rows over a list of items (the caller's own, refilled before notifyDataSetChanged; none
 * gives no rows): each row is the layout, which bind fills with its item.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final List<T> items;
	private final int layout;

	protected RowAdapter(Context context, List<T> items, int layout) {
		this.context = context;
		this.items = items;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		bind(convertView, getItem(position), position);
		return convertView;
	}

	/** Fills the row's view with its item. */
	protected abstract void bind(View view, T item, int position);
}
