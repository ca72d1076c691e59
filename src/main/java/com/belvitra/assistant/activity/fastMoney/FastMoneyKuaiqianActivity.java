/*
 * Shows the amount due and a barcode image built from the invoice number for POS payment. It also
 * lists the records that queryBuyMakeReceiptFast returns for the project type. The list loads once
 * in initView and again on each pull-to-refresh. The ViewSwitcher shows child 0 while a request is
 * running and child 1 after an empty or failed result. Tapping the barcode opens it in
 * BigImageActivity. The submit button closes this screen and, if it is open,
 * FastCollectionAddActivity.
 */
package com.belvitra.assistant.activity.fastMoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.booking.BigImageActivity;
import com.belvitra.assistant.activity.collectionList.FastCollectionAddActivity;
import com.belvitra.assistant.activity.fastMoney.adapter.KuaiQianMoneyAdapter;
import com.belvitra.assistant.activity.fastMoney.bean.KuaiQianMoneyMode;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.imageLoader.ImageDisplayer;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.utility.AppManager;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;

import java.util.ArrayList;

public class FastMoneyKuaiqianActivity extends Activity implements View.OnClickListener,ITextResponseListener{
 
	private View relativieLayout_houseType;
	private ImageView iv_code;
	/**
	 * url is built once in initView and reused when the barcode is tapped, so the enlarged image
	 * uses the same address.
	 */
	private String invoiceNo,projectTypeId,url;
	private BaseTextResponserHandle btrh;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * This same list instance is handed to the adapter, so it must be cleared and filled in place
	 * and followed by notifyDataSetChanged, never replaced.
	 */
	private ArrayList<KuaiQianMoneyMode.KuaiQianMoneyBean> dataList=new ArrayList<KuaiQianMoneyMode.KuaiQianMoneyBean>();
	private KuaiQianMoneyAdapter adapter;
	private Dialog dialog;
	private ListView mListView;
	private ViewSwitcher emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_two);
		initView();
		
	}

	private void initView() {
		btrh=new BaseTextResponserHandle(this);
		
	  iv_code = (ImageView) findViewById(R.id.iv_code);
	  invoiceNo=getIntent().getStringExtra("invoiceNo");
	  projectTypeId=getIntent().getStringExtra("projectTypeId");  
	  String totalMoney=getIntent().getStringExtra("groupAmount");
	  TextView tv_money = (TextView) findViewById(R.id.tv_money);
	  tv_money.setText("应收金额：￥"+Utils.remindShu(totalMoney)+"(快钱/通联POS机)");
	  TextView tv_productType = (TextView) findViewById(R.id.tv_productType);
	  tv_productType.setVisibility(View.VISIBLE);
	  tv_productType.setText(getIntent().getStringExtra("projectTypeName"));
		
	  ((TextView) findViewById(R.id.title_textview)).setText("快速收款");
	  relativieLayout_houseType = findViewById(R.id.relativieLayout_houseType);
	  // The header row stays hidden until a response returns at least one record.
	  relativieLayout_houseType.setVisibility(View.GONE);
	  
		ImageButton back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		
		ImageDisplayer img=new ImageDisplayer();
		// The URL is plain concatenation: invoiceNo "A1" gives REMOTE_HOST + GET_BAR_CODE_URL +
		// "?barCode=A1", and a missing extra gives "barCode=null".
		url=HttpUtil.REMOTE_HOST+HttpUtil.GET_BAR_CODE_URL+"?"+"barCode="+invoiceNo;
		MyLog.d("devtag", "pos图片"+url);
		img.normalLoad(this, iv_code, url,12, R.drawable.ic_rectangle_loading);
    
	    iv_code.setOnClickListener(this);
		
	    Button bookingForm_button_submit = (Button) findViewById(R.id.bookingForm_button_submit);
	    bookingForm_button_submit.setOnClickListener(this);
	    
	    emptyView = (ViewSwitcher) findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		
		    
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.mListView);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The ListView shows emptyView on its own whenever the adapter has no rows.
		mListView.setEmptyView(emptyView);
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the time this refresh started, before the request is
				// issued.
				String label = DateUtils.formatDateTime(FastMoneyKuaiqianActivity.this, System.currentTimeMillis(),
				  DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				 initData();
				 MyLog.d("test", "刷新数据");
			}
		});
		
		adapter = new KuaiQianMoneyAdapter(dataList,this);
	    mListView.setAdapter(adapter);
	    if (dataList.size()>0){
	    	adapter.notifyDataSetChanged();
	    }
		initData();
		
	}
	

	
	private void initData(){
		if (emptyView!=null) {
			// Switches to child 0 before each request, so a retry after an empty result shows the
			// in-progress state again.
			emptyView.setDisplayedChild(0);
		}
	  VisitedClient.queryBuyMakeReceiptFast(this, btrh, projectTypeId);	
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookingForm_button_submit:
			// Closes the add screen as well, so finishing here does not return the user to it.
			Activity activityByClass = AppManager.getInstance().getActivityByClass(FastCollectionAddActivity.class);
			if (activityByClass != null) {
				activityByClass.finish();
			}
			finish();
			break;
		case R.id.iv_code:
			Intent intent = new Intent();
			intent.setClass(this, BigImageActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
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
		// Only a body wrapped in braces is parsed. Any other body shows the default error using
		// the application context, and the refresh indicator is completed only inside this branch.
		if (!TextUtils.isEmpty(content) && content.startsWith("{") && content.endsWith("}")) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (mPullToRefreshListView!=null) {
				mPullToRefreshListView.onRefreshComplete();
			}
			KuaiQianMoneyMode kuaiQianMoneyMode = JSONObject.parseObject(content, KuaiQianMoneyMode.class);
			if (kuaiQianMoneyMode != null) {
				if (kuaiQianMoneyMode.isOk()) {
					if (dataList!=null) {
						// The list is cleared before addAll so that a refresh replaces the rows
						// instead of appending a second copy.
						dataList.clear();
					}
					ArrayList<KuaiQianMoneyMode.KuaiQianMoneyBean> tempList = kuaiQianMoneyMode.getBeanList();
					if (tempList!=null && tempList.size()>0) {
						     relativieLayout_houseType.setVisibility(View.VISIBLE);
							 dataList.addAll(tempList);
							 adapter.notifyDataSetChanged();
					}else {
						relativieLayout_houseType.setVisibility(View.GONE);
						// Notifies even when nothing was added, so the adapter drops the rows
						// cleared above and the empty view can appear.
						adapter.notifyDataSetChanged();
						if (emptyView!=null) {
							emptyView.setDisplayedChild(1);
						}
					}
					
				}else  {
					// If the server rejects the request, the previous rows stay in dataList
					// because clearing happens only on an ok response. The switcher still moves to
					// child 1.
					emptyView.setDisplayedChild(1);
					ApplicationUtils.showToastShortError(this, kuaiQianMoneyMode.getDetail());
				}
			}else {
				ApplicationUtils.showToastShortError(this, null);
			}
		}else {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
		}
	 
		
	  
	}


	@Override
	public void onFailure(String stringUrl, int statusCode, String content) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
		// On failure the header row is hidden and child 1 is shown, whatever rows remain in the
		// list.
		ApplicationUtils.showToastNetWorkErrorShort();
		relativieLayout_houseType.setVisibility(View.GONE);
		emptyView.setDisplayedChild(1);
	}

}
