/*
 * Shows a booking confirmation screen where the user enters one or more POS reference numbers,
 * ticks a checkbox for each, attaches a receipt photo, and submits them for the follow-up record
 * named in the Intent. Intent extras seed the fields. Server beans with a non-blank POS number go
 * into dataList: the first fills the fixed row in init, and initPos adds the rest by simulating
 * clicks on ib_posadd. Every row's EditTextPos key and checkbox live in eMap, and user-added rows
 * are mirrored in tempEMap and MyApplication.tempEMap so onRestoreInstanceState can rebuild them
 * through setAddView. Submission validates with dateCheck or dateCheckIsNeed depending on isNeed,
 * then sends tempMyposBeanList as JSON and reports through onSuccess or onFailure.
 */
package com.belvitra.assistant.activity.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.imageLoader.ImageDisplayer;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.CollectionDetailsMode;
import com.belvitra.assistant.reqdatamode.CollectionDetailsMode.CollectionDetailsBean;
import com.belvitra.assistant.reqdatamode.RepUpMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.ImageUtil;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.CircularImage;
import com.belvitra.assistant.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 下定确认
 */
public class BookingFormTwoOtherActivity extends BaseActivity implements
		OnClickListener, ITextResponseListener {
	private BaseTextResponserHandle btrh;
	private ImageButton back_button;
	private Dialog dialog;
	private LinearLayout bookingFormExtraRowsContainerLayout;
	private RelativeLayout notificationLayout;
	private ImageButton oneremove_button, ib_posadd;
	private RelativeLayout one_pos;
	private String followId;
	private String posPicId, invoiceNo;
	private EditText one_bookingForm_pos_editText;
	private CheckBox one_filingListView_item_checkBox;
	private String supplement;
	private boolean isNeed;
	private String url;
	/**
	 * Every row still in play (fixed, server-filled or user-added), mapped to its checkbox.
	 * dateCheck and dateCheckIsNeed iterate only this map, so a row removed from it is never
	 * submitted even if its view stays on screen.
	 */
	private Map<EditTextPos, CheckBox> eMap = new HashMap<EditTextPos, CheckBox>();
	/**
	 * Maps each extra row's remove button to the inflated row view, so the remove click can detach
	 * the right view from the container.
	 */
	private Map<ImageButton, View> viewMap = new HashMap<ImageButton, View>();
	/**
	 * Counts inflated extra rows. In the ib_posadd branch, it is also the index into dataList,
	 * because dataList.get(0) always fills the fixed first row.
	 */
	private int extraRowCount = 0;
	private CircularImage iv_head;
	/**
	 * Server beans whose posNo is usable. Index 0 feeds the fixed row and later indexes feed extra
	 * rows in click order.
	 */
	private ArrayList<CollectionDetailsMode.CollectionDetailsBean> dataList;
	public static final int PICKIMAGETYPE_CONTRACT = 1;
	/**
	 * Raw bean list from the "receiptDetailResponses" extra; it may be null when the extra is
	 * absent, which init guards against.
	 */
	private ArrayList<CollectionDetailsBean> tempCollectionDetailsBeanList;
	private String path_pos;
	/**
	 * Only user-added rows, never server-filled ones. After restore this field aliases
	 * MyApplication.tempEMap, so both names refer to one map.
	 */
	private Map<EditTextPos, CheckBox> tempEMap;
	private String totalMoney;
	/**
	 * Built by the validators and serialized by submitPos, so a validator must run before every
	 * submitPos call.
	 */
	private ArrayList<MyposBean> tempMyposBeanList;
	private String payment;
	/**
	 * Set as side effects of dateCheckIsNeed; submit reads them right after calling it to decide
	 * whether to skip submission.
	 */
	private boolean isPos;
	private boolean isPospic;

	/**
	 * Gives every collection and string field a non-null start, so init and the validators can run
	 * before any Intent value is read. initView later overwrites posPicId and payment, to null
	 * when the extra is missing.
	 */
	public BookingFormTwoOtherActivity() {
		super();
		dataList = new ArrayList<CollectionDetailsBean>();
		tempCollectionDetailsBeanList = new ArrayList<CollectionDetailsBean>();
		path_pos = "";
		tempEMap = new HashMap<EditTextPos, CheckBox>();
		payment = "";
		isPos = false;
		isPospic = false;
		posPicId = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_two_onter);
		initView();
		// Rows are built here only on first creation. On recreation, onRestoreInstanceState builds
		// them after the saved values are back, so doing it here as well would add the server rows
		// twice.
		if (savedInstanceState == null) {
			// Drops rows kept by an earlier instance of this screen so they are not rebuilt into a
			// fresh form.
			MyApplication.tempEMap.clear();

			bookingFormExtraRowsContainerLayout.removeAllViews();
			init();
			initPos();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		followId = savedInstanceState.getString("followId");
		invoiceNo = savedInstanceState.getString("invoiceNo");
		posPicId = savedInstanceState.getString("posPicId");
		supplement = savedInstanceState.getString("supplement");
		totalMoney = savedInstanceState.getString("totalMoney");
		isNeed = savedInstanceState.getBoolean("isNeed");
		payment = savedInstanceState.getString("payment");

		// The user-added rows were not put in the Bundle; they survive in the application object,
		// and their EditTexts belong to the destroyed view hierarchy, so setAddView copies only
		// their text and checked state.
		tempEMap = MyApplication.tempEMap;

		bookingFormExtraRowsContainerLayout.removeAllViews();
		// Server rows are rebuilt from the Intent list before the user rows are appended, keeping
		// the same order as on first creation.
		init();
		initPos();

		if (tempEMap != null && tempEMap.size() > 0) {
			setAddView(tempEMap);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only scalar values go in the Bundle; row contents rely on MyApplication.tempEMap
		// instead.
		outState.putString("followId", followId);
		outState.putString("invoiceNo", invoiceNo);
		outState.putString("posPicId", posPicId);
		outState.putString("supplement", supplement);
		outState.putString("totalMoney", totalMoney);
		outState.putBoolean("isNeed", isNeed);
		outState.putString("payment", payment);
	}

	private void initView() {
		btrh = new BaseTextResponserHandle(this);
		Intent intent = getIntent();
		followId = intent.getStringExtra("followId");
		invoiceNo = intent.getStringExtra("invoiceNo");
		posPicId = intent.getStringExtra("posPicId");
		supplement = intent.getStringExtra("supplement");
		// Passing the current field as the default keeps isNeed false when the extra is absent.
		isNeed = intent.getBooleanExtra("isNeed", isNeed);
		totalMoney = intent.getStringExtra("totalMoney");
		payment = intent.getStringExtra("payment");
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		View relativieLayout_houseType = findViewById(R.id.relativieLayout_houseType);
		// Payment codes "2" and "0" share one label and show the house-type row, and "6" hides it.
		// Any other code leaves tv_money with its layout text.
		if ("2".equals(payment) || "0".equals(payment)) {
			tv_money.setText("下定金额:  ￥" + Utils.remindShu(totalMoney) + "(其他POS机)");
			relativieLayout_houseType.setVisibility(View.VISIBLE);
		} else if ("6".equals(payment)) {
			tv_money.setText("下定金额:  ￥" + Utils.remindShu(totalMoney) + "(金融数钱宝)");
			relativieLayout_houseType.setVisibility(View.GONE);
		}
		TextView tv_title = (TextView) findViewById(R.id.title_textview);
		tv_title.setText("下定确认");
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		bookingFormExtraRowsContainerLayout = (LinearLayout) findViewById(R.id.bookingForm_layout_extraRowsContainer);
		ib_posadd = (ImageButton) findViewById(R.id.ib_posadd);
		ib_posadd.setOnClickListener(this);
		iv_head = (CircularImage) findViewById(R.id.iv_head);

		iv_head.setOnClickListener(this);
		// Shows a receipt already uploaded earlier, using the same image URL form as setHeadIcon.
		if (!TextUtils.isEmpty(posPicId)) {
			String imgUrl = HttpUtil.REMOTE_HOST + HttpUtil.GET_PIC + "?"
					+ "id=" + posPicId;
			new ImageDisplayer().normalLoad(this, iv_head, imgUrl, 360, R.drawable.pic_small);
		}

		notificationLayout = (RelativeLayout) findViewById(R.id.bookingForm_notification_layout);
		TextView tv_shoucode = (TextView) findViewById(R.id.tv_shoucode);
		tv_shoucode.setText(invoiceNo);

		one_pos = (RelativeLayout) findViewById(R.id.one_pos);
		one_bookingForm_pos_editText = (EditText) findViewById(R.id.one_bookingForm_pos_editText);
		oneremove_button = (ImageButton) findViewById(R.id.oneremove_button);
		oneremove_button.setOnClickListener(this);
		one_filingListView_item_checkBox = (CheckBox) findViewById(R.id.one_filingListView_item_checkBox);
		Button submit = (Button) findViewById(R.id.bookingForm_button_submit);
		submit.setOnClickListener(this);

		// Read here, not in init, so it is available again when init runs from
		// onRestoreInstanceState.
		tempCollectionDetailsBeanList = (ArrayList<CollectionDetailsBean>) getIntent()
				.getSerializableExtra("receiptDetailResponses");
	}

	/**
	 * first POS
	 */
	private void init() {
		// Clears extra rows so the rebuild that follows starts from an empty container.
		bookingFormExtraRowsContainerLayout.removeAllViews();
		EditTextPos editTextPos = new EditTextPos();
		editTextPos.setEditText(one_bookingForm_pos_editText);
		if (tempCollectionDetailsBeanList != null
				&& tempCollectionDetailsBeanList.size() > 0) {
			for (CollectionDetailsBean collectionDetailsBean : tempCollectionDetailsBeanList) {
				// Skips beans whose posNo is null, the literal text "null" or blank. For example,
				// posNo values "123", "null" and " " leave only "123" in dataList.
				if (collectionDetailsBean.getPosNo() == null
						|| "null".equals(collectionDetailsBean.getPosNo())
						|| "".equals(collectionDetailsBean.getPosNo().trim())) {
					continue;
				} else {
					dataList.add(collectionDetailsBean);
				}
			}
		}

		if (dataList.size() > 0) {
			CollectionDetailsBean bean = dataList.get(0);
			one_bookingForm_pos_editText.setText(bean.getPosNo());
			String one_id = bean.getRecordId();
			editTextPos.setId(one_id);
			String payOfSelf = bean.getPayOfSelf();
			if ("1".equals(payOfSelf)) {
				one_filingListView_item_checkBox.setChecked(true);
			} else {
				one_filingListView_item_checkBox.setChecked(false);
			}

			// A "buy_make" bean makes the fixed row read-only and hides its remove button, so it
			// cannot be edited or dropped.
			if ("buy_make".equals(bean.getStatus())) {
				one_bookingForm_pos_editText.setFocusable(false);
				one_filingListView_item_checkBox.setClickable(false);

				oneremove_button.setVisibility(View.GONE);
			}
		}
		// The same EditTextPos instance is the tag and the eMap key. EditTextPos keeps Object
		// identity equality, so the remove click can find its own entry through the tag.
		oneremove_button.setTag(editTextPos);
		// The fixed row is always registered, even when it is empty, which is why a single blank
		// row fails validation.
		eMap.put(editTextPos, one_filingListView_item_checkBox);

	}

	/**
	 * Rebuilds user-added rows from saved entries. Each copy gets a fresh EditTextPos with no id,
	 * so restored rows are submitted without a record id.
	 */
	private void setAddView(Map<EditTextPos, CheckBox> meMap) {
		Iterator<EditTextPos> iter = meMap.keySet().iterator();
		Map<EditTextPos, CheckBox> newEMap = new HashMap<EditTextPos, CheckBox>();
		while (iter.hasNext()) {
			EditTextPos next = iter.next();
			// Sends the same analytics event as a manual add, once per rebuilt row.
			MobclickAgent.onEvent(MyApplication.getInstance(), "choose_pos");
			LayoutInflater mInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(
					R.layout.view_confirmingbooking_item_posnum, null);
			// extraRowCount keeps counting during a rebuild, so later ib_posadd clicks index past the rows
			// that came from the server.
			extraRowCount++;
			final EditText eText = (EditText) view
					.findViewById(R.id.bookingForm_pos_editText);
			final CheckBox mCheckBox = (CheckBox) view
					.findViewById(R.id.filingListView_item_checkBox);

			eText.setText(next.getEditText().getText().toString());
			MyLog.d("test",
					"设置的文本值" + next.getEditText().getText().toString());
			mCheckBox.setChecked(meMap.get(next).isChecked());

			MyLog.d("test", "9 2------" + mCheckBox.isChecked());
			mCheckBox.setOnClickListener(this);

			final ImageButton removeButton = (ImageButton) view
					.findViewById(R.id.bookForm_remove_pos_button);
			EditTextPos editTextPos = new EditTextPos();
			editTextPos.setEditText(eText);
			removeButton.setTag(editTextPos);
			removeButton.setOnClickListener(this);
			viewMap.put(removeButton, view);
			bookingFormExtraRowsContainerLayout.addView(view);
			eMap.put(editTextPos, mCheckBox);
			newEMap.put(editTextPos, mCheckBox);
		}
		// Both maps are replaced with the new keys so later remove clicks, whose tags are the new
		// keys, still match. Iteration over meMap has ended by now, so clearing the shared map
		// here is harmless.
		tempEMap.clear();
		tempEMap.putAll(newEMap);
		MyApplication.tempEMap.clear();
		MyApplication.tempEMap.putAll(newEMap);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the receipt thumbnail hides the keyboard and offers camera or gallery, which
		// leads to onActivityResult and an upload.
		case R.id.iv_head:
			Utils.hideSofeWord(this);
			selectPicDialog(this, PICKIMAGETYPE_CONTRACT);
			break;
		case R.id.bookingForm_button_submit:
			submit();
			break;
		case R.id.iv_code:
			Intent intent_bigimage = new Intent();
			intent_bigimage.setClass(this, BigImageActivity.class);
			startActivity(intent_bigimage);
			break;
		case R.id.ib_posadd:
			// Also reached through performClick from initPos, so server rows go through this
			// branch too.
			MobclickAgent.onEvent(MyApplication.getInstance(), "choose_pos");
			LayoutInflater mInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = mInflater.inflate(
					R.layout.view_confirmingbooking_item_posnum, null);
			extraRowCount++;
			final EditText eText = (EditText) rowView
					.findViewById(R.id.bookingForm_pos_editText);
			final CheckBox mCheckBox = (CheckBox) rowView
					.findViewById(R.id.filingListView_item_checkBox);
			boolean isNewRow = true;
			boolean editable = true;
			EditTextPos editTextPos = new EditTextPos();
			// This means extraRowCount < dataList.size(). For example, with 3 server beans, initPos
			// clicks twice: counts 1 and 2 fill rows from dataList.get(1) and dataList.get(2), and any later
			// click gives an empty, editable row.
			if (dataList.size() > extraRowCount + 1 || dataList.size() == extraRowCount + 1) {
				isNewRow = false;
				CollectionDetailsBean collectionDetailsBean = dataList.get(extraRowCount);
				if ("buy_make".equals(collectionDetailsBean.getStatus())) {
					editable = false;
				}
				MyLog.d("test", "后台的pos号" + collectionDetailsBean.toString());
				editTextPos.setId(collectionDetailsBean.getRecordId());
				eText.setText(collectionDetailsBean.getPosNo());
				String payOfSelf = collectionDetailsBean.getPayOfSelf();
				if ("1".equals(payOfSelf)) {
					mCheckBox.setChecked(true);
				} else {
					mCheckBox.setChecked(false);
				}
			}
			mCheckBox.setOnClickListener(this);
			final ImageButton removeButton = (ImageButton) rowView
					.findViewById(R.id.bookForm_remove_pos_button);

			// Rows stay editable unless they are server rows with status "buy_make". Those lose
			// their remove button, checkbox toggling and focus.
			if (isNewRow || editable) {

			} else {// 后台传来的值
				removeButton.setVisibility(View.GONE);
				mCheckBox.setClickable(false);
				eText.setFocusable(false);
			}

			viewMap.put(removeButton, rowView);
			removeButton.setOnClickListener(this);
			bookingFormExtraRowsContainerLayout.addView(rowView);
			editTextPos.setEditText(eText);
			removeButton.setTag(editTextPos);
			eMap.put(editTextPos, mCheckBox);
			// Only new rows go into tempEMap, because server rows come back from the Intent on
			// restore and copying them would duplicate them. The application-wide reference is
			// pointed at this same map object.
			if (isNewRow) {
				MyLog.d("test",
						"tostring1------" + editTextPos.getEditText().getText()
								.toString());
				tempEMap.put(editTextPos, mCheckBox);
				MyApplication.tempEMap = tempEMap;
			}
			MyLog.d("test", "添加后多少个" + eMap.size());
			break;
		case R.id.oneremove_button:
			MyLog.d("test", "删除前多少个2" + eMap.size());
			// The fixed row is hidden rather than detached, and dropping its key from eMap is what
			// keeps it out of submission.
			one_pos.setVisibility(View.GONE);
			eMap.remove(view.getTag());
			tempEMap.remove(view.getTag());
			MyApplication.tempEMap = tempEMap;
			MyLog.d("test", "删除后多少个2" + eMap.size());
			break;
		case R.id.back_button:
			this.finish();
			break;
		case R.id.bookForm_remove_pos_button:
			MyLog.d("test", "删除前多少个1" + eMap.size());
			// Detaches the row view, then removes its key by tag from both maps so it neither gets
			// submitted nor rebuilt after restore.
			bookingFormExtraRowsContainerLayout.removeView(viewMap.get(view));

			eMap.remove(view.getTag());
			tempEMap.remove(view.getTag());
			MyApplication.tempEMap = tempEMap;
			MyLog.d("test", "删除后多少个1" + eMap.size());
			break;

		default:
			break;
		}
	}

	/**
	 * Adds one extra row for each server bean after the first. For example, size 1 gives no click,
	 * and size 3 gives two clicks filling rows from indexes 1 and 2.
	 */
	private void initPos() {
		if (dataList.size() > 1) {
			for (int i = 1; i < dataList.size(); i++) {
				ib_posadd.performClick();
			}
		}
	}

	/**
	 * Button a launches the camera and button b the gallery. Both pass type as the request code
	 * and dismiss the dialog, and the result returns through onActivityResult.
	 */
	public void selectPicDialog(Activity mActivity, final int type) {
		final Dialog myDialog = new Dialog(mActivity, R.style.DefaultDialog);
		View exitView = View.inflate(mActivity,
				R.layout.common_dialog_select, null);
		Button btn1 = (Button) exitView.findViewById(R.id.button_a);
		Button btn2 = (Button) exitView.findViewById(R.id.button_b);
		// button1
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageUtil.doTakePhoto(BookingFormTwoOtherActivity.this, type);
				myDialog.dismiss();
			}
		});

		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageUtil.doPickPhotoFromGallery(
						BookingFormTwoOtherActivity.this, type);
				myDialog.dismiss();
			}
		});
		myDialog.setContentView(exitView);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results take the same path: resolve the file path, keep it in
		// path_pos and upload it. A cancelled pick does nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == ImageUtil.REQUEST_CAMERA) {
				path_pos = ImageUtil.getNoCropPath(this, data);
				uploadImage(path_pos, 2);
			}
			if (requestCode == ImageUtil.REQUEST_GALLERY) {
				path_pos = ImageUtil.getNoCropPath(this, data);
				uploadImage(path_pos, 2);
			}
		}
	}

	private void setHeadIcon() {
		String imgUrl = HttpUtil.REMOTE_HOST + HttpUtil.GET_PIC + "?" + "id="
				+ posPicId;
		new ImageDisplayer().normalLoad(this, iv_head, imgUrl, 360, R.color.channel_color);
	}

	private void uploadImage(String path, final int type) {
		// Shows both the notification strip and a loading dialog. UploadHandler hides both
		// whichever way the upload ends.
		notificationLayout.setVisibility(View.VISIBLE);
		dialog = LoadingDialog.showLoadingDialog(this, null, "正在上传", false);
		// The 12 passed here is the value UploadHandler looks for in the reply's "type" field
		// before it stores the returned picture id.
		HttpUtil.uploadFile(this, new UploadHandler(), followId, 12, path, "1");
	}

	private class UploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what 0 means a reply was delivered, which may still hold a server-side error, and
			// what 1 means the upload itself failed.
			notificationLayout.setVisibility(View.GONE);
			String type = msg.getData().getString("type");
			switch (msg.what) {
			case 0:
				if (dialog != null) {
					dialog.dismiss();
				}
				Object reply = msg.obj;
				if (reply == null) {
					Toast.makeText(BookingFormTwoOtherActivity.this, "上传失败",
							Toast.LENGTH_LONG).show();
				} else {
					RepUpMode resp = JSONObject.parseObject(reply.toString(),
							RepUpMode.class);
					if (resp != null) {
						if (resp.isOk()) {
							if (type.equals("12")) {
								// The returned id becomes posPicId, which satisfies the receipt
								// check in the validators and is sent by submitPos. setHeadIcon
								// then reloads the thumbnail from it.
								posPicId = resp.getData();

								setHeadIcon();
							}
							Toast.makeText(BookingFormTwoOtherActivity.this,
									"上传成功", Toast.LENGTH_LONG).show();
						} else {
							// Status "413", the HTTP code for a payload that is too large, gets a
							// dedicated toast; any other failure shows the server's detail text.
							if ("413".equals(resp.status)) {
								ApplicationUtils.showToastShort(MyApplication
										.getInstance(), "图片太大，上传失败");
							} else {
								ApplicationUtils.showToastShortError(
										MyApplication.getInstance(),
										resp.getDetail());
							}
						}
					} else {
						ApplicationUtils.showToastShortError(
								BookingFormTwoOtherActivity.this, null);
					}
				}
				break;
			case 1:
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(BookingFormTwoOtherActivity.this, "上传失败，请重试",
						Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Strict check used when isNeed is false. It fails when there are no rows, when a lone row is
	 * blank, or when all rows are blank. It also fails without a receipt, unless payment is "6",
	 * or when two non-blank rows repeat a number.
	 */
	private boolean dateCheck() {
		ArrayList<MyposBean> myposBeanList = new ArrayList<MyposBean>();
		Iterator<EditTextPos> iter = eMap.keySet().iterator();
		boolean isAllkong = true;
		MyLog.d("test", "提交时" + eMap.size());
		if (eMap.size() == 0) {
			ApplicationUtils.showToastShort(this, "请输入POS参考号");
			return false;
		} else if (eMap.size() == 1) {
			while (iter.hasNext()) {
				EditTextPos key = iter.next();
				String posNo = key.getEditText().getText().toString().trim();
				if (TextUtils.isEmpty(posNo)) {
					ApplicationUtils.showToastShort(this, "请输入POS参考号");
					return false;
				}
			}
			// The single-row check used up the iterator, so a fresh one is needed for the
			// collecting loop.
			iter = eMap.keySet().iterator();
		}
		while (iter.hasNext()) {
			MyposBean myposBean = new MyposBean();
			EditTextPos key = iter.next();
			String payOfSelf = eMap.get(key).isChecked() ? "1" : "0";

			String posNo = key.getEditText().getText().toString().trim();
			// With several rows, blank ones are left out instead of rejected, and focus moves to
			// them, so the last blank row visited ends up focused.
			if (TextUtils.isEmpty(posNo)) {
				key.getEditText().setFocusableInTouchMode(true);
				key.getEditText().setFocusable(true);
				key.getEditText().requestFocus();
			} else {
				isAllkong = false;
				myposBean.setPosNo(posNo);
				myposBean.setPayOfSelf(payOfSelf);
				myposBean.setId(key.getId());
				myposBeanList.add(myposBean);
			}
		}
		if (isAllkong) {
			ApplicationUtils.showToastShort(this, "请输入POS参考号");
			return false;
		}
		// 剔除 pos号为空字符串的bean对象
		tempMyposBeanList = new ArrayList<MyposBean>();
		tempMyposBeanList.addAll(myposBeanList);
		// Blank numbers were already left out above, so in practice this copy equals
		// myposBeanList.
		for (MyposBean bean : myposBeanList) {
			if (TextUtils.isEmpty(bean.getPosNo())) {
				tempMyposBeanList.remove(bean);
			}
		}
		if (!"6".equals(payment)) {
			if (TextUtils.isEmpty(posPicId)) {
				ApplicationUtils.showToastShort(this, "请上传pos小票");
				return false;
			}
		}

		boolean isHave = false;
		// Compares every pair of distinct indexes. For example, rows "A", "" and "A" give the list
		// [A, A], and i=0, j=1 match, so submission is refused.
		for (int i = 0; i < tempMyposBeanList.size(); i++) {
			for (int j = 0; j < tempMyposBeanList.size(); j++) {
				if (tempMyposBeanList.get(i).getPosNo()
						.equals(tempMyposBeanList.get(j).getPosNo())) {
					if (i != j) {
						ApplicationUtils.showToastShort(this, "存在重复的pos参考号");
						isHave = true;
						break;
					}
				}
			}
		}
		if (isHave) {
			return false;
		}
		return true;
	}

	/**
	 * Lenient check used when isNeed is true. It records whether POS data (isPos) and a receipt
	 * (isPospic) are present, rejects duplicates, and then applies payment-specific pairing rules.
	 */
	private boolean dateCheckIsNeed() {
		ArrayList<MyposBean> myposBeanList = new ArrayList<MyposBean>();
		Iterator<EditTextPos> iter = eMap.keySet().iterator();
		if (eMap.size() == 0) {
			isPos = false;
		} else if (eMap.size() == 1) {
			while (iter.hasNext()) {
				EditTextPos key = iter.next();
				String posNo = key.getEditText().getText().toString().trim();
				if (TextUtils.isEmpty(posNo)) {
					isPos = false;
				} else {
					isPos = true;
				}
			}
			iter = eMap.keySet().iterator();
		} else {
			// With two or more rows, isPos is true even if every row is blank. For example, two
			// empty rows give isPos true, and with a receipt and payment "2" the check passes with
			// an empty list.
			isPos = true;
		}

		while (iter.hasNext()) {
			MyposBean myposBean = new MyposBean();
			EditTextPos key = iter.next();
			String payOfSelf = eMap.get(key).isChecked() ? "1" : "0";

			String posNo = key.getEditText().getText().toString().trim();

			if (!TextUtils.isEmpty(posNo)) {
				myposBean.setPosNo(posNo);
				myposBean.setPayOfSelf(payOfSelf);
				myposBean.setId(key.getId());
				myposBeanList.add(myposBean);
			}
		}
		// 剔除 pos号为空字符串的bean对象
		tempMyposBeanList = new ArrayList<MyposBean>();
		tempMyposBeanList.addAll(myposBeanList);
		for (MyposBean bean : myposBeanList) {
			if (TextUtils.isEmpty(bean.getPosNo())) {
				tempMyposBeanList.remove(bean);
			}
		}
		if (TextUtils.isEmpty(posPicId)) {
			isPospic = false;
		} else {
			isPospic = true;
		}

		boolean isHave = false;
		for (int i = 0; i < tempMyposBeanList.size(); i++) {
			for (int j = 0; j < tempMyposBeanList.size(); j++) {
				if (tempMyposBeanList.get(i).getPosNo()
						.equals(tempMyposBeanList.get(j).getPosNo())) {
					if (i != j) {
						ApplicationUtils.showToastShort(this, "存在重复的pos参考号");
						isHave = true;
						break;
					}
				}
			}
		}
		if (isHave) {
			return false;
		}
		// For payments "2" and "0", numbers and receipt must come together. For example, numbers
		// without a receipt ask for the receipt, and a receipt without numbers asks for a number.
		// Payment "6" needs only a number.
		if ("2".equals(payment) || "0".equals(payment)) {
			if (isPos && !isPospic) {
				ApplicationUtils.showToastShort(this, "请上传pos小票");
				return false;
			} else if (isPospic && !isPos) {
				ApplicationUtils.showToastShort(this, "请输入POS参考号");
				return false;
			}
		} else if ("6".equals(payment)) {
			if (!isPos) {
				ApplicationUtils.showToastShort(this, "请输入POS参考号");
				return false;
			}
		}

		return true;
	}

	private void submit() {
		if (isNeed) {

			boolean dateCheckIsNeed = dateCheckIsNeed();
			// When neither numbers nor a receipt were given, nothing is sent and the screen moves
			// on to BookingTabActivity. dateCheckIsNeed must run first because it sets these
			// flags.
			if (!isPos && !isPospic) {
				setResult(RESULT_OK);
				Intent intent = new Intent();
				intent.setClass(this, BookingTabActivity.class);
				startActivity(intent);
				finish();
			} else if (dateCheckIsNeed) {
				submitPos();
			}
		} else {
			if (dateCheck()) {
				submitPos();
			}
		}
	}

	private void submitPos() {
		// fastjson serializes each MyposBean through its getters as id, posNo and payOfSelf. Rows
		// without a record id are the ones the server has not seen.
		String posInfos = JSONObject.toJSONString(tempMyposBeanList);
		dialog = LoadingDialog.showLoadingDialog(this, null, "正在提交", false);
		// Payment "6" is sent as type "6", and every other payment code is sent as "2".
		String poseType = "2";
		if ("6".equals(payment)) {
			poseType = "6";
		}
		VisitedClient.submitReceiptInfo(this, btrh, followId, posInfos,
				posPicId, supplement, poseType);
	}

	/**
	 * One submitted row: the record id when the row came from the server, the trimmed number, and
	 * "1" or "0" from the checkbox.
	 */
	public static class MyposBean {
		private String id;

		private String posNo;
		private String payOfSelf;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPosNo() {
			return posNo;
		}

		public void setPosNo(String posNo) {
			this.posNo = posNo;
		}

		public String getPayOfSelf() {
			return payOfSelf;
		}

		public void setPayOfSelf(String payOfSelf) {
			this.payOfSelf = payOfSelf;
		}

	}

	/**
	 * Pairs a row's EditText with its server record id. Identity equality makes each instance a
	 * distinct map key that is matched through view tags.
	 */
	public static class EditTextPos {
		EditText editText;
		String id;

		public EditText getEditText() {
			return editText;
		}

		public void setEditText(EditText editText) {
			this.editText = editText;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// A body that is empty or not wrapped in braces is treated as an error before parsing.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{")
				|| !responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(),
					null);
			return;
		}
		BaseReqMode rbm = JSONObject.parseObject(responseString,
				BaseReqMode.class);
		if (rbm != null) {
			// On success it leaves the same way as the skip path in submit: RESULT_OK, then
			// BookingTabActivity, then finish.
			if (rbm.isOk()) {
				ApplicationUtils.showToastShortError(this, "提交成功");
				setResult(RESULT_OK);
				Intent intent = new Intent();
				intent.setClass(this, BookingTabActivity.class);
				startActivity(intent);
				finish();
			} else {
				ApplicationUtils.showToastShortError(this, rbm.getDetail());
			}
		} else {
			ApplicationUtils.showToastShortError(this, "提交失败");
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Only the loading dialog is closed, so the form stays as entered and the user can submit
		// again.
		ApplicationUtils.showToastNetWorkErrorShort();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
