/*
 * Shows the name and phone from the extras at once, then asks VisitedClient for the booking detail
 * by followId. onSuccess replaces them with the server's values and fills two text blocks,
 * recommenders and bookings. BaseActivity.clientDetail parses the reply and toasts when it holds
 * no client.
 */
package com.belvitra.assistant.activity.booking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ReqClientDeatailMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.example.haowu_assistant.R;

/**
 * 下定详情: the client, the recommenders and the client's bookings (extras clientName, clientPhone,
 * followId).
 */
public class BookDetailActivity extends BaseActivity implements ITextResponseListener {

	private TextView nameText, phoneText, recommendText, bookingText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_detail);
		((TextView) findViewById(R.id.title_textview)).setText("下定详情");
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nameText = (TextView) findViewById(R.id.tv_name);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		recommendText = (TextView) findViewById(R.id.tv_recommend);
		bookingText = (TextView) findViewById(R.id.tv_booking);
		nameText.setText(getIntent().getStringExtra("clientName"));
		phoneText.setText(getIntent().getStringExtra("clientPhone"));
		VisitedClient.getBookingClientDetail(this, new BaseTextResponserHandle(this),
				getIntent().getStringExtra("followId"), null, null, null);
	}

	/**
	 * Label for a booking's payType: "0" and "2" share one label, "1", "3" and "6" each have their
	 * own, and any other code, null included, gives "".
	 */
	private static String payTypeName(String payType) {
		if ("1".equals(payType)) {
			return "快钱/通联POS机";
		} else if ("2".equals(payType) || "0".equals(payType)) {
			return "其他POS机";
		} else if ("6".equals(payType)) {
			return "金融数钱宝";
		}
		return "3".equals(payType) ? "签约补缴" : "";
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// The reply must look like a JSON object at both ends before it is parsed.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{") || !responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(this, null);
			return;
		}
		ReqClientDeatailMode.ClientDetail detail = clientDetail(responseString);
		if (detail == null) {
			return;
		}
		nameText.setText(detail.getClientName());
		phoneText.setText(detail.getClientPhone());
		StringBuilder recommenders = new StringBuilder();
		for (ReqClientDeatailMode.RecommenderList r : detail.getRecommenderList()) {
			recommenders.append("推荐人: ").append(r.getBrokerName()).append(" ").append(r.getBrokerPhone()).append("\n");
		}
		// trim() drops the newline after the last recommender; with none the block is empty.
		recommendText.setText(recommenders.toString().trim());
		StringBuilder bookings = new StringBuilder();
		for (ReqClientDeatailMode.GroupBuyInfo info : detail.getDetailInfoList()) {
			// Rows without a receipt number are left out, so a client whose rows all lack one
			// shows 暂无下定信息.
			if (TextUtils.isEmpty(info.getReceiptNo())) {
				continue;
			}
			// Each booking is a block of five lines followed by a blank line; a missing contract
			// number prints as an empty value rather than "null".
			bookings.append("收据号: ").append(info.getReceiptNo())
					.append("\n购房类型: ").append(info.getProjectTypeName())
					.append("\n付款方式: ").append(payTypeName(info.getPayType()))
					.append("\n下定时间: ").append(ApplicationUtils.getLastModifiedFomat2(info.getContractTime()))
					.append("\n服务合同号: ").append(TextUtils.isEmpty(info.getContractNo()) ? "" : info.getContractNo())
					.append("\n\n");
		}
		// bookings is empty only when every row was skipped.
		bookingText.setText(bookings.length() == 0 ? "暂无下定信息" : bookings.toString().trim());
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
	}
}
