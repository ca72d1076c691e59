/*
 * Shows one visiting client passed in from VisitedFragment, then fetches the full detail with its
 * recommenders. The confirm button opens the QR scanner for status 2 or 0, and otherwise posts the
 * confirmation directly. Both requests share btrh and loadingDialog. onSuccess tells the replies
 * apart by comparing apiUrl with the detailUrl returned by getClientDetail.
 */
package com.belvitra.assistant.activity.visiting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.RepVisitingMode;
import com.belvitra.assistant.reqdatamode.ReqClientDeatailMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.widget.DialogManager;
import com.belvitra.assistant.zxing.CommonScanActivity;
import com.belvitra.assistant.zxing.utils.Constant;

/**
 * 到访客户详情：客户、电话和推荐人，并可确认到访(合伙人与已到访客户扫到访码，社会、C端直接确认)。
 */
public class VisitlingDetailActivity extends BaseActivity implements ITextResponseListener, View.OnClickListener {

	private RepVisitingMode.VisitingObj item;
	private String followId;
	/**
	 * Parsed from the item's status. A value of 0 also labels the button "再次到访".
	 */
	private int status;
	private TextView tv_name;
	private TextView tv_phone;
	private LinearLayout ll_recommend;
	private BaseTextResponserHandle btrh;
	private Dialog loadingDialog;
	private String detailUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visiting_detail);
		((TextView) findViewById(R.id.title_textview)).setText("客户详情");
		findViewById(R.id.back_button).setOnClickListener(this);
		item = (RepVisitingMode.VisitingObj) getIntent().getSerializableExtra("item");
		followId = getIntent().getStringExtra("id");
		// parseInt throws if the item's status is null or not numeric.
		status = Integer.parseInt(item.getStatus());
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
		// The name and phone from the extras show at once, and the detail reply overwrites them.
		tv_name.setText(getIntent().getStringExtra("name"));
		tv_phone.setText(getIntent().getStringExtra("phone"));
		Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setText(status == 0 ? "再次到访" : "到访确认");
		bt_confirm.setOnClickListener(this);
		btrh = new BaseTextResponserHandle(this);
		loadingDialog = DialogManager.showLoadingDialog(this, "正在加载");
		// The returned URL is kept so onSuccess can recognise the detail reply.
		detailUrl = VisitedClient.getClientDetail(this, btrh, followId, null, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			finish();
		} else if (status == 2 || status == 0) {
			Intent intent = new Intent(this, CommonScanActivity.class);
			intent.putExtra(Constant.REQUEST_SCAN_MODE, Constant.REQUEST_SCAN_MODE_QRCODE_MODE);
			intent.putExtra("visitingObjTemp", item);
			intent.putExtra("followId", followId);
			intent.putExtra("sourceWay", status);
			startActivityForResult(intent, 1);
		} else {
			loadingDialog = DialogManager.showLoadingDialog(this, "正在提交");
			// This reply takes the final else branch of onSuccess, and on success the screen
			// closes.
			VisitedClient.confirmVisited(this, btrh, followId, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked. RESULT_OK from any started activity closes this screen, and
		// other results keep it open.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		loadingDialog.dismiss();
		// A reply that is not a brace-wrapped object gets the generic toast, whichever request it
		// answers.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{") || !responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(this, null);
		} else if (apiUrl.equals(detailUrl)) {
			ReqClientDeatailMode.ClientDetail detail = clientDetail(responseString);
			if (detail == null) {
				// If clientDetail yields null, the rows keep the values from the extras.
				return;
			}
			tv_name.setText(detail.getClientName());
			tv_phone.setText(detail.getClientPhone());
			// Adds one line per recommender: name, phone, category and time, separated by two
			// spaces, with 8 px padding above and below.
			for (ReqClientDeatailMode.RecommenderList r : detail.getRecommenderList()) {
				TextView tv = new TextView(this);
				tv.setPadding(0, 8, 0, 8);
				tv.setText(r.getBrokerName() + "  " + r.getBrokerPhone() + "  " + r.getCategoryName() + "  "
						+ ApplicationUtils.getLastModifiedFomatNoY(r.getTime()));
				ll_recommend.addView(tv);
			}
		} else {
			BaseReqMode mode = JSONObject.parseObject(responseString, BaseReqMode.class);
			if (mode.isOk()) {
				ApplicationUtils.showToastShort(this, "到访确认成功");
				finish();
			} else {
				ApplicationUtils.showToastShortError(this, mode.getDetail());
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Either request's failure ends here, so the dialog is dismissed whichever one was
		// running.
		loadingDialog.dismiss();
		ApplicationUtils.showToastNetWorkErrorShort();
	}
}
