/*
 * Lists quick-visit records in pinned sections with pull-to-refresh and endless paging, queried by
 * a phone key and a zero-based page number. getData sends the query through btrh and keeps its
 * URL. onSuccess counts the returned records to decide whether another page may be loaded and
 * hands the groups, with pageNumber, to the adapter. Pull-to-refresh, onResume after a submit and
 * FastVisitListSearchFragment all go through getData, and endlessLoadNextPage works out the next
 * page from the rows already held.
 */
package com.belvitra.assistant.activity.fastVisit;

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
import com.belvitra.assistant.activity.fastVisit.adapter.FastVisitListAdapter;
import com.belvitra.assistant.activity.fastVisit.bean.FastVisitListMode;
import com.belvitra.assistant.activity.widget.adapter.CommonFastVisitListEndlessAdapter;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;

import java.util.ArrayList;

/**
 * 快收到访
 */
public class FastVisitListFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<PinnedSectionListView> ,ITextResponseListener,CommonFastVisitListEndlessAdapter.ILoadNextListener{
	
	/**
	 * Zero-based page of the latest request; reset to 0 by a refresh, by a changed key and by the
	 * refresh flag.
	 */
	private int pageNumber=0;
	
	private PullToRefreshListViewPinned pullToRefreshListView;
	private PinnedSectionListView refreshableView;

	private FastVisitListAdapter adapter;

	private CommonFastVisitListEndlessAdapter commonEndlessAdapter;
	
	private ViewSwitcher empty_view;
	private TextView empty_txt;
	
	private BaseTextResponserHandle btrh;

	
	/**
	 * URL of the latest list request; onFailure ignores failures for other URLs.
	 */
	private String fastVisitList;
	
	/**
	 * Current phone key; null until the first getData, after which refresh and paging reuse it.
	 */
	private String phone;
	
	public static FastVisitListFragment getInstance() {
		return new FastVisitListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fastcollectionlist, container,
				false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The first load uses an empty key, so a new fragment, including the one hidden inside the
		// search fragment, queries at once.
		getData("");
	}
	public void getData(String phone) {
		// A new key starts again at the first page.
		if (!TextUtils.equals(phone, this.phone)) {
			pageNumber=0;
		}
		this.phone=phone;
		fastVisitList = VisitedClient.queryFastVisit(getActivity(), btrh,phone,pageNumber+"");
	}
	
	private void initView(View view) {
		btrh = new BaseTextResponserHandle(this);
		
		pullToRefreshListView = (PullToRefreshListViewPinned) view.findViewById(R.id.confirmDealing_endlessListview);
		pullToRefreshListView.setOnRefreshListener(this);
		refreshableView = pullToRefreshListView.getRefreshableView();
		
		empty_view = (ViewSwitcher) view.findViewById(R.id.empty_view);
		empty_txt = (TextView) empty_view.findViewById(R.id.text_status);
		
		refreshableView.setEmptyView(empty_view);
		adapter = new FastVisitListAdapter(getActivity());
		commonEndlessAdapter = new CommonFastVisitListEndlessAdapter(
				getActivity(), adapter, this);
		refreshableView.setAdapter(commonEndlessAdapter);
		
		// Starts the adapter with no rows so the list shows as empty before the first reply.
		adapter.resetData(new ArrayList<FastVisitListMode.FastVisitListBean>(), pageNumber);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Replies that arrive after the fragment has left its activity are dropped.
		if (getActivity() != null) {
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
			if ((!TextUtils.isEmpty(responseString))&&responseString.startsWith("{") && responseString.endsWith("}")) {
				MyLog.d("devtag","快收到访列表" + responseString);
				FastVisitListMode fastVisitListMode = JSONObject.parseObject(responseString, FastVisitListMode.class);
				if (fastVisitListMode == null) {
					ApplicationUtils.showToastShortError(getActivity(), null);
				}else if(fastVisitListMode.isOk()){
					ArrayList<FastVisitListMode.FastVisitListBean> fastVisitListBean = fastVisitListMode.getFastCollectionListBean();
					if (fastVisitListBean != null) {
						// Records are summed over all groups, not groups counted: groups of 4 and
						// 3 give 7, which is below 10 and takes the appendDataEnd(false) branch.
						int sum=0;
						int size=fastVisitListBean.size();
						for(int i=0;i<size;i++){
							sum+=fastVisitListBean.get(i).getFastVisitRecordList().size();
						}
						// 不足一页(10条)时不再加载下一页
						if(sum<10){
							commonEndlessAdapter.appendDataEnd(false);
						}else{
							commonEndlessAdapter.appendDataEnd(true);
						}
						// pageNumber tells the adapter which page these groups belong to.
						adapter.resetData(fastVisitListBean, pageNumber);
					}else{
						// A reply without a list takes the true branch and adds no rows.
						commonEndlessAdapter.appendDataEnd(true);
					}
					// The empty message appears only for an empty first page; an empty later page
					// leaves the rows already shown.
					if (pageNumber == 0 && fastVisitListBean != null && fastVisitListBean.isEmpty()) {
						if (empty_view != null) {
							empty_view.setDisplayedChild(1);
						}
						empty_txt.setText("暂无快速到访数据");
					}
				}else{
					ApplicationUtils.showToastShortError(getActivity(), fastVisitListMode.getDetail());
				}
			} else {
				ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
		// Every failure shows the toast, but only a failed list request stops the refresh spinner
		// and switches empty_view to its message child.
		if(apiUrl.equals(fastVisitList)){
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
			empty_view.setDisplayedChild(1);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		// The pull-to-refresh header shows when this refresh started, as an abbreviated date and
		// time.
		String label = DateUtils.formatDateTime(MyApplication.getInstance(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pageNumber=0;
		getData(phone);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Set by FastVisitActivity after a successful submit. The reload starts at the first page;
		// the flag is cleared once it is requested.
		if(MyApplication.refreshFastVisitList){
			pageNumber=0;
			getData(phone);
			MyApplication.refreshFastVisitList=false;
		}
	}
	
	@Override
	public void endlessLoadNextPage() {
		// getSum() / 10 is integer division done before the multiply, so the result counts full
		// pages held: 25 rows give 2, 9 rows give 0. Page 0 is never requested from here, so fewer
		// than 10 rows load nothing more.
		pageNumber =(int) Math.ceil(adapter.getSum() / 10 * 1.0);
		if(pageNumber>0){
			getData(phone);
		}
	}
}
