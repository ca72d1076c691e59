/*
 * Runs the first step of linking a customer to POS payments. The user enters a phone number in a
 * dialog, and the server checks it. The screen then either fills in the channel, recommender,
 * filing time and name from an existing follow record, or marks the visitor as a natural visit.
 * The user then lists one or more POS reference numbers, which are checked locally for blanks and
 * duplicates, joined with commas and sent for verification. Both requests share one response
 * handler, and onSuccess tells the replies apart by comparing URLs. A verified POS list opens
 * RelateTwoActivity, after first creating a follow record if the visitor had none.
 */
package com.belvitra.assistant.activity.fastMoney;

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
import com.belvitra.assistant.activity.fastMoney.bean.AddNatureMode;
import com.belvitra.assistant.activity.fastMoney.bean.PhoneVerifyMode;
import com.belvitra.assistant.activity.fastMoney.bean.PosVerifyMode;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.LoadingDialog;
import com.belvitra.assistant.widget.NameDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for every button here and as the callback for btrh, so all network
 * replies arrive in onSuccess or onFailure.
 */
public class RelateOneActivity extends BaseActivity implements View.OnClickListener,ITextResponseListener {

	private EditText et_name, et_one_pos,et_phone;
	private TextView tv_phone,tv_channel,tv_recommend,tv_time;
	private LinearLayout ll_pos;

	private BaseTextResponserHandle btrh;
	/**
	 * These hold the URLs returned when each request is sent; onSuccess matches the reply's apiUrl
	 * against them to pick the parser.
	 */
	private String verifyPhoneUrl,verifyPosUrl;
	/**
	 * Holds the first POS field plus one field per added row, in the order they were added; verify
	 * reads and joins them in this order.
	 */
	private ArrayList<EditText> posList = new ArrayList<EditText>();
	/**
	 * Maps each row's remove button to its inflated row view, so a click can take out the whole
	 * row.
	 */
	private Map<ImageButton, View> viewMap = new HashMap<ImageButton, View>();
	private int addedRows = 0;
	/**
	 * Comma-joined POS numbers built by verify and sent by verifyPos; for rows "A" and "B" it
	 * becomes "A,B".
	 */
	private String posStr = "";
	private String followId;
	private double money = 0;
	private Dialog dialog;
	private String posId,poseNos;
	private NameDialog nameDialog;
	/**
	 * Set when the phone check finds no follow record; a successful POS check then calls addNature
	 * before moving on.
	 */
	private boolean isNature = false;
	private ArrayList<PosVerifyMode.PosVerifyBean> posVerifyBeanList = new ArrayList<PosVerifyMode.PosVerifyBean>();
	private View rl_channel,rl_recommend,rl_time;
	private LayoutInflater inflater;
	
	private boolean isPartner = false;
	/**
	 * Set when the server reports the customer as already linked; verify then refuses to continue.
	 */
	private boolean relationFlag = false;

