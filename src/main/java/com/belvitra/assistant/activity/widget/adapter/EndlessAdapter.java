package com.belvitra.assistant.activity.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * 分页列表: wraps a list's adapter and adds a pending row at the end while more may come. The first
 * time a pending row is drawn, mycacheInBackground asks for the next page; onDataReady ends that
 * pending row, and setKeepOnAppending(false) removes it. The pending row's view type is
 * IGNORE_ITEM_VIEW_TYPE, so it is never one the wrapped adapter pins or recycles.
 */
public abstract class EndlessAdapter extends BaseAdapter {

	public interface IEndLessAdapterListener {
		void appendDataEnd(boolean isContinue);
	}

	private final ListAdapter wrapped;
	private View pendingView;
	private boolean keepOnAppending = true;

	public EndlessAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** The row shown while the next page loads. */
	protected abstract View getPendingView(ViewGroup parent);

	/** Asks for the next page (on the main thread; the answer comes later). */
	protected abstract void mycacheInBackground();

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	private boolean isPending(int position) {
		return keepOnAppending && position == wrapped.getCount();
	}

	/** More may come again; the pending row asks once it is drawn anew. */
	public void restartAppending() {
		keepOnAppending = true;
	}

	public void setKeepOnAppending(boolean keepOnAppending) {
		this.keepOnAppending = keepOnAppending;
	}

	/** The page asked for has arrived (or failed): the next pending row asks again. */
	public void onDataReady() {
		pendingView = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isPending(position) ? null : wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPending(position) ? -1 : wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return isPending(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPending(position) && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isPending(position)) {
			if (pendingView == null) {
				pendingView = getPendingView(parent);
				mycacheInBackground();
			}
			return pendingView;
		}
		return wrapped.getView(position, convertView, parent);
	}
}
