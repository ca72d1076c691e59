/*
 * Lists clients in two tabs by status, page by page through an endless adapter, filtered by a
 * keyword that applies to the client or the recommender. Every change of tab, keyword or query
 * type and every onResume goes through reload(), which raises generation, empties the list and
 * asks for page 0. Each request keeps the generation it was sent under, and its reply is used only
 * if no reload happened since, so an old search cannot mix rows into a new one. Tapping a row
 * opens the detail, form or supplement screen chosen from its buyOver and payType.
 */
package com.belvitra.assistant.activity.booking;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.widget.adapter.CommonEndlessAdapter;
import com.belvitra.assistant.activity.widget.adapter.RowAdapter;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.ConfirmationClient;
import com.belvitra.assistant.reqdatamode.ReqWaitComfirmClientMode;
import com.belvitra.assistant.reqdatamode.ReqWaitComfirmClientMode.WaitClientItem;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.zxing.CommonScanActivity;
import com.belvitra.assistant.zxing.utils.Constant;
import com.example.haowu_assistant.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 下定确认列表: the clients waiting for a deposit (待下定) and those booked (已下定), ten a page,
 * searched by client or recommender. A waiting client opens the booking form, or the supplement
 * screen when its payType is "3" (paid at signing); a booked one the booking detail.
 */
public class BookingTabActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CommonEndlessAdapter.ILoadNextListener {

