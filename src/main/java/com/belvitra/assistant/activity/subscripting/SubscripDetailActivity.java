/*
 * At start it requests the client's details, and for flag "1" or "2" it also loads a subscription
 * straight away. Each record row switches the form: a subscription row loads that subscription
 * into it, and a deposit row clears it for a new subscription. flag sets both the submit button's
 * label and the action subscripAction performs, so setFlag changes them together. Replies are
 * matched by detailUrl and bookedDetailUrl, and any other reply is taken as the submit result. An
 * uploaded protocol picture's id and file name wait in fields until the next submit sends them.
 */
package com.belvitra.assistant.activity.subscripting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.RepUpMode;
import com.belvitra.assistant.reqdatamode.ReqClientDeatailMode;
import com.belvitra.assistant.reqdatamode.SubscripBean;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.ImageUtil;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.LoadingDialog;

/**
 * 认购详情: the client, its deposit (下定) and subscription (认购) records, and the form that
 * enters a new subscription, changes one (flag "1") or adds its papers (flag "2"). A deposit row
 * starts a new subscription on it; a subscription row opens that record.
 */
public class SubscripDetailActivity extends BaseActivity implements View.OnClickListener, ITextResponseListener {

	private BaseTextResponserHandle btrh;
	private Dialog dialog;
	/**
	 * flag is "0" for a new subscription, "1" for a change and "2" for adding papers; bookedId
	 * stays null for a new one.
	 */
	private String followId, clientId, isBookedCount, flag, bookedId;
	/**
	 * Filled either from the record the user picks or from a loaded subscription, and sent as they
	 * are on submit.
	 */
	private String groupBuyId, projectTypeId, bookedProtocol, bookedFileName;
	/**
	 * Both start as "" so that onSuccess can call equals on them before any request has been made.
	 */
	private String detailUrl = "";
	private String bookedDetailUrl = "";

