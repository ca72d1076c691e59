/*
 * Records payment made by other means as rows of POS reference number plus amount. The first row
 * is fixed in the layout; the add button inflates more rows, and each added row's remove button
 * deletes it. eMap and viewMap track every row so that removal and validation can find its fields.
 * On submit, verifyPos checks every row and builds indexed form parameters, which fastMoneyOther
 * posts. A successful reply sets MyApplication.refreshFastCollectionList and closes both
 * FastCollectionAddActivity and this screen.
 */
package com.belvitra.assistant.activity.fastMoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.collectionList.FastCollectionAddActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.utility.AppManager;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FastMoneyOtherActivity extends BaseActivity implements View.OnClickListener,ITextResponseListener{
    // 最后一页传值
    private String invoiceNo;
    private LinearLayout bookingFormExtraRowsContainerLayout;
    /**
     * Maps each row's POS field to its amount field, with one entry per visible row, including the
     * fixed one. Because it is a HashMap, iteration order and therefore the submitted index order
     * need not match the on-screen order.
     */
    private Map<EditText, EditText> eMap = new HashMap<EditText, EditText>();
    /**
     * Maps each added row's remove button to its inflated row view, so a click can find the view
     * to take out of the container.
     */
    private Map<ImageButton, View> viewMap = new HashMap<ImageButton, View>();
    private BaseTextResponserHandle btrh;
    private String followId;
    private Dialog dialog;
    private int addedRows = 0;
    private String productId;
    private EditText et_money;
    private EditText one_bookingForm_pos_editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_two_onter);
		initView();
	
	}

	private void initView() {
		((TextView) findViewById(R.id.title_textview)).setText("快速收款");
		View backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		btrh=new BaseTextResponserHandle(this);
		followId=getIntent().getStringExtra("followId");
		invoiceNo = getIntent().getStringExtra("invoiceNo");
		productId = getIntent().getStringExtra("projectTypeId");
		String totalMoney=getIntent().getStringExtra("totalMoney");
		TextView tv_shoucode = (TextView) findViewById(R.id.tv_shoucode);
		tv_shoucode.setText(invoiceNo);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		tv_money.setText(totalMoney);
		ImageButton ib_posadd = (ImageButton) findViewById(R.id.ib_posadd);
		ib_posadd.setOnClickListener(this);
		
	    bookingFormExtraRowsContainerLayout = (LinearLayout) findViewById(R.id.bookingForm_layout_extraRowsContainer);
		// Clears the container so that it holds only rows added through ib_posadd.
		bookingFormExtraRowsContainerLayout.removeAllViews();
		
		findViewById(R.id.bookingForm_layout_receipt).setVisibility(View.GONE);
		Button bookingForm_button_submit = (Button) findViewById(R.id.bookingForm_button_submit);
		bookingForm_button_submit.setOnClickListener(this);
		
		LinearLayout ll_money = (LinearLayout) findViewById(R.id.ll_money);
		ll_money.setVisibility(View.VISIBLE);
		View rl_money = findViewById(R.id.rl_money);
		rl_money.setVisibility(View.GONE);
		
		ImageButton oneremove_button = (ImageButton) findViewById(R.id.oneremove_button);
		// The fixed row's remove button is hidden, so its entry in eMap is never removed and the
		// map always has at least one entry.
		oneremove_button.setVisibility(View.GONE);
		CheckBox one_filingListView_item_checkBox = (CheckBox) findViewById(R.id.one_filingListView_item_checkBox);
		one_filingListView_item_checkBox.setVisibility(View.GONE);
		
		et_money = (EditText) findViewById(R.id.et_money);
		one_bookingForm_pos_editText = (EditText) findViewById(R.id.one_bookingForm_pos_editText);
		// Registers the fixed row under the same key/value scheme as the added rows, so verifyPos
		// treats all rows alike.
		eMap.put(one_bookingForm_pos_editText,et_money);
		
		View line2 = findViewById(R.id.line2);
		line2.setVisibility(View.GONE);
		
		
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ib_posadd) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.view_confirmingbooking_item_posnum, null);
			addedRows++;
			LinearLayout ll_money = (LinearLayout) view.findViewById(R.id.ll_money);
			ll_money.setVisibility(View.VISIBLE);
			EditText posEditText = (EditText) view.findViewById(R.id.bookingForm_pos_editText);
			CheckBox filingListView_item_checkBox = (CheckBox) view.findViewById(R.id.filingListView_item_checkBox);
			filingListView_item_checkBox.setVisibility(View.GONE);
			TextView tv_white = (TextView) view.findViewById(R.id.tv_white);
			tv_white.setVisibility(View.VISIBLE);
			View line1 = view.findViewById(R.id.line1);
			line1.setVisibility(View.GONE);
			
			EditText et_money =(EditText) view.findViewById(R.id.et_money);
			
			ImageButton removeButton = (ImageButton) view.findViewById(R.id.bookForm_remove_pos_button);

			removeButton.setOnClickListener(this);

			// The tag holds the POS field, which is this row's key in eMap, so the remove branch
			// can delete the entry without searching.
			removeButton.setTag(posEditText);

			viewMap.put(removeButton, view);
			
			eMap.put(posEditText,et_money);

			bookingFormExtraRowsContainerLayout.addView(view);

		} else if (viewId == R.id.bookForm_remove_pos_button) {
			// Removal undoes both map entries added for this row; leaving the eMap entry would
			// keep validating a field that is no longer on screen.
			View rowView = viewMap.get(v);
			bookingFormExtraRowsContainerLayout.removeView(rowView);
			viewMap.remove(v);
			eMap.remove(v.getTag());
		}else if (viewId == R.id.bookingForm_button_submit) {
			// A null result means validation failed and a toast has already been shown, so nothing
			// is sent.
			RequestParams params = verifyPos();
				if (params != null) {
					dialog = LoadingDialog.showLoadingDialog(this, null, "正在提交", false);
					VisitedClient.fastMoneyOther(this, btrh, params);
			}
		}else if (viewId == R.id.back_button) {
			finish();
		}
	}
	
	
	
	 private RequestParams verifyPos() {
			RequestParams params = new RequestParams();
			
			// With only the fixed row, the amount is checked before the POS number, so an empty
			// amount's toast takes precedence. The loop below checks the POS number first.
			if (eMap.size()==1) {
				if (TextUtils.isEmpty(et_money.getText().toString().trim())) {
					ApplicationUtils.showToastShort(this, "请输入金额");
					return null;
				}
				if (TextUtils.isEmpty(one_bookingForm_pos_editText.getText().toString().trim())) {
					ApplicationUtils.showToastShort(this, "请输入POS参考号");
					return null;
				}
			}
			
			Iterator<EditText> iter1 = eMap.keySet().iterator();
			// i is both the parameter index and this row's position in key order; the inner loop
			// uses it to skip comparing a row with itself.
			int i = 0;
			while (iter1.hasNext()) {
				EditText posEditText = iter1.next();
				String poseNo = posEditText.getText().toString().trim();
				String amount;
				if (TextUtils.isEmpty(poseNo)) {
					ApplicationUtils.showToastShort(this, "请输入POS参考号");
					return null;
				}else{
					EditText amountEditText  =eMap.get(posEditText);
					amount  = amountEditText.getText().toString().trim();
					if (TextUtils.isEmpty(amount)) {
						ApplicationUtils.showToastShort(this, "请输入金额");
						return null;
					}
					// Both loops walk keySet of the unchanged map, so j runs in the same order as
					// i and i != j skips only the current row. For example, rows "P1", "P2", "P1"
					// are rejected when the first "P1" meets the second one at a different j.
					Iterator<EditText> iter2 = eMap.keySet().iterator();
					int j = 0;
					while (iter2.hasNext()) {
						String otherPoseNo  = iter2.next().getText().toString().trim();
						if (otherPoseNo.equals(poseNo)&&i!=j) {
							ApplicationUtils.showToastShort(this, otherPoseNo+"是重复的POS参考号");
							return null;
						}
						j++;
					}
					
				}
				
				// For a first row with POS "P1" and amount "100", this adds
				// projectFastAmountList[0].poseNo=P1, [0].amount=100 and
				// [0].projectTypeId=productId.
				params.put("projectFastAmountList[" + i + "].poseNo", poseNo);
				params.put("projectFastAmountList["+ i + "].amount", amount);
				params.put("projectFastAmountList["+ i + "].projectTypeId",productId);
				i++;
			}

			return params;
		}

	@Override
	public void onSuccess(String stringUrl, int statusCode, String content) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// A body not wrapped in braces closes the dialog without any message.
		if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
		   MyLog.d("devtag", "其他付款方式"+content);	
			BaseReqMode reqBaseMode = JSONObject.parseObject(content, BaseReqMode.class);
			if (reqBaseMode!=null) {
				if (reqBaseMode.isOk()) {
					ApplicationUtils.showToastShort(this, "提交成功");
					// Sets the application-wide flag before closing FastCollectionAddActivity and
					// this screen after a successful submission.
					MyApplication.refreshFastCollectionList = true;
					Activity activityByClass = AppManager.getInstance().getActivityByClass(FastCollectionAddActivity.class);
					if (activityByClass != null) {
						activityByClass.finish();
					}
					finish();
				}else {
					// A rejected submission shows the server's detail text and keeps the form
					// filled in for correction.
					ApplicationUtils.showToastShort(this, reqBaseMode.detail);
				}
			}else {
				ApplicationUtils.showToastShortError(this, null);
			}
		}
	
	}

	@Override
	public void onFailure(String stringUrl, int statusCode, String content) {
		// A failure shows two toasts in turn: the network error and then the default error.
		ApplicationUtils.showToastNetWorkErrorShort();
	if (dialog != null) {
		dialog.dismiss();
	}
		ApplicationUtils.showToastShortError(this, null);
	}

	

}
