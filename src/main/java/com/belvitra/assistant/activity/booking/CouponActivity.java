/*
 * Lets the user type a coupon code, verifies it with the server and hands the verified coupon back
 * to the starting screen as the activity result. The follow-up ID, user type, purchase flag and
 * payment type arrive as intent extras in initView, and getcoupon forwards them unchanged with the
 * code. The submit button is enabled only while the field has text, and it is disabled while a
 * request runs. Both onSuccess and onFailure re-enable it and dismiss the loading dialog.
 */
package com.belvitra.assistant.activity.booking;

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
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.CouponMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.widget.LoadingDialog;

public class CouponActivity extends BaseActivity implements View.OnClickListener ,ITextResponseListener, TextWatcher {
	private EditText et_coupon;//优惠券
	private Button bt_submit;//提交
	
	private String followId="";//跟进ID	
	private String typeId="";//用户类型
	private String buyOver;//购买标志
	private String totalMoney;//总金额
	private String payType;//支付类型 
	
	/**
	 * Built with this activity as its listener and passed to each useCoupon request.
	 */
	private BaseTextResponserHandle btrh;	
	private ProgressDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		
		btrh = new BaseTextResponserHandle(this);
		initView();
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		((TextView) findViewById(R.id.title_textview)).setText("优惠券");
		ImageButton back_button = (ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(this);		
		et_coupon = (EditText) findViewById(R.id.et_coupon);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		// Starts disabled because the field starts empty; afterTextChanged turns it on once text
		// is typed.
		bt_submit.setEnabled(false);
		et_coupon.addTextChangedListener(this);	
		
		// getStringExtra yields null for any extra the caller did not supply, so followId and
		// typeId lose their empty-string defaults in that case.
		Intent intent = getIntent();
		if(intent != null){
			followId = intent.getStringExtra("followId");
			typeId = intent.getStringExtra("typeId");
			buyOver = intent.getStringExtra("buyOver");
			payType = intent.getStringExtra("payType");
		}		
	}
	/**
	 * 验证优惠券
	 */
	private void getcoupon() {
		// Disabled so a second tap cannot send another verification while this one is pending;
		// onSuccess and onFailure turn it back on.
		bt_submit.setEnabled(false);
		loadingDialog = LoadingDialog.showLoadingDialog(this, null, "优惠券验证", false);
		
		// A buyOver of "0" sends "1" as the last argument. Any other value, including null from a
		// missing extra, sends null. The code is trimmed, so leading and trailing spaces are not
		// sent.
		if("0".equals(buyOver)){
			VisitedClient.useCoupon(this, btrh, et_coupon.getText().toString().trim(), followId, typeId, payType, "1");
		}else{
			VisitedClient.useCoupon(this, btrh, et_coupon.getText().toString().trim(), followId, typeId, payType, null);
		}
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
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Re-enabled first so the user can retry after any error toast shown below.
		bt_submit.setEnabled(true);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Only a non-empty body that starts with { and ends with } is parsed. Any other body shows
		// the default error.
		if (!TextUtils.isEmpty(responseString)&&responseString.startsWith("{")&&responseString.endsWith("}")) {			
			CouponMode couponMode = JSONObject.parseObject(responseString,CouponMode.class);
			if(couponMode != null){
				// A successful reply still needs a data object. Without one, or when isOk is
				// false, the server's detail text is shown as the error.
				if(couponMode.isOk()){
					CouponMode.CouponBean couponBean = couponMode.getData();
					if(couponBean != null){
						// The coupon bean goes back to the caller as the "couponBean" extra with
						// RESULT_OK, and the screen closes.
						Intent mIntent = new Intent();
						mIntent.putExtra("couponBean", couponBean);
						setResult(RESULT_OK, mIntent);
						finish();
					}else{
						ApplicationUtils.showToastShortError(this, couponMode.getDetail());
					}
				}else{
					ApplicationUtils.showToastShortError(this, couponMode.getDetail());
				}
			}else {
				ApplicationUtils.showToastShortError(this, null);
			}
		}else {
			ApplicationUtils.showToastShortError(this, null);
		}
	}
	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// No message is shown on failure; only the button and the dialog are reset.
		bt_submit.setEnabled(true);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The length is checked before any trimming, so a field holding only spaces still enables
		// submit.
		if(s.length() > 0){
			bt_submit.setEnabled(true);
		}else{
			bt_submit.setEnabled(false);
		}
	}
}
