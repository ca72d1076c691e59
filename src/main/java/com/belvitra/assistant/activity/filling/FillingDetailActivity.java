/*
 * Shows one report's details and, for a waiting or failed report, files it or files it again.
 * onCreate fills in the name and phone from the extras and works out the status from the intent
 * action. It stores the followId in MyApplication.reportId and requests the client detail. The
 * detail request and the button's request share the handler btrh, so onSuccess tells the replies
 * apart by matching the returned URL against detailUrl and actionUrl. A detail reply refreshes the
 * name and phone and rebuilds the recommender rows; an action reply shows a toast and closes the
 * screen.
 */
package com.belvitra.assistant.activity.filling;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.ReqClientDeatailMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.widget.LoadingDialog;

/**
 * 报备详情: the client, the status the list it came from gives (action FillingFragmentAdapter1
 * 等待报备, 2 报备成功, 3 报备失败), the recommenders, and the action of that status: 报备 or 再次报备.
 * Extras name, phone, id (the followId, kept in MyApplication.reportId), fillingStatus.
 */
public class FillingDetailActivity extends BaseActivity implements ITextResponseListener, View.OnClickListener {

	/**
	 * Indexed by status minus one, so status 1 shows 等待报备 and 3 shows 报备失败.
	 */
	private static final String[] STATUS_TEXT = { "等待报备", "报备成功", "报备失败" };

	/**
	 * 0 to 3, taken from the action; it picks both the button's visibility and which request
	 * onClick sends.
	 */
	private int status;
	private BaseTextResponserHandle btrh;
	/**
	 * URL returned by the detail request; onSuccess compares it with apiUrl to recognise the
	 * detail reply.
	 */
	private String detailUrl;
	/**
	 * URL of the last 报备 request; it stays null until the button is pressed.
	 */
	private String actionUrl;
	private ProgressDialog loadingDialog;
	private TextView tv_name;
	private TextView tv_phone;
	private LinearLayout ll_recommenders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filling_detail);
		((TextView) findViewById(R.id.title_textview)).setText("报备详情");
		findViewById(R.id.back_button).setOnClickListener(this);
		enableBackButton();
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_recommenders = (LinearLayout) findViewById(R.id.ll_recommenders);
		Bundle extras = getIntent().getExtras();
		// Static and shared: onClick reads this value back for its requests.
		MyApplication.reportId = extras.getString("id");
		tv_name.setText(extras.getString("name"));
		tv_phone.setText(extras.getString("phone"));
		// 1, 2 or 3 from the action; 0 when the search found the client in none of its lists.
		String action = getIntent().getAction();
		// Example: "FillingFragmentAdapter3" gives the substring "3", so status is 3, the text is
		// 报备失败 and the button reads 再次报备.
		status = action != null && action.startsWith("FillingFragmentAdapter")
				? Integer.parseInt(action.substring("FillingFragmentAdapter".length())) : 0;
		((TextView) findViewById(R.id.tv_status)).setText(status > 0 ? STATUS_TEXT[status - 1] : "");
		Button bt_action = (Button) findViewById(R.id.bt_action);
		// Status 2 (already succeeded) and 0 (unknown list) hide the button.
		bt_action.setVisibility(status == 1 || status == 3 ? View.VISIBLE : View.GONE);
		bt_action.setText(status == 1 ? "报备" : "再次报备");
		bt_action.setOnClickListener(this);
		btrh = new BaseTextResponserHandle(this);
		detailUrl = VisitedClient.getClientDetail(this, btrh, MyApplication.reportId, null, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			finish();
			return;
		}
		// The dialog stays up until an action reply or a failure calls dismissLoading.
		loadingDialog = LoadingDialog.showLoadingDialog(this, null, "提交中...", false);
		// Only statuses 1 and 3 can get here, since the button is hidden otherwise. Status 1 files
		// the report; status 3 goes through the re-file call.
		if (status == 1) {
			actionUrl = VisitedClient.filingAction(this, btrh, 1, MyApplication.reportId);
		} else {
			actionUrl = VisitedClient.againfilinAction(this, btrh, MyApplication.reportId);
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Text not wrapped in braces is treated as an error before any parsing is tried.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{") || !responseString.endsWith("}")) {
			dismissLoading();
			ApplicationUtils.showToastShortError(this, null);
			return;
		}
		if (apiUrl.equals(actionUrl)) {
			dismissLoading();
			BaseReqMode mode = JSONObject.parseObject(responseString, BaseReqMode.class);
			if (mode.isOk()) {
				ApplicationUtils.showToastShort(this, status == 1 ? "报备成功" : "已重新提交，等待报备");
			} else {
				ApplicationUtils.showToastShortError(this, mode.getDetail());
			}
			// The report has changed lists either way; the list screen shows where it went.
			finish();
		} else if (apiUrl.equals(detailUrl)) {
			ReqClientDeatailMode mode = JSONObject.parseObject(responseString, ReqClientDeatailMode.class);
			if (!mode.isOk()) {
				ApplicationUtils.showToastShortError(this, mode.getDetail());
				return;
			}
			ReqClientDeatailMode.ClientDetail detail = mode.getData();
			tv_name.setText(detail.getClientName());
			tv_phone.setText(detail.getClientPhone());
			// Cleared first so that a repeated detail reply does not add the recommenders twice.
			ll_recommenders.removeAllViews();
			for (ReqClientDeatailMode.RecommenderList r : detail.getRecommenderList()) {
				TextView tv = new TextView(this);
				tv.setPadding(0, 8, 0, 8);
				// Each recommender takes two lines: the broker's name and phone, then the category
				// and the formatted time.
				tv.setText(r.getBrokerName() + "  " + r.getBrokerPhone() + "\n" + r.getCategoryName() + "  "
						+ ApplicationUtils.getLastModifiedFomatNoY(r.getTime()));
				ll_recommenders.addView(tv);
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Also reached when the detail request fails before any button press; dismissLoading then
		// has no dialog to close.
		dismissLoading();
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	/**
	 * loadingDialog is null until the first button press, hence the check.
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