	private boolean isNeedSureVisited = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relate_one);
		
		initView();
	}

	private void initView() {
		btrh = new BaseTextResponserHandle(this);
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText("关联客户");
		View backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		et_name = (EditText) findViewById(R.id.et_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		tv_channel = (TextView) findViewById(R.id.tv_channel);
		ImageButton ib_posadd = (ImageButton) findViewById(R.id.ib_posadd);
		ib_posadd.setOnClickListener(this);
		
		ll_pos = (LinearLayout) findViewById(R.id.ll_pos);
		
		Button bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
		
		rl_channel = findViewById(R.id.rl_channel);
		rl_recommend = findViewById(R.id.rl_recommend);
		rl_recommend.setVisibility(View.GONE);
		rl_time = findViewById(R.id.rl_time);
		rl_time.setVisibility(View.GONE);
		
		tv_channel = (TextView) findViewById(R.id.tv_channel);
		tv_recommend = (TextView) findViewById(R.id.tv_recommend);
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		
		et_one_pos = (EditText) findViewById(R.id.et_one_pos);
		// The first POS field gets no remove button, so posList never drops below this one entry.
		posList.add(et_one_pos);
		
		initDialog();
		
	}
	
	private void initDialog() {
		nameDialog = new NameDialog(this);
		Button bt_submit = (Button) nameDialog.layout.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		et_phone = (EditText) nameDialog.layout.findViewById(R.id.et_phone);
		Button bt_cancle = (Button) nameDialog.layout.findViewById(R.id.bt_cancle);
		bt_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_phone) {
			nameDialog.show();
			// The phone field is cleared after show, so each time the dialog opens it starts
			// empty.
			et_phone.setText("");
		} else if (id == R.id.ib_posadd) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.view_confirmingbooking_item_posnum, null);
			addedRows++;
			EditText posEditText = (EditText) view.findViewById(R.id.bookingForm_pos_editText);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.filingListView_item_checkBox);
			checkBox.setVisibility(View.GONE);
			ImageButton removeButton = (ImageButton) view.findViewById(R.id.bookForm_remove_pos_button);
			removeButton.setOnClickListener(this);
			// The tag carries the row's EditText so the remove branch can delete exactly that
			// field from posList by identity.
			removeButton.setTag(posEditText);
			viewMap.put(removeButton, view);
			
			posList.add(posEditText);
			
			ll_pos.addView(view);
		} else if (id == R.id.bookForm_remove_pos_button) {
			View rowView = viewMap.get(v);
			ll_pos.removeView(rowView);
			viewMap.remove(v);
			posList.remove(v.getTag());
		} else if (id == R.id.bt_next) {
			if (verify()) {
				verifyPos();
			}
		} else if (id == R.id.back_button) {
			finish();
		} else if (id == R.id.bt_submit) {
			if(TextUtils.isEmpty(et_phone.getText().toString().trim())){
				ApplicationUtils.showToastShort(MyApplication.getInstance(), "请输入电话号码");
			}else{
				nameDialog.dismiss();
				// Re-entering the phone already shown sends no request, so the state from the
				// earlier check is kept.
				if(!et_phone.getText().toString().trim().equals(tv_phone.getText().toString().trim())){
					showDialog();
					verifyPhoneUrl = VisitedClient.verifyPhone(RelateOneActivity.this, btrh, et_phone.getText().toString().trim());
				}
			}
		} else if (id == R.id.bt_cancle) {
			nameDialog.dismiss();
		}
	}
	
	/**
	 * Checks run in order: phone, name, already-linked flag, then the POS fields; the first
	 * failure shows a toast and returns false.
	 */
	private boolean verify() {
		boolean result=false;
		if (TextUtils.isEmpty(tv_phone.getText().toString().trim())) {
			ApplicationUtils.showToastShort(MyApplication.getInstance(), "请输入电话号码");
		}else if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
			ApplicationUtils.showToastShort(MyApplication.getInstance(), "请输入姓名");
		}else if(relationFlag){
			ApplicationUtils.showToastShort(MyApplication.getInstance(), "该客户已关联");
		}else{
			// With only the first field present, an empty entry is reported here before the
			// pairwise loop.
			if(posList.size()==1&&TextUtils.isEmpty(posList.get(0).getText().toString().trim())){
				ApplicationUtils.showToastShort(MyApplication.getInstance(), "请输入POS参考号");
			}else{
				for(int i = 0; i < posList.size(); i++){
					if(TextUtils.isEmpty(posList.get(0).getText().toString().trim())){
						ApplicationUtils.showToastShort(MyApplication.getInstance(), "请输入POS参考号");
						return false;
					}
					// Compares every pair of fields; for entries "A","B","A", the pair i=0, j=2
					// matches and the toast names "A" as a duplicate.
					for(int j = 0; j < posList.size(); j++){
						if (TextUtils.isEmpty(posList.get(j).getText().toString().trim())) {
							ApplicationUtils.showToastShort(MyApplication.getInstance(), "请输入POS参考号");
							return false;
						}else if((posList.get(i).getText().toString().trim()).equals((posList.get(j).getText().toString().trim()))&&i != j){
							ApplicationUtils.showToastShort(MyApplication.getInstance(), posList.get(i).getText().toString().trim()+"参考号重复");
							return false;
						}
					}
					// Starting over at i == 0 drops any string left by an earlier press of Next.
					if(i==0){
						posStr = posList.get(i).getText().toString().trim();
					}else{
						posStr += ","+posList.get(i).getText().toString().trim();
					}
				}
				result=true;
			}
		}
		return result;
	}
	
	private void addNature(){
		VisitedClient.addNature(RelateOneActivity.this, btrh, tv_phone.getText().toString().trim(), et_name.getText().toString().trim());
	}

	/**
	 * The loading dialog stays up through the POS check and, for a natural visitor, through
	 * addNature, until a reply dismisses it.
	 */
	private void verifyPos() {
		showDialog();
		verifyPosUrl = VisitedClient.verifyPoseNo(RelateOneActivity.this, btrh, posStr);
	}
	
	private void dismissDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	/**
	 * Each call replaces the stored dialog, so dismissDialog only closes the most recent one.
	 */
	private void showDialog(){
		dialog = LoadingDialog.showLoadingDialog(RelateOneActivity.this, null, "正在加载", false);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// A reply that isn't shaped like a JSON object only closes the loading dialog, with no
		// message.
		if(!TextUtils.isEmpty(responseString)&&(responseString.startsWith("{")&&responseString.endsWith("}"))){
			MyLog.d("tester", "关联第一步"+responseString);
			if(apiUrl.equals(verifyPosUrl)){
				PosVerifyMode rbm = JSONObject.parseObject(responseString, PosVerifyMode.class);
				if(rbm!=null){
					if(rbm.isOk()){
						posVerifyBeanList = rbm.getBeanList();
						// Reset before summing, so pressing Next again doesn't add to the old
						// total; posId and poseNos are likewise restarted at i == 0.
						money = 0;
						if(posVerifyBeanList!=null&&posVerifyBeanList.size()>0){
							for (int i = 0; i < posVerifyBeanList.size(); i++) {
								if(i==0){
									posId = posVerifyBeanList.get(i).getId();
									poseNos = posVerifyBeanList.get(i).getPoseNo();
								}else{
									posId += ","+posVerifyBeanList.get(i).getId();
									poseNos += ","+posVerifyBeanList.get(i).getPoseNo();
								}
								// Adds each payment's swipe amount; two payments of 100 and 50
								// give money 150.0, alongside posId "id1,id2".
								money+=Double.valueOf(Utils.remindShu(posVerifyBeanList.get(i).getSwipeAmount()));
							}
							// The loading dialog is left open here, because the add-nature reply
							// dismisses it.
							if(isNature){
								addNature();
							}else{
								dismissDialog();
								Intent intent = new Intent();
								intent.putExtra("posId", posId);
								intent.putExtra("followId", followId);
								intent.putExtra("money", money);
								intent.putExtra("poseNos", poseNos);
								intent.putExtra("isPartner", isPartner);
								intent.putExtra("isNeedSureVisited", isNeedSureVisited);
								intent.putExtra("isShow", isShow);
								// The group-buy data is only attached when the phone check
								// returned iShow as "1".
								if(isShow){
									intent.putExtra("groupBuyClientFeetDto", groupBuyClientFeetDto);
								}
								intent.setClass(RelateOneActivity.this, RelateTwoActivity.class);
								startActivity(intent);
							}
						}else{
							dismissDialog();
						}
					}else{
						dismissDialog();
						ApplicationUtils.showToastShort(MyApplication.getInstance(), rbm.detail);
					}
				}else{
					dismissDialog();
					ApplicationUtils.showToastShort(MyApplication.getInstance(), "POS参考号验证失败");
				}
			}else if(apiUrl.equals(verifyPhoneUrl)){
				dismissDialog();
				PhoneVerifyMode reqBaseMode = JSONObject.parseObject(responseString, PhoneVerifyMode.class);
				if(reqBaseMode!=null){
					if(reqBaseMode.isOk()){
						PhoneVerifyMode.PhoneVerifyBean phoneVerifyBean = reqBaseMode.getBean();
						// iShow is read from the raw data string rather than from the parsed bean.
						String ishow = JSON.parseObject(reqBaseMode.data).getString("iShow");
						if("1".equals(ishow)){
							isShow = true;
						}else{
							isShow = false;
						}
						if(phoneVerifyBean!=null){
							initPhone(phoneVerifyBean);
						}
					}else{
						ApplicationUtils.showToastShortError(this, reqBaseMode.getDetail());
					}
				}else{
					ApplicationUtils.showToastShortError(this, null);
				}
			}else{
				// Any reply that matches neither stored URL is parsed as the add-nature reply,
				// since addNature is the only other request sent here.
				dismissDialog();
				AddNatureMode reqBaseMode = JSONObject.parseObject(responseString, AddNatureMode.class);
				if(reqBaseMode!=null){
					if(reqBaseMode.isOk()){
						AddNatureMode.AddNatureBean addNatureBean = reqBaseMode.getBean();
						if(addNatureBean!=null){
							followId = addNatureBean.getFollowId();
							// The visitor has a follow record now; a second next uses it.
							isNature = false;
							Intent intent = new Intent();
							intent.putExtra("posId", posId);
							intent.putExtra("followId", followId);
							intent.putExtra("money", money);
							intent.putExtra("poseNos", poseNos);
							intent.putExtra("isPartner", isPartner);
							intent.putExtra("isNeedSureVisited", isNeedSureVisited);
							intent.putExtra("isShow", isShow);
							intent.setClass(RelateOneActivity.this, RelateTwoActivity.class);
							startActivity(intent);
						}
					}else{
						ApplicationUtils.showToastShortError(this, reqBaseMode.getDetail());
					}
				}else{
					ApplicationUtils.showToastShortError(this, null);
				}
			}
		}else{
			dismissDialog();
		}
		
	}

	/**
	 * Resets the per-customer flags first so nothing from a previously checked phone carries over,
	 * then branches on whether a follow record exists.
	 */
	private void initPhone(PhoneVerifyMode.PhoneVerifyBean phoneVerifyBean) {
		tv_phone.setText(et_phone.getText().toString().trim());
		isPartner = false;
		relationFlag = false;
		isNeedSureVisited = false;
		groupBuyClientFeetDto = null;
		// A non-empty follow id means the phone already has a record; its details are shown and
		// its flags take effect.
		if(!TextUtils.isEmpty(phoneVerifyBean.getFollowId())){
			groupBuyClientFeetDto = phoneVerifyBean.getGroupBuyClientFeetDto();
			isNature=false;
			if("1".equals(phoneVerifyBean.getRelationFlag())){
				relationFlag = true;
			}
			if("1".equals(phoneVerifyBean.getIsNeedSureVisited())){
				isNeedSureVisited = true;
			}
			followId = phoneVerifyBean.getFollowId();
			rl_recommend.setVisibility(View.VISIBLE);
			rl_time.setVisibility(View.VISIBLE);
			String channel = phoneVerifyBean.getSourceWay();
			// Maps the server's source code to a display label; aloneBroker and conduit both mark
			// the customer as a partner, and an unknown code is shown as received.
			if("oldtonew".equals(channel)){
				channel = "老带新";
			}else if("other".equals(channel)){
				channel = "其他线下渠道";
			}else if("media".equals(channel)){
				channel = "全媒体";
			}else if("official".equals(channel)){
				channel = "官网";
			}else if("nature".equals(channel)){
				channel = "自然来访";
				// Natural visits and C-side deals hide the recommender row.
				rl_recommend.setVisibility(View.GONE);
			}else if("socialBroker".equals(channel)){
				channel = "社会";
			}else if("socialShare".equals(channel)){
				channel = "社会分享";
			}else if("aloneBroker".equals(channel)){
				isPartner = true;
				channel = "合伙人";
			}else if("conduit".equals(channel)){
				isPartner = true;
				channel = "合伙人";
			}else if("clientDeal".equals(channel)){
				channel = "C端";
				rl_recommend.setVisibility(View.GONE);
			}
			tv_channel.setText(channel);
			tv_recommend.setText(phoneVerifyBean.getName());
			tv_time.setText(phoneVerifyBean.getFilingTime());
			et_name.setText(phoneVerifyBean.getClientName());
			et_name.clearFocus();
		}else{
			// Without a follow record the name is cleared for manual entry, and Next will create
			// the record through addNature.
			isNature=true;
			rl_recommend.setVisibility(View.GONE);
			rl_time.setVisibility(View.GONE);
			tv_channel.setText("自然来访");
			et_name.setText("");
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
		dismissDialog();
	}

	/**
	 * Set from each phone check and forwarded to RelateTwoActivity; the DTO is filled only for an
	 * existing follow record.
	 */
	private boolean isShow = false;
	private PhoneVerifyMode.GroupBuyClientFeetDto groupBuyClientFeetDto;

}
