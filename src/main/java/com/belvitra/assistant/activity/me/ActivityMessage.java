/*
 * Shows the user's messages in a pull-to-refresh list that loads further pages of ten as its end
 * is reached. Every request, whether from onCreate, a pull, a tap on the status text or the
 * endless adapter, goes through reloadloadData, which also clears the message notification and the
 * badge count. pageIndex decides whether a response replaces the rows or appends them, and whether
 * an error or an empty result shows the status text.
 */
package com.belvitra.assistant.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.me.adapter.MessageAdapter;
import com.belvitra.assistant.activity.me.bean.MessageMode;
import com.belvitra.assistant.activity.me.bean.MessageMode.MessageObj;
import com.belvitra.assistant.activity.widget.adapter.CommonEndlessAdapter;
import com.belvitra.assistant.activity.widget.adapter.CommonEndlessAdapter.ILoadNextListener;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.jpush.NewMessageNotification;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.BadgeUtil;

import java.util.ArrayList;

public class ActivityMessage extends BaseActivity implements
		ITextResponseListener, OnRefreshListener<ListView>,
		ILoadNextListener {

	private BaseTextResponserHandle btrh;
	private MessageAdapter adapter;
	private PullToRefreshListView pulllist_message;
	private ViewSwitcher emptyvs;
	private CommonEndlessAdapter commonEndlessAdapter;
	/**
	 * Rows shown by MessageAdapter; this same list object is passed to it, so it is changed in
	 * place.
	 */
	private ArrayList<MessageObj> contentData = new ArrayList<MessageObj>();
	private ListView listview;
	private TextView text_status;
	/**
	 * Page last requested; zero makes a response replace the rows and lets errors show the empty
	 * view.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		reloadloadData(0);
	}

	private void initView() {
		((TextView) findViewById(R.id.title_textview)).setText("我的消息");
		ImageButton back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btrh = new BaseTextResponserHandle(this);
		adapter = new MessageAdapter(this, contentData);
		pulllist_message = (PullToRefreshListView) findViewById(R.id.pulllist_message);
		pulllist_message.setOnRefreshListener(this);
		emptyvs = (ViewSwitcher) findViewById(R.id.empty_view);
		text_status = (TextView) emptyvs.findViewById(R.id.text_status);
		// Tapping the status text retries from the first page.
		text_status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadloadData(0);
			}
		});
		listview = pulllist_message.getRefreshableView();
		listview.setEmptyView(emptyvs);
		// The endless adapter wraps the message adapter, but it is only set on the list once the
		// first filled page arrives.
		commonEndlessAdapter = new CommonEndlessAdapter(ActivityMessage.this,
				adapter, this);
	}

	/**
	 * Each load clears the message notification and resets the badge count to zero before sending
	 * the request for the given page.
	 */
	private void reloadloadData(int pageNo) {
		NewMessageNotification.cancel(this);
		BadgeUtil.sum = 0;
		BadgeUtil.resetBadgeCount(this, 0);
		pageIndex = pageNo;
		emptyvs.setDisplayedChild(0);
		VisitedClient.getMessage(ActivityMessage.this, btrh, pageIndex);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// The refresh spinner is stopped for every response before the body is checked.
		if (pulllist_message != null) {
			pulllist_message.onRefreshComplete();
		}
		if (!TextUtils.isEmpty(responseString)
				&& responseString.startsWith("{")
				&& responseString.endsWith("}")) {

			MessageMode messageMode = JSONObject.parseObject(responseString,
					MessageMode.class);
			if (messageMode != null) {
				if (messageMode.isOk()) {

					ArrayList<MessageObj> cuurentList = messageMode.getData();
					if (cuurentList != null && cuurentList.size() > 0) {
						// A page shorter than ten tells the endless adapter there is nothing more;
						// for example 4 messages give appendDataEnd(false).
						if (cuurentList.size() < 10) {
							commonEndlessAdapter.appendDataEnd(false);
						} else {
							commonEndlessAdapter.appendDataEnd(true);
						}
						// Page 0 replaces the earlier rows; later pages append to them.
						if (pageIndex == 0) {
							contentData.clear();
						}
						contentData.addAll(cuurentList);
						if (listview.getAdapter() == null) {
							listview.setAdapter(commonEndlessAdapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						// An empty page counts as type 1, showing the no-messages text on page 0.
						showError(1);
					}

				} else {
					showError(0);
					ApplicationUtils.showToastShortError(this,
							messageMode.getDetail());
				}
			} else {
				showError(0);
				ApplicationUtils.showToastShortError(this, null);
			}
		} else {
			showError(0);
			ApplicationUtils.showToastShortError(MyApplication.getInstance(),
					null);
		}
	}

	/**
	 * Always stops further endless loading. Only on page 0 does it switch to the empty view's
	 * second child, with the network text for type 0 and the no-messages text for any other type;
	 * on later pages the loaded rows stay as they are.
	 */
	private void showError(int type) {
		commonEndlessAdapter.appendDataEnd(false);
		if (pageIndex == 0) {// 第一页
			if (emptyvs != null) {
				emptyvs.setDisplayedChild(1);
				if (type == 0) {
					text_status.setText("网络异常");
				} else {
					text_status.setText("暂无消息");
				}
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		if (pulllist_message != null) {
			pulllist_message.onRefreshComplete();
		}
		showError(0);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(MyApplication.getInstance(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		reloadloadData(0);
	}

	@Override
	public void endlessLoadNextPage() {
		// Integer division runs before the multiply, so 30 rows give page 3 and 35 rows also give
		// page 3.
		pageIndex = (int) Math.ceil(adapter.getCount()
				/ 10 * 1.0);
		reloadloadData(pageIndex);

	}

}
