/*
 * Loads the paged quick-collection list for a pose-number key (empty for all) and shows it in a
 * pull-to-refresh pinned-section list wrapped by an endless adapter. pageNumber and poseNo are
 * shared by every load path: getData restarts at page 0 when the key changes, pull-to-refresh and
 * the MyApplication refresh flag reset it to 0, and the endless adapter's callback derives the
 * next page from the adapter. Each response replaces the adapter's data for that page and tells
 * the endless adapter whether more can follow. The search fragment embeds this fragment and drives
 * getData with typed keys.
 */
package com.belvitra.assistant.activity.collectionList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.collectionList.adapter.FastCollectionListAdapter;
import com.belvitra.assistant.activity.widget.adapter.CommonFastCollectionListEndlessAdapter;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.FastCollectionListMode;
import com.belvitra.assistant.utility.ApplicationUtils;

import java.util.ArrayList;

public class FastCollectionListFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<PinnedSectionListView>, ITextResponseListener,
		CommonFastCollectionListEndlessAdapter.ILoadNextListener {

	private PullToRefreshListViewPinned pullToRefreshListView;

	private PinnedSectionListView refreshableView;

	/**
	 * Zero-based page index, sent to the server as a string.
	 */
	private int pageNumber = 0;

	private TextView empty_txt;

	private ViewSwitcher empty_view;

	private BaseTextResponserHandle btrh;
	/**
	 * Key of the latest list request; onFailure checks apiUrl against it.
	 */
	private String fastCollectionList;

	private String poseNo;

	private FastCollectionListAdapter adapter;

	private CommonFastCollectionListEndlessAdapter commonEndlessAdapter;

	public FastCollectionListFragment() {
	}

	public static FastCollectionListFragment getInstance() {
		return new FastCollectionListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater
				.inflate(R.layout.fragment_fastcollectionlist, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// this.poseNo starts null, and TextUtils.equals("", null) is false, so the first load
		// always starts at page 0.
		getData("");
	}

	public void getData(String poseNo) {
		// A new key starts again at the first page.
		if (!TextUtils.equals(poseNo, this.poseNo)) {
			pageNumber = 0;
		}
		this.poseNo = poseNo;
		fastCollectionList = VisitedClient.getFastCollectionList(getActivity(), poseNo,
				pageNumber+"", btrh);
	}

	private void initView(View view) {
		// Created here because initView runs before the first getData, which passes btrh to
		// VisitedClient.
		btrh = new BaseTextResponserHandle(this);
		pullToRefreshListView = (PullToRefreshListViewPinned) view.findViewById(R.id.confirmDealing_endlessListview);
		pullToRefreshListView.setOnRefreshListener(this);
		// 获取ListView对象
		refreshableView = pullToRefreshListView.getRefreshableView();

		empty_view = (ViewSwitcher) view.findViewById(R.id.empty_view);
		empty_txt = (TextView) empty_view.findViewById(R.id.text_status);

		// The ListView shows empty_view whenever the adapter has no rows.
		refreshableView.setEmptyView(empty_view);

		// 设置ListView的Adapter
		adapter = new FastCollectionListAdapter(getActivity());
		
		commonEndlessAdapter = new CommonFastCollectionListEndlessAdapter(
				getActivity(), adapter, this);

		refreshableView.setAdapter(commonEndlessAdapter);
		// Seeds the adapter with an empty list at the current page so it has data before the first
		// response.
		adapter.resetData(new ArrayList<FastCollectionListMode.FastCollectionBean>(), pageNumber);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Responses arriving after the fragment has left its activity are ignored.
		if (this.getActivity() != null) {
			if (pullToRefreshListView != null) {
				// Stops the refresh spinner whatever the response holds.
				pullToRefreshListView.onRefreshComplete();
			}
			if (!TextUtils.isEmpty(responseString)
					&& responseString.startsWith("{")
					&& responseString.endsWith("}")) {
				FastCollectionListMode fastCollectionListMode=JSONObject.parseObject(responseString, FastCollectionListMode.class);
				
				if (fastCollectionListMode == null) {
					ApplicationUtils.showToastShortError(this.getActivity(),
							null);
				} else {
					if (fastCollectionListMode.isOk()) {
						ArrayList<FastCollectionListMode.FastCollectionBean> fastCollectionListBeans=fastCollectionListMode.getFastCollectionListBean();
						if (fastCollectionListBeans != null) {
							// Counts the records inside every group; for example groups of 4 and 3
							// give 7, under 10, so appendDataEnd(false), while 10 or more gives
							// true.
							int sum=0;
							int size = fastCollectionListBeans.size();
							for(int i=0;i<size;i++){
								sum+=fastCollectionListBeans.get(i).getReceiptFastRecordList().size();
							}
							if (sum<10) {
								commonEndlessAdapter.appendDataEnd(false);
							}else{
								commonEndlessAdapter.appendDataEnd(true);
							}
							adapter.resetData(fastCollectionListBeans, pageNumber);
						} else {
							// A missing list tells the endless adapter true without touching the
							// adapter's data.
							commonEndlessAdapter.appendDataEnd(true);
						}
						// The empty message shows only for page 0, so a later page with no rows
						// keeps what is already listed.
						if ((fastCollectionListBeans == null || fastCollectionListBeans.isEmpty()) && pageNumber == 0) {
							if (empty_view != null) {
								empty_view.setDisplayedChild(1);
							}
							empty_txt.setText("暂无快速收款数据");
						}
					}else {
						ApplicationUtils.showToastShortError(this.getActivity(),
								fastCollectionListMode.getDetail());
					}
				}
			} else {
				ApplicationUtils
						.showToastShortError(MyApplication.getInstance(), null);
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils
		.showToastNetWorkErrorShort();
		// A network toast shows for any failure, but the refresh reset and empty view apply only
		// to the list request.
		if (apiUrl.equals(fastCollectionList)) {
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
			empty_view.setDisplayedChild(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MyApplication.refreshFastCollectionList) {
			// The flag is cleared before reloading, so one request to refresh causes one reload,
			// from the first page.
			MyApplication.refreshFastCollectionList = false;
			pageNumber = 0;
			getData(poseNo);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		// Label holds the abbreviated current date and time.
		String label = DateUtils.formatDateTime(
				MyApplication.getInstance(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pageNumber = 0;
		getData(poseNo);
	}

	@Override
	public void endlessLoadNextPage() {
		// The page index comes from the count the adapter reports, and a result of 0 makes no
		// request.
		pageNumber = (int) Math.ceil(adapter.getSum()/10*1.0);
		if (pageNumber>0) {
			getData(poseNo);
		}
	}
}
