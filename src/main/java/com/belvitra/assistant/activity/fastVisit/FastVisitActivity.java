/*
 * Shows one quick-visit record and submits its visit confirmation with a chosen broker. initView
 * reads followId and isRelate from the Intent and, when followId is present, requests the record.
 * Every request goes through btrh, which reports back to onSuccess or onFailure, and onSuccess
 * tells the replies apart by comparing apiUrl with the URLs kept in verifyPhoneUrl and
 * queryFastVisitUrl. A loaded record fills the views and brokerId, and typing another broker phone
 * in nameDialog clears the broker name and asks the server to check it. bt_next submits only while
 * a broker name is shown; on success it sets MyApplication.refreshFastVisitList and finishes,
 * reopening the list screen when isRelate is true.
 */
package com.belvitra.assistant.activity.fastVisit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.fastVisit.bean.FastVisitListMode;
import com.belvitra.assistant.activity.fastVisit.bean.FastVisitVerifyPhoneMode;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.widget.LoadingDialog;
import com.belvitra.assistant.widget.NameDialog;

/**
 * 快收到访详情页
 */
public class FastVisitActivity extends BaseActivity implements View.OnClickListener,ITextResponseListener{
	/**
	 * Shared by all three requests of this screen; it routes every reply to onSuccess or onFailure
	 * of this activity.
	 */
	private BaseTextResponserHandle btrh;
	/**
	 * URL returned for the latest broker-phone check; onSuccess matches replies against it.
	 */
	private String verifyPhoneUrl="";
	/**
	 * URL of the record load; a reply matching neither this nor verifyPhoneUrl is handled as the
	 * submit reply.
	 */
	private String queryFastVisitUrl="";
	
	private TextView tv_name,tv_phone;
	private TextView tv_channel;
	private TextView tv_money;
	
	private TextView tv_recommend_phone;
	private TextView tv_recommend_name;
	
	private Button bt_next;
	
