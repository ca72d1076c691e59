/*
 * Records a new customer by name and phone number, then submits the record through one of three
 * server calls chosen by how the screen was started. The intent action, stored in type, and the
 * int extra sourceWay choose both the title in findViews and the request in the submit handler.
 * "nounbooking" calls getPresellSqb, sourceWay 4 calls recordClientForC, and anything else calls
 * recordClient. Input is checked on the submit click before any request, with the error shown on
 * the field that failed. onSuccess then returns RESULT_OK, opens BookingFormActivity for the new
 * follow-up, or shows the server's detail; focus changes and the submit tap are reported to
 * MobclickAgent.
 */
package com.belvitra.assistant.activity.booking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.HideTestActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.me.FindPswOneActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.DialogManager;
import com.umeng.analytics.MobclickAgent;

public class SpecialBookingActivity extends BaseActivity implements
		ITextResponseListener, View.OnFocusChangeListener {

	private static final String TAG = "SpecialBookingActivity";
	/**
	 * Holds the intent action; findViews sets it, and the submit handler and onSuccess read it
	 * again.
	 */
	private String type = "";
	private EditText nameEditText;
	private EditText phoneEditText;
	private Button submitButton;
	private BaseTextResponserHandle btrh;
	/**
	 * Captured on each submit and reused in onSuccess to prefill BookingFormActivity.
	 */
	private String nameString;
	private String phoneString;
	private Dialog loadingDialog;
	/**
	 * Comes from the "sourceWay" extra and defaults to 1; only the value 4 changes behavior here.
	 */
	private int sourceWay;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_booking);

		btrh = new BaseTextResponserHandle(this);
		findViews();
		initViews();

	}

	private void findViews() {
		TextView titleTextView = (TextView) findViewById(R.id.title_textview);

		type = getIntent().getAction();
		sourceWay=getIntent().getIntExtra("sourceWay",1);
		// The action is checked before sourceWay. A "nounbooking" start with sourceWay 4 therefore
		// still shows the plain customer title and later calls getPresellSqb.
		if ("nounbooking".equals(type))
			titleTextView.setText("录入客户");
		else if(sourceWay==4){
			titleTextView.setText("C端录入客户");
		}else {
			titleTextView.setText("录入自然来访");
		}

		// Tapping the title opens HideTestActivity with the "log" action.
		titleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent debugIntent = new Intent(SpecialBookingActivity.this,
						HideTestActivity.class);
				debugIntent.setAction("log");
				startActivity(debugIntent);
			}
		});
		View backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpecialBookingActivity.this.finish();
			}
		});

		submitButton = (Button) findViewById(R.id.specialBooking_submit);
		nameEditText = (EditText) findViewById(R.id.specialBooking_name_et);
		nameEditText.setOnFocusChangeListener(this);
		phoneEditText = (EditText) findViewById(R.id.specialBooking_phone_et);
		phoneEditText.setOnFocusChangeListener(this);

	}

	private void initViews() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SpecialBookingActivity.this,
						"finish_add_book_customer");
				nameString = nameEditText.getText().toString();
				phoneString = phoneEditText.getText().toString();
				// The checks run in order and stop at the first failure: empty name, a name with a
				// space per hasKongge, empty phone, then the phone format via jugdePhone. For a
				// failing field, focus is forced onto it so its error is shown there.
				if (Utils.isStringEmpty(nameString)) {
					nameEditText.setError("名字不能为空");
				} else if (FindPswOneActivity.hasKongge(nameString)) {
					MyLog.d("有空格");
					nameEditText.setFocusable(true);
					nameEditText.setFocusableInTouchMode(true);
					nameEditText.requestFocus();
					nameEditText.setError("名字有空格");
				} else if (Utils.isStringEmpty(phoneString)) {
					phoneEditText.setFocusable(true);
					phoneEditText.setFocusableInTouchMode(true);
					phoneEditText.requestFocus();
					phoneEditText.setError("手机号不能为空");
				} else if (!jugdePhone(phoneString)) {
					phoneEditText.setFocusable(true);
					phoneEditText.setFocusableInTouchMode(true);
					phoneEditText.requestFocus();
					phoneEditText.setError("请输入正确的手机号");
					MyLog.d(TAG, "手机号不正确");
				} else {
					// Kept in a field so onSuccess or onFailure can dismiss it.
					loadingDialog = DialogManager.showLoadingDialog(
							SpecialBookingActivity.this, "正在提交");
					if ("nounbooking".equals(type))
						VisitedClient.getPresellSqb(getApplicationContext(),
								btrh, nameString, phoneString, AppPref
										.getNoCooperativeHouseId(SpecialBookingActivity.this), AppPref.getNgUpOfferId(SpecialBookingActivity.this));
					else if(sourceWay==4)				
						VisitedClient.recordClientForC(getApplicationContext(),
								btrh, nameString, phoneString, AppPref.getProjectId(MyApplication.getInstance()));
					else
						VisitedClient.recordClient(getApplicationContext(),
								btrh, nameString, phoneString, AppPref.getProjectId(MyApplication.getInstance()));
				}

			}
		});
	}

	/**
	 * 判断手机号是否合格
	 * 
	 * @param str
	 *            手机号
	 * @return 手机号是否合规范
	 */
	public static boolean jugdePhone(String str) {
		// Valid means exactly 11 digits starting with 13, 14, 15, 17 or 18. For example,
		// "13812345678" passes, while "16812345678" and the 10-digit "1381234567" fail. An empty
		// string passes isDigitsOnly but fails the length check.
		boolean valid = false;
		if (android.text.TextUtils.isDigitsOnly(str) && str.length() == 11) {
			// The && stops before this line unless the length is 11, so the two-character prefix
			// always exists.
			String prefix = str.substring(0, 2);
			if (prefix.equals("13") || prefix.equals("14") || prefix.equals("15")
					|| prefix.equals("17") || prefix.equals("18"))
				valid = true;
		}
		return valid;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session timing is paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		if (loadingDialog != null)
			loadingDialog.dismiss();
		BaseReqMode reqBaseMode = JSONObject.parseObject(responseString,
				BaseReqMode.class);
		if (reqBaseMode != null && reqBaseMode.isOk()) {
			// "unbooking" and "nounbooking" only set RESULT_OK. "booking" opens
			// BookingFormActivity with the returned data as both id and followId and with buyOver
			// "0". Any other action just closes, since the screen finishes in every ok case.
			if ("unbooking".equals(type)) {
				setResult(RESULT_OK);
			} else if ("booking".equals(type)) {
				String followId = reqBaseMode.data;
				MyLog.d(TAG, "客户id" + followId);
				ApplicationUtils.showToastShort(this, "提交成功");
				Intent intent = new Intent();
				intent.setClass(this, BookingFormActivity.class);

				intent.putExtra("name", nameString);
				intent.putExtra("phone", phoneString);
				intent.putExtra("id", followId);
				intent.putExtra("followId", followId);
				intent.putExtra("buyOver", "0");
				intent.putExtra("anim", false);
				startActivity(intent);
			} else if ("nounbooking".equals(type)) {
				setResult(RESULT_OK);
			}
			SpecialBookingActivity.this.finish();
		} else if (reqBaseMode != null) {
			ApplicationUtils.showToastShort(this, reqBaseMode.getDetail());
		} else {
			ApplicationUtils.showToastShort(this, "提交失败，请稍后再试");
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Logs the status and body, then dismisses the dialog and shows the same generic failure
		// toast used for an unparsed reply.
		MyLog.d2c(statusCode + "/" + responseString);
		if (loadingDialog != null)
			loadingDialog.dismiss();
		ApplicationUtils.showToastShort(this, "提交失败，请稍后再试");
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is reported, once each time the user enters a field.
		if (hasFocus) {
			if (v == nameEditText) {
				MobclickAgent.onEvent(this, "input_book_customer_name");
			} else if (v == phoneEditText) {
				MobclickAgent.onEvent(this, "input_book_customer_phone");
			}
		}
	}

}
