/*
 * Gives a list backed by a FastVisitListAdapter endless paging. A request for more rows goes
 * through mycacheInBackground to the ILoadNextListener. The owner answers through appendDataEnd,
 * whose flag is passed on to setKeepOnAppending. getPendingView builds the footer shown meanwhile.
 */
package com.belvitra.assistant.activity.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.fastVisit.adapter.FastVisitListAdapter;
import com.belvitra.assistant.widget.EndlessListViewFooter;

public class CommonFastVisitListEndlessAdapter extends EndlessAdapter implements EndlessAdapter.IEndLessAdapterListener,
		PinnedSectionListView.PinnedSectionListAdapter {
	private EndlessListViewFooter endlessListViewFooter;
	private float density;
	private ILoadNextListener ilListener;

	@Override
	public boolean isItemViewTypePinned(int viewType)
	{
		// Pinned sections are decided by the wrapped FastVisitListAdapter; wrapping any other
		// adapter type fails this cast with ClassCastException.
		return ((FastVisitListAdapter) getWrappedAdapter()).isItemViewTypePinned(viewType);
	}

	public CommonFastVisitListEndlessAdapter(Context ctxt, BaseAdapter adapter, ILoadNextListener ilListener) {
		super(adapter);
		this.ilListener = ilListener;
		density = ctxt.getResources().getDisplayMetrics().density;
	}

	@Override
	protected View getPendingView(ViewGroup parent) {
		endlessListViewFooter = new EndlessListViewFooter(parent.getContext());
		// Footer height is 60 dp scaled by the screen density, e.g. 180 px at density 3.0.
		endlessListViewFooter.setVisiableHeight((int) (60 * density));
		return (endlessListViewFooter);
	}

	@Override
	protected void mycacheInBackground() {
		ilListener.endlessLoadNextPage();
		restartAppending();
	}

	public interface ILoadNextListener {
		public void endlessLoadNextPage();
	}

	@Override
	public void appendDataEnd(boolean isContinue) {
		setKeepOnAppending(isContinue);
		onDataReady();
	}
}
