/*
 * Lets the user pick a product and a POS payment type, asks the server for a pose number for that
 * product, then opens the payment screen for the chosen type with the number and product details.
 * The product list and the pose-number request both go through VisitedClient with btrh as the
 * listener, and each returned request key is kept so onSuccess and onFailure can tell the two
 * responses apart. Products fill productList, which HouseTypeAdapter shows inside productTypePop.
 * The getError flag decides whether tapping the product row fetches the list again or just opens
 * the popup. Submitting needs both selections first.
 */
package com.belvitra.assistant.activity.collectionList;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.booking.adapter.HouseTypeAdapter;
import com.belvitra.assistant.activity.fastMoney.FastMoneyKuaiqianActivity;
import com.belvitra.assistant.activity.fastMoney.FastMoneyOtherActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.HoseTypeMode;
import com.belvitra.assistant.reqdatamode.ProductListMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.widget.LoadingDialog;

import java.util.ArrayList;

public class FastCollectionAddActivity extends BaseActivity implements
		android.view.View.OnClickListener, ITextResponseListener {

	private TextView tv_product, tv_pay_type; // 产品类型
	private HouseTypeAdapter adapter;
	private Dialog dialog;
	private BaseTextResponserHandle btrh;
	
	/**
	 * Key of the product-list request, compared with apiUrl in both callbacks; starting as ""
	 * keeps equals from running on null before any request.
	 */
	private String fastCollectionProducts = "";
	
	/**
	 * Key of the pose-number request, used the same way as fastCollectionProducts.
	 */
	private String getPoseNo = "";

	private PopupWindow productTypePop;// 产品类型
	private PopupWindow payTypePop;// 支付方式

	private View lly_select_product;// 产品spinner

	private String productType;// 产品Id
	private String groupAmount;// 团购金额
	private String payType;// 支付方式

	private ListView productListview;// 产品列表

	private ArrayList<HoseTypeMode.HouseType> productList=new ArrayList<HoseTypeMode.HouseType>();
	
	/**
	 * True until a product response reports ok, and set back to true when one does not; onFailure
	 * leaves it unchanged.
	 */
	private boolean getError=true;//产品类型获取失败
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fastcollection);
		initTitle();
		initView();
		initPopwindow();
		  // Must be created before getProdoucts, which hands btrh to VisitedClient as the response
		  // listener.
		  btrh = new BaseTextResponserHandle(this);
		 getProdoucts();
	}

	/**
	 * 初始化头部标题
	 */
	private void initTitle() {
		TextView title_tv = ((TextView) this.findViewById(R.id.title_textview));
		title_tv.setText("新增快速收款");
		findViewById(R.id.back_button).setOnClickListener(this);
	}

	/**
	 * 初始化主体视图
	 */
	private void initView() {
		// 产品
		lly_select_product = findViewById(R.id.lly_select_product);
		lly_select_product.setOnClickListener(this);
		// 支付方式
		findViewById(R.id.lly_select_pay).setOnClickListener(this);
		// 提交
		findViewById(R.id.btn_submit).setOnClickListener(this);

		tv_product = (TextView) findViewById(R.id.tv_product); // 产品
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type); // 支付方式
	}
	
	private void getProdoucts(){
		fastCollectionProducts = VisitedClient.getFastCollectionProducts(this,
				btrh);
		 
	}
	
	private void postSubmit(){
		getPoseNo=VisitedClient.getPoseNo(this, productType, btrh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:// 返回
			finish();
			break;
		case R.id.lly_select_product: // 选择产品
			// While no good list is held, the tap retries the fetch behind a loading dialog, and
			// onSuccess opens the popup once the list arrives.
			if (getError) {
				dialog = LoadingDialog.showLoadingDialog(FastCollectionAddActivity.this,
						null, "加载中...", true);
				getProdoucts();
			}else {
				if (productTypePop != null) {
					// Drops the popup under the product row, shifted 200 px right.
					productTypePop.showAsDropDown(lly_select_product, 200, 0);
				}
			}
			
			break;
		case R.id.lly_select_pay: // 选择支付方式
			showPickpayPopWin(v);
			break;
		case R.id.btn_submit://提交
			// Submitting is only allowed once a product id and a payment type are both set; the
			// first missing one gets a toast.
			if(TextUtils.isEmpty(productType)){
				ApplicationUtils
				.showToastLong(this, "请选择产品类型");
			}else if (TextUtils.isEmpty(payType)) {
				ApplicationUtils.showToastLong(this, "请选择支付方式");
			}else {
				dialog=LoadingDialog.showLoadingDialog(FastCollectionAddActivity.this, null, "提交中...",
						true);
				postSubmit();
			}
			break;
		// These two buttons live in payTypePop, and showPickpayPopWin registers this activity as
		// their listener, so their taps arrive here.
		case R.id.dialog_paymentPick_button_multipos: // 快钱/通联POS机
			payType = HttpUtil.KUAIQIAN_POS;
			tv_pay_type.setText("快钱/通联POS机");
			if (payTypePop != null) {
				payTypePop.dismiss();
			}
			break;
		case R.id.dialog_paymentPick_button_posAndCash: // 其他POS机
			payType = HttpUtil.QITA_POS;
			tv_pay_type.setText("其他POS机");
			if (payTypePop != null) {
				payTypePop.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the product popup once; because the adapter wraps productList itself, refilling that
	 * list and calling notifyDataSetChanged updates the popup contents.
	 */
	private void initPopwindow() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View pop_view = inflater.inflate(R.layout.housetype_popwindow, null);
		productTypePop = new PopupWindow(pop_view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		productTypePop.setBackgroundDrawable(new BitmapDrawable());
		productTypePop.setOutsideTouchable(true);
		productTypePop.setFocusable(true);
		productListview = (ListView) pop_view.findViewById(R.id.tv_houseType);
		adapter = new HouseTypeAdapter(FastCollectionAddActivity.this, productList);
		productListview.setAdapter(adapter);
		productListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions past the end of productList are ignored.
				if (position < productList.size()) {
					HoseTypeMode.HouseType houseType = productList.get(position);
					tv_product.setText(houseType.getProjectTypeName());
					// The id and amount kept here are what submit sends and what the next screen
					// receives.
					productType = houseType.getProjectTypeId();
					groupAmount=houseType.getGroupAmount();
					if (productTypePop != null) {
						productTypePop.dismiss();
					}
				}
			}

		});
	}

	/**
	 * 支付方式选择
	 * 
	 * @param v
	 */
	private void showPickpayPopWin(View v) {
		// A new popup is inflated on every tap, replacing any earlier payTypePop.
		View pickpayPopView = View.inflate(FastCollectionAddActivity.this,
				R.layout.view_dialog_pickpayment_new, null);
		Button kuaiButton = (Button) pickpayPopView
				.findViewById(R.id.dialog_paymentPick_button_multipos);
		Button otherButton = (Button) pickpayPopView
				.findViewById(R.id.dialog_paymentPick_button_posAndCash);

		kuaiButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		payTypePop = new PopupWindow(pickpayPopView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		payTypePop.setBackgroundDrawable(new BitmapDrawable());
		payTypePop.setOutsideTouchable(true);
		payTypePop.setFocusable(true);
		payTypePop.showAsDropDown(v);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Product-list response: the dialog is closed first, then the body is checked and parsed.
		if (fastCollectionProducts.equals(apiUrl)) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// Only a body that starts with "{" and ends with "}" is parsed; anything else shows a
			// generic error and returns, with getError unchanged.
			if (TextUtils.isEmpty(responseString)
					|| !responseString.startsWith("{")
					|| !responseString.endsWith("}")) {
				ApplicationUtils
						.showToastShortError(MyApplication.getInstance(), null);
				return;
			}
			ProductListMode productListMode = JSONObject.parseObject(
					responseString, ProductListMode.class);
			if (productListMode.isOk()) {
				// Cleared before refilling so a repeat fetch does not duplicate entries; each
				// bean's id becomes the HouseType's projectTypeId.
				productList.clear();
				ArrayList<ProductListMode.ProductListBean> gropHouseTypeBeanList = productListMode
						.productListBeans();
				if (gropHouseTypeBeanList != null) {
					int size = gropHouseTypeBeanList.size();
					for (int i = 0; i < size; i++) {
						ProductListMode.ProductListBean productListBean = gropHouseTypeBeanList
								.get(i);
						HoseTypeMode.HouseType houseType = new HoseTypeMode.HouseType();
						houseType.setProjectTypeName(productListBean.getProjectTypeName());
						houseType.setProjectTypeId(productListBean.getId());
						houseType.setGroupAmount(productListBean.getGroupAmount());
						productList.add(houseType);
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// The fetch started from onCreate has no dialog, so only a tap-triggered retry
				// opens the popup automatically.
				if (dialog!=null) {
					if (productTypePop!=null) {
						productTypePop.showAsDropDown(lly_select_product, 200, 0);
					}
				}
				getError=false;
			} else {
				getError=true;
			}
		}
		
		// Pose-number response, handled like the product response: dismiss, check shape, parse.
		if(getPoseNo.equals(apiUrl)){
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			if (TextUtils.isEmpty(responseString)
					|| !responseString.startsWith("{")
					|| !responseString.endsWith("}")) {
				ApplicationUtils
						.showToastShortError(MyApplication.getInstance(), null);
				return;
			}
			BaseReqMode baseReqMode = JSONObject.parseObject(responseString,BaseReqMode.class);
			if (baseReqMode.isOk()) {
				// The server's data field is the pose number, passed on under the "invoiceNo" key.
				String poseNo = baseReqMode.data;
				// Kuaiqian also receives the product name. Both screens get the amount.
				if (payType.equals(HttpUtil.KUAIQIAN_POS)) {
					startActivity(new Intent(this,
							FastMoneyKuaiqianActivity.class)
							.putExtra("invoiceNo", poseNo)
							.putExtra("projectTypeId", productType)
							.putExtra("groupAmount", groupAmount).putExtra("projectTypeName", tv_product.getText().toString()));
				} else if (payType.equals(HttpUtil.QITA_POS)) {
					startActivity(new Intent(this,
							FastMoneyOtherActivity.class)
							.putExtra("invoiceNo", poseNo)
							.putExtra("projectTypeId", productType).putExtra("totalMoney", groupAmount));
				}
			}else {
				ApplicationUtils.showToastLong(this, baseReqMode.getDetail());
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Only the product request gets a failure toast, but any failure closes the loading
		// dialog.
		if (fastCollectionProducts.equals(apiUrl)) {
			ApplicationUtils
			.showToastLong(this,
					"获取产品类型失败");
		}
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

}
