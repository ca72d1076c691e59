/*
 * Not in the pull-to-refresh library the app uses: a ListView that keeps the header row of the
 * section in view pinned at its top. Section headers are the rows whose view type the adapter
 * reports as pinned; the next header pushes the pinned one up as it arrives.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private PinnedSectionListAdapter pinnedAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		if (position < 0 || position >= adapter.getCount()) {
			return false;
		}
		int type = adapter.getItemViewType(position);
		return type >= 0 && adapter.isItemViewTypePinned(type);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		PinnedSectionListAdapter adapter = pinnedAdapter();
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= adapter.getCount()) {
			return;
		}
		// Pin only once the header has started to scroll out of view.
		if (isPinned(adapter, first) && getChildAt(0).getTop() >= getPaddingTop()) {
			return;
		}
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		if (section < 0) {
			return;
		}
		View view = adapter.getView(section, section == pinnedPosition ? pinnedView : null, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, width, view.getMeasuredHeight());
		pinnedView = view;
		pinnedPosition = section;

		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (isPinned(adapter, position)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < view.getMeasuredHeight()) {
					offset = top - view.getMeasuredHeight();
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		view.draw(canvas);
		canvas.restore();
	}
}
