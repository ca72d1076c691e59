/*
 * On start it requests the client detail and the amount due, and for a bank refund also the bank
 * list. onSuccess tells the replies apart by the stored URLs and treats any reply that matches
 * none of them as the result of the refund submission. Bank, province and city are picked through
 * one choice dialog, whose target view and item list are held in fields until the user picks. Each
 * picture upload gets its own handler that remembers which picture it was for and stores the
 * returned id. Submitting sends all fields in one refundAction call.
 */
package com.belvitra.assistant.activity.refunding;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.db.OnlineDataBase2Help;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.RepUpMode;
import com.belvitra.assistant.reqdatamode.ReqClientDeatailMode;
import com.belvitra.assistant.reqdatamode.ReqRefundClientMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.ImageUtil;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款详情: the client with its records and the amount due; sends the refund. A client who paid by
 * 快钱POS (payType "1") is refunded the way the money came; any other is refunded to a bank card,
 * whose bank, city (from the province/city list stored at start-up), number, holder and pictures
 * go with it. Success returns RESULT_OK.
 */
public class RefundingDetailActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, ITextResponseListener {

	private BaseTextResponserHandle btrh;
	private Dialog dialog;
	private String followId, name;
	/**
	 * True unless payType equals HttpUtil.KUAIQIAN_POS; it decides whether the bank section is
	 * shown, whether the bank list is requested and whether a bank name is sent.
	 */
	private boolean toBank;
	private TextView tv_records, tv_due, tv_bank, tv_province, tv_city;
	private EditText et_amount, et_card_no, et_holder, et_comments;
	private ImageView iv_bankcard, iv_idcard;
	/**
	 * Each holds the URL returned by its request and is compared with apiUrl in onSuccess; bankUrl
	 * stays null for a POS refund, and equals(null) is false, so no reply matches it.
	 */
	private String detailUrl, infoUrl, bankUrl;
	/**
	 * Each stays null until the user picks a value or an upload succeeds, and is sent as it
	 * stands.
	 */
	private String bankName, provinceId, cityId, bankCardPicId, idCardPicId;
	/**
	 * Filled by the bank list reply; until that reply arrives, tapping the bank field opens an
	 * empty list.
	 */
	private ArrayList<String> banks = new ArrayList<String>();
	/** 正在选的图片: UPLOADFILE_TYPE_BANKCARD or _PERSONALID */
	private int picType;
	/** The view whose choice list is open, and its choices. */
	private int choosing;
	/**
	 * The list shown by the open dialog, kept so the dialog callback can turn the chosen index
	 * back into the item.
	 */
	private List<?> choices;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refunding_detail);
		btrh = new BaseTextResponserHandle(this);
		Intent intent = getIntent();
		followId = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		// A missing payType also counts as a bank refund, because equals on null returns false.
		toBank = !HttpUtil.KUAIQIAN_POS.equals(intent.getStringExtra("payType"));
		((TextView) findViewById(R.id.title_textview)).setText("退款确认");
		((TextView) findViewById(R.id.tv_name)).setText(name);
		((TextView) findViewById(R.id.tv_phone)).setText(intent.getStringExtra("phone"));
		tv_records = (TextView) findViewById(R.id.tv_records);
		tv_due = (TextView) findViewById(R.id.tv_due);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_city = (TextView) findViewById(R.id.tv_city);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_card_no = (EditText) findViewById(R.id.et_card_no);
		et_holder = (EditText) findViewById(R.id.et_holder);
		et_comments = (EditText) findViewById(R.id.et_comments);
		iv_bankcard = (ImageView) findViewById(R.id.iv_bankcard);
		iv_idcard = (ImageView) findViewById(R.id.iv_idcard);
		for (int id : new int[] { R.id.back_button, R.id.tv_bank, R.id.tv_province, R.id.tv_city, R.id.iv_bankcard,
				R.id.iv_idcard, R.id.bt_submit }) {
			findViewById(id).setOnClickListener(this);
		}
		// For a POS refund the card fields stay hidden, and no bank name goes with the submit.
		findViewById(R.id.ll_bank).setVisibility(toBank ? View.VISIBLE : View.GONE);

		// The buyOverList extra is passed on unchanged; its unchecked cast is why onCreate carries
		// SuppressWarnings.
		detailUrl = VisitedClient.getRefundClientDetail(this, btrh, followId, null,
				(ArrayList<ReqRefundClientMode.RefundOver>) intent.getSerializableExtra("buyOverList"));
		infoUrl = VisitedClient.getRefundInfo(this, btrh, followId);
		if (toBank) {
			// Only a bank refund needs the bank list.
			bankUrl = VisitedClient.getBankList(this, btrh);
		}
	}

	private static String text(EditText et) {
		// Trims the text so that spaces around a typed value are not sent.
		return et.getText().toString().trim();
	}

	private void choose(int viewId, List<?> items) {
		choosing = viewId;
		choices = items;
		// Saves the target view and the list before the dialog opens, because the dialog reports
		// only an index.
		Utils.showChoices(this, items.toArray(), this);
	}

	private void choosePicture(int type) {
		picType = type;
		// picType is set before the picker opens, because onActivityResult reads it later to start
		// the upload.
		ImageUtil.choosePicture(this, type);
	}

	@Override
	public void onClick(View v) {
		// The database helper is fetched on every click, but only the province and city cases use
		// it.
		OnlineDataBase2Help db = MyApplication.getInstance().getDBBaseHelp();
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.tv_bank:
			choose(R.id.tv_bank, banks);
			break;
		case R.id.tv_province:
			choose(R.id.tv_province, db.getProvinces());
			break;
		case R.id.tv_city:
			// The city list depends on provinceId, so tapping city before a province is picked
			// only shows a toast.
			if (provinceId == null) {
				ApplicationUtils.showToastShort(this, "请先选择开户省份");
			} else {
				choose(R.id.tv_city, db.getCities(provinceId));
			}
			break;
		case R.id.iv_bankcard:
			choosePicture(HttpUtil.UPLOADFILE_TYPE_BANKCARD);
			break;
		case R.id.iv_idcard:
			choosePicture(HttpUtil.UPLOADFILE_TYPE_PERSONALID);
			break;
		case R.id.bt_submit:
			// The same dialog field is used by the uploads; either reply callback dismisses
			// whatever dialog it holds.
			dialog = LoadingDialog.showLoadingDialog(this, null, "正在提交", false);
			// Without a bank name refundAction leaves out every bank field.
			VisitedClient.refundAction(this, btrh, followId, text(et_amount), toBank ? bankName : null, cityId,
					text(et_card_no), text(et_holder), text(et_comments), bankCardPicId, idCardPicId, null, name);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// which indexes the list saved by choose, so choices must still be that list when the user
		// picks.
		Object chosen = choices.get(which);
		switch (choosing) {
		case R.id.tv_bank:
			bankName = chosen.toString();
			tv_bank.setText(bankName);
			break;
		case R.id.tv_province:
			provinceId = ((OnlineDataBase2Help.Area) chosen).id;
			tv_province.setText(chosen.toString());
			// The old city may belong to a different province, so it is cleared and has to be
			// picked again.
			cityId = null;
			tv_city.setText("");
			break;
		case R.id.tv_city:
			cityId = ((OnlineDataBase2Help.Area) chosen).id;
			tv_city.setText(chosen.toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful camera or gallery result starts an upload; a cancelled pick does
		// nothing.
		if (resultCode == RESULT_OK && (requestCode == ImageUtil.REQUEST_CAMERA || requestCode == ImageUtil.REQUEST_GALLERY)) {
			String path = ImageUtil.getNoCropPath(this, data);
			if (path != null) {
				// The handler keeps the current picType, so choosing another picture before this
				// reply arrives does not change which field this upload fills.
				dialog = ImageUtil.upload(this, new UploadHandler(picType), followId, picType, path,
						HttpUtil.BUSINESS_TYPE_REFUND);
			}
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The check rejects any reply that is not wrapped in braces at both ends, such as an error
		// page, before any parsing.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{") || !responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(this, null);
			return;
		}
		// Lists one line per record. For example, offer "A", house "301" and refundOver "1" give
		// "A  房号 301  已退款"; trim removes the last newline.
		if (apiUrl.equals(detailUrl)) {
			ReqClientDeatailMode.ClientDetail detail = clientDetail(responseString);
			if (detail != null) {
				StringBuilder sb = new StringBuilder();
				for (ReqClientDeatailMode.GroupBuyInfo g : detail.getDetailInfoList()) {
					sb.append(g.getOfferName()).append("  房号 ").append(g.getHouseNum())
							.append("1".equals(g.getRefundOver()) ? "  已退款\n" : "  待退款\n");
				}
				tv_records.setText(sb.toString().trim());
			}
			return;
		}
		// The remaining replies share the BaseReqMode envelope, so a failure from any of them
		// shows the server's detail text.
		BaseReqMode resp = JSONObject.parseObject(responseString, BaseReqMode.class);
		if (!resp.isOk()) {
			ApplicationUtils.showToastShortError(this, resp.getDetail());
		} else if (apiUrl.equals(infoUrl)) {
			// The amount is shown formatted in the label and put unformatted in the editable
			// amount field, which is what the submit sends.
			String amount = JSONObject.parseObject(resp.data).getString("amount");
			tv_due.setText("应退金额：" + Utils.remindShu(amount) + "元");
			et_amount.setText(amount);
		} else if (apiUrl.equals(bankUrl)) {
			JSONArray content = JSONObject.parseObject(resp.data).getJSONArray("content");
			// Cleared first, so a repeated reply replaces the list instead of adding the banks
			// twice.
			banks.clear();
			for (int i = 0; i < content.size(); i++) {
				banks.add(content.getJSONObject(i).getString("name"));
			}
		} else {
			// Reached by any ok reply whose URL is none of the three stored ones, which here is
			// the refund submission's reply.
			ApplicationUtils.showToastShort(this, "退款成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// One network error toast covers all requests.
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	/** The reply of one picture's upload. */
	private class UploadHandler extends Handler {
		/**
		 * Fixed when the upload starts, so the reply fills the field for the picture that was
		 * actually sent.
		 */
		private final int type;

		UploadHandler(int type) {
			this.type = type;
		}

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A null result ends handling, so neither the picture id nor the image changes.
			RepUpMode resp = ImageUtil.uploaded(RefundingDetailActivity.this, msg);
			if (resp == null) {
				return;
			}
			// Any type other than bank card is treated as the ID card picture.
			ImageView view = type == HttpUtil.UPLOADFILE_TYPE_BANKCARD ? iv_bankcard : iv_idcard;
			if (type == HttpUtil.UPLOADFILE_TYPE_BANKCARD) {
				bankCardPicId = resp.getData();
			} else {
				idCardPicId = resp.getData();
			}
			ImageUtil.showPicture(RefundingDetailActivity.this, view, resp.getData(), 12);
		}
	}
}
