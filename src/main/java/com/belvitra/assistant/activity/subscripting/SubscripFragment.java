/*
 * Lists one source's clients who are waiting for a subscription, fetched from ConfirmationClient
 * with the project id and the "type" argument. onViewCreated wires the pull-to-refresh list, its
 * empty view and the host's click listener, then loads. Pull-to-refresh and onResume reload too,
 * the latter only while MyApplication.refreshSubscrip is set. Replies come back to onSuccess or
 * onFailure, which stop the spinner and switch the empty view. A good reply also clears that
 * shared flag, sends the client count to the host tab and replaces the adapter. The host must be a
 * SubscripTabActivity, since it is cast to one.
 */
package com.belvitra.assistant.activity.subscripting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.subscripting.adapter.KeywordSubscripAdapter;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.ConfirmationClient;
import com.belvitra.assistant.reqdatamode.ReqSubscripClientMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;

import java.util.ArrayList;

/**
 * One tab of 认购确认: the clients of one source ("type": 2 合伙人, 4 C端, 3 自然, 1 其他) waiting for
 * a subscription. Its rows go to SubscripTabActivity.onItemClick, the same gate and extras as the
 * search results.
 */
public class SubscripFragment extends Fragment implements ITextResponseListener,
		PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {

	private int type;
	private BaseTextResponserHandle btrh;
	private PullToRefreshListViewPinned pullToRefreshListView;
	private PinnedSectionListView refreshableView;
	private ViewSwitcher empty_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_subscrip, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Bundle.getInt returns 0 when "type" is absent, and a fragment created without arguments
		// fails here.
		type = getArguments().getInt("type");
		btrh = new BaseTextResponserHandle(this);
		pullToRefreshListView = (PullToRefreshListViewPinned) view.findViewById(R.id.subscrip_listview);
		pullToRefreshListView.setOnRefreshListener(this);
		refreshableView = pullToRefreshListView.getRefreshableView();
		empty_view = (ViewSwitcher) view.findViewById(R.id.empty_view);
		refreshableView.setEmptyView(empty_view);
		// The host activity handles row taps, so it must implement
		// AdapterView.OnItemClickListener.
		refreshableView.setOnItemClickListener((SubscripTabActivity) getActivity());
		// If refreshSubscrip is already set, the onResume that follows sends a second request for
		// the same list.
		reloadData();
	}

	/** With the application as context, so the search's cancelRequest(activity) leaves it alone. */
	public void reloadData() {
		// The type is sent as text, so tab 4 asks for "4".
		ConfirmationClient.getSubscripList(MyApplication.getInstance(), btrh,
				AppPref.getProjectId(MyApplication.getInstance()), String.valueOf(type));
	}

	@Override
	public void onResume() {
		super.onResume();
		// All four tabs resume together, so the flag is cleared when a reply arrives, not here.
		if (MyApplication.refreshSubscrip) {
			reloadData();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		// The last-updated label is the current time with its date, in abbreviated form, and is
		// set before the request goes out.
		String label = DateUtils.formatDateTime(MyApplication.getInstance(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		reloadData();
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// A reply can arrive after the fragment has left its activity. In that case getActivity()
		// is null, the casts below would fail, and nothing is done.
		if (getActivity() == null) {
			return;
		}
		pullToRefreshListView.onRefreshComplete();
		// Child 1 is shown after any reply, good or bad, and the empty view only appears when the
		// list has no rows.
		empty_view.setDisplayedChild(1);
		// Anything that is not a brace-wrapped object gets the generic error toast without being
		// parsed, for example an empty body or an HTML page.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{") || !responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
			return;
		}
		ReqSubscripClientMode mode = JSONObject.parseObject(responseString, ReqSubscripClientMode.class);
		if (!mode.isOk()) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), mode.getDetail());
			return;
		}
		// The flag is cleared only on a good reply, so a tab whose load failed leaves it set and
		// all tabs reload on the next resume.
		MyApplication.refreshSubscrip = false;
		ArrayList<ReqSubscripClientMode.SubscriptClientData> clients = mode.getData().getClients();
		if (clients == null) {
			clients = new ArrayList<ReqSubscripClientMode.SubscriptClientData>();
		}
		// Counts clients across sections and skips null lists. Sections with 2, null and 3 clients
		// give the tab "5".
		int count = 0;
		for (ReqSubscripClientMode.SubscriptClientData section : clients) {
			count += section.getClients() == null ? 0 : section.getClients().size();
		}
		((SubscripTabActivity) getActivity()).setTabNum(type, String.valueOf(count));
		// Each reply builds a fresh adapter, so rows are replaced, not appended.
		refreshableView.setAdapter(new KeywordSubscripAdapter((SubscripTabActivity) getActivity(), clients));
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// The toast shows even when the fragment is detached, but the views are touched only while
		// attached.
		ApplicationUtils.showToastNetWorkErrorShort();
		if (getActivity() != null) {
			pullToRefreshListView.onRefreshComplete();
			empty_view.setDisplayedChild(1);
		}
	}
}
