/*
 * Lists one tab's reports and files waiting reports from their rows. onResume and the pull
 * gestures call reloadloadData, which records the page and sends the request. onSuccess tells the
 * filing reply apart by filingUrl; every other reply is read as a list page. A page is merged into
 * contentData, which the adapter shares and rebuilds its rows from. The reported total decides
 * whether pull-up stays enabled, and it is also passed to FillingTabActivity as the tab count. The
 * host activity has to be a FillingTabActivity that implements FillingActivityListener.
 */
package com.belvitra.assistant.activity.filling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.filling.adapter.fillKeyWordAdapter;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.RepFilingMode;
import com.belvitra.assistant.reqdatamode.ReqItem;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * One tab of 报备确认: the project's reports of one status (argument "type": 0 等待报备, 1 报备成功,
 * 2 报备失败), ten a page; pull down reloads, pull up loads the next page. Waiting reports are
 * filed from their row. Requests go out with the application context, so that the search's
 * cancelRequest(activity) leaves them alone.
 */
public class FillingFragment extends Fragment implements ITextResponseListener,
		PullToRefreshBase.OnRefreshListener2<PinnedSectionListView>, AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * The tab screen: reloads the 报备成功 and 报备失败 tabs after a report was filed.
	 */
	public interface FillingActivityListener {
		/**
		 * Called after every filing reply, whether it succeeded or not.
		 */
		void refreshCenterFregment();
	}

	/**
	 * 0 to 2. It is sent as the status of getFilingList, and type plus one becomes the detail
	 * screen's status.
	 */
	private int type;
	/**
	 * The page last requested; onSuccess reads it to decide between replacing and appending, so
	 * each reply is taken as the answer to the latest request.
	 */
	private int page = 0;
	private PullToRefreshListViewPinned mPullRefreshListView;
	private ViewSwitcher mViewSwitcher;
	private TextView text_status;
	private fillKeyWordAdapter adapter;
	/**
	 * Shared with the adapter by reference, which rebuilds its rows from it; change it in place,
	 * never reassign it.
	 */
	private ArrayList<RepFilingMode.ClientObjData> contentData = new ArrayList<RepFilingMode.ClientObjData>();
	private BaseTextResponserHandle btrh;
	/**
	 * URL of the last filing request; any reply with a different URL is treated as a list page.
	 */
	private String filingUrl;
	private ProgressDialog loadingDialog;
	private FillingActivityListener listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the interface throws ClassCastException here.
		listener = (FillingActivityListener) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
		btrh = new BaseTextResponserHandle(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_filling, container, false);
		mPullRefreshListView = (PullToRefreshListViewPinned) view.findViewById(R.id.lv_filling);
		// Starts with pull-down only; onSuccess enables pull-up once the total shows more to load.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(this);
		mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.empty_view);
		text_status = (TextView) view.findViewById(R.id.text_status);
		PinnedSectionListView listView = mPullRefreshListView.getRefreshableView();
		listView.setEmptyView(mViewSwitcher);
		// The cast requires the host to be a FillingTabActivity.
		adapter = new fillKeyWordAdapter((FillingTabActivity) getActivity(), contentData);
		adapter.setOnFilingClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	/**
	 * Back from the detail screen, which may have filed a report, the list is loaded again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on the first show as well as on return from the detail screen, so the list always
		// restarts at page 0.
		reloadloadData(0);
	}

	/**
	 * Requests the given page; page 0 replaces the list, a later page is added to it.
	 */
	public void reloadloadData(int page) {
		// Stored before the request so that onSuccess knows whether to clear.
		this.page = page;
		VisitedClient.getFilingList(MyApplication.getInstance(), btrh,
				AppPref.getProjectId(MyApplication.getInstance()), String.valueOf(type), page);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		reloadloadData(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		// Example: after page 0, pull-up requests page 1.
		reloadloadData(page + 1);
	}

	/**
	 * 报备 of a waiting client (the button's tag).
	 */
	@Override
	public void onClick(View v) {
		// The adapter sets each button's tag to its ClientObj in bind.
		RepFilingMode.ClientObj clientObj = (RepFilingMode.ClientObj) v.getTag();
		loadingDialog = LoadingDialog.showLoadingDialog(getActivity(), null, "报备中...", false);
		filingUrl = VisitedClient.filingAction(MyApplication.getInstance(), btrh, 1, clientObj.getFollowId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReqItem reqItem = (ReqItem) parent.getAdapter().getItem(position);
		// Type 1 rows are section headers and do nothing when tapped.
		if (reqItem.getType() != 0) {
			return;
		}
		RepFilingMode.ClientObj clientObj = reqItem.getClientObj();
		Intent intent = new Intent(getActivity(), FillingDetailActivity.class);
		// Example: the 报备失败 tab (type 2) sends "FillingFragmentAdapter3", which the detail screen
		// reads as status 3.
		intent.setAction("FillingFragmentAdapter" + (type + 1));
		intent.putExtra("name", clientObj.getClientName());
		intent.putExtra("phone", clientObj.getClientPhone());
		intent.putExtra("id", clientObj.getFollowId());
		intent.putExtra("fillingStatus", clientObj.getFillingStatus());
		startActivity(intent);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// A reply that arrives after the fragment has left its activity is dropped.
		if (getActivity() == null) {
			return;
		}
		// Non-JSON text yields null models below, and those are shown as errors.
		boolean isJson = !TextUtils.isEmpty(responseString) && responseString.startsWith("{")
				&& responseString.endsWith("}");
		if (apiUrl.equals(filingUrl)) {
			// The filing reply does not touch the pull indicator, which only list requests start.
			loadingDialog.dismiss();
			BaseReqMode mode = isJson ? JSONObject.parseObject(responseString, BaseReqMode.class) : null;
			if (mode != null && mode.isOk()) {
				ApplicationUtils.showToastShort(getActivity(), "报备成功");
			} else {
				ApplicationUtils.showToastShortError(getActivity(), mode == null ? null : mode.getDetail());
			}
			// Filed or refused, the report has left this list for one of the other two.
			reloadloadData(0);
			listener.refreshCenterFregment();
			return;
		}
		// Every list reply ends the pull indicator, including error replies.
		mPullRefreshListView.onRefreshComplete();
		RepFilingMode filingMode = isJson ? JSONObject.parseObject(responseString, RepFilingMode.class) : null;
		if (filingMode == null) {
			ApplicationUtils.showToastShortError(getActivity(), null);
		} else if (!filingMode.isOk()) {
			ApplicationUtils.showToastShortError(getActivity(), filingMode.getDetail());
		} else {
			// Page 0 replaces the list; a later page appends to it.
			if (page == 0) {
				contentData.clear();
			}
			int count = 0;
			for (RepFilingMode.ClientObjData section : filingMode.getData().getContent()) {
				// Example: the loaded list ends with a "filing" section of 10 clients and the next
				// page starts with "filing" plus 5 more. The 5 join the last section, so one
				// header covers 15; a section with a different time is added as new.
				if (!contentData.isEmpty() && contentData.get(contentData.size() - 1).getTime().equals(section.getTime())) {
					contentData.get(contentData.size() - 1).getClients().addAll(section.getClients());
				} else {
					contentData.add(section);
				}
			}
			// Counts every loaded client, not just this page's, so that it can be compared with
			// the total.
			for (RepFilingMode.ClientObjData section : contentData) {
				count += section.getClients().size();
			}
			String total = filingMode.getData().getTotal();
			((FillingTabActivity) getActivity()).setTabNum(type, total);
			// Example: 10 loaded of a total of "23" enables pull-up; at 23 only pull-down remains.
			mPullRefreshListView.setMode(count < Integer.parseInt(total) ? PullToRefreshBase.Mode.BOTH
					: PullToRefreshBase.Mode.PULL_FROM_START);
			// The adapter's override rebuilds its rows from contentData before redrawing.
			adapter.notifyDataSetChanged();
		}
		// Runs after every list reply, so the text is ready whenever the list ends up empty.
		showEmptyView("暂无报备");
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
		// The toast is shown before the detach check, so it appears even without a view to update.
		if (getActivity() == null) {
			return;
		}
		if (apiUrl.equals(filingUrl)) {
			loadingDialog.dismiss();
			return;
		}
		mPullRefreshListView.onRefreshComplete();
		showEmptyView("加载失败，请下拉重试");
	}

	private void showEmptyView(String text) {
		text_status.setText(text);
		// Child 1 is shown when the adapter has no rows, child 0 when it has some.
		mViewSwitcher.setDisplayedChild(adapter.getCount() == 0 ? 1 : 0);
	}
}
