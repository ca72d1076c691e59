/*
 * Shows one tab of visiting clients for the source given by "type". Loading, refresh completion
 * and the empty view are driven by ConfirmVisitedListAdapterNew. onResume and pull-to-refresh ask
 * the adapter to reload. Tapping a client row opens VisitlingDetailActivity. confirmVisited posts
 * a confirmation through this fragment's own btrh, and on success every VisitedFragment in the
 * same fragment manager reloads.
 */
package com.belvitra.assistant.activity.visiting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import com.belvitra.assistant.activity.visiting.adapter.ConfirmVisitedListAdapterNew;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.RepVisitingMode;
import com.belvitra.assistant.reqdatamode.ReqItemVisited;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.widget.DialogManager;

/**
 * 到访确认的一页：参数 type 即列表的来源(2 合伙人 4 C端 1 社会 0 已到访)。
 */
public class VisitedFragment extends Fragment implements ITextResponseListener,
		PullToRefreshBase.OnRefreshListener<PinnedSectionListView>, AdapterView.OnItemClickListener {

	private ConfirmVisitedListAdapterNew adapter;
	private ViewSwitcher emptyvs;
	private BaseTextResponserHandle btrh;
	private Dialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_visited, container, false);
		btrh = new BaseTextResponserHandle(this);
		emptyvs = (ViewSwitcher) view.findViewById(R.id.empty_view);
		((TextView) emptyvs.findViewById(R.id.text_status)).setText("暂无到访客户");
		PullToRefreshListViewPinned pullToRefreshListView = (PullToRefreshListViewPinned) view.findViewById(R.id.visited_listview);
		pullToRefreshListView.setOnRefreshListener(this);
		PinnedSectionListView listView = pullToRefreshListView.getRefreshableView();
		listView.setEmptyView(emptyvs);
		listView.setOnItemClickListener(this);
		// The adapter gets this fragment and the "type" argument, so the fragment must be created
		// with arguments.
		adapter = new ConfirmVisitedListAdapterNew(this, getArguments().getInt("type"));
		// The adapter is handed the empty view and the pull-to-refresh list, so it can switch them
		// when its own replies arrive.
		adapter.setEmptyView(emptyvs);
		adapter.setPullRefreshListView(pullToRefreshListView);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 创建后必经 onResume，只在此加载一次：适配器把每次回复追加到 groupData，两次请求会使数目加倍
		adapter.reloadData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatDateTime(MyApplication.getInstance(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
		adapter.reloadData();
		// Child 0 is shown while the reload runs.
		emptyvs.setDisplayedChild(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		// Only rows of type 0 open details, and any other row is ignored.
		if (item instanceof ReqItemVisited && ((ReqItemVisited) item).getType() == 0) {
			RepVisitingMode.VisitingObj checkObj = ((ReqItemVisited) item).getClientObj();
			// VisitlingDetailActivity reads "item" back with getSerializableExtra, and reads
			// "name", "phone" and "id" as strings.
			Intent intent = new Intent(getActivity(), VisitlingDetailActivity.class);
			intent.setAction("VisitedFragment");
			intent.putExtra("item", checkObj);
			intent.putExtra("name", checkObj.getClientName());
			intent.putExtra("phone", checkObj.getClientPhone());
			intent.putExtra("id", checkObj.getFollowId());
			startActivity(intent);
		}
	}

	/**
	 * 社会、C端客户无需到访码，直接确认到访
	 */
	public void confirmVisited(RepVisitingMode.VisitingObj obj) {
		// Each call replaces loadingDialog, and the reply dismisses the latest one.
		loadingDialog = DialogManager.showLoadingDialog(getActivity(), "正在提交");
		// 用应用作请求的 Context：搜索取消本页面的请求时不取消它
		VisitedClient.confirmVisited(MyApplication.getInstance(), btrh, obj.getFollowId(), null);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// btrh is used only by confirmVisited, so every reply here follows a call that set
		// loadingDialog.
		loadingDialog.dismiss();
		BaseReqMode mode = null;
		// Anything other than a brace-wrapped object leaves mode null, which gives the generic
		// error toast.
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{") && responseString.endsWith("}")) {
			mode = JSONObject.parseObject(responseString, BaseReqMode.class);
		}
		if (mode == null) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
		} else if (mode.isOk()) {
			ApplicationUtils.showToastShort(MyApplication.getInstance(), "到访确认成功");
			// 客户移到已到访，各页重新加载
			for (Fragment f : getFragmentManager().getFragments()) {
				if (f instanceof VisitedFragment) {
					((VisitedFragment) f).adapter.reloadData();
				}
			}
		} else {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), mode.getDetail());
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		loadingDialog.dismiss();
		// On a network failure nothing reloads, and the client stays in its list.
		ApplicationUtils.showToastNetWorkErrorShort();
	}
}
