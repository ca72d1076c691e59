/*
 * Lets the user enter a coupon code and check it against the server for the current followId. The
 * submit button is enabled only while the field holds text, and it is disabled again while a
 * request is running. When the server accepts the code and returns data, the screen hands the
 * coupon object back to its caller as an RESULT_OK result and closes. Any other outcome shows an
 * error toast and leaves the screen open so the user can retry.
 */
package com.belvitra.assistant.activity.fastMoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.fastMoney.bean.FastCouponMode;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.widget.LoadingDialog;

/**
 *快速收款---优惠券
 */
public class FastCouponActivity extends BaseActivity implements View.OnClickListener, ITextResponseListener, TextWatcher {

	private Button bt_submit;
	private BaseTextResponserHandle btrh;
	private ProgressDialog showLoadingDialog;
	private EditText et_coupon;
	/**
	 * Starts as an empty string but is overwritten in initView, so it becomes null if the intent
	 * has no "followId" extra.
	 */
	private String followId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		btrh = new BaseTextResponserHandle(this);
		initView();
		
	}

	private void initView() {
		((TextView) findViewById(R.id.title_textview)).setText("优惠券");
		ImageButton back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		
		et_coupon = (EditText) findViewById(R.id.et_coupon);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		// Stays disabled until afterTextChanged sees at least one character.
		bt_submit.setEnabled(false);
		et_coupon.addTextChangedListener(this);
		
		Intent intent=getIntent();
		if (intent != null) {
			followId=intent.getStringExtra("followId");
		}
	}
	
	/**
	 * 使用优惠券
	 */
	private void getcoupon() {
		// Disabling blocks a second submission while the first is running; each callback enables
		// the button again.
		bt_submit.setEnabled(false);
		showLoadingDialog = LoadingDialog.showLoadingDialog(this, null,	"优惠券验证", false);
		// The code is trimmed before it is sent, so " AB12 " goes out as "AB12".
		VisitedClient.fastuseCouponShip(this, btrh, et_coupon.getText().toString().trim(),followId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			getcoupon();
			break;
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String stringUrl, int statusCode, String content) {
		// Re-enabled first, so the user can submit again after any of the error toasts below.
		bt_submit.setEnabled(true);
		if (showLoadingDialog != null && showLoadingDialog.isShowing()) {
			showLoadingDialog.dismiss();
		}
		// Only a body wrapped in braces is parsed; any other body shows the default error.
		if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
			MyLog.d("devtag", "使用优惠券" + content);

			FastCouponMode couponMode = JSONObject.parseObject(content, FastCouponMode.class);
			if (couponMode != null) {
				// An ok response with no data object still counts as a failure and shows the
				// server's detail text.
				if (couponMode.isOk()) {
					FastCouponMode.FastCouponBean couponBean = couponMode.getData();
					if (couponBean != null) {
						Intent mIntent = new Intent();
						// This putExtra call needs couponBean to be Serializable or Parcelable;
						// the caller reads it from the result intent under the key "couponBean".
						mIntent.putExtra("couponBean",couponBean);
						// 设置结果，并进行传送
						this.setResult(RESULT_OK, mIntent);
						finish();

					} else {
						ApplicationUtils.showToastShortError(this, couponMode.getDetail());
					}
				} else {
					ApplicationUtils.showToastShortError(this, couponMode.getDetail());
				}

			} else {
				ApplicationUtils.showToastShortError(this, null);
			}

		} else {
			ApplicationUtils.showToastShortError(this, null);
		}
	}

	@Override
	public void onFailure(String stringUrl, int statusCode, String content) {
		// A failed request shows no toast here; it only restores the button and closes the dialog.
		bt_submit.setEnabled(true);
		if (showLoadingDialog != null && showLoadingDialog.isShowing()) {
			showLoadingDialog.dismiss();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	  // Uses the untrimmed length, so a field that holds only spaces still enables submit.
	  if (s.length()>0) {
		  bt_submit.setEnabled(true);
	}else {
		bt_submit.setEnabled(false);
	}
	  
		
	}

}
