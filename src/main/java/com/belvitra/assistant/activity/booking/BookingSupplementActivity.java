/*
 * Booking confirmation screen. It shows the client's name and phone from the intent, may load the
 * existing booking from the server, lets the user upload a contract picture and enter a contract
 * number, then submits them. Booking-info replies and submission replies share one listener;
 * onSuccess tells them apart by comparing the reply URL with getBookingInfoUrl. Picture upload
 * runs on its own path: the picker result reaches onActivityResult, the file is uploaded, and
 * UploadHandler stores the returned id in contractPicId, which dataPreVerify requires before a
 * submit. One dialog field holds whichever loading dialog was shown last.
 */
package com.belvitra.assistant.activity.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.me.FindPswOneActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.imageLoader.ImageDisplayer;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.reqdatamode.BookingInfoMode;
import com.belvitra.assistant.reqdatamode.ComfirmCommitMode;
import com.belvitra.assistant.reqdatamode.CouponMode;
import com.belvitra.assistant.reqdatamode.RepUpMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.ImageUtil;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.CircularImage;
import com.belvitra.assistant.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 下定确认
 */
public class BookingSupplementActivity extends BaseActivity implements
        View.OnClickListener, ITextResponseListener {
    /**
     * Passed to ImageUtil when a picker is opened; the upload itself uses
     * HttpUtil.UPLOADFILE_TYPE_CONTRACT instead.
     */
    public static final int PICKIMAGETYPE_CONTRACT = 1;

    public static final int INTENT_CONTRACT_TAKEPIC = 10;
    public static final int INTENT_CONTRACT_PICKPIC = 11;

    private CircularImage iv_head;
    private TextView tv_phonenumber, tv_time, tv_voucher;
    private TextView accountsmoney_textview_contractNum;// 总金额
    private TextView depositEditText;// 总金额
    private TextView nameNphoneTextView;// 姓名
    private TextView textHint_houseType;// 房产名称
    private EditText contractNumEditText;// 服务合同号
    private Button bookingForm_button_submit;
    private ImageButton back_button;
    private LinearLayout ll_qian_detail, ll_detailist;

    private Dialog dialog;
    private LayoutInflater inflater;
    private BaseTextResponserHandle btrh;
    private String id; // 下定列表传过来的id
    private String name, phone, followId;
    /**
     * When BookingScanHelper starts this screen, supplement and buyOver both carry the scanned
     * buyOver value. buyOver decides whether info is loaded and which confirmBooking call is made,
     * while supplement is passed through to the submission.
     */
    private String supplement;
    private String buyOver;

    /**
     * Project type id taken from the loaded booking info and used as the first argument of
     * ComfirmCommitMode. It stays null if no info was loaded and none was restored.
     */
    private String typeId = null;

    /**
     * getBookingInfoUrl starts empty and is set once the info request is sent. onSuccess compares
     * each reply URL with it to tell an info reply from a submission reply.
     */
    private String confirmBookingUrl = null;
    private String getBookingInfoUrl = "";

    String contractNum = "";
    /**
     * Filled either from the loaded booking info or from a successful type "2" upload.
     * dataPreVerify rejects an empty value or "0".
     */
    private String contractPicId = "";
    String path_contract = "";
    private String projectId;

    /**
     * buyTime is set to the current time in initView and replaced by the server contract time when
     * one is present. It is the time sent on submission.
     */
    private String buyTime = "";
    private String totalMoney = "";
    private String xiadingMoney = "";
    /**
     * Never reassigned in this class, so every submission sends "0".
     */
    private String isFixInfo = "0";
    /**
     * Default-constructed and not replaced in this class, so this bean is what every submission
     * passes.
     */
    private CouponMode.CouponBean couponBean = new CouponMode.CouponBean(); // 用户选择的优享券
    /**
     * Set from the loaded booking info; it is null when no info was loaded.
     */
    private String belvitraCouponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_supplement);
        // Created before initView because initView may already send the info request through this
        // handle.
        btrh = new BaseTextResponserHandle(BookingSupplementActivity.this);
        initView();
        // Restoring after initView overwrites the intent name and the current-time text with the
        // saved values. contractPicId and buyTime are not in the bundle, so buyTime is reset to
        // now and contractPicId comes back only if the info request fills it again.
        if (savedInstanceState != null) {
            nameNphoneTextView.setText(savedInstanceState.getString("name"));
            textHint_houseType.setText(savedInstanceState
                    .getString("textHint_houseType"));
            contractNumEditText.setText(savedInstanceState
                    .getString("contractNum"));
            depositEditText.setText(savedInstanceState
                    .getString("depositEditText"));
            tv_time.setText(savedInstanceState.getString("tv_time"));
            typeId = savedInstanceState.getString("typeId");
            supplement = savedInstanceState.getString("supplement");
            buyOver = savedInstanceState.getString("buyOver");
        }
    }

    /** 基础页面初始化 */
    private void initView() {
        inflater = LayoutInflater.from(this);
        projectId = AppPref.getProjectId(BookingSupplementActivity.this);
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
            phone = intent.getStringExtra("phone");
            followId = intent.getStringExtra("followId");
            supplement = intent.getStringExtra("supplement");
            buyOver = intent.getStringExtra("buyOver");
        }

        ((TextView) findViewById(R.id.title_textview)).setText("\u4e0b\u5b9a\u786e\u8ba4");
        iv_head = (CircularImage) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);

       nameNphoneTextView = (TextView) findViewById(R.id.bookingForm_textView_identifer);
       nameNphoneTextView.setText(name);

        tv_phonenumber = (TextView) findViewById(R.id.tv_phone);
        tv_phonenumber.setText(phone);

        textHint_houseType = (TextView) findViewById(R.id.textHint_houseType);
        contractNumEditText = (EditText) findViewById(R.id.et_contractNum);
        bookingForm_button_submit = (Button) findViewById(R.id.bookingForm_button_submit);
        bookingForm_button_submit.setOnClickListener(this);

        this.back_button = (ImageButton) findViewById(R.id.back_button);
        this.back_button.setOnClickListener(this);

        accountsmoney_textview_contractNum = (TextView) findViewById(R.id.accountsmoney_textview_contractNum);
        depositEditText = (TextView) findViewById(R.id.accountsmoney_editText_contractNum);

        back_button.setOnClickListener(this);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(Utils.nowTimeData());
        // The shown time and the submitted buyTime come from two different Utils calls on the
        // current time.
        buyTime = Utils.nowTime();
        // 签约明细
        ll_qian_detail = (LinearLayout) findViewById(R.id.ll_qian_detail);
        ll_detailist = (LinearLayout) findViewById(R.id.ll_detailist);
        // The receipt detail block stays hidden unless the info reply has at least one detail
        // entry.
        ll_qian_detail.setVisibility(View.GONE);

        tv_voucher = (TextView) findViewById(R.id.tv_voucher);
        // Any buyOver other than "0", null included, loads the existing booking by followId. With
        // "0" the form starts empty apart from name, phone and time.
        if (!"0".equals(buyOver)) {
            getBookingInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("name", nameNphoneTextView.getText().toString());// 姓名
        outState.putString("textHint_houseType", textHint_houseType.getText()
                .toString());
        outState.putString("depositEditText", depositEditText.getText()
                .toString());// 支付金额
        outState.putString("tv_time", tv_time.getText().toString());// 交易时间
        outState.putString("contractNum", contractNumEditText.getText()
                .toString()); // 服务合同号
        outState.putString("typeId", typeId); // 服务typeId
        outState.putString("supplement", supplement);

        outState.putString("buyOver", buyOver);

    }

    /** 获取签约人的基本信息 */
    private void getBookingInfo() {
        // 获取报备信息
        getBookingInfoUrl = VisitedClient.getBookingInfo(
                this, btrh, followId);

    }

    /** 提交验证 判断是否有填写必填项 */
    private boolean dataPreVerify() {
        // The picture check runs first, so a missing picture is reported by a toast before any
        // field error is set.
        if (TextUtils.isEmpty(contractPicId) || "0".equals(contractPicId)) {
            ApplicationUtils.showToastShortError(this, "\u8bf7\u4e0a\u4f20\u670d\u52a1\u5408\u540c\u56fe\u7247");
            return false;
        }
        if (Utils.isStringEmpty(contractNumEditText.getText().toString())) {
            contractNumEditText.requestFocus();
            contractNumEditText.setError("\u670d\u52a1\u5408\u540c\u53f7\u4e3a\u7a7a");
            return false;
        }
        // A contract number rejected by FindPswOneActivity.hasKongge, or equal to "null" in any
        // letter case such as "NULL", is refused. The field gets an error and takes the focus.
        if (!Utils.isStringEmpty(contractNumEditText.getText().toString())) {
            if (FindPswOneActivity.hasKongge(contractNumEditText
                    .getText().toString())) {
                contractNumEditText.setFocusableInTouchMode(true);
                contractNumEditText.setFocusable(true);
                contractNumEditText.requestFocus();
                MyLog.d("\u6709\u7a7a\u683c");
                contractNumEditText.setError("\u586b\u5199\u7684\u670d\u52a1\u5408\u540c\u53f7\u6709\u7a7a\u683c");
                return false;
            }
            if (contractNumEditText.getText().toString()
                    .equalsIgnoreCase("null")) {
                MyLog.d("\u4e3anull");
                contractNumEditText.setFocusable(true);
                contractNumEditText.setFocusableInTouchMode(true);
                contractNumEditText.requestFocus();
                contractNumEditText.setError("\u586b\u5199\u7684\u670d\u52a1\u5408\u540c\u53f7\u4e0d\u80fd\u4e3anull");
                return false;
            }
        }
        return true;
    }

    /** 提交 ---对客户信息的更新 */
    private void next() {
        greate();
    }

    private void greate() {
        // The name is re-read from the view, so a value restored in onCreate is the one submitted.
        name = nameNphoneTextView.getText().toString();
        // Validation runs before the loading dialog is shown, so a rejected form leaves no dialog
        // open.
        if (!dataPreVerify())
            return;
        // The amount sent is the shown text, which the info reply set through Utils.remindShu. It
        // is not the raw totalMoney from that reply.
        totalMoney = depositEditText.getText().toString();
        contractNum = contractNumEditText.getText().toString();

        // 打包
        ComfirmCommitMode form = new ComfirmCommitMode(
                typeId,
                "3", totalMoney, contractNum);
        // Stored in the shared field that onSuccess and onFailure dismiss.
        dialog = LoadingDialog.showLoadingDialog(
                BookingSupplementActivity.this, null, "\u6b63\u5728\u63d0\u4ea4", false);

        // The two calls differ only in the argument after belvitraCouponId: "1" when buyOver is "0",
        // null otherwise.
        if ("0".equals(buyOver)) {
            // The returned URL is kept but not compared in onSuccess. Every reply whose URL
            // differs from getBookingInfoUrl is handled as the reply to this submission.
            confirmBookingUrl = VisitedClient.confirmBooking(
                    BookingSupplementActivity.this, btrh, followId,
                    name, phone, form, contractPicId, buyTime,
                    supplement,
                    isFixInfo, // 信息是否完整
                    couponBean,
                    belvitraCouponId, "1",
                    null);
        } else {
            confirmBookingUrl = VisitedClient.confirmBooking(
                    BookingSupplementActivity.this, btrh, followId,
                    name, phone, form, contractPicId, buyTime,
                    supplement,
                    isFixInfo, // 信息是否完整
                    couponBean,
                    belvitraCouponId, null,
                    null);
        }
    }

    /** 设置合同照片头像 */
    private void setHeadIcon() {
        // For contractPicId "57" the URL is REMOTE_HOST + GET_PIC + "?id=57". The info reply
        // builds the same form.
        String imgUrl = HttpUtil.REMOTE_HOST + HttpUtil.GET_PIC
                + "?" + "id=" + contractPicId;
        new ImageDisplayer().normalLoad(this, iv_head, imgUrl, 360,
                R.color.channel_color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:// 上传合同图片
                MobclickAgent.onEvent(MyApplication.getInstance(),
                        "upload_book_contract");
                Utils.hideSofeWord(this);
                // The picker dialog only starts the camera or the gallery; the chosen image comes
                // back through onActivityResult.
                selectPicDialog(this, PICKIMAGETYPE_CONTRACT);
                break;
            case R.id.bookingForm_button_submit:
                next();
                break;
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }

    private void uploadImage(String path, int type) {
        dialog = LoadingDialog.showLoadingDialog(
                BookingSupplementActivity.this, null, "\u6b63\u5728\u4e0a\u4f20", false);
        String businessType = "1"; // 1 报备业务
        // A new UploadHandler is made on each call. Because it is created on the activity's
        // thread, it handles the upload result on that thread. businessType "1" is sent as given.
        HttpUtil.uploadFile(this, new UploadHandler(), followId, type, path,
                businessType);
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        MyLog.d("liyong", "\u8c03\u7528onActivityResult");
        // Both request codes take the same path and upload with type 2, the only type
        // UploadHandler stores as contractPicId.
        if (resultcode == RESULT_OK) {
            // A result code other than RESULT_OK does nothing, so contractPicId keeps its previous
            // value.
            if (requestcode == ImageUtil.REQUEST_CAMERA) {
                path_contract = ImageUtil.getNoCropPath(this, data);
                uploadImage(path_contract, HttpUtil.UPLOADFILE_TYPE_CONTRACT);
            }
            if (requestcode == ImageUtil.REQUEST_GALLERY) {
                path_contract = ImageUtil.getNoCropPath(this, data);
                uploadImage(path_contract, HttpUtil.UPLOADFILE_TYPE_CONTRACT);
            }
        }
    }

    /**
     * Each button dismisses the dialog after starting its picker. Backing out or tapping outside
     * closes the dialog without starting either one.
     */
    public void selectPicDialog(Activity mActivity, final int type) {
        final Dialog myDialog = new Dialog(mActivity, R.style.DefaultDialog);
        View exitView = View.inflate(mActivity, R.layout.common_dialog_select, null);
        Button btn1 = (Button) exitView.findViewById(R.id.button_a);
        Button btn2 = (Button) exitView.findViewById(R.id.button_b);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.doTakePhoto(BookingSupplementActivity.this, type);
                myDialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.doPickPhotoFromGallery(
                		BookingSupplementActivity.this, type);
                myDialog.dismiss();
            }
        });
        myDialog.setContentView(exitView);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.show();
    }

    // 消息处理
    @Override
    public void onSuccess(String apiUrl, int statusCode, String responseString) {
        // Only a body that starts with "{" and ends with "}" is handled. Any other body, empty
        // included, is ignored and the loading dialog stays on screen.
        if (!TextUtils.isEmpty(responseString)
                && responseString.startsWith("{")
                && responseString.endsWith("}")) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Before getBookingInfo runs, getBookingInfoUrl is "", so a non-empty reply URL falls
            // through to the submission branch.
            if (apiUrl.equals(getBookingInfoUrl)) {
                MyLog.d("test", "\u4e0b\u5b9a\u8be6\u7ec6\u4fe1\u606f\u8fd4\u56de" + responseString);
                BookingInfoMode bookingInfoMode = JSONObject.parseObject(
                        responseString, BookingInfoMode.class);
                if (bookingInfoMode != null) {
                    if (bookingInfoMode.isOk()) {
                        BookingInfoMode.BookingInfoBean bookingInfoData = bookingInfoMode
                                .getBookingInfoData();
                        if (bookingInfoData != null) {
                            // A picture id from the server lets dataPreVerify pass without a new
                            // upload.
                            contractPicId = bookingInfoData.getContractPicId();
                            // 头像图片
                            String imgUrl = HttpUtil.REMOTE_HOST
                                    + HttpUtil.GET_PIC + "?" + "id="
                                    + contractPicId;
                            new ImageDisplayer().normalLoad(this, iv_head, imgUrl, 360,
                                    R.drawable.pic_small);
                            typeId = bookingInfoData.getProjectTypeId();
                            textHint_houseType.setText(bookingInfoData
                                    .getProjectName());
                            contractNum = bookingInfoData.getContractNo();
                            // An empty server contract number leaves whatever the field already
                            // holds, such as a restored value.
                            if (!TextUtils.isEmpty(contractNum)) {
                                contractNumEditText.setText(contractNum);
                            }
                            totalMoney = bookingInfoData.getReceivedAmount();
                            String time = bookingInfoData.getContractTime();
                            if (!TextUtils.isEmpty(time)) {
                                // The same raw time is formatted twice: getLastModifiedFomat2 for
                                // display and getLastModifiedFomat3 for the submitted buyTime.
                                // When the time is empty, both keep the values set in initView.
                                time = ApplicationUtils.getLastModifiedFomat2(time);
                                tv_time.setText(time);
                                buyTime = ApplicationUtils
                                        .getLastModifiedFomat3(bookingInfoData
                                                .getContractTime());
                            }

                            // For example, "1.5E+5" becomes "150000" through
                            // BigDecimal.toPlainString. Only an upper-case E is checked, so
                            // "1.5e5" is passed on unchanged.
                            if (!TextUtils.isEmpty(totalMoney)
                                    && totalMoney.contains("E")) { // 包含科学计数法
                                BigDecimal bd = new BigDecimal(totalMoney); // 先转
                                totalMoney = bd.toPlainString(); // 再转
                            }
                            MyLog.d("test", "\u603b\u91d1\u989d\u662f" + totalMoney);
                            depositEditText.setText(Utils.remindShu(totalMoney));

                            ArrayList<BookingInfoMode.PosDatailBean> receiptDetailResponses = bookingInfoData
                                    .getReceiptDetailResponses();
                            if (receiptDetailResponses != null
                                    && receiptDetailResponses.size() > 0) {
                                initPosdetailist(receiptDetailResponses);
                            }

                            // 添加优享券信息
                            belvitraCouponId = bookingInfoData.getBelvitraCouponId();
                            // belvitraCouponId is stored and later submitted even when empty. The
                            // amount is shown only when both the id and the amount are non-empty.
                            if (!TextUtils.isEmpty(belvitraCouponId)) {
                                String belvitraCouponAmount = bookingInfoData
                                        .getBelvitraCouponAmount();
                                if (!TextUtils.isEmpty(belvitraCouponAmount)) {
                                    tv_voucher.setText(Utils
                                            .remindShu(belvitraCouponAmount));
                                }
                            }

                        } else {
                            // The reply was ok but held no booking data, so the server detail is
                            // shown.
                            ApplicationUtils.showToastShortError(this, bookingInfoMode.getDetail());
                        }
                    } else {
                        ApplicationUtils.showToastShortError(this, bookingInfoMode.getDetail());
                    }
                } else {
                    ApplicationUtils.showToastShortError(this, null);
                }
            } else {
                BaseReqMode reqinvoiceNoMode = JSONObject.parseObject(
                        responseString, BaseReqMode.class);
                if (reqinvoiceNoMode != null) {
                    if (reqinvoiceNoMode.isOk()) {
                        // A successful submission closes the screen after the toast.
                        ApplicationUtils.showToastShortError(this, "\u4fdd\u5b58\u6210\u529f");
                        finish();
                    } else {
                        ApplicationUtils.showToastShortError(this,
                                reqinvoiceNoMode.getDetail());
                    }
                } else {
                    ApplicationUtils.showToastShortError(this, null);
                }
            }
        }
    }

    @Override
    public void onFailure(String apiUrl, int statusCode, String responseString) {
        // The shared dialog is closed whichever request failed, info or submission.
        ApplicationUtils.showToastNetWorkErrorShort();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** 初始化流水明细列表 */
    private void initPosdetailist(
            ArrayList<BookingInfoMode.PosDatailBean> receiptDetailResponses) {
        // Rows are added to ll_detailist without clearing it first, so each call appends to what
        // is already there.
        ll_qian_detail.setVisibility(View.VISIBLE);
        for (int i = 0; i < receiptDetailResponses.size(); i++) {
            BookingInfoMode.PosDatailBean posBean = receiptDetailResponses.get(i);
            View itemView = inflater.inflate(R.layout.item_serial_number, null);
            TextView tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            TextView tv_hao = (TextView) itemView.findViewById(R.id.tv_hao);
            View view_itemdetail = itemView
                    .findViewById(R.id.view_itemdetail);
            // The divider is hidden on the last row. With three entries, rows 0 and 1 show it and
            // row 2 does not.
            if (i == receiptDetailResponses.size() - 1) {
                view_itemdetail.setVisibility(View.GONE);
            } else {
                view_itemdetail.setVisibility(View.VISIBLE);
                view_itemdetail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            tv_money.setText(Utils.remindShu(Utils.remindShu(posBean
                    .getInvoiceAmount())));
            // Each row shows the invoice amount, then a fixed label followed by the pos number.
            tv_hao.setText("\u6d41\u6c34\u53f7" + posBean.getPosNo());
            ll_detailist.addView(itemView);

        }
    }


    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The "type" string in the message data names the kind of file uploaded; it is
            // compared with "2" below.
            String type = msg.getData().getString("type");
            // what 0 means the upload returned a reply, and a null reply is treated as a failure.
            // what 1 means the upload failed. Other values only reach super.handleMessage.
            switch (msg.what) {
                case 0:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Object reply = msg.obj;
                    if (reply == null) {
                        Toast.makeText(BookingSupplementActivity.this,
                                "\u4e0a\u4f20\u5931\u8d25", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The reply is parsed through its toString form.
                    RepUpMode resp = JSONObject.parseObject(reply.toString(),
                            RepUpMode.class);
                    MyLog.d("LY", "\u4e0a\u4f20\u6210\u529f" + reply.toString());
                    if (resp == null) {
                        ApplicationUtils.showToastShortError(BookingSupplementActivity.this, null);
                        break;
                    }
                    if (resp.isOk()) {
                        // On success with type "2", the returned data becomes contractPicId and
                        // setHeadIcon reloads iv_head with it, so the next submit passes the
                        // picture check.
                        if (type.equals("2")) {
                            contractPicId = resp.getData();
                            setHeadIcon();
                        }
                        Toast.makeText(BookingSupplementActivity.this,
                                "\u4e0a\u4f20\u6210\u529f", Toast.LENGTH_LONG).show();
                    } else {// 返回错误的状态码
                        // Status "413" gets its own fixed message; any other error shows the
                        // server's detail. Both toasts use the application context rather than the
                        // activity.
                        if ("413".equals(resp.status)) {
                        	ApplicationUtils.showToastShort(
                                    MyApplication.getInstance(),
                                    "\u56fe\u7247\u592a\u5927\uff0c\u4e0a\u4f20\u5931\u8d25");
                        } else {
                        	ApplicationUtils.showToastShortError(MyApplication.getInstance(),
                                    resp.getDetail());
                        }
                    }
                    break;
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(BookingSupplementActivity.this, "\u4e0a\u4f20\u5931\u8d25",
                            Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }

    }

}
