/*
 * Asks for the client detail at once and, when "dealStatus" is "1", for the papers sent before;
 * onSuccess tells the replies apart by the URL each request returned. The deal type, house type
 * and relation are picked from choice dialogs whose callback is shared, so choose() records which
 * view opened the list. Pictures are picked, uploaded one at a time, and the ids the server
 * returns are what the deal or relate request sends. Every request shares btrh, and a good reply
 * to anything other than the detail or papers request ends the screen.
 */
package com.belvitra.assistant.activity.dealing;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.RepUpMode;
import com.belvitra.assistant.reqdatamode.ReqClientDeatailMode;
import com.belvitra.assistant.reqdatamode.ReqDealingClientsMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.ImageUtil;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 成交详情: the client with its recommenders and records (and, when "dealStatus" is "1", the papers
 * sent before, to which more are to be added); confirms the deal with its papers and pictures, or
 * relates another buyer to the client. Either success returns RESULT_OK.
 */
public class DealingDetailActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, ITextResponseListener {

	/**
	 * One handler for every request; replies are told apart by URL in onSuccess.
	 */
	private BaseTextResponserHandle btrh;
	private Dialog dialog;
	private String followId, name, phone;
	private EditText et_contract_no, et_amount, et_build_no, et_room_no, et_area, et_idcard, et_note,
			et_relate_name, et_relate_phone;
	private TextView tv_records, tv_deal_type, tv_contract_time, tv_house_type, tv_relation;
	private ImageView iv_confirmation, iv_enclosure, iv_idcard;
	/**
	 * URLs returned by the requests, compared with apiUrl in onSuccess; dealDetailUrl stays null
	 * unless dealStatus is "1".
	 */
	private String detailUrl, dealDetailUrl, dealUrl;
	/**
	 * Null until chosen or filled from the papers sent before, and sent as they are.
	 */
	private String dealType, contractTime, houseTypeId, relationship;
	/**
	 * Ids the server returns for uploaded pictures, or that came with the earlier papers; null
	 * until then.
	 */
	private String dealSureObjId, dealFormObjId, idCardPicId;
	/** 正在选的图片: UPLOADFILE_TYPE_CONFIRMATION, _ENCLOSURE or _PERSONALID */
	private int picType;
	/** The view whose choice list is open, and its choices. */
	private int choosing;
	/**
	 * Whatever list choose() was last given; the dialog callback reads the tapped entry from it by
	 * index.
	 */
	private List<?> choices;
	/**
	 * Parallel lists: the same index in both is one house type; rebuilt each time the detail
	 * arrives.
	 */
	private ArrayList<String> houseTypeIds = new ArrayList<String>();
	private ArrayList<String> houseTypeNames = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealing_detail);
		btrh = new BaseTextResponserHandle(this);
		Intent intent = getIntent();
		followId = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		((TextView) findViewById(R.id.title_textview)).setText("成交确认");
		((TextView) findViewById(R.id.tv_name)).setText(name);
		((TextView) findViewById(R.id.tv_phone)).setText(phone);
		String linkName = intent.getStringExtra("linkName");
		if (!TextUtils.isEmpty(linkName)) {
			((TextView) findViewById(R.id.tv_link)).setText("关联客户：" + linkName);
		}
		tv_records = (TextView) findViewById(R.id.tv_records);
		et_contract_no = (EditText) findViewById(R.id.et_contract_no);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_build_no = (EditText) findViewById(R.id.et_build_no);
		et_room_no = (EditText) findViewById(R.id.et_room_no);
		et_area = (EditText) findViewById(R.id.et_area);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_note = (EditText) findViewById(R.id.et_note);
		et_relate_name = (EditText) findViewById(R.id.et_relate_name);
		et_relate_phone = (EditText) findViewById(R.id.et_relate_phone);
		tv_deal_type = (TextView) findViewById(R.id.tv_deal_type);
		tv_contract_time = (TextView) findViewById(R.id.tv_contract_time);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		tv_relation = (TextView) findViewById(R.id.tv_relation);
		iv_confirmation = (ImageView) findViewById(R.id.iv_confirmation);
		iv_enclosure = (ImageView) findViewById(R.id.iv_enclosure);
		iv_idcard = (ImageView) findViewById(R.id.iv_idcard);
		for (int id : new int[] { R.id.back_button, R.id.tv_deal_type, R.id.tv_contract_time, R.id.tv_house_type,
				R.id.tv_relation, R.id.iv_confirmation, R.id.iv_enclosure, R.id.iv_idcard, R.id.bt_submit,
				R.id.bt_relate }) {
			findViewById(id).setOnClickListener(this);
		}
		// 签约日期 defaults to today, in the form the date picker gives ("2016-5-3").
		contractTime = Utils.nowTime();
		tv_contract_time.setText(contractTime);

		String dealStatus = intent.getStringExtra("dealStatus");
		// The URL is kept so onSuccess can pick out this reply.
		detailUrl = VisitedClient.getDealClientDetail(this, btrh, followId, null,
				(ArrayList<ReqDealingClientsMode.DealOverBean>) intent.getSerializableExtra("buyOverList"), dealStatus);
		// "1": papers are to be added to those sent before, which fill the form.
		if ("1".equals(dealStatus)) {
			dealDetailUrl = VisitedClient.getDealdetail(this, btrh, followId, dealStatus);
		}
	}

	/**
	 * Trims the field's text; an empty field gives "".
	 */
	private static String text(EditText et) {
		return et.getText().toString().trim();
	}

	/**
	 * The choice dialog's callback is shared, so the view that opened it is remembered here.
	 */
	private void choose(int viewId, List<?> items) {
		choosing = viewId;
		choices = items;
		Utils.showChoices(this, items.toArray(), this);
	}

	/**
	 * Remembered because onActivityResult only gets the camera or gallery request code, not which
	 * picture was asked for.
	 */
	private void choosePicture(int type) {
		picType = type;
		ImageUtil.choosePicture(this, type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.tv_deal_type:
			choose(R.id.tv_deal_type, Arrays.asList(getResources().getStringArray(R.array.deal_types)));
			break;
		case R.id.tv_house_type:
			choose(R.id.tv_house_type, houseTypeNames);
			break;
		case R.id.tv_relation:
			choose(R.id.tv_relation, Arrays.asList(getResources().getStringArray(R.array.relate_identities)));
			break;
		case R.id.tv_contract_time:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The picker's month counts from 0, so May arrives as 4 and is written as 5;
					// day and month are not zero-padded.
					contractTime = year + "-" + (month + 1) + "-" + day;
					tv_contract_time.setText(contractTime);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.iv_confirmation:
			choosePicture(HttpUtil.UPLOADFILE_TYPE_CONFIRMATION);
			break;
		case R.id.iv_enclosure:
			choosePicture(HttpUtil.UPLOADFILE_TYPE_ENCLOSURE);
			break;
		case R.id.iv_idcard:
			choosePicture(HttpUtil.UPLOADFILE_TYPE_PERSONALID);
			break;
		case R.id.bt_submit:
			dialog = LoadingDialog.showLoadingDialog(this, null, "正在提交", false);
			// The URL is kept to tell the deal reply from the relate reply, which sends no URL of
			// its own.
			dealUrl = VisitedClient.dealAction(this, btrh, followId, name, phone, text(et_contract_no),
					text(et_amount), text(et_build_no), text(et_room_no), text(et_area), dealType, text(et_note),
					text(et_idcard), null, houseTypeId, contractTime, null, null, dealSureObjId, dealFormObjId);
			break;
		case R.id.bt_relate:
			dialog = LoadingDialog.showLoadingDialog(this, null, "正在提交", false);
			VisitedClient.relateClient(this, btrh, followId, relationship, text(et_relate_name),
					text(et_relate_phone), idCardPicId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// The label comes from the list last passed to choose(), which is the one this dialog
		// shows.
		String chosen = choices.get(which).toString();
		switch (choosing) {
		case R.id.tv_deal_type:
			dealType = chosen;
			tv_deal_type.setText(chosen);
			break;
		case R.id.tv_house_type:
			// The id is taken by index from the parallel list, so two types with the same name
			// stay apart.
			houseTypeId = houseTypeIds.get(which);
			tv_house_type.setText(chosen);
			break;
		case R.id.tv_relation:
			relationship = chosen;
			tv_relation.setText(chosen);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, or a cancelled pick, uploads nothing.
		if (resultCode == RESULT_OK && (requestCode == ImageUtil.REQUEST_CAMERA || requestCode == ImageUtil.REQUEST_GALLERY)) {
			String path = ImageUtil.getNoCropPath(this, data);
			if (path != null) {
				// The business type follows the picture: confirmation, enclosure, or the relate
				// type for the ID card.
				String businessType = picType == HttpUtil.UPLOADFILE_TYPE_CONFIRMATION ? HttpUtil.CONFIRMATION_TYPE_OLDCONTRACT
						: picType == HttpUtil.UPLOADFILE_TYPE_ENCLOSURE ? HttpUtil.BUSINESS_TYPE_ENCLOSURE
								: HttpUtil.BUSINESS_TYPE_RELATE;
				// Each upload gets its own handler holding the type at this moment, so a later
				// pick cannot change where this reply's id goes.
				dialog = ImageUtil.upload(this, new UploadHandler(picType), followId, picType, path, businessType);
			}
		}
	}

	private void showDetail(ReqClientDeatailMode.ClientDetail detail) {
		StringBuilder sb = new StringBuilder();
		for (ReqClientDeatailMode.RecommenderList r : detail.getRecommenderList()) {
			sb.append("推荐人：").append(r.getBrokerName()).append(' ').append(r.getBrokerPhone()).append(" (")
					.append(r.getCategoryName()).append(")\n");
		}
		// Cleared so a second detail reply does not add the types twice.
		houseTypeIds.clear();
		houseTypeNames.clear();
		for (ReqClientDeatailMode.GroupBuyInfo g : detail.getDetailInfoList()) {
			sb.append(g.getOfferName()).append("  户型 ").append(g.getProjectTypeName()).append("  房号 ")
					.append(g.getHouseNum()).append("1".equals(g.getDealOver()) ? "  已成交\n" : "  待成交\n");
			// Rows without a type id appear in the records text but not among the house type
			// choices.
			if (!TextUtils.isEmpty(g.getProjectTypeId())) {
				houseTypeIds.add(g.getProjectTypeId());
				houseTypeNames.add(g.getProjectTypeName());
			}
		}
		tv_records.setText(sb.toString().trim());
		// The first type is taken only when none has been chosen or filled yet.
		if (houseTypeId == null && !houseTypeIds.isEmpty()) {
			houseTypeId = houseTypeIds.get(0);
			tv_house_type.setText(houseTypeNames.get(0));
		}
	}

	/** The papers sent before: {contractNo, contractAmount, buildNo, ..., dealSureObjId, dealFormObjId}. */
	private void showPapers(JSONObject deal) {
		// Missing keys give null, which setText shows as an empty field.
		et_contract_no.setText(deal.getString("contractNo"));
		et_amount.setText(deal.getString("contractAmount"));
		et_build_no.setText(deal.getString("buildNo"));
		et_room_no.setText(deal.getString("roomNo"));
		et_area.setText(deal.getString("dealArea"));
		et_idcard.setText(deal.getString("idcard"));
		et_note.setText(deal.getString("comments"));
		dealType = deal.getString("dealType");
		tv_deal_type.setText(dealType);
		// An empty contract time keeps the one already shown.
		if (!TextUtils.isEmpty(deal.getString("contractTime"))) {
			contractTime = deal.getString("contractTime");
			tv_contract_time.setText(contractTime);
		}
		dealSureObjId = deal.getString("dealSureObjId");
		dealFormObjId = deal.getString("dealFormObjId");
		// A picture is shown only for an id that is set; an empty id leaves the placeholder.
		if (!TextUtils.isEmpty(dealSureObjId)) {
			ImageUtil.showPicture(this, iv_confirmation, dealSureObjId, 12);
		}
		if (!TextUtils.isEmpty(dealFormObjId)) {
			ImageUtil.showPicture(this, iv_enclosure, dealFormObjId, 12);
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{") || !responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(this, null);
			return;
		}
		// Only the detail reply is read as a client detail; every other reply is read as a
		// BaseReqMode.
		if (apiUrl.equals(detailUrl)) {
			ReqClientDeatailMode.ClientDetail detail = clientDetail(responseString);
			if (detail != null) {
				showDetail(detail);
			}
			return;
		}
		BaseReqMode resp = JSONObject.parseObject(responseString, BaseReqMode.class);
		if (!resp.isOk()) {
			ApplicationUtils.showToastShortError(this, resp.getDetail());
		} else if (apiUrl.equals(dealDetailUrl)) {
			// The papers reply's data is parsed a second time as a plain JSON object.
			showPapers(JSONObject.parseObject(resp.data));
		} else {
			// Any good reply that is neither the detail nor the papers reply ends the screen; its
			// URL picks the message.
			ApplicationUtils.showToastShort(this, apiUrl.equals(dealUrl) ? "成交确认成功" : "关联成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		if (dialog != null) {
			dialog.dismiss();
		}
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	/** The reply of one picture's upload. */
	private class UploadHandler extends Handler {
		private final int type;

		UploadHandler(int type) {
			this.type = type;
		}

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// When this gives null the handler stops, leaving the earlier id and picture as they
			// were.
			RepUpMode resp = ImageUtil.uploaded(DealingDetailActivity.this, msg);
			if (resp == null) {
				return;
			}
			// The type fixed at upload decides which id and view the returned id fills.
			if (type == HttpUtil.UPLOADFILE_TYPE_CONFIRMATION) {
				dealSureObjId = resp.getData();
				ImageUtil.showPicture(DealingDetailActivity.this, iv_confirmation, dealSureObjId, 12);
			} else if (type == HttpUtil.UPLOADFILE_TYPE_ENCLOSURE) {
				dealFormObjId = resp.getData();
				ImageUtil.showPicture(DealingDetailActivity.this, iv_enclosure, dealFormObjId, 12);
			} else {
				idCardPicId = resp.getData();
				ImageUtil.showPicture(DealingDetailActivity.this, iv_idcard, idCardPicId, 12);
			}
		}
	}
}
