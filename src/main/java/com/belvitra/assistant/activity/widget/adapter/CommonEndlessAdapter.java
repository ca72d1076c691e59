/*
 * Links EndlessAdapter to the page owner. When the pending footer is first drawn, it asks
 * ILoadNextListener for the next page. The owner later calls appendDataEnd to say whether more
 * pages remain.
 */
package com.belvitra.assistant.activity.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvitra.assistant.widget.EndlessListViewFooter;

/**
 * Paging wrapper for a plain list (the messages).
 */
public class CommonEndlessAdapter extends EndlessAdapter implements EndlessAdapter.IEndLessAdapterListener {
	private float density;
	private ILoadNextListener ilListener;

	public CommonEndlessAdapter(Context ctxt, BaseAdapter adapter, ILoadNextListener ilListener) {
		super(adapter);
		this.ilListener = ilListener;
		density = ctxt.getResources().getDisplayMetrics().density;
	}

	@Override
	protected View getPendingView(ViewGroup parent) {
		EndlessListViewFooter footer = new EndlessListViewFooter(parent.getContext());
		// 60 dp in pixels, so a density of 2.0 gives 120 px.
		footer.setVisiableHeight((int) (60 * density));
		return footer;
	}

	@Override
	protected void mycacheInBackground() {
		ilListener.endlessLoadNextPage();
		// Keeps the pending row in place while the requested page loads.
		restartAppending();
	}

	public interface ILoadNextListener {
		public void endlessLoadNextPage();
	}

	@Override
	public void appendDataEnd(boolean isContinue) {
		// false removes the footer. onDataReady drops the cached footer, so if more remain the
		// next drawn footer asks again.
		setKeepOnAppending(isContinue);
		onDataReady();
	}
}
