/*
 * Collects the second step of linking a fast group-buy client. The intent supplies the follow id,
 * property numbers, amount and flags, which the screen displays; the user then picks a product
 * type, a coupon, and contract and property-number photos. Product types are fetched and shown in
 * a popup, coupons come back from FastCouponActivity through onActivityResult, and photos go from
 * picker to onActivityResult to uploadImage to UploadHandler, which stores the returned ids. On
 * submit, verify gates relate, which either saves the order and then calls relateTwo, or calls
 * relateTwo directly when isShow is set. onSuccess routes replies by comparing the request URL
 * with the stored URLs, and the field dialog is shared by every loading indicator.
 */
package com.belvitra.assistant.activity.fastMoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.booking.adapter.HouseTypeAdapter;
import com.belvitra.assistant.activity.collectionList.FastCollectionListActivity;
import com.belvitra.assistant.activity.fastMoney.bean.FastCouponMode;
import com.belvitra.assistant.activity.fastMoney.bean.PhoneVerifyMode;
import com.belvitra.assistant.activity.fastVisit.FastVisitActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.imageLoader.ImageDisplayer;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.HoseTypeMode;
import com.belvitra.assistant.reqdatamode.ProductListMode;
import com.belvitra.assistant.reqdatamode.RepUpMode;
import com.belvitra.assistant.utility.AppManager;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.ImageUtil;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.CircularImage;
import com.belvitra.assistant.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 补录二
 */
public class RelateTwoActivity extends BaseActivity implements View.OnClickListener, ITextResponseListener{

