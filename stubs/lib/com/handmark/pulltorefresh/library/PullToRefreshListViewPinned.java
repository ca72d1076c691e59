/*
 * Not in the pull-to-refresh library the app uses: its pull-to-refresh list, built on the
 * library's PullToRefreshAdapterViewBase, with a PinnedSectionListView as the refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

public class PullToRefreshListViewPinned extends PullToRefreshAdapterViewBase<PinnedSectionListView> {

	public PullToRefreshListViewPinned(Context context) {
		super(context);
	}

	public PullToRefreshListViewPinned(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListViewPinned(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
		PinnedSectionListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	class InternalListView extends PinnedSectionListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);
			OverscrollHelper.overScrollBy(PullToRefreshListViewPinned.this, deltaX, scrollX, deltaY, scrollY,
					isTouchEvent);
			return result;
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListViewPinned.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