	/**
	 * A page of exactly this many rows means more may follow.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Indexed by buyOver: "0" to "3" give these labels in order.
	 */
	private static final String[] STATES = { "待下定", "待付款", "待补缴", "已下定" };
	private TextView titleTextView, waitTab, bookedTab, queryTypeText, noDataText;
	private View searchLayout;
	private EditText searchEdit;
	private final ArrayList<WaitClientItem> clients = new ArrayList<WaitClientItem>();
	private ClientAdapter adapter;
	private CommonEndlessAdapter endlessAdapter;
	private String status = "0";// "0"待下定 "1"已下定
	private String queryType = "1";// "1"客户 "2"推荐人
	private String keyword = "";
	/**
	 * The next page to ask for; 0 after reload, raised only when a page arrives.
	 */
	private int page = 0;
	/**
	 * True while a page request is out, so endlessLoadNextPage does not send a second one.
	 */
	private boolean loading = false;
	/** 每次重新加载加一, so a reply to an earlier search or tab is dropped */
	private int generation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_tab);
		titleTextView = (TextView) findViewById(R.id.title_textview);
		titleTextView.setText("下定确认");
		waitTab = (TextView) findViewById(R.id.tv_wait);
		bookedTab = (TextView) findViewById(R.id.tv_booked);
		queryTypeText = (TextView) findViewById(R.id.text_title);
		noDataText = (TextView) findViewById(R.id.tv_no_data);
		searchLayout = findViewById(R.id.ll_search);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		for (int id : new int[] { R.id.back_button, R.id.search_btn, R.id.bt_natural, R.id.bt_client_c, R.id.bt_scan,
				R.id.tv_wait, R.id.tv_booked, R.id.text_title }) {
			findViewById(id).setOnClickListener(this);
		}
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit reloads, so typing three characters sends three requests; generation
				// lets only the last reply count.
				keyword = Utils.trim(s.toString());
				reload();
			}
		});
		adapter = new ClientAdapter();
		endlessAdapter = new CommonEndlessAdapter(this, adapter, this);
		ListView listView = (ListView) findViewById(R.id.lv_booking);
		listView.setAdapter(endlessAdapter);
		listView.setOnItemClickListener(this);
		showTab();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate too, so it gives the first load, and the list is fresh again after
		// returning from a form.
		reload();
	}

	private void showTab() {
		waitTab.setTextColor(getResources().getColor("0".equals(status) ? R.color.orange : R.color.houselist_item_txt_color2));
		bookedTab.setTextColor(getResources().getColor("1".equals(status) ? R.color.orange : R.color.houselist_item_txt_color2));
	}

	/** 从第一页重新加载 */
	private void reload() {
		// Replies from before this point now fail the asked == generation check.
		generation++;
		page = 0;
		clients.clear();
		adapter.notifyDataSetChanged();
		// Lets the endless adapter ask for pages again after the end was reached.
		endlessAdapter.restartAppending();
		loadPage();
	}

	private void loadPage() {
		loading = true;
		// The generation this request belongs to, checked when its reply comes back.
		final int asked = generation;
		ConfirmationClient.getConfirmBookingList(this, new BaseTextResponserHandle(new ITextResponseListener() {
			@Override
			public void onSuccess(String apiUrl, int statusCode, String responseString) {
				// A stale reply is dropped without touching loading; the newer request has set it
				// already.
				if (asked == generation) {
					showPage(responseString);
				}
			}

			@Override
			public void onFailure(String apiUrl, int statusCode, String responseString) {
				if (asked == generation) {
					loading = false;
					ApplicationUtils.showToastNetWorkErrorShort();
					// false tells the endless adapter no more pages follow this time; the next
					// reload restarts appending.
					endlessAdapter.appendDataEnd(false);
				}
			}
		}), AppPref.getProjectId(this), status, keyword, page, queryType);
	}

	@Override
	public void endlessLoadNextPage() {
		// The endless adapter may ask again while a page is on its way; that request is skipped.
		if (!loading) {
			loadPage();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.search_btn:
			// 收起搜索时清空关键字
			boolean show = searchLayout.getVisibility() != View.VISIBLE;
			searchLayout.setVisibility(show ? View.VISIBLE : View.GONE);
			if (!show) {
				// Clearing the text fires the watcher, which empties keyword and reloads.
				searchEdit.setText("");
			}
			break;
		case R.id.text_title:
			// Toggles between "1" and "2"; with no keyword the list is left as it is.
			queryType = "1".equals(queryType) ? "2" : "1";
			queryTypeText.setText("1".equals(queryType) ? "客户" : "推荐人");
			if (!TextUtils.isEmpty(keyword)) {
				reload();
			}
			break;
		case R.id.tv_wait:
		case R.id.tv_booked:
			// Both tabs share one case; the tapped view's id picks status "0" or "1".
			status = v.getId() == R.id.tv_wait ? "0" : "1";
			showTab();
			reload();
			break;
		case R.id.bt_natural:
		case R.id.bt_client_c:
			Intent intent = new Intent(this, SpecialBookingActivity.class);
			intent.setAction("booking");
			intent.putExtra("sourceWay", v.getId() == R.id.bt_natural ? 1 : 4);
			startActivity(intent);
			break;
		case R.id.bt_scan:
			Intent scan = new Intent(this, CommonScanActivity.class);
			scan.putExtra(Constant.REQUEST_SCAN_MODE, Constant.REQUEST_SCAN_MODE_BARCODE_MODE);
			startActivity(scan);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any row whose item is not a WaitClientItem is ignored.
		Object item = parent.getAdapter().getItem(position);
		if (!(item instanceof WaitClientItem)) {
			return;
		}
		WaitClientItem client = (WaitClientItem) item;
		Intent intent = new Intent();
		// buyOver "3" is the 已下定 label in STATES.
		if ("3".equals(client.getBuyOver())) {// 已下定: 下定详情
			intent.setClass(this, BookDetailActivity.class);
			intent.putExtra("clientName", client.getClientName());
			intent.putExtra("clientPhone", client.getClientPhone());
			intent.putExtra("followId", client.getFollowId());
		} else {// 待补缴 (payType "3") 同扫码: 签约补缴
			intent.setClass(this, "3".equals(client.getPayType()) ? BookingSupplementActivity.class
					: BookingFormActivity.class);
			intent.putExtra("supplement", client.getBuyOver());
			intent.putExtra("name", client.getClientName());
			intent.putExtra("phone", client.getClientPhone());
			intent.putExtra("followId", client.getFollowId());
			intent.putExtra("buyOver", client.getBuyOver());
			String sourceWay = client.getSourceWay();
			// A sourceWay that is not numeric, null included, is sent as 0.
			intent.putExtra("sourceWay", ApplicationUtils.isNumeric(sourceWay) ? Integer.parseInt(sourceWay) : 0);
			intent.putExtra("payType", client.getPayType());
			intent.putExtra("isUseCoupon", client.getIsUseCoupon());
		}
		startActivity(intent);
	}

	private void showPage(String responseString) {
		// Cleared first so that a failed page does not block the next request.
		loading = false;
		ReqWaitComfirmClientMode mode = null;
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{") && responseString.endsWith("}")) {
			mode = JSONObject.parseObject(responseString, ReqWaitComfirmClientMode.class);
		}
		if (mode == null || !mode.isOk() || mode.getData() == null) {
			ApplicationUtils.showToastShortError(this, mode == null ? null : mode.getDetail());
			endlessAdapter.appendDataEnd(false);
			return;
		}
		ArrayList<WaitClientItem> pageItems = mode.getData().getContent();
		// Rows are appended; reload is what empties the list.
		clients.addAll(pageItems);
		page++;
		adapter.notifyDataSetChanged();
		// true only for a full page: 10 rows gives true, 7 gives false.
		endlessAdapter.appendDataEnd(pageItems.size() == PAGE_SIZE);
		noDataText.setVisibility(clients.isEmpty() ? View.VISIBLE : View.GONE);
		String total = mode.getData().getTotal();
		// A total of "0" or none shows the plain title; "25" shows 下定确认(25).
		titleTextView.setText(TextUtils.isEmpty(total) || "0".equals(total) ? "下定确认" : "下定确认(" + total + ")");
	}

	private class ClientAdapter extends RowAdapter<WaitClientItem> {

		ClientAdapter() {
			super(BookingTabActivity.this, clients, R.layout.item_booking_client);
		}

		@Override
		protected void bind(View convertView, WaitClientItem client, int position) {
			((TextView) convertView.findViewById(R.id.tv_name)).setText(client.getClientName());
			((TextView) convertView.findViewById(R.id.tv_phone)).setText(client.getClientPhone());
			((TextView) convertView.findViewById(R.id.tv_recommend)).setText(
					TextUtils.isEmpty(client.getRecommenderName()) ? "" : "推荐人: " + client.getRecommenderName());
			// Any buyOver outside "0" to "3" gives -1 and an empty state label.
			int state = Arrays.asList("0", "1", "2", "3").indexOf(client.getBuyOver());
			((TextView) convertView.findViewById(R.id.tv_state)).setText(state < 0 ? "" : STATES[state]);
		}
	}
}
