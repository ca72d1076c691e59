/*
 * Pages a list whose rows come from an AchievementAdapter. When the endless base asks for more
 * rows, mycacheInBackground passes the load to the ILoadNextListener. The caller later calls
 * appendDataEnd to say whether further pages follow. getPendingView supplies a fresh footer view
 * each time it is called.
 */
package com.belvitra.assistant.activity.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.me.adapter.AchievementAdapter;
import com.belvitra.assistant.widget.EndlessListViewFooter;

public class CommonAchievementEndlessAdapter extends EndlessAdapter implements EndlessAdapter.IEndLessAdapterListener,PinnedSectionListView.PinnedSectionListAdapter {
    private EndlessListViewFooter endlessListViewFooter;
    private float density;
    private ILoadNextListener ilListener;
	@Override
	public boolean isItemViewTypePinned(int viewType) 
	{
		// The wrapped adapter must be an AchievementAdapter; any other BaseAdapter given to the
		// constructor makes this cast throw ClassCastException.
		return ((AchievementAdapter)getWrappedAdapter()).isItemViewTypePinned(viewType);
	}

    public CommonAchievementEndlessAdapter(Context ctxt,BaseAdapter adapter,ILoadNextListener ilListener) {
        super(adapter);
        this.ilListener=ilListener;
        density = ctxt.getResources().getDisplayMetrics().density;
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        endlessListViewFooter = new EndlessListViewFooter(parent.getContext());
        // Converts 60 dp to pixels, so at density 2.0 the footer is 120 px tall; the int cast
        // drops any fraction.
        endlessListViewFooter.setVisiableHeight((int)(60 * density));
        return(endlessListViewFooter);
    }
    
    @Override
    protected void mycacheInBackground() {
        ilListener.endlessLoadNextPage();
        restartAppending();
    }
    
    public interface ILoadNextListener{
    	public void endlessLoadNextPage();
    }

	@Override
	public void appendDataEnd(boolean isContinue) {
        setKeepOnAppending(isContinue);
        onDataReady();
	}
}
