/*
 * Fills its list from the receipt records passed in the intent, shows the barcode image built from
 * invoiceNo, and asks the server for the current swipes at once. Refresh and submit share one
 * handler, and onSuccess tells their replies apart by comparing apiUrl with refreshUrl, the URL
 * the last refresh was sent to. Submission turns each record into a MyposBean (id, POS number,
 * self-paid flag) and sends the list as JSON. A good submit returns RESULT_OK and opens the
 * booking tab.
 */
package com.belvitra.assistant.activity.booking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.widget.adapter.RowAdapter;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.imageLoader.ImageDisplayer;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.CollectionDetailsMode;
import com.belvitra.assistant.reqdatamode.CollectionDetailsMode.CollectionDetailsBean;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.LoadingDialog;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 下定确认 (快钱/通联POS机): the receipt's barcode for the POS terminal, the card swipes made against
 * it (pull to refresh) and their submission.
 */
public class BookingFormTwoActivity extends BaseActivity implements View.OnClickListener, ITextResponseListener {

	/**
	 * supplement is only passed on to updateReceiptDetail; url is the barcode's address, kept for
	 * the enlarged view.
	 */
	private String followId, supplement, url;
	/**
	 * When true, an empty swipe list may still be submitted (the booking is paid by card later).
	 */
	private boolean isNeed;
	/**
	 * Empty until the first refresh, so no reply matches it before then; each refresh overwrites
	 * it.
	 */
	private String refreshUrl = "";
	private BaseTextResponserHandle btrh;
	/**
	 * Final because SwipeAdapter holds this same list; it is only cleared and refilled.
	 */
	private final ArrayList<CollectionDetailsBean> dataList = new ArrayList<CollectionDetailsBean>();
	private SwipeAdapter adapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ViewSwitcher emptyView;
	private View listHeader;
	private Dialog dialog;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_two);
		btrh = new BaseTextResponserHandle(this);
		Intent intent = getIntent();
		followId = intent.getStringExtra("followId");
		supplement = intent.getStringExtra("supplement");
		isNeed = intent.getBooleanExtra("isNeed", false);
		ArrayList<CollectionDetailsBean> saved = (ArrayList<CollectionDetailsBean>) intent
				.getSerializableExtra("receiptDetailResponses");
		if (saved != null) {
			dataList.addAll(saved);
		}
		((TextView) findViewById(R.id.title_textview)).setText("下定确认");
		((TextView) findViewById(R.id.tv_money)).setText(
				"下定金额:  ￥" + Utils.remindShu(intent.getStringExtra("totalMoney")) + "(快钱/通联POS机)");
		// The same URL goes to BigImageActivity on a tap, so the enlarged view loads the same
		// barcode.
		url = HttpUtil.REMOTE_HOST + HttpUtil.GET_BAR_CODE_URL + "?" + "barCode=" + intent.getStringExtra("invoiceNo");
		new ImageDisplayer().normalLoad(this, (android.widget.ImageView) findViewById(R.id.iv_code), url, 12,
				R.drawable.ic_rectangle_loading);
		listHeader = findViewById(R.id.relativieLayout_houseType);
		// One listener handles all four views; onClick switches on the view id.
		for (int id : new int[] { R.id.iv_code, R.id.back_button, R.id.bookingForm_button_submit, R.id.empty_view }) {
			findViewById(id).setOnClickListener(this);
		}
		emptyView = (ViewSwitcher) findViewById(R.id.empty_view);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mListView);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		ListView listView = mPullToRefreshListView.getRefreshableView();
		listView.setEmptyView(emptyView);
		adapter = new SwipeAdapter();
		listView.setAdapter(adapter);
		// showList runs before refresh so the records from the intent show at once, with the
		// header hidden when there are none.
		showList();
		refresh();
	}

	/** 刷新刷卡记录 */
	private void refresh() {
		// The empty view shows its first child while a request is out; every reply, good or
		// failed, puts back the second.
		emptyView.setDisplayedChild(0);
		refreshUrl = VisitedClient.getRefresh(this, btrh, followId);
	}

	private void showList() {
		adapter.notifyDataSetChanged();
		listHeader.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_code:
			Intent intent = new Intent(this, BigImageActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.empty_view:
			refresh();
			break;
		case R.id.back_button:
			finish();
			break;
		case R.id.bookingForm_button_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// With no records, the screen either moves on (isNeed) or asks for a swipe and a pull to
		// refresh; nothing is sent.
		if (dataList.isEmpty()) {
			// 新建交定可以稍后再刷卡
			if (isNeed) {
				startActivity(new Intent(this, BookingTabActivity.class));
				finish();
			} else {
				ApplicationUtils.showToastShort(this, "暂无刷卡记录，请刷卡后下拉刷新");
			}
			return;
		}
		// Only the id, POS number and self-paid flag of each record are sent; the ticks made in
		// the list are already in the beans.
		ArrayList<BookingFormTwoOtherActivity.MyposBean> posList = new ArrayList<BookingFormTwoOtherActivity.MyposBean>();
		for (CollectionDetailsBean bean : dataList) {
			BookingFormTwoOtherActivity.MyposBean pos = new BookingFormTwoOtherActivity.MyposBean();
			pos.setId(bean.getRecordId());
			pos.setPosNo(bean.getPosNo());
			pos.setPayOfSelf(bean.getPayOfSelf());
			posList.add(pos);
		}
		dialog = LoadingDialog.showLoadingDialog(this, null, "正在提交", false);
		// The reply comes back through btrh and is told from a refresh by its URL.
		VisitedClient.updateReceiptDetail(this, btrh, followId, JSONObject.toJSONString(posList), supplement);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Called on every reply, the submit's too, because both requests share this callback.
		mPullToRefreshListView.onRefreshComplete();
		if (dialog != null) {
			dialog.dismiss();
		}
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{") || !responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(this, null);
			return;
		}
		// Any reply whose URL is not the last refresh's is taken as the submit's.
		if (apiUrl.equals(refreshUrl)) {
			CollectionDetailsMode mode = JSONObject.parseObject(responseString, CollectionDetailsMode.class);
			if (mode != null && mode.isOk() && mode.getCollectionDetailsBean() != null) {
				// The list is cleared only on a good reply, so a failed refresh keeps the records
				// shown.
				dataList.clear();
				if (mode.getCollectionDetailsBean().getContent() != null) {
					dataList.addAll(mode.getCollectionDetailsBean().getContent());
				}
				showList();
			} else {
				ApplicationUtils.showToastShortError(this, mode == null ? null : mode.getDetail());
			}
			emptyView.setDisplayedChild(1);
		} else {
			BaseReqMode mode = JSONObject.parseObject(responseString, BaseReqMode.class);
			if (mode != null && mode.isOk()) {
				ApplicationUtils.showToastShort(this, "提交成功");
				// The result is set before finish so the screen that opened this one sees
				// RESULT_OK.
				setResult(RESULT_OK);
				startActivity(new Intent(this, BookingTabActivity.class));
				finish();
			} else {
				ApplicationUtils.showToastShortError(this, mode == null ? null : mode.getDetail());
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Ends the pull animation and restores the empty view whichever request failed.
		mPullToRefreshListView.onRefreshComplete();
		if (dialog != null) {
			dialog.dismiss();
		}
		emptyView.setDisplayedChild(1);
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	private class SwipeAdapter extends RowAdapter<CollectionDetailsBean> {

		SwipeAdapter() {
			super(BookingFormTwoActivity.this, dataList, R.layout.item_booking_swipe);
		}

		@Override
		protected void bind(View convertView, final CollectionDetailsBean bean, int position) {
			((TextView) convertView.findViewById(R.id.tv_pos_no)).setText("POS参考号: " + bean.getPosNo());
			((TextView) convertView.findViewById(R.id.tv_pos_money)).setText("￥" + Utils.remindShu(bean.getInvoiceAmount()));
			// Records whose status is "buy_make" keep their tick but cannot be changed.
			CheckBox self = (CheckBox) convertView.findViewById(R.id.cb_self);
			self.setChecked("1".equals(bean.getPayOfSelf()));
			// 已提交的记录不能再改
			self.setEnabled(!"buy_make".equals(bean.getStatus()));
			self.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tick writes straight into the bean in dataList, so submit sends it
					// without a refresh; a refresh replaces the beans and drops unsent ticks.
					bean.setPayOfSelf(((CheckBox) v).isChecked() ? "1" : "0");
				}
			});
		}
	}
}
