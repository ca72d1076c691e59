package com.belvitra.assistant.activity.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;

import java.util.ArrayList;

/**
 * The rows of a pinned-section list, held by the adapter: a section header (type 1, pinned) or a
 * client (type 0).
 */
public abstract class SectionAdapter<T extends SectionAdapter.Row> extends RowAdapter<T>
		implements PinnedSectionListView.PinnedSectionListAdapter {

	/** A row: its type (1 a header, 0 a client) and a header's text. */
	public interface Row {
		int getType();

		String getText();
	}

	protected SectionAdapter(Context context, int layout) {
		super(context, new ArrayList<T>(), layout);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	/**
	 * Shows the row view's header (tv_section, with the row's text) or its client part (clientId);
	 * true for a header.
	 */
	protected boolean showSection(View view, int clientId, T row) {
		boolean header = row.getType() == 1;
		TextView section = (TextView) view.findViewById(R.id.tv_section);
		section.setVisibility(header ? View.VISIBLE : View.GONE);
		view.findViewById(clientId).setVisibility(header ? View.GONE : View.VISIBLE);
		if (header) {
			section.setText(row.getText());
		}
		return header;
	}
}
