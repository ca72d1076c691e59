/*
 * Runs the booking-deposit form: it collects the customer name, purchase type, contract picture
 * and number, deposit amount, payment method, purchase time and coupon, then submits them to the
 * server. Intent extras decide the mode. If buyOver is anything but null or "0", an existing
 * booking is fetched and loaded into the form. If type is "1", a booking bean passed in the intent
 * fills a mostly read-only form. Every request goes through VisitedClient with the shared handler
 * btrh, and onSuccess picks the branch by comparing the returned apiUrl with the URL string each
 * call stored. The contract picture uploads through UploadHandler into the static contractPicId,
 * which finish clears, and a successful submission opens one of two follow-up screens depending on
 * the payment code.
 */
package com.belvitra.assistant.activity.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.booking.adapter.HouseTypeAdapter;
import com.belvitra.assistant.activity.me.FindPswOneActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.imageLoader.ImageDisplayer;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.BookingInfoMode;
import com.belvitra.assistant.reqdatamode.CollectionDetailsMode;
import com.belvitra.assistant.reqdatamode.ComfirmCommitMode;
import com.belvitra.assistant.reqdatamode.CouponMode;
import com.belvitra.assistant.reqdatamode.HoseTypeMode;
import com.belvitra.assistant.reqdatamode.RepUpMode;
import com.belvitra.assistant.reqdatamode.ReqinvoiceNoMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.ImageUtil;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.CircularImage;
import com.belvitra.assistant.widget.LoadingDialog;
import com.belvitra.assistant.widget.TimePicker;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class BookingFormActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, TextWatcher,
		ITextResponseListener {

	public static final int INTENT_CONTRACT_PICKPIC = 11;
	public static final int INTENT_CONTRACT_TAKEPIC = 10;
	/**
	 * Placeholder shown in the purchase-type field when the server returns no types; dataPreVerify
	 * rejects this text the same way it rejects an empty field.
	 */
	private static final String NO_HOUSETYPE = "暂无购房类型";
	public static final int PICKIMAGETYPE_CONTRACT = 0X01;// 合同图片类型
	/**
	 * Built with this activity as its listener in onCreate and passed to every VisitedClient
	 * request, so each reply reaches onSuccess or onFailure here.
	 */
	private BaseTextResponserHandle btrh;
	private CircularImage iv_head; // 合同图片
	private EditText nameNphoneTextView; // 客户姓名
	private ImageView iv_houseType, iv_time; // 右边的箭头
	private TextView textHint_houseType; // 提示选择购房类型文字
	private String projectId; // 项目id
	/**
	 * Set when a purchase type is picked or when booking info is loaded; it goes into
	 * ComfirmCommitMode and into the coupon requests.
	 */
	private String typeId = null;// 购房类型id
	/**
	 * Each *Url field keeps the string a VisitedClient call returned, and onSuccess compares
	 * apiUrl against these strings to tell which reply arrived.
	 */
	private String getHouseTypeUrl = null;// 获取购房类型的请求
	private String confirmBookingUrl = null;// 提交表单请求
	/**
	 * Holds only the most recent loading dialog; onSuccess, onFailure and UploadHandler each
	 * dismiss whatever it currently points to.
	 */
	private Dialog dialog;
	private ListView tv_houseType;
	private View rl_time, rl_haowuquan;
	private TextView tv_haowuquan;
	private String name;// 客户姓名
	private EditText contractNumEditText;// 服务合同号
	private EditText depositEditText; // 下定金额
	private TextView tv_phonenumber,tv_time;
	private String phone,belvitraCouponId,belvitraCouponAmount,isUseCoupon;//客户手机号
	private TextView bookingForm_textView_cardHolderName;
	private RelativeLayout paymentLayout, houseTypeLayout;
	private String followId;
	/**
	 * Replaced on each purchase-type reply; the list's item listener reads it by position, so it
	 * must stay in step with the adapter built from it.
	 */
	private ArrayList<HoseTypeMode.HouseType> houseTypeData;
	private PopupWindow houseTypePop, payTypePop;
	private LayoutInflater inflater;
	private View coupon_layout, discount_layout, theme_layout;
	private TextView coupon_editText_contractNum,
			accountsmoney_textview_contractNum,
			discount_textview_contractNum, theme_textview_contractNum;
	private HouseTypeAdapter adapter;
	private Button bookingForm_button_submit,ok;
	private ImageButton back_button;
	private ScrollView scrollView;
	private TimePicker tp_set;
	private PopupWindow popWindow;
	private boolean isAnimFinish;
	/**
	 * Payment code: the picker sets "1" or "2", and loaded booking info can also bring "0" or "6".
	 * The submit reply uses it to choose the next screen.
	 */
	private String payment;
	

	/**
	 * btrh must exist before initView, because initCheck can call getBookingInfo, which passes
	 * btrh to VisitedClient.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_form);
		btrh = new BaseTextResponserHandle(this);
		initView();
	}

	@Override
	public void finish() {
		super.finish();
		contractPicId = "";

	}

	/**
	 * acitivity意外回收后数据的恢复
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		nameNphoneTextView.setText(savedInstanceState.getString("name"));
		textHint_houseType.setText(savedInstanceState.getString("textHint_houseType"));
		contractNumEditText.setText(savedInstanceState.getString("contractNum"));
		depositEditText.setText(savedInstanceState.getString("depositEditText"));
		tv_time.setText(savedInstanceState.getString("tv_time"));
		payment = savedInstanceState.getString("payment");
		bookingForm_textView_cardHolderName.setText(savedInstanceState.getString("bookingForm_textView_cardHolderName"));
		isFixInfo = savedInstanceState.getString("isFixInfo");
		typeId = savedInstanceState.getString("typeId");
		belvitraCouponId = savedInstanceState.getString("belvitraCouponId");
		belvitraCouponAmount = savedInstanceState.getString("belvitraCouponAmount");
		isUseCoupon = savedInstanceState.getString("isUseCoupon");
		buyOver = savedInstanceState.getString("buyOver");
		sourceWay = savedInstanceState.getInt("sourceWay");
		type = savedInstanceState.getString("type");
		couponBean = (CouponMode.CouponBean) savedInstanceState.getSerializable("couponBean");
		setCouponData(couponBean);

		
	}
	
	/**
	 * The purchase-type picker is locked only when sourceWay is 4 or 1 and isUseCoupon is "yes".
	 * For example, sourceWay 4 with "yes" disables it, while sourceWay 2 enables it whatever
	 * isUseCoupon holds.
	 */
	private void checkIsUseCoupon() {
		if(sourceWay == 4 || sourceWay == 1)	{
			if("yes".equals(isUseCoupon)){
				houseTypeLayout.setEnabled(false);
			}else{
				houseTypeLayout.setEnabled(true);
			}
		}else{
			houseTypeLayout.setEnabled(true);		
		}
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Reads the extras first, then binds views in an order where each view is found before the
		// step that needs it; initCheck runs last because it touches most of the bound views.
		projectId = AppPref.getProjectId(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			name = intent.getStringExtra("name");
			phone = intent.getStringExtra("phone");
			followId = intent.getStringExtra("followId");
			isAnimFinish = intent.getBooleanExtra("anim", false);
			isUseCoupon = intent.getStringExtra("isUseCoupon");
			sourceWay = intent.getIntExtra("sourceWay", 0);
			buyOver = intent.getStringExtra("buyOver");
            payType = intent.getStringExtra("payType");
            type = intent.getStringExtra("type");
		}
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		TextView title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("下定确认");

		iv_head = (CircularImage) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
			
		nameNphoneTextView = (EditText) findViewById(R.id.bookingForm_textView_identifer);
		nameNphoneTextView.setText(name);
			
		tv_phonenumber = (TextView) findViewById(R.id.tv_phone);
		tv_phonenumber.setText(phone);
		
		houseTypeLayout = (RelativeLayout) findViewById(R.id.relativieLayout_houseType);
		houseTypeLayout.setOnClickListener(this);
		// Applies the coupon lock as soon as houseTypeLayout is bound; the payType block below may
		// then override it.
		checkIsUseCoupon();
			
		textHint_houseType = (TextView) findViewById(R.id.textHint_houseType);
			
		contractNumEditText = (EditText) findViewById(R.id.et_contractNum);

		bookingForm_button_submit = (Button) findViewById(R.id.bookingForm_button_submit);
		bookingForm_button_submit.setOnClickListener(this);
			
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
			
		paymentLayout = (RelativeLayout) findViewById(R.id.bookingForm_layout_payment);
		paymentLayout.setOnClickListener(this);
		// payType "4" locks houseTypeLayout whatever checkIsUseCoupon above set; any other payType
		// keeps checkIsUseCoupon's coupon lock.
		if("4".equals(payType)){
			paymentLayout.setVisibility(View.GONE);
			houseTypeLayout.setEnabled(false);
			// With payType "4" the name can't be edited, and its edit icon is removed below.
			nameNphoneTextView.setFocusable(false);
			nameNphoneTextView.setCompoundDrawables(null, null, null, null);
		}else{
			paymentLayout.setVisibility(View.VISIBLE);
			checkIsUseCoupon();
			nameNphoneTextView.setFocusable(true);
			Drawable nav_up = getResources().getDrawable(R.drawable.edit_shape);
			// setCompoundDrawables draws a drawable only at the bounds it already has, so the
			// bounds are set from its minimum size first.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
			nameNphoneTextView.setCompoundDrawables(null, null, nav_up, null);
		}
		bookingForm_textView_cardHolderName = (TextView) findViewById(R.id.bookingForm_textView_cardHolderName);
			
		back_button = (ImageButton) findViewById(R.id.back_button);
			
			
		coupon_editText_contractNum = (TextView) findViewById(R.id.coupon_editText_contractNum);
		accountsmoney_textview_contractNum = (TextView) findViewById(R.id.accountsmoney_textview_contractNum);
		depositEditText = (EditText) findViewById(R.id.accountsmoney_editText_contractNum);
		depositEditText.setOnFocusChangeListener(this);
		depositEditText.addTextChangedListener(this);
		discount_textview_contractNum = (TextView) findViewById(R.id.discount_editText_contractNum);
		theme_textview_contractNum = (TextView) findViewById(R.id.theme_editText_contractNum);
		coupon_layout = findViewById(R.id.coupon_layout);
		coupon_layout.setOnClickListener(this);
		discount_layout = findViewById(R.id.discount_layout);
		// Discount and theme rows stay hidden until a coupon with an id is applied by
		// setCouponData or setBookingInfoData.
		discount_layout.setVisibility(View.GONE);
		theme_layout = findViewById(R.id.theme_layout);
		theme_layout.setVisibility(View.GONE);
		TextView tv_fast = (TextView) findViewById(R.id.tv_fast);
		tv_fast.setOnClickListener(this);
		// The quick receipt button is bound but hidden, so its onClick branch runs only if
		// something makes it visible again.
		tv_fast.setVisibility(View.GONE);
			
		back_button.setOnClickListener(this);
			
		tv_time = (TextView) findViewById(R.id.tv_time);
		// tv_time shows the time to the user and buyTime is the value sent with the submission;
		// both start at the current time and getnexttime changes both.
		tv_time.setText(Utils.nowTimeData());
		

		buyTime = Utils.nowTime();
			
		tv_haowuquan = (TextView)findViewById(R.id.tv_haowuquan);
		// Must run before any purchase-type reply arrives, since that reply fills the list and
		// shows the popup created here.
		initPopwindow();
			
		rl_time = findViewById(R.id.rl_time);
		rl_time.setOnClickListener(this);
			
		rl_haowuquan = findViewById(R.id.rl_haowuquan);
			
		iv_houseType = (ImageView)findViewById(R.id.image_houseType);
		iv_time = (ImageView)findViewById(R.id.iv_time);
		
		initCheck();
	}
	
	/**
	 * 初始化新建修改 修改下一步不同的展示
	 */
	private void initCheck() {
		// The deposit is editable only when the stored change-amount preference is "1"; type "1"
		// below disables it again regardless.
		if("1".equals(AppPref.getChangeAmount(this))){
			depositEditText.setEnabled(true);
		}else{
			depositEditText.setEnabled(false);
		}
		// A null or "0" buyOver marks a new booking: the receipt-number button label is shown and
		// isNeed is passed on later. Any other value fetches the existing booking and shows
		// "next"; "2" also sets isSupplement, which makes dataPreVerify require the contract
		// picture and contract number.
		if(buyOver == null || "0".equals(buyOver)){
			//填写收据号		新建交定
			isNeed = true;
			bookingForm_button_submit.setText("生成收据号");
		}else {
			if("2".equals(buyOver)){
				//认购书填写		签约交定 补缴
				isSupplement = true;
				
			}
			getBookingInfo();
			bookingForm_button_submit.setText("下一步");
		}
		// Type "1" shows the booking from the bookingInfoData extra and blocks editing of picture,
		// type, time, contract number, deposit and name. Payment stays clickable only when buyOver
		// is "1". If getBookingInfo was also sent, its reply runs setBookingInfoData again, and
		// its payTypeUpdate can change that clickability.
		if("1".equals(type)){
			//使用传入的下定信息
			BookingInfoMode.BookingInfoBean bookingInfo = (BookingInfoMode.BookingInfoBean)getIntent().getSerializableExtra("bookingInfoData");
			if(bookingInfo != null){
				setBookingInfoData(bookingInfo);
			}

			iv_head.setClickable(false);
			houseTypeLayout.setClickable(false);
			rl_time.setClickable(false);

			contractNumEditText.setEnabled(false);
			depositEditText.setEnabled(false);
			
			rl_haowuquan.setVisibility(View.GONE);
			
			coupon_layout.setVisibility(View.GONE);
			paymentLayout.setClickable(true);
			
			nameNphoneTextView.setCompoundDrawables(null, null, null, null);
			nameNphoneTextView.setEnabled(false);
			
			iv_houseType.setVisibility(View.GONE);
			iv_time.setVisibility(View.GONE);
			if(!"1".equals(buyOver)){
				paymentLayout.setClickable(false);
			}
		}	
	}

	/**
	 * activity回收数据的保存
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match those read in onRestoreInstanceState. contractPicId isn't saved here;
		// being static, it lasts as long as the process does.
		super.onSaveInstanceState(outState);
		outState.putString("name", nameNphoneTextView.getText().toString());
		outState.putString("textHint_houseType", textHint_houseType.getText()
				.toString());
		outState.putString("depositEditText", depositEditText.getText()
				.toString());
		outState.putString("tv_time", tv_time.getText()
				.toString());
		outState.putString("payment", payment);
		outState.putString("bookingForm_textView_cardHolderName",
				bookingForm_textView_cardHolderName.getText().toString());
		outState.putString("isFixInfo", isFixInfo);
		outState.putString("contractNum", contractNumEditText.getText().toString());
		outState.putString("typeId", typeId);
		outState.putString("belvitraCouponId", belvitraCouponId);
		outState.putString("belvitraCouponAmount", belvitraCouponAmount);
		outState.putString("isUseCoupon", isUseCoupon);
		outState.putInt("sourceWay", sourceWay);
		outState.putSerializable("couponBean", couponBean);
		outState.putString("buyOver", buyOver);
		outState.putString("type", type);
	}
	
	/**
	 * Starts empty, so before getBookingInfo runs, no reply can match this branch in onSuccess.
	 */
	private String getBookingInfoUrl = "";
	private void getBookingInfo() {
		getBookingInfoUrl = VisitedClient.getBookingInfo(this, btrh, followId);
		
	}

	String contractNum = "";

	/**
	 * 整体的用户信息验证
	 * 
	 * @return
	 */
	private boolean dataFastPreVerify() {
		boolean result = false;
		String txt = "";
		if (Utils.isStringEmpty(name)) {
			txt += "姓名,";
			nameNphoneTextView.requestFocus();
			nameNphoneTextView.setError("姓名为空");
		}else if (name.equalsIgnoreCase("null")) {
			MyLog.d("为null");
			nameNphoneTextView.setFocusable(true);
			nameNphoneTextView.setFocusableInTouchMode(true);
			nameNphoneTextView.requestFocus();
			nameNphoneTextView.setError("填写的姓名不能为null");
		}else if (Utils.isStringEmpty(depositEditText.getText().toString())) {
			txt += "下定金额,";
			depositEditText.requestFocus();
			depositEditText.setError("下定金额为空");
		} else {// 没有空的显示
			result = true;
		}
		return result;
	}
	
	/**
	 * Checks stop at the first failure, in this order: a missing supplement picture (empty or "0"
	 * id), the name, the purchase type, the supplement contract number, the deposit, and then the
	 * payment label. The payment check tests the visible label text, not the payment field, and it
	 * is skipped when payType "4" has hidden the payment row.
	 */
	private boolean dataPreVerify() {
		boolean result = false;
		 if (isSupplement && (TextUtils.isEmpty(contractPicId) || "0".equals(contractPicId))) {
			ApplicationUtils.showToastShortError(this, "请上传服务合同图片");
		}else if (Utils.isStringEmpty(name)) {
			nameNphoneTextView.requestFocus();
			nameNphoneTextView.setError("姓名为空");
		}else if (name.equalsIgnoreCase("null")) {
			nameNphoneTextView.setFocusable(true);
			nameNphoneTextView.setFocusableInTouchMode(true);
			nameNphoneTextView.requestFocus();
			nameNphoneTextView.setError("填写的姓名不能为null");
		} else if (Utils.isStringEmpty(textHint_houseType.getText().toString()) 
				|| NO_HOUSETYPE.equals(textHint_houseType.getText())) {
			textHint_houseType.setFocusableInTouchMode(true);
			textHint_houseType.setFocusable(true);
			textHint_houseType.requestFocus();
			textHint_houseType.setError("购房类型为空");
		} else {//购房类型不为空

			// Clears a purchase-type error left from an earlier failed attempt once a type is
			// present.
			textHint_houseType.setError(null);

			if(isSupplement){//签约交定 补缴
				if (Utils.isStringEmpty(contractNumEditText.getText().toString())) {
					 contractNumEditText.requestFocus();
					 contractNumEditText.setError("服务合同号为空");
					 return result;
				}else if(!Utils.isStringEmpty(contractNumEditText.getText().toString())) {
					 // The contract number is rejected if FindPswOneActivity.hasKongge is true for
					 // it, or if it equals "null" ignoring case; each rejection returns false
					 // right away.
					 if (FindPswOneActivity.hasKongge(contractNumEditText.getText().toString())) {
						 contractNumEditText.setFocusableInTouchMode(true);
						 contractNumEditText.setFocusable(true);
						 contractNumEditText.requestFocus();
						 MyLog.d("有空格");
						 contractNumEditText.setError("填写的服务合同号有空格");
						 return result;
					 }else if (contractNumEditText.getText().toString().equalsIgnoreCase("null")) {
						MyLog.d("为null");
						contractNumEditText.setFocusable(true);
						contractNumEditText.setFocusableInTouchMode(true);
						contractNumEditText.requestFocus();
						contractNumEditText.setError("填写的服务合同号不能为null");
						return result;
					}
				}
			}
			
			if (Utils.isStringEmpty(depositEditText.getText().toString())) {
				depositEditText.requestFocus();
				depositEditText.setError("下定金额为空");
			}else if (paymentLayout.getVisibility() == View.VISIBLE && Utils.isStringEmpty(bookingForm_textView_cardHolderName
			.getText().toString())) {
				bookingForm_textView_cardHolderName.setFocusable(true);
				bookingForm_textView_cardHolderName.setFocusableInTouchMode(true);
				bookingForm_textView_cardHolderName.requestFocus();
				bookingForm_textView_cardHolderName.setError("请选择付款方式");
			}else {// 没有空的显示
				result = true;
			}
		}
		return result;
	}
	

	private String totalMoney = "";//下定金额
	private void next() {
		greate();
	}
	
	/**
	 * 点击生成收据号
	 */
	private void greate() {
		name = nameNphoneTextView.getText()
				.toString();
		if (dataPreVerify()) {
			totalMoney = depositEditText.getText().toString();
			contractNum = contractNumEditText.getText().toString();
			ComfirmCommitMode confirm = new ComfirmCommitMode(typeId, payment,
					totalMoney, contractNum);
			dialog = LoadingDialog
					.showLoadingDialog(this, null, "正在提交", false);
			if("0".equals(buyOver)){
				confirmBookingUrl = VisitedClient.confirmBooking(this, btrh,
						followId, name, phone, confirm, contractPicId,buyTime, buyOver, isFixInfo, couponBean, belvitraCouponId, "1", null);
			} else {
				confirmBookingUrl = VisitedClient.confirmBooking(this, btrh,
						followId, name, phone, confirm, contractPicId,buyTime, buyOver, isFixInfo, couponBean, belvitraCouponId, null, null);
			}

		}
	}
	
	/**
	 * Sent with confirm and quick requests. getnexttime rewrites the picker's day text into a
	 * dash-separated form, and setBookingInfoData takes it from the booking's contract time.
	 */
	private String buyTime = "";
	/**
	 * Passed to the follow-up screen after a successful submit; true only when initCheck saw a
	 * null or "0" buyOver.
	 */
	private boolean isNeed = false;//新建交定需要生成收取号
	/**
	 * The purchase-type popup is created once here; each purchase-type reply supplies a new
	 * adapter and item listener. The background drawable is set together with setOutsideTouchable
	 * so that a touch outside the popup dismisses it.
	 */
	private void initPopwindow() {
		// 购房类型
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pop_view = inflater.inflate(R.layout.housetype_popwindow, null);
		houseTypePop = new PopupWindow(pop_view,LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, false);
		houseTypePop.setBackgroundDrawable(new BitmapDrawable());
		houseTypePop.setOutsideTouchable(true);
		houseTypePop.setFocusable(true);
			
		tv_houseType = (ListView) pop_view.findViewById(R.id.tv_houseType);
		houseTypeData = new ArrayList<HoseTypeMode.HouseType>();
	}
	
	/**
	 * 付款方式
	 * 
	 * @param v
	 */
	private void showPickpayPopWin(View v) {
		View pickpayPopView = View.inflate(this,
				R.layout.view_dialog_pickpayment_new, null);
		Button kuaiButton = (Button) pickpayPopView
				.findViewById(R.id.dialog_paymentPick_button_multipos);
		Button otherButton = (Button) pickpayPopView
				.findViewById(R.id.dialog_paymentPick_button_posAndCash);
		kuaiButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);

		payTypePop = new PopupWindow(pickpayPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		payTypePop.setBackgroundDrawable(new BitmapDrawable());
		payTypePop.setOutsideTouchable(true);
		payTypePop.setFocusable(true);
		payTypePop.showAsDropDown(v);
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
		String text = s.toString();
		if(text.length() > 1){
			String first = (String) text.subSequence(0, 1);
			if("0".equals(first)){
				depositEditText.setText("0");
			}
		}
		if (text.length() == 1) {
			MyLog.d("test", "输入第一个字符");
			String first = ".";
			if(first.equals(text)){
				depositEditText.setText("");
			}
		}
		String content = s == null ? null : s.toString();
		// 找到小数点
		if (s != null && s.length() != 0) {
			int size = content.length();
			if (!content.endsWith(".")) {
				if (content.substring(0, size - 1).contains(".")) {
					MyLog.d("test", content.length() + "------------"
							+ content.indexOf("."));
					if (content.length() - content.indexOf(".") > 3) {
						s.delete(size - 1, size);
					}
				}
			} else {
				if (content.substring(0, size - 1).contains(".")) {
					s.delete(size - 1, size);
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			if (v == depositEditText) {
				String content = depositEditText.getText().toString();
				if(!TextUtils.isEmpty(content)){
					int size = content.length();
					if (size > 0) {
						if (content.endsWith(".")) {
							MyLog.d("test", "小数点结尾");
							if(size == 1){
								depositEditText.setText("");
							}else{
								MyLog.d("test", "去掉最后小数点");
								depositEditText.setText(content.substring(0, size - 1));
							}
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Picture id of the uploaded contract. It is set by UploadHandler and by setBookingInfoData
	 * (only when empty) and cleared in finish; dataPreVerify treats empty or "0" as no picture.
	 */
	private static String contractPicId = "";
	/**
	 * Builds the picture URL from the host, the picture path and contractPicId, and loads it into
	 * the round head view with pic_small as the placeholder.
	 */
	private void setHeadIcon(){
		String imgUrl = HttpUtil.REMOTE_HOST + HttpUtil.GET_PIC + "?"
				+ "id=" + contractPicId;
		new ImageDisplayer().normalLoad(this, iv_head, imgUrl, 360, R.drawable.pic_small);
	}
	
	private String canUseCouponUrl = "";
	/**
	 * Used instead of the coupon screen when payType is "4". Only buyOver exactly "0" sends the
	 * "1" flag. In onSuccess only a not-ok reply shows anything (an error toast); an ok reply
	 * changes nothing on screen.
	 */
	private void canUseCoupon() {
		if("0".equals(buyOver)){
			canUseCouponUrl = VisitedClient.useCoupon(this, btrh, null, followId,typeId, getIntent().getStringExtra("payType"),"1");
		}else{
			canUseCouponUrl = VisitedClient.useCoupon(this, btrh, null, followId,typeId, getIntent().getStringExtra("payType"),null);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_time:
			showPopWindow(tv_time);
			break;
		case R.id.bookingForm_layout_payment:

			// The scroll is posted so it runs after this click is handled; the payment row sits
			// near the bottom, and scrolling down keeps the popup below it on screen.
			new Handler().post(new Runnable(){
			public void run(){
				scrollView.fullScroll(ScrollView.FOCUS_DOWN); 
			 } 
			});
			showPickpayPopWin(v);
			MobclickAgent.onEvent(MyApplication.getInstance(), "click_pay_mode");
			break;
		case R.id.iv_head:
			MobclickAgent.onEvent(MyApplication.getInstance(), "upload_book_contract");
			Utils.hideSofeWord(this);
			selectPicDialog(this, PICKIMAGETYPE_CONTRACT);
			break;
		case R.id.relativieLayout_houseType:
			MobclickAgent.onEvent(MyApplication.getInstance(), "click_purchase_type");
			// A blank loading dialog covers the purchase-type request; the current coupon id is
			// sent with it, and the reply opens the list popup.
			dialog = LoadingDialog
					.showLoadingDialog(this, null, "", false);
			getHouseTypeUrl = VisitedClient
					.getHouseType(this, btrh, AppPref.getProjectId(this),couponBean.getCouponId(), followId);
			break;
		case R.id.coupon_layout:
			// With payType "4" the server is asked whether the coupon applies. Otherwise
			// CouponActivity opens with request code 544, and onActivityResult applies the chosen
			// coupon.
			if("4".equals(payType)){
				canUseCoupon();
			}else{
				Intent intent = new Intent();
				intent.setClass(this, CouponActivity.class);
				intent.putExtra("followId", followId);
				intent.putExtra("typeId", typeId);
				intent.putExtra("payType", getIntent().getStringExtra("payType"));
				intent.putExtra("buyOver", buyOver);
				startActivityForResult(intent, 544);
			}
			break;
		case R.id.bookingForm_button_submit:
			next();
			break;
			
		case R.id.tv_fast:
			// Quick path: a lighter check, then fastConfirmBooking; its reply, matched by fastUrl,
			// opens the barcode image screen.
			name = nameNphoneTextView.getText().toString();
			if (dataFastPreVerify()) {
				totalMoney = depositEditText.getText().toString();
				contractNum = contractNumEditText.getText().toString();
				ComfirmCommitMode confirm = new ComfirmCommitMode(typeId, payment,totalMoney, contractNum);
				dialog = LoadingDialog.showLoadingDialog(this, null, "正在提交", false);
				fastUrl = VisitedClient.fastConfirmBooking(this, btrh, followId, name, phone, confirm, contractPicId,buyTime);
				MyLog.d("test", "快速生成收据号");
			}
			break;
			
		case R.id.back_button: {
			finish();
		}
			break;
			
		case R.id.dialog_paymentPick_button_multipos: {
			// Choosing a payment sets the code, the label dataPreVerify tests, and clears any
			// earlier "choose payment" error.
			payment = "1";
			bookingForm_textView_cardHolderName.setText("快钱/通联POS机");
			payTypePop.dismiss();
			bookingForm_textView_cardHolderName.setError(null);
		}
			break;
		case R.id.dialog_paymentPick_button_posAndCash: {
			payment = "2";
			bookingForm_textView_cardHolderName.setText("其他POS机");
			payTypePop.dismiss();
			bookingForm_textView_cardHolderName.setError(null);
		}
			break;
		default:
			break;
		}
	}
	
	String path_contract = "";
	// 上传合同图片
	private void uploadImage(String imagePathString, int type) {
		dialog = LoadingDialog
				.showLoadingDialog(this, null, "正在上传", false);
		String business_type = "1";
		HttpUtil.uploadFile(this, new UploadHandler(), followId, type,
				imagePathString, business_type);
	}
	
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		MyLog.d("liyong", "调用onActivityResult");
		if (resultcode == RESULT_OK) {
			if (requestcode == ImageUtil.REQUEST_CAMERA) {
				path_contract = ImageUtil.getNoCropPath(this, data);
				uploadImage(path_contract, HttpUtil.UPLOADFILE_TYPE_CONTRACT);
			}
			if (requestcode == ImageUtil.REQUEST_GALLERY) {
				path_contract = ImageUtil.getNoCropPath(this, data);
				uploadImage(path_contract, HttpUtil.UPLOADFILE_TYPE_CONTRACT);
			}
			if (requestcode == 544) {
				couponBean = (CouponMode.CouponBean) data.getSerializableExtra("couponBean");
				setCouponData(couponBean);
			}
		}
	}

	/**
	 * The first button takes a photo and the second picks from the gallery; type is passed through
	 * to ImageUtil, and the picture returns through onActivityResult.
	 */
	public void selectPicDialog(Activity mActivity, final int type) {
		final Dialog myDialog = new Dialog(mActivity, R.style.DefaultDialog);
		View exitView = View.inflate(mActivity,
				R.layout.common_dialog_select, null);
		Button btn1 = (Button) exitView.findViewById(R.id.button_a);
		Button btn2 = (Button) exitView.findViewById(R.id.button_b);

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.doTakePhoto(BookingFormActivity.this, type);
				myDialog.dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.doPickPhotoFromGallery(BookingFormActivity.this, type);
				myDialog.dismiss();
			}
		});
		myDialog.setContentView(exitView);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.show();
	}
	
	/**
	 * Fills the form from a booking bean. A contractPicId already present is kept, so a picture
	 * uploaded in this form isn't replaced. Coupon fields are copied only when no coupon is chosen
	 * yet; if the copied coupon has an id, isFixInfo becomes "1" and the coupon row is locked.
	 */
	private void setBookingInfoData(BookingInfoMode.BookingInfoBean bookingInfo) {
		
		if(TextUtils.isEmpty(contractPicId)){
			contractPicId = bookingInfo.getContractPicId();
		}
		setHeadIcon();
		
		typeId = bookingInfo.getProjectTypeId();
		textHint_houseType.setText(bookingInfo.getProjectName());
		
		contractNum = bookingInfo.getContractNo();
		if(!TextUtils.isEmpty(contractNum)){
			contractNumEditText.setText(contractNum);
		}
		
		totalMoney = bookingInfo.getReceivedAmount();
		if(TextUtils.isEmpty(couponBean.getCouponId())){
			couponBean.setCouponId(bookingInfo.getCouponId());
			couponBean.setCouponMoney(bookingInfo.getCouponMoney());
			couponBean.setCouponNum(bookingInfo.getCouponNum());
			couponBean.setCouponTitle(bookingInfo.getCouponTitle());
			
			if(!TextUtils.isEmpty(couponBean.getCouponId())){
				isFixInfo = "1";
				discount_layout.setVisibility(View.VISIBLE);
				theme_layout.setVisibility(View.VISIBLE);
				coupon_layout.setEnabled(false);
				theme_textview_contractNum.setText(couponBean.getCouponTitle());
				discount_textview_contractNum.setText(couponBean.getCouponMoney());
				coupon_editText_contractNum.setText(couponBean.getCouponNum());
			}else{
				discount_layout.setVisibility(View.GONE);
				theme_layout.setVisibility(View.GONE);
			}
		}
		
		String time = bookingInfo.getContractTime();
		if (!TextUtils.isEmpty(time)) {
			// The display text and buyTime come from the same contract time through two different
			// formatters.
			time = ApplicationUtils.getLastModifiedFomat2(time);
			tv_time.setText(time);
			buyTime = ApplicationUtils.getLastModifiedFomat3(bookingInfo.getContractTime());
		}
		// An amount in scientific notation is expanded: "1.5E4" becomes "15000" through
		// BigDecimal.toPlainString before it is shown.
		if (!TextUtils.isEmpty(totalMoney)&& totalMoney.contains("E")) {
			BigDecimal bd = new BigDecimal(totalMoney);
			totalMoney = bd.toPlainString();
		}
		depositEditText.setText(Utils.remindShu(totalMoney));
		
		payment = bookingInfo.getPayType();
		// Payment codes map to labels: "1" to the quick POS label, "2" or "0" to the other-POS
		// label, and "6" to its own label with the row locked. payTypeUpdate is applied
		// afterwards, so "1" there makes the row clickable again even for "6".
		if ("1".equals(payment)) {
			bookingForm_textView_cardHolderName.setText("快钱/通联POS机");
		}else if("2".equals(payment) || "0".equals(payment)){
			bookingForm_textView_cardHolderName.setText("其他POS机");
		}else if("6".equals(payment)){
			bookingForm_textView_cardHolderName.setText("金融数钱宝");
			paymentLayout.setClickable(false);
		}
		String payTypeUpdate = bookingInfo.getPayTypeUpdate();
		if("0".equals(payTypeUpdate)){
			paymentLayout.setClickable(false);
		}else if("1".equals(payTypeUpdate)){
			paymentLayout.setClickable(true);
		}
		
		belvitraCouponId = bookingInfo.getBelvitraCouponId();
		// The belvitra coupon amount is shown only when both its id and its amount are non-empty.
		if(!TextUtils.isEmpty(belvitraCouponId)){
			String hwcouponAmount = bookingInfo.getBelvitraCouponAmount();
			if(!TextUtils.isEmpty(hwcouponAmount)){
				tv_haowuquan.setText(Utils.remindShu(hwcouponAmount));
			}
		}
	}

	/**
	 * An extra that is missing turns this into null; initCheck treats null like "0", but greate
	 * and canUseCoupon send their "1" flag only for exactly "0".
	 */
	private String buyOver = "0";			// 交定标识 0新建交定
	/**
	 * "1" once loaded booking info carries a coupon; it is sent with confirmBooking and kept
	 * across recreation.
	 */
	private String isFixInfo = "0";
	private String payType; 
	private int sourceWay;
	private String type;
	private String fastUrl ="";
	private String posPicId = "";
	/**
	 * Never replaced by the setters here: setCouponData and setBookingInfoData change this object
	 * in place.
	 */
	private CouponMode.CouponBean couponBean = new CouponMode.CouponBean();
	private boolean isSupplement = false;//签约交定 补缴
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Bodies that are empty or not wrapped in braces are dropped here, after the loading
		// dialog is dismissed and before any branch runs.
		if (TextUtils.isEmpty(responseString)  || (!responseString.startsWith("{") ||  !responseString.endsWith("}"))) {
			return;
		}
		
		if (apiUrl.equals(getBookingInfoUrl)) {
			MyLog.d("test","下定详细信息返回"+responseString);
			BookingInfoMode bookingInfoMode = JSONObject.parseObject(responseString, BookingInfoMode.class);
			if(bookingInfoMode != null){
				if(bookingInfoMode.isOk()){
					BookingInfoMode.BookingInfoBean bookingInfoData = bookingInfoMode.getBookingInfoData();
					if(bookingInfoData != null){
						setBookingInfoData(bookingInfoData);
					}else{
						ApplicationUtils.showToastShortError(this, bookingInfoMode.getDetail());
					}
				}else {
					ApplicationUtils.showToastShortError(this, bookingInfoMode.getDetail());
				}
			}else{
				ApplicationUtils.showToastShortError(this, null);
			}
			
		} else 	if (apiUrl.equals(getHouseTypeUrl)) {

				HoseTypeMode resp = JSONObject.parseObject(responseString,
						HoseTypeMode.class);
				if (resp != null) {
					if (resp.isOk()) {
					// A non-empty list shows the popup 200 pixels to the right of the type row,
					// with a new adapter. An empty or missing list sets the placeholder and
					// disables the row, so the picker can't be reopened and dataPreVerify rejects
					// the placeholder.
					if (resp.getContent() != null && resp.getContent().size()>0){
					houseTypeData = resp.getContent();
					if (houseTypeData.size() > 0) {
							houseTypePop.showAsDropDown(houseTypeLayout, 200, 0);
							adapter = new HouseTypeAdapter(
								BookingFormActivity.this, houseTypeData);
							tv_houseType.setAdapter(adapter);
							tv_houseType
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
									MobclickAgent.onEvent(MyApplication.getInstance(), "choose_purchase_type");
									String typeName = houseTypeData.get(position).getProjectName();
									typeId = houseTypeData.get(position).getProjectTypeId();

									if (houseTypePop.isShowing()) {
											houseTypePop.dismiss();
									}
									final String money = houseTypeData.get(position).getGroupAmount();
									depositEditText.setText(Utils.remindShu(money));
									textHint_houseType.setText(typeName);
									textHint_houseType.setError(null);
									String couponId = houseTypeData.get(position).getBelvitraCouponId();
									String amount = houseTypeData.get(position).getBelvitraCouponAmount();
									MyLog.d("test", "好屋券" +couponId + "----" + amount);
									tv_haowuquan.setText("");
									if(!TextUtils.isEmpty(couponId) && !TextUtils.isEmpty(amount) ){
										tv_haowuquan.setText(Utils.remindShu(amount));
									}
								}
							});
						} else {
								ApplicationUtils
								.showToastShort(
										MyApplication.getInstance(),
										"暂无产品类型");
						}
						MyLog.d("获取购房类型"+houseTypeData.size());
					  }else {
						textHint_houseType.setText(NO_HOUSETYPE);
						houseTypeLayout.setEnabled(false);
					  }
					}else {
						ApplicationUtils.showToastShortError(this,resp.getDetail());
					}
				} else {
					ApplicationUtils.showToastShortError(this,"获取购房类型失败");
				}
			} else 
			if (apiUrl.equals(fastUrl)) {
				// On an ok reply the data string is a barcode value; it is appended to the barcode
				// URL, and FastImageActivity opens from the bottom.
				MyLog.d("test","快速生成收据号的结果"+responseString);
				BaseReqMode reqinvoiceNoMode = JSONObject.parseObject(
						responseString, BaseReqMode.class);
				
				if (reqinvoiceNoMode != null) {
					if (reqinvoiceNoMode.isOk()) {
						String invoice = reqinvoiceNoMode.data;

						if (!TextUtils.isEmpty(invoice)) {
							Intent intent = new Intent();
							intent.setClass(BookingFormActivity.this,
									FastImageActivity.class);
							String url = HttpUtil.REMOTE_HOST + HttpUtil.GET_BAR_CODE_URL + "?"
									+ "barCode=" + invoice;
							intent.putExtra("url", url);
							startActivity(intent);
							overridePendingTransition(R.anim.activity_open_to_bottom, 0);
						} else {
							ApplicationUtils.showToastShortError(
									this, "生成数据号失败");
						}
					} else {
						ApplicationUtils.showToastShortError(this,
								reqinvoiceNoMode.getDetail());
					}
				} else {
					ApplicationUtils.showToastShortError(this,null);
				}

			}else if (apiUrl.equals(canUseCouponUrl)) {
				BaseReqMode baseMode = JSONObject.parseObject(
						responseString, BaseReqMode.class);
				if(baseMode != null){
					if(!baseMode.isOk()){
						ApplicationUtils.showToastShortError(this,baseMode.getDetail());
					}
				}else{
					ApplicationUtils.showToastShortError(this,null);
				}
			} else {
				// The submission reply. totalMoney is expanded out of scientific notation before
				// it is passed on. The follow-up screen gets the server's followId if present,
				// otherwise this form's. Payment "1" opens BookingFormTwoActivity; "2", "0" or "6"
				// open BookingFormTwoOtherActivity with posPicId and the payment code. Once the
				// invoice is non-empty, finish runs after that routing, which also clears
				// contractPicId.
				ReqinvoiceNoMode reqinvoiceNoMode = JSONObject.parseObject(
						responseString, ReqinvoiceNoMode.class);
				MyLog.d("test","提交表单的结果"+responseString);
				if (reqinvoiceNoMode != null) {
					if (reqinvoiceNoMode.isOk()) {
						ReqinvoiceNoMode.ReqinvoiceNoBean data = reqinvoiceNoMode.getData();
						if (data != null) {
							String invoice = data.getInvoiceNo();
							String totalPrice = data.getGroupbuyAmount();
							String mfollowId = data.getFollowId();
							posPicId = data.getOtherPayPosPicId();
							ArrayList<CollectionDetailsMode.CollectionDetailsBean> receiptDetailResponses = data.getReceiptDetailResponses();
							if (!TextUtils.isEmpty(totalMoney)&& totalMoney.contains("E")) {
								BigDecimal bd = new BigDecimal(totalMoney);
								totalMoney = bd.toPlainString();
							}
							if (!TextUtils.isEmpty(invoice)) {
								MyLog.d("test", "收据号"+invoice+"付款方式"+payment);
								Intent intent = new Intent();
								intent.putExtra("supplement", data.getSupplement());
								intent.putExtra("totalMoney", totalMoney);
								intent.putExtra("invoiceNo", invoice);
								if(!TextUtils.isEmpty(mfollowId)){
									intent.putExtra("followId", mfollowId);
								}else {
									intent.putExtra("followId", followId);
								}
								intent.putExtra("isNeed", isNeed);
								intent.putExtra("receiptDetailResponses", receiptDetailResponses);

								if ("1".equals(payment)) {
									intent.setClass(BookingFormActivity.this,
											BookingFormTwoActivity.class);
									startActivity(intent);
								} else if("2".equals(payment) || "0".equals(payment) || "6".equals(payment)){
									intent.setClass(BookingFormActivity.this,
											BookingFormTwoOtherActivity.class);
									intent.putExtra("posPicId", posPicId);
									intent.putExtra("payment", payment);
									startActivity(intent);
								}
								finish();
							} else {
								ApplicationUtils.showToastShortError(
										this, "生成数据号失败");
							}
						}
					} else {
						ApplicationUtils.showToastShortError(this,
								reqinvoiceNoMode.getDetail());
					}
				} else {
					ApplicationUtils.showToastShortError(this,null);
				}
			}
	}

	/**
	 * Created on the main thread in uploadImage, so handleMessage runs there and may touch views.
	 * what 0 carries the server reply in obj and what 1 means the upload failed; both dismiss the
	 * loading dialog.
	 */
	private class UploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String type = msg.getData().getString("type");
			switch (msg.what) {
			case 0:// 上传返回结果
				if (dialog != null) {
					dialog.dismiss();
				}
				Object reply = msg.obj;
				if (reply == null) {
					Toast.makeText(BookingFormActivity.this, "上传失败",
							Toast.LENGTH_LONG).show();
				} else {
					RepUpMode resp = JSONObject.parseObject(reply.toString(),
							RepUpMode.class);
					MyLog.d("LY", "上传成功"+reply.toString());
					if(resp != null){
						if(resp.isOk()){
							// The picture id is stored, and the head image reloaded, only when the
							// message's type string is "2".
							if (type.equals("2")) {
								contractPicId = resp.getData();
								setHeadIcon();
							}
							Toast.makeText(BookingFormActivity.this, "上传成功",
									Toast.LENGTH_LONG).show();
						}else {
							// A "413" status gets an image-too-large message; any other failure
							// shows the server's detail text.
							if("413".equals(resp.status)){
								ApplicationUtils.showToastShort(MyApplication.getInstance(), "图片太大，上传失败");
							}else{
								ApplicationUtils.showToastShortError(
										BookingFormActivity.this,resp.getDetail());
							}
						}
					}else{
						ApplicationUtils.showToastShortError(
								BookingFormActivity.this,null);
					}
				}
				break;
			case 1:
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(BookingFormActivity.this, "上传失败",
						Toast.LENGTH_LONG).show();
				break;
			}

			super.handleMessage(msg);
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void setCouponData(CouponMode.CouponBean chosenCoupon) {
		// A null coupon or one with an empty id changes nothing, so rows shown earlier stay
		// visible. Otherwise the values are copied into the existing couponBean, and the deposit
		// is overwritten with the coupon's received amount.
		if(chosenCoupon != null){
			if(!TextUtils.isEmpty(chosenCoupon.getCouponId())){
				discount_layout.setVisibility(View.VISIBLE);
				theme_layout.setVisibility(View.VISIBLE);
				couponBean.setCouponId(chosenCoupon.getCouponId());
				couponBean.setCouponMoney(chosenCoupon.getCouponMoney());
				couponBean.setCouponNum(chosenCoupon.getCouponNum());
				couponBean.setCouponTitle(chosenCoupon.getCouponTitle());
				couponBean.setCouponMoneyValue(chosenCoupon.getCouponMoneyValue());
				totalMoney = chosenCoupon.getReceivedAmount();
				MyLog.d("liyong","下定金额totalMoney="+totalMoney);
				depositEditText.setText(Utils.remindShu(totalMoney));
				discount_textview_contractNum.setText(couponBean.getCouponMoney());
				theme_textview_contractNum.setText(couponBean.getCouponTitle());
				coupon_editText_contractNum.setText(couponBean.getCouponNum());
				
			}
		}
		
	}
	
	/**
	 * 关闭时间选择弹出框
	 */
	public void finishPopWindow() {
		// Closes the popup held in the popWindow field, if one is showing.
		if (popWindow != null) {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
	}
	
	public void showPopWindow(final TextView textView) {
		// Any earlier popup is closed first. The date wheel does not wrap, while the minute wheel
		// runs 0–59 and wraps. getnexttime runs once right away so the field matches the picker's
		// starting value, and again on every change, so OK only needs to dismiss.
		Utils.hideKeyBoard(this);
		finishPopWindow();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopWindow = inflater.inflate(R.layout.pop_schedule_main,
				null, false);

		tp_set = (TimePicker) vPopWindow.findViewById(R.id.tp_set);
		NumberPicker dateSpinner = tp_set.getDateSpinner();
		if(dateSpinner != null)
			dateSpinner.setWrapSelectorWheel(false);
		NumberPicker minuteSpinner = tp_set.getMinuteSpinner();
		if (minuteSpinner != null) {
			minuteSpinner.setMaxValue(59);
			minuteSpinner.setWrapSelectorWheel(true);
		}

		ok = (Button) vPopWindow.findViewById(R.id.ok);
		getnexttime(tp_set, textView);
		final PopupWindow popWindow = new PopupWindow(vPopWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		popWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.popup_main_background));
		popWindow.showAtLocation(findViewById(R.id.FrameLayout1),
				Gravity.BOTTOM, 0, 0);
		tp_set.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, String day, int hour,
					int minute) {

				getnexttime(tp_set, textView);
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MyLog.d("RENJIE", tv_time.getText() + "=="
						+ Utils.nowTime());
				popWindow.dismiss();
			}
		});

	}
	
	/**
	 * 根据时间选择器更新日期显示和购买时间
	 */
	public void getnexttime(TimePicker tp_set, TextView root) {

		// Only the day part reaches the screen and buyTime. A day text longer than 8 characters is
		// cut at its first space. Then "年" and "月" become "-" and "日" is removed, so "Y年M月D日"
		// turns into "Y-M-D".
		String currentDay = tp_set.getCurrentDay();
		int currentHour = tp_set.getCurrentHour();
		String currentMinute = tp_set.getCurrentMinute().toString();
		boolean currentIsAM = tp_set.getCurrentIsAM();

		if (currentIsAM) {
			if (currentHour == 0) {
				currentHour = 12;
			}
		} else {
			if (currentHour == 0) {
				currentHour = 0;
			} else {
				currentHour = currentHour + 12;
			}
		}

		String hour = "";
		if (currentHour <= 9) {
			hour = "0" + currentHour;
		} else {
			hour = currentHour + "";
		}
		if (currentMinute.length() <= 1) {
			currentMinute = "0" + currentMinute;
		}
		if (currentDay.length() > 8) {
			currentDay = currentDay.substring(0, currentDay.indexOf(" "));
		}
		MyLog.d("RENJIE", "当前日期" + currentDay);
		root.setText(currentDay);
		buyTime = currentDay.replace("月", "-").replace("日", "").replace("年", "-");
	}
}