	private LinearLayout ll_records;
	private TextView tv_name, tv_phone, tv_housetype;
	private EditText et_amount, et_time, et_build, et_room, et_area, et_roomtype, et_idcard, et_remark;
	private ImageView iv_pic;
	private Button bt_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscrip_detail);
		btrh = new BaseTextResponserHandle(this);
		Intent intent = getIntent();
		followId = intent.getStringExtra("id");
		clientId = intent.getStringExtra("clientId");
		isBookedCount = intent.getStringExtra("isBookedCount");
		((TextView) findViewById(R.id.title_textview)).setText("认购确认");
		findViewById(R.id.back_button).setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(intent.getStringExtra("name"));
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(intent.getStringExtra("phone"));
		String notice = "";
		// Only "yes" and "no" add an expiry notice; for example, "yes" together with
		// hasOtherBooked "1" gives two lines joined by a newline.
		if ("yes".equals(intent.getStringExtra("hasOtherRecommend"))) {
			notice = "客户资源已过期，已有其他推荐人报备";
		} else if ("no".equals(intent.getStringExtra("hasOtherRecommend"))) {
			notice = "客户资源已过期";
		}
		if ("1".equals(intent.getStringExtra("hasOtherBooked"))) {
			notice += (notice.length() > 0 ? "\n" : "") + "该客户已有其他认购";
		}
		TextView tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_notice.setText(notice);
		// The notice view is hidden when nothing applies.
		tv_notice.setVisibility(notice.length() > 0 ? View.VISIBLE : View.GONE);

		ll_records = (LinearLayout) findViewById(R.id.ll_records);
		tv_housetype = (TextView) findViewById(R.id.tv_housetype);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_time = (EditText) findViewById(R.id.et_time);
		// A new subscription defaults to the current time; a loaded subscription overwrites it.
		et_time.setText(Utils.nowTime());
		et_build = (EditText) findViewById(R.id.et_build);
		et_room = (EditText) findViewById(R.id.et_room);
		et_area = (EditText) findViewById(R.id.et_area);
		et_roomtype = (EditText) findViewById(R.id.et_roomtype);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_remark = (EditText) findViewById(R.id.et_remark);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		// Must come after bt_submit is found, since setFlag sets its label, and before the detail
		// request, which sends flag.
		setFlag(intent.getStringExtra("flag"));

		// fillingStatus "1" asks for the report's filled-in details as well
		detailUrl = VisitedClient.getSubscripClientDetail(this, btrh, followId,
				intent.getStringExtra("fillingStatus"), flag);
		// A change or papers to add: the client's subscription is opened at once.
		if ("1".equals(flag) || "2".equals(flag)) {
			loadBooked(null);
		}
	}

	private void setFlag(String flag) {
		this.flag = flag;
		// "1" gives 修改认购, "2" gives 补充资料, and any other value, null included, gives 提交认购.
		bt_submit.setText("1".equals(flag) ? "修改认购" : "2".equals(flag) ? "补充资料" : "提交认购");
	}

	/** 认购详情; a null id gives the client's subscription that waits for papers, else its latest. */
	private void loadBooked(String id) {
		// Overwritten on every call, so only the latest subscription request's reply is recognised
		// as one.
		bookedDetailUrl = VisitedClient.getSubscripDetail(this, btrh, followId, null, clientId,
				AppPref.getProjectId(this), id);
	}

	private void showRecords(ReqClientDeatailMode.ClientDetail detail) {
		tv_name.setText(detail.getClientName());
		tv_phone.setText(detail.getClientPhone());
		// Rows are rebuilt from scratch on each detail reply.
		ll_records.removeAllViews();
		for (final ReqClientDeatailMode.GroupBuyInfo info : detail.getDetailInfoList()) {
			TextView row = new TextView(this);
			// setPadding takes pixels, so this padding does not scale with screen density.
			row.setPadding(16, 16, 16, 16);
			// A record with a bookedId is a subscription; without one it is a deposit that still
			// waits for its subscription.
			if (!TextUtils.isEmpty(info.getBookedId())) {
				row.setText("已认购  " + info.getProjectTypeName() + "  房号" + info.getHouseNum() + "  "
						+ (info.getBookedTime() == null ? "" : info.getBookedTime()));
			} else {
				row.setText("下定  " + info.getProjectTypeName() + "  收据号" + info.getReceiptNo() + "  待认购");
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_housetype.setText(info.getProjectTypeName());
					projectTypeId = info.getProjectTypeId();
					if (!TextUtils.isEmpty(info.getBookedId())) {
						// The form is filled only when the reply reaches showBooked; until then it
						// keeps its old values.
						loadBooked(info.getBookedId());
					} else {
						// 对这笔下定新增认购，从空表单开始（户型取自下定）
						groupBuyId = info.getInsOfferVasId();
						// Clearing these means the submit creates a new subscription instead of
						// carrying over the previously loaded subscription's id or picture.
						bookedId = null;
						bookedProtocol = null;
						bookedFileName = null;
						iv_pic.setImageResource(R.drawable.pic_small);
						for (EditText et : new EditText[] { et_amount, et_build, et_room, et_area, et_roomtype,
								et_idcard, et_remark }) {
							et.setText("");
						}
						et_time.setText(Utils.nowTime());
						// Flag "0" turns the button into 提交认购 for the new subscription.
						setFlag("0");
					}
				}
			});
			ll_records.addView(row);
		}
	}

	private void showBooked(SubscripBean bean) {
		// Every form field and id is replaced with the loaded subscription's values.
		bookedId = bean.getBookedId();
		groupBuyId = bean.getGroupBuyId();
		projectTypeId = bean.getProjectTypeId();
		tv_housetype.setText(bean.getProjectTypeName());
		et_amount.setText(bean.getBookedAmount());
		et_time.setText(bean.getBookedTime());
		et_build.setText(bean.getBuildNo());
		et_room.setText(bean.getRoomNo());
		et_area.setText(bean.getRoomArea());
		et_roomtype.setText(bean.getRoomType());
		et_idcard.setText(bean.getIdcardNo());
		et_remark.setText(bean.getRemark());
		bookedProtocol = bean.getBookedProtocol();
		bookedFileName = bean.getBookedFileName();
		if (!TextUtils.isEmpty(bookedProtocol)) {
			ImageUtil.showPicture(this, iv_pic, bookedProtocol, 0);
		} else { // 没有认购书：不留上一笔的照片
			iv_pic.setImageResource(R.drawable.pic_small);
		}
		// A subscription without a protocol picture goes to 补充资料 ("2"); one that has a picture
		// goes to 修改认购 ("1").
		setFlag(TextUtils.isEmpty(bookedProtocol) ? "2" : "1");
	}

	private boolean required(EditText et, String error) {
		// Focuses the field and marks it with the error text when it is empty.
		if (Utils.isStringEmpty(et.getText().toString())) {
			et.requestFocus();
			et.setError(error);
			return false;
		}
		return true;
	}

	private void submit() {
		// The checks stop at the first empty field in the order amount, building, room, so only
		// that field gets an error.
		if (!required(et_amount, "请填写认购金额") || !required(et_build, "请填写楼栋号") || !required(et_room, "请填写房号")) {
			return;
		}
		SubscripBean bean = new SubscripBean();
		bean.followId = followId;
		bean.clientInfoId = clientId;
		bean.projectId = AppPref.getProjectId(this);
		// These stay null if no record was picked and no subscription was loaded.
		bean.groupBuyId = groupBuyId;
		bean.projectTypeId = projectTypeId;
		bean.bookedAmount = et_amount.getText().toString().trim();
		bean.bookedTime = et_time.getText().toString().trim();
		bean.buildNo = et_build.getText().toString().trim();
		bean.roomNo = et_room.getText().toString().trim();
		bean.roomArea = et_area.getText().toString().trim();
		bean.roomType = et_roomtype.getText().toString().trim();
		bean.idcardNo = et_idcard.getText().toString().trim();
		bean.remark = et_remark.getText().toString().trim();
		bean.bookedProtocol = bookedProtocol;
		bean.bookedFileName = bookedFileName;
		// Kept in the field so that the submit's reply, or a failure, dismisses it.
		dialog = LoadingDialog.showLoadingDialog(this, null, "正在提交", false);
		// flag decides whether this creates, changes or completes a subscription; bookedId names
		// the one being changed.
		VisitedClient.subscripAction(this, btrh, flag, bean, followId, isBookedCount, bookedId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.iv_pic:
			// The keyboard is hidden first, so it does not cover the picker dialog.
			Utils.hideSofeWord(this);
			selectPicDialog(this);
			break;
		case R.id.bt_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/** 拍照或从相册选择认购书照片 */
	private void selectPicDialog(final Activity mActivity) {
		final Dialog myDialog = new Dialog(mActivity, R.style.DefaultDialog);
		View view = View.inflate(mActivity, R.layout.common_dialog_select, null);
		view.findViewById(R.id.button_a).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both choices use UPLOADFILE_TYPE_SUBSCRIP, and the picked image comes back
				// through onActivityResult.
				ImageUtil.doTakePhoto(mActivity, HttpUtil.UPLOADFILE_TYPE_SUBSCRIP);
				myDialog.dismiss();
			}
		});
		view.findViewById(R.id.button_b).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.doPickPhotoFromGallery(mActivity, HttpUtil.UPLOADFILE_TYPE_SUBSCRIP);
				myDialog.dismiss();
			}
		});
		myDialog.setContentView(view);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (requestCode == ImageUtil.REQUEST_CAMERA || requestCode == ImageUtil.REQUEST_GALLERY)) {
			String path = ImageUtil.getNoCropPath(this, data);
			// With no readable path, no upload starts and the stored picture stays unchanged.
			if (TextUtils.isEmpty(path)) {
				ApplicationUtils.showToastShortError(this, "读取图片失败");
				return;
			}
			// The upload's dialog replaces the one in the field, and the UploadHandler dismisses
			// it.
			dialog = ImageUtil.upload(this, new UploadHandler(), followId, HttpUtil.UPLOADFILE_TYPE_SUBSCRIP, path,
					HttpUtil.BUSINESS_TYPE_SUBSCRIP);
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// A malformed reply also dismisses the dialog, so a failed submit does not leave it on
		// screen.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{") || !responseString.endsWith("}")) {
			dismiss();
			ApplicationUtils.showToastShortError(this, null);
			return;
		}
		// The detail request shows no dialog, so its reply returns without dismissing one.
		if (apiUrl.equals(detailUrl)) {
			ReqClientDeatailMode.ClientDetail detail = clientDetail(responseString);
			if (detail != null) {
				showRecords(detail);
			}
			return;
		}
		BaseReqMode mode = JSONObject.parseObject(responseString, BaseReqMode.class);
		if (apiUrl.equals(bookedDetailUrl)) {
			// An ok reply with empty data also shows the server's detail text.
			if (mode.isOk() && !TextUtils.isEmpty(mode.data)) {
				showBooked(JSON.parseObject(mode.data, SubscripBean.class));
			} else {
				ApplicationUtils.showToastShortError(this, mode.getDetail());
			}
			return;
		}
		// 认购、修改或补充资料的结果
		dismiss();
		// On success the app-wide refreshSubscrip flag is set before the screen closes.
		if (mode.isOk()) {
			ApplicationUtils.showToastShort(this, "提交成功");
			MyApplication.refreshSubscrip = true;
			finish();
		} else {
			ApplicationUtils.showToastShortError(this, mode.getDetail());
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Every failed request dismisses any dialog, whether it belongs to the submit or to an
		// upload.
		dismiss();
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	/**
	 * Also handles the case where no dialog has been shown yet.
	 */
	private void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** what 0: the upload's reply in obj, the file's name in data; what 1: the upload failed. */
	private class UploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			dismiss();
			// Any what other than 0, or a message without a reply object, counts as a failed
			// upload.
			if (msg.what != 0 || msg.obj == null) {
				Toast.makeText(SubscripDetailActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				return;
			}
			RepUpMode resp = ImageUtil.uploaded(SubscripDetailActivity.this, msg);
			if (resp != null) {
				// The picture's id and file name are only stored here; they reach the server with
				// the next submit, and flag stays as it is.
				bookedProtocol = resp.getData();
				bookedFileName = msg.getData().getString("bookedFileName");
				ImageUtil.showPicture(SubscripDetailActivity.this, iv_pic, bookedProtocol, 0);
			}
		}
	}
}