	private EditText et_contractNum;
	private CircularImage img_contract;
	private TextView tv_couponNum,tv_coupon_money,tv_coupon_theme;
	private View rl_coupon_money,rl_coupon_theme,rl_houseType;
	private View rl_coupon,rl_contract,rl_pos;
	private Button bt_relate;
	private CircularImage img_pos;
	private BaseTextResponserHandle btrh;
	/**
	 * Type codes passed to the photo pickers and to the upload; UploadHandler reads the same value
	 * back from the message data as a string and parses it to decide which id to store.
	 */
	private final static int UPLOAD_STYLE_CONTRACT=11;
	private final static int UPLOAD_STYLE_POS=13;
	/**
	 * Set by selectPicDialog when the picker dialog opens and read in onActivityResult, so the
	 * upload is tagged with the image row tapped last; 0 until then, which matches neither type
	 * code.
	 */
	private int currentImage=0;//当前上传图片类型
	/**
	 * Filled either from an upload reply or, in isShow mode, from the existing documents; verify
	 * requires contractId, while posPicId is never checked.
	 */
	private String posPicId,contractId;//房源编号图片id，合同图片id
	private String followId="";//关注id
	private TextView tv_money,tv_houseType;//交定金，产品类型
	private LinearLayout ll_pos;
	private Dialog dialog;
	private FastCouponMode.FastCouponBean couponBean;//所选择的优惠券
	private boolean isPartner=false;//是否是默认门店
	private boolean isNeedSureVisited=false;
	private boolean isShow=false;//是否是点击已操作跳转来的
	private String projectTypeId;//产品类型id
	/**
	 * Shared with HouseTypeAdapter: each product reply clears and refills this same list in place,
	 * so the adapter keeps its reference and only needs notifyDataSetChanged.
	 */
	private ArrayList<HoseTypeMode.HouseType> productList=new ArrayList<HoseTypeMode.HouseType>();//产品类型缓存
	private PopupWindow productTypePop;//产品类型选择弹出框
	private ListView productListview;//产品类型列表
	private HouseTypeAdapter adapter;
	/**
	 * getHouseTypeUrl and saveOrderUrl hold the URL returned by the latest request of each kind;
	 * onSuccess compares the reply's apiUrl with them to route it.
	 */
	private String getHouseTypeUrl="",saveOrderUrl="",posIds,poseNos;
	private double money=0;
	private PhoneVerifyMode.GroupBuyClientFeetDto groupBuyClientFeetDto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relate_two);
		initView();
		initPopwindow();
	}
	
	private void initView() {
		btrh = new BaseTextResponserHandle(this);
		// All extras are read once here; later steps use these fields, not the intent.
		followId=getIntent().getStringExtra("followId");
		posIds=getIntent().getStringExtra("posId");
		poseNos=getIntent().getStringExtra("poseNos");
		money=getIntent().getDoubleExtra("money",0d);
		isPartner=getIntent().getBooleanExtra("isPartner", false);
		isShow =getIntent().getBooleanExtra("isShow", false);
		isNeedSureVisited=getIntent().getBooleanExtra("isNeedSureVisited", false);
		groupBuyClientFeetDto=(PhoneVerifyMode.GroupBuyClientFeetDto) getIntent().getSerializableExtra("groupBuyClientFeetDto");
		((TextView)this.findViewById(R.id.title_textview)).setText("补录信息");
		View backButton = this.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		rl_houseType=findViewById(R.id.rl_houseType);
		rl_houseType.setOnClickListener(this);
		
		et_contractNum=(EditText) findViewById(R.id.et_contractNum);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_money.setText("￥"+Utils.remindShu(money+""));

		rl_coupon=findViewById(R.id.rl_coupon);
		rl_coupon.setOnClickListener(this);

		tv_couponNum=(TextView) findViewById(R.id.tv_couponNum);
		tv_coupon_money=(TextView) findViewById(R.id.tv_coupon_money);
		tv_coupon_theme=(TextView) findViewById(R.id.tv_coupon_theme);
		
		rl_contract=findViewById(R.id.rl_contract);
		rl_contract.setOnClickListener(this);

		rl_pos=findViewById(R.id.rl_pos);
		rl_pos.setOnClickListener(this);
		
		img_contract=(CircularImage) findViewById(R.id.img_contract);
		img_pos=(CircularImage) findViewById(R.id.img_pos);
		
		bt_relate=(Button) findViewById(R.id.bt_relate);
		bt_relate.setOnClickListener(this);
		
		rl_coupon_money=findViewById(R.id.rl_coupon_money);
		rl_coupon_theme=findViewById(R.id.rl_coupon_theme);
		
		rl_houseType=findViewById(R.id.rl_houseType);
		tv_houseType=(TextView) findViewById(R.id.tv_houseType);
		ll_pos=(LinearLayout) findViewById(R.id.ll_pos);

		// Runs after every view is found because initData writes into those views and initPos
		// fills ll_pos.
		initData();
		initPos();//初始化房源编号
	}

	private void initData(){
		// Prefilling happens only in isShow mode with a dto present; otherwise the screen starts
		// empty and editable.
		if(isShow){
			//点击已操作时，回显优惠券和服务合同，且不可编辑
			if(groupBuyClientFeetDto!=null){
				rl_coupon.setClickable(false);
				et_contractNum.setEnabled(false);
				//如果优惠卷信息不为空
				if(!TextUtils.isEmpty(groupBuyClientFeetDto.getCouponNum())){
					//优惠券信息
					couponBean=new FastCouponMode.FastCouponBean();
					couponBean.setCouponNumber(groupBuyClientFeetDto.getCouponNum());
					couponBean.setCouponMoney(groupBuyClientFeetDto.getCouponMoneyValue());
					couponBean.setCouponTitle(groupBuyClientFeetDto.getCouponTitle());
					tv_couponNum.setText(couponBean.getCouponNumber());
					//优惠金额
					tv_coupon_money.setVisibility(View.VISIBLE);
					tv_coupon_money.setText(couponBean.getCouponMoney());
					//优惠主题
					tv_coupon_theme.setVisibility(View.VISIBLE);
					tv_coupon_theme.setText(couponBean.getCouponTitle());
				}
				//服务合同
				PhoneVerifyMode.ConDocument  conDocument=groupBuyClientFeetDto.getConDocument();
				// A contract document with an id locks the row and sets contractId, which also
				// satisfies the first check in verify.
				if(conDocument!=null&&!TextUtils.isEmpty(conDocument.getId())){
					rl_contract.setClickable(false);
					contractId=conDocument.getId();
					setHeadIcon(UPLOAD_STYLE_CONTRACT);//加载服务协议图片
				}
				//房源编号图片
				PhoneVerifyMode.IvnDocument  ivnDocument=groupBuyClientFeetDto.getIvnDocument();
				if(ivnDocument!=null&&!TextUtils.isEmpty(ivnDocument.getId())){
					rl_pos.setClickable(false);
					posPicId=ivnDocument.getId();
					setHeadIcon(UPLOAD_STYLE_POS);//加载房源编号图片
				}
				if(!TextUtils.isEmpty(groupBuyClientFeetDto.getContractNo())){
					et_contractNum.setText(groupBuyClientFeetDto.getContractNo());
				}
			}
		}
	}

	private void initPos() {
		ll_pos.removeAllViews();
		// poseNos must be present in the intent since split is called on it directly; each
		// comma-separated entry becomes one row, so "A1,B2" gives two rows.
		String[] poseNoArray=poseNos.split(",");
		for(int i=0;i<poseNoArray.length;i++){
			View view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_confirmingbooking_item_posnum, null);
			EditText posEditText = (EditText)view.findViewById(R.id.bookingForm_pos_editText);
			// Rows are display only: the text is disabled and the remove button and checkbox are
			// hidden below.
			posEditText.setEnabled(false);
			posEditText.setText(poseNoArray[i]);
			
			ImageButton bookForm_remove_pos_button = (ImageButton)view.findViewById(R.id.bookForm_remove_pos_button);
			bookForm_remove_pos_button.setVisibility(View.GONE);
			CheckBox filingListView_item_checkBox = (CheckBox)view.findViewById(R.id.filingListView_item_checkBox);
			filingListView_item_checkBox.setVisibility(View.GONE);
			ll_pos.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_houseType://选择意向产品
			// The popup is opened from onSuccess, not here, so every tap fetches the list again
			// behind the loading dialog.
			showDialog();
			getHouseTypeUrl=VisitedClient.getFastCollectionProducts(this, btrh);
			break;
		case R.id.rl_coupon://点击进入优惠券选择界面
			Intent intent=new Intent();
			intent.setClass(this, FastCouponActivity.class);
			intent.putExtra("followId", followId);
			// 544 is the request code onActivityResult checks to take back the chosen coupon.
			startActivityForResult(intent, 544);
			break;
		case R.id.back_button:
			this.finish();
			break;
		case R.id.rl_contract://服务协议图片
			selectPicDialog(this,UPLOAD_STYLE_CONTRACT);//服务合同图片
			break;
		case R.id.rl_pos://房源编号图片
			selectPicDialog(this,UPLOAD_STYLE_POS);//房源编号图片
			break;
		case R.id.bt_relate://完成关联
			// verify shows its own toast for the first missing field, so nothing else happens when
			// it returns false.
			if(verify()){
				// Disabled to block a second submit while requests are in flight. It is re-enabled
				// by onFailure, by a refused or unreadable reply and by the relateTwo branch of onSuccess.
				bt_relate.setClickable(false);
				relate();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * 初始化产品类型选择框
	 */
	private void initPopwindow() {
		View pop_view=LayoutInflater.from(this).inflate(R.layout.housetype_popwindow, null);
		productTypePop = new PopupWindow(pop_view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		// Together with outside-touchable, a background drawable lets PopupWindow close itself on
		// touches outside it.
		productTypePop.setBackgroundDrawable(new BitmapDrawable());
		productTypePop.setOutsideTouchable(true);
		productTypePop.setFocusable(true);
		//获得列表实例
		productListview=(ListView) pop_view.findViewById(R.id.tv_houseType);
		//初始化适配器
		adapter=new HouseTypeAdapter(RelateTwoActivity.this, productList);
		productListview.setAdapter(adapter);
		productListview.setOnItemClickListener(
				new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions past the cached list are ignored.
						if(position<productList.size()){
							HoseTypeMode.HouseType houseType=productList.get(position);
							tv_houseType.setText(houseType.getProjectTypeName());
							// This id is what verify checks and relateTwo sends.
							projectTypeId=houseType.getProjectTypeId();
							if(productTypePop!=null){
								productTypePop.dismiss();
							}
						}
					}
				}
		);
		
	}
	
	private void dismissDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	private void showDialog(){
		// Each call replaces the dialog reference, so dismissDialog closes only the latest loading
		// dialog.
		dialog = LoadingDialog.showLoadingDialog(this, null, "正在加载",false);
	}
	
	/**
	 * 验证
	 * @return
	 */
	private boolean verify(){
		boolean result=false;
		// Checks run in order contract image id (non-empty and not "0"), product type, then
		// contract number; the first failure shows its toast, so with a contract uploaded but no
		// product chosen the user sees only the product-type message.
		if (!TextUtils.isEmpty(contractId)&&!"0".equals(contractId)) {
			if(!TextUtils.isEmpty(projectTypeId)){
				if(!TextUtils.isEmpty(et_contractNum.getText().toString().trim())){
					result=true;
				}else{
					ApplicationUtils.showToastShortError(this,"请输入服务合同号");
				}
			}else{
				ApplicationUtils.showToastShortError(this,"请选择产品类型");
			}
		} else {
			ApplicationUtils.showToastShortError(this,"请上传服务合同图片");
		}
		return result;
	}
	
	/**
	 * 关联
	 */
	private void relate(){
		showDialog();
		// On a fresh entry saveOrder is sent first and relateTwo is issued from onSuccess only
		// after it returns ok; in isShow mode saveOrder is skipped.
		if (!isShow) {
			// Without a selected coupon, empty strings are sent for coupon id and number.
			if(couponBean!=null){
				saveOrderUrl=VisitedClient.saveOrder(this, btrh, et_contractNum.getText().toString().trim(), 
						couponBean.getCouponId(),couponBean.getCouponNumber(),contractId, posPicId, followId);
			}else{
				saveOrderUrl=VisitedClient.saveOrder(this, btrh, et_contractNum.getText().toString().trim(), 
						"","",contractId, posPicId, followId);
			}
		}else{
			// relateTwo's URL is not stored, so its reply lands in the final branch of onSuccess.
			VisitedClient.relateTwo(this, btrh,followId,projectTypeId,posIds);
		}
	}
	
	/**图片选择器**/
	public void selectPicDialog(Activity mActivity,final int type) {
		final Dialog myDialog = new Dialog(mActivity, R.style.DefaultDialog);
		View exitView = View.inflate(mActivity, R.layout.common_dialog_select, null);
		Button btn1 = (Button) exitView.findViewById(R.id.button_a);
		Button btn2 = (Button) exitView.findViewById(R.id.button_b);

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//拍照
				ImageUtil.doTakePhoto(RelateTwoActivity.this, type);
				myDialog.dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选取照片
				ImageUtil.doPickPhotoFromGallery(RelateTwoActivity.this,type);
				myDialog.dismiss();
			}
		});
		// Recorded when the dialog opens so the later picker result is uploaded under this type.
		currentImage=type;
		myDialog.setContentView(exitView);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results, such as a cancelled picker, are ignored and leave coupon and image ids
		// unchanged.
		if (resultCode == RESULT_OK) {
			//优惠券列表
			if (requestCode == 544) {
				couponBean=(FastCouponMode.FastCouponBean) data.getSerializableExtra("couponBean");
				// setCouponData clears the three coupon texts if the returned bean is null.
				setCouponData();
			}
			if (requestCode == ImageUtil.REQUEST_CAMERA)
			{
				// Camera and gallery results take the same path; ImageUtil.protraitPath is static
				// and overwritten by each result.
				ImageUtil.protraitPath = ImageUtil.getNoCropPath(this, data);
/**
 * 上传图片
 * **/
				uploadImage(ImageUtil.protraitPath,currentImage);
			}
			if (requestCode == ImageUtil.REQUEST_GALLERY)
			{
				ImageUtil.protraitPath = ImageUtil.getNoCropPath(this, data);
/**
 * 上传图片
 * **/
				uploadImage(ImageUtil.protraitPath,currentImage);
			}
		}
	}
	
	/**上传图片**/
	private void uploadImage(String url,int type) {
		// Replaces the shared dialog reference, so UploadHandler dismisses this upload dialog.
		dialog = LoadingDialog.showLoadingDialog(this, null, "正在上传",false);
		String businessType=HttpUtil.FAST_GROUP_BUY;//上传新请求需传的参数
	 	MyLog.d("test","上传图片"+type);
		// followId and the type code travel with the file; the type comes back in the handler
		// message.
		HttpUtil.uploadFile(this, new UploadHandler(),
				followId, type, url, businessType);
	}
	
	/**设置优惠券基本信息**/
	private void setCouponData(){
		if(couponBean!=null){
			tv_couponNum.setText(couponBean.getCouponNumber());
			tv_coupon_money.setText(couponBean.getCouponMoney());
			tv_coupon_theme.setText(couponBean.getCouponTitle());
		}else{
			tv_couponNum.setText("");
			tv_coupon_money.setText("");
			tv_coupon_theme.setText("");
		}
		
	}

	 /**
	  * Created in uploadImage on the UI thread, so handleMessage can update views directly; what 0
	  * carries the server reply in obj and what 1 signals a failed upload.
	  */
	 private class UploadHandler extends Handler {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						if (dialog != null) {
							dialog.dismiss();
						}
						Object object = msg.obj;

						if(object == null){
							ApplicationUtils.showToastShort(MyApplication.getInstance(), "上传失败");
							break;
						}
						// An ok status stores the returned id for the matching type, status "413"
						// gets the too-large toast, and any other status shows the server's
						// detail.
						RepUpMode resp = JSONObject.parseObject(object.toString(),RepUpMode.class);
						if(resp.isOk()){
								String typeStr = msg.getData().getString("type");
								MyLog.d("test","上传图片成功"+typeStr);
								if(!TextUtils.isEmpty(typeStr)) {
									// The type string is parsed, so "11" stores a contract id and
									// "13" a property-number image id; any other value stores
									// nothing but still shows the success toast.
									switch(Integer.parseInt(typeStr)){
										case UPLOAD_STYLE_CONTRACT:
											contractId=resp.getData();
											setHeadIcon(UPLOAD_STYLE_CONTRACT);//加载服务协议图片
											break;
										case UPLOAD_STYLE_POS:
											posPicId=resp.getData();
											setHeadIcon(UPLOAD_STYLE_POS);//加载pos图片
											break;
									}
								}
								ApplicationUtils.showToastShort(MyApplication.getInstance(),"上传成功");
						}else if("413".equals(resp.status)){
							ApplicationUtils.showToastShort(MyApplication.getInstance(), "图片太大，上传失败");
						}else {
							ApplicationUtils.showToastShortError(MyApplication.getInstance(), resp.getDetail());
						}
						break;
					case 1:
						if (dialog != null) {
							dialog.dismiss();
						}
						ApplicationUtils.showToastShort(MyApplication.getInstance(), "上传失败");
						msg.getData();
						break;
				}
				// After either case, and for any other what value, the dialog is dismissed again;
				// it is non-null here because uploadImage sets it before the upload starts.
				dialog.dismiss();
				enableBackButton();
				super.handleMessage(msg);
			}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Only bodies that start with "{" and end with "}" are parsed. Anything else, including an
		// empty body, just closes the loading dialog and re-enables the submit button.
		if (!TextUtils.isEmpty(responseString)
				&& responseString.startsWith("{")&&responseString.endsWith("}")) {
			MyLog.d("liyong","关联第二步"+responseString);
			// Replies are told apart only by comparing apiUrl with the URLs stored when the
			// requests were sent.
			if(apiUrl.equals(getHouseTypeUrl)){
				dismissDialog();
				ProductListMode productListMode=JSONObject.parseObject(responseString, ProductListMode.class);
				if(productListMode!=null){
					if(productListMode.isOk()){
						// The list is cleared only on an ok reply, so a refused reply keeps the
						// previous product types.
						productList.clear();
						ArrayList<ProductListMode.ProductListBean> gropHouseTypeBeanList=productListMode.productListBeans();
						if(gropHouseTypeBeanList!=null){
							int size=gropHouseTypeBeanList.size();
							for(int i=0;i<size;i++){
								ProductListMode.ProductListBean productListBean=gropHouseTypeBeanList.get(i);
								HoseTypeMode.HouseType houseType=new HoseTypeMode.HouseType();
								houseType.setProjectTypeName(productListBean.getProjectTypeName());
								// The bean's id becomes the projectTypeId chosen later in the
								// popup.
								houseType.setProjectTypeId(productListBean.getId());
								houseType.setGroupAmount(productListBean.getGroupAmount());
								this.productList.add(houseType);
							}
						}
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						if(dialog!=null){
							if(productTypePop!=null){
								if(rl_houseType==null){
									rl_houseType=findViewById(R.id.rl_houseType);
								}
								// The popup is shown only on an ok reply, anchored below
								// rl_houseType and shifted 200 pixels to the right.
								productTypePop.showAsDropDown(rl_houseType,200, 0);
							}
						}
					}else{
						ApplicationUtils.showToastShortError(this, productListMode.getDetail());
					}
				}else{
					ApplicationUtils.showToastShortError(this, "获取产品类型失败");
				}
			}else if(apiUrl.equals(saveOrderUrl)){
				BaseReqMode reqBaseMode=JSONObject.parseObject(responseString, BaseReqMode.class);
				if(reqBaseMode!=null){
					// On success the loading dialog stays open and the submit button stays
					// disabled while relateTwo runs.
					if(reqBaseMode.isOk()){
						VisitedClient.relateTwo(this, btrh,followId,projectTypeId,posIds);
					}else{
						bt_relate.setClickable(true);
						dismissDialog();
						ApplicationUtils.showToastShortError(this, reqBaseMode.getDetail());
					}
				}else{
					bt_relate.setClickable(true);
					dismissDialog();
					ApplicationUtils.showToastShortError(this, null);
				}
				
			}else{
				// Any apiUrl matching neither stored URL is treated as the relateTwo reply; the
				// button and dialog are reset before parsing so a refused reply leaves the screen
				// usable.
				bt_relate.setClickable(true);
				dismissDialog();
				BaseReqMode reqBaseMode=JSONObject.parseObject(responseString, BaseReqMode.class);
				if(reqBaseMode!=null){
					if(reqBaseMode.isOk()){
						// Partner store plus required visit confirmation opens FastVisitActivity
						// with isRelate set and finishes the collection list held by AppManager.
						if(isPartner&&isNeedSureVisited){//默认门店且需确认上门时，跳转到上门页面
							Intent intent=new Intent();
							intent.putExtra("followId", followId);
							intent.putExtra("isRelate", true);
							intent.setClass(this, FastVisitActivity.class);
							startActivity(intent);
							Activity fastCollectionActivity=AppManager.getInstance().getActivityByClass(FastCollectionListActivity.class);
							if(fastCollectionActivity!=null){
								fastCollectionActivity.finish();
							}
						}
						// Step one is finished whenever linking succeeds, so going back does not
						// return to it.
						Activity activity=AppManager.getInstance().getActivityByClass(RelateOneActivity.class);
						if(activity!=null){
							activity.finish();
						}
						ApplicationUtils.showToastShort(this, "该客户已关联成功");
						finish();
					}else{
						ApplicationUtils.showToastShortError(this, reqBaseMode.getDetail());
					}
				}else{
					ApplicationUtils.showToastShortError(this, null);
				}
			}
		}else{
			bt_relate.setClickable(true);
			dismissDialog();
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Shared by product, saveOrder and relateTwo requests, so any network failure ends the
		// loading state and allows another submit.
		ApplicationUtils.showToastNetWorkErrorShort();
		if(dialog!=null){
			dialog.dismiss();
		}
		bt_relate.setClickable(true);
	}
	
	/**设置对应的图标**/
	private void setHeadIcon(int type){
		ImageDisplayer img = new ImageDisplayer();
		String imgUrl="";
		switch(type){
		case UPLOAD_STYLE_CONTRACT:
			// The id is concatenated unencoded, so id "abc" gives REMOTE_HOST + GET_PIC +
			// "?id=abc".
			imgUrl=HttpUtil.REMOTE_HOST+HttpUtil.GET_PIC+"?"+"id="+contractId;
			img.normalLoad(this, img_contract, imgUrl, 360,R.color.channel_color);
			break;
		case UPLOAD_STYLE_POS:
			imgUrl=HttpUtil.REMOTE_HOST+HttpUtil.GET_PIC+"?"+"id="+posPicId;
			img.normalLoad(this, img_pos, imgUrl, 360,R.color.channel_color);
			break;
		default:
			break;
		}
	}

}