	private NameDialog nameDialog;
	private EditText et_phone;
	/**
	 * True when the Intent asks for the list screen to be started again on leaving, whether by
	 * back or after a successful submit.
	 */
	private boolean isRelate=false;
	/**
	 * Broker sent with the submit: first the loaded record's own broker, then replaced by each
	 * broker found through a phone check.
	 */
	private String brokerId="";
	/**
	 * Holds only the most recent loading dialog, since showDialog overwrites it on every call.
	 */
	private Dialog dialog;
	private LinearLayout ll_pos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_visit);
		initView();
	}
	private void initView() {
		btrh = new BaseTextResponserHandle(this);
		String followId=getIntent().getStringExtra("followId");
		isRelate=getIntent().getBooleanExtra("isRelate", false);
		TextView titleTextView = (TextView) findViewById(R.id.title_textview);
		titleTextView.setText("到访确认");
		View arrow_back = findViewById(R.id.back_button);
		arrow_back.setOnClickListener(this);
		
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		
		tv_channel=(TextView)findViewById(R.id.tv_channel);
		
		tv_money=(TextView) findViewById(R.id.tv_money);
		
		tv_recommend_phone=(TextView) findViewById(R.id.tv_recommend_phone);
		tv_recommend_phone.setOnClickListener(this);
		tv_recommend_name=(TextView) findViewById(R.id.tv_recommend_name);
		
		bt_next=(Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
		
		ll_pos=(LinearLayout) findViewById(R.id.ll_pos);
		// Without followId nothing is loaded, fastVisitListChildBean stays null and bt_next only
		// shows an error.
		if (followId!=null) {
			showDialog();
			queryFastVisitUrl = VisitedClient.updSureVisitBroker(this, btrh, followId);
		}
		
		// Built here so the dialog's buttons route to onClick and et_phone exists before the first
		// tap on the broker phone.
		initDialog();
	}
	
	/**
	 * Record loaded by the followId request; null until that reply succeeds.
	 */
	private FastVisitListMode.FastVisitListChildListBean fastVisitListChildBean;
	
	private void initData(FastVisitListMode.FastVisitListChildListBean fastVisitListChildBean){
		tv_name.setText(fastVisitListChildBean.getClientName());
		tv_phone.setText(fastVisitListChildBean.getClientPhone());
		tv_money.setText(fastVisitListChildBean.getAmount());
		String poseNos=fastVisitListChildBean.getPosNo();
		tv_recommend_phone.setText(fastVisitListChildBean.getBrokerPhone());
		tv_recommend_name.setText(fastVisitListChildBean.getBrokerName());
		// POS rows are built only when the record has POS numbers; otherwise ll_pos is left as the
		// layout defines it.
		if (!TextUtils.isEmpty(poseNos)) {
			initPos(poseNos);
		}
	}
	
	private void initDialog() {
		nameDialog = new NameDialog(this);
		Button bt_submit = (Button) nameDialog.layout.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		et_phone = (EditText) nameDialog.layout.findViewById(R.id.et_phone);
		Button bt_cancle=(Button)  nameDialog.layout.findViewById(R.id.bt_cancle);
		bt_cancle.setOnClickListener(this);
	}
	/**
	 * Shows each comma-separated POS number as a read-only row, e.g. "1001,1002" gives two rows.
	 * The container is cleared first so a second call does not add the rows twice, and each row's
	 * remove button and checkbox are hidden because nothing here may be edited.
	 */
	private void initPos(String  poseNos){  
		ll_pos.removeAllViews();
		String poseNoArray[]=poseNos.split(",");
		for(int i=0;i<poseNoArray.length;i++){
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.view_confirmingbooking_item_posnum, null);
			EditText posEditText = (EditText) view
					.findViewById(R.id.bookingForm_pos_editText);
			posEditText.setEnabled(false);
			posEditText.setText(poseNoArray[i]);
			ImageButton bookForm_remove_pos_button= (ImageButton) view.findViewById(R.id.bookForm_remove_pos_button);
			bookForm_remove_pos_button.setVisibility(View.GONE);
			CheckBox filingListView_item_checkBox=(CheckBox) view.findViewById(R.id.filingListView_item_checkBox);
			filingListView_item_checkBox.setVisibility(View.GONE);
			ll_pos.addView(view);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			if(isRelate){
        		Intent intent = new Intent();
				intent.setClass(this,FastVisitListActivity.class);
				startActivity(intent);
        	}
			finish();
			break;
		case R.id.tv_recommend_phone:
			nameDialog.show();
			// The field is cleared each time the dialog opens, so an earlier entry is not sent
			// again.
			et_phone.setText("");
			break;
		case R.id.bt_submit:
			// Blank input keeps the dialog open and only shows a toast.
			if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
				ApplicationUtils.showToastShort(MyApplication.getInstance(),"请输入电话号码");
			} else {
				nameDialog.dismiss();
				// A number equal to the client's own phone is dropped with no request, leaving the
				// broker shown unchanged. Otherwise the name is cleared until the check replies,
				// so localverify blocks a submit meanwhile and a failed check leaves it blocked.
				if (!et_phone.getText().toString().trim().equals(tv_phone.getText().toString().trim())) {
					showDialog();
					tv_recommend_phone.setText(et_phone.getText().toString().trim());
					tv_recommend_name.setText("");
					verifyPhoneUrl = VisitedClient.querySureVisitBroker(this,btrh, et_phone.getText().toString().trim());
				}
			}
			break;
		case R.id.bt_cancle:
			nameDialog.dismiss();
			break;
		case R.id.bt_next:
			// Without a loaded record (no followId, or its load failed) there is nothing to confirm.
			if (fastVisitListChildBean == null) {
				ApplicationUtils.showToastShortError(this, null);
			} else if (localverify()) {
				showDialog();
				// The submit's URL is not kept; its reply is recognised in onSuccess by matching
				// neither stored URL.
				VisitedClient.updSureVisitBroker(this, btrh, brokerId, fastVisitListChildBean.getId());
			}
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// As with the back button, the list screen is started again before this one closes when
		// isRelate is set.
		super.onBackPressed();
		if(isRelate){
    		Intent intent = new Intent();
			intent.setClass(this,FastVisitListActivity.class);
			startActivity(intent);
    	}
		finish();
	}
	/**
	 * Both checks read the views: a phone alone is not enough, since the name is filled only by a
	 * loaded record or a successful phone check.
	 */
	private boolean localverify() {
		if(TextUtils.isEmpty(tv_recommend_phone.getText().toString().trim())){
			ApplicationUtils.showToastShort(MyApplication.getInstance(),"请输入电话号码");
			return false;
		}else if(TextUtils.isEmpty(tv_recommend_name.getText().toString().trim())){
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), "该经纪人不存在");
			return false;
		}
		return true;
	}
	
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void showDialog() {
		dialog = LoadingDialog.showLoadingDialog(this, null, "", false);
	}
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		dismissDialog();
		// Only a body that looks like a JSON object is parsed; anything else just closes the
		// loading dialog with no message.
		if ((!TextUtils.isEmpty(responseString))&&responseString.startsWith("{") && responseString.endsWith("}")) {
			MyLog.d("devtag","手机号码验证" + responseString);
			// Broker phone check: success with a bean stores its id in brokerId and shows its
			// name, while success with no bean means there is no such broker.
			if (apiUrl.equals(verifyPhoneUrl)) {
				FastVisitVerifyPhoneMode reqBaseMode = JSONObject.parseObject(
						responseString, FastVisitVerifyPhoneMode.class);
				if (reqBaseMode != null) {
					if (reqBaseMode.isOk()) {
						FastVisitVerifyPhoneMode.FastVisitVerifyPhoneBean fastVisitVerifyPhoneBean=reqBaseMode.getBean();
						if(fastVisitVerifyPhoneBean!=null){
							brokerId=fastVisitVerifyPhoneBean.getId();
							tv_recommend_name.setText(fastVisitVerifyPhoneBean.getName());
						}else{
							ApplicationUtils.showToastShortError(this,"该经纪人不存在");
						}
					}else{
						ApplicationUtils.showToastShortError(this,reqBaseMode.getDetail());
					}
				} else {
					ApplicationUtils.showToastNetWorkErrorShort();
				}
			}else if(apiUrl.equals(queryFastVisitUrl)){
				  BaseReqMode reqBaseMode = JSONObject.parseObject(responseString, BaseReqMode.class);
					if (reqBaseMode != null) {
						if (reqBaseMode.isOk()) {
							fastVisitListChildBean = JSON.parseObject(reqBaseMode.data, FastVisitListMode.FastVisitListChildListBean.class);
							if(fastVisitListChildBean!=null){
								brokerId=fastVisitListChildBean.getBrokerId();
								initData(fastVisitListChildBean);
							}
						}else{
							ApplicationUtils.showToastShort(this,reqBaseMode.getDetail());
						}
					} else {
						ApplicationUtils.showToastNetWorkErrorShort();
					}
				}else{
					BaseReqMode reqBaseMode = JSONObject.parseObject(responseString, BaseReqMode.class);
					if (reqBaseMode != null) {
						if (reqBaseMode.isOk()) {
							ApplicationUtils.showToastShort(this,"到访成功");
							if(isRelate){
								Intent  intent = new Intent();
								intent.setClass(this,FastVisitListActivity.class);
								startActivity(intent);
							}
							MyApplication.refreshFastVisitList=true;
							finish();
						}else{
							ApplicationUtils.showToastShort(this,reqBaseMode.getDetail());
						}
					} else {
						ApplicationUtils.showToastNetWorkErrorShort();
					}
				}
		} else {
			dismissDialog();
		}
		
	}
	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Any failed request, the record load included, only closes the loading dialog and shows a
		// network error.
		dismissDialog();
		ApplicationUtils.showToastNetWorkErrorShort();
	}

}
