/*
 * Fetches booking info for a scanned receipt number and sends the calling screen to the next step
 * based on the reply. A caller sets the receipt number and, where needed, the IConfirmVisit
 * callback, then calls showDialog. This object is the listener of its own response handle, so the
 * reply comes back to onSuccess or onFailure here. On success the loading dialog is closed, the
 * JSON is parsed into BookingInfoMode, and buyOver and then payType pick the activity to open,
 * after which the current screen is finished. Those branches cast the context to Activity, so it
 * must be one.
 */
package com.belvitra.assistant.activity.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BookingInfoMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.widget.DialogManager;

/**
 * 扫码获取下定信息，并按下定状态跳转页面
 */
public class BookingScanHelper implements ITextResponseListener {
	private Context mContext;
	private BaseTextResponserHandle textResponseHandle;
	private Dialog loadingDialog;
	/**
	 * Sent with the scan request; it is null unless setReceiptNo ran before showDialog.
	 */
	private String receiptNo;

	public BookingScanHelper(Context context) {
		this.mContext = context;
		textResponseHandle = new BaseTextResponserHandle(this);
	}

	/**
	 * 显示加载框并请求扫码结果
	 */
	public void showDialog() {
		loadingDialog = DialogManager
				.showLoadingDialog(mContext, "\u6b63\u5728\u52a0\u8f7d");
		// The helper is the listener of textResponseHandle, so the reply reaches onSuccess or
		// onFailure of this same object.
		VisitedClient.getScan(mContext, textResponseHandle,receiptNo);
	}
	
	/**流水号*/
	public void setReceiptNo(String receiptNo){
		this.receiptNo = receiptNo;
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// A null parse result is handled in the last branch as a network problem, not as a server
		// error.
		BookingInfoMode bookingInfoMode = JSONObject.parseObject(responseString,
				BookingInfoMode.class);
		if (bookingInfoMode != null) {
			if (bookingInfoMode.isOk()) { // 请求成功
				BookingInfoMode.BookingInfoBean bookingInfoData = bookingInfoMode
						.getBookingInfoData();
				if (bookingInfoData != null) {
					String buyOver = bookingInfoData.getBuyOver();
           // buyOver "3" opens BookDetailActivity and "4" leaves the current screen open. Any
           // other value, null included, opens the form below.
           if ("3".equals(buyOver)) { // 跳转到下定详情页面
        	   Intent intent = new Intent();
        	   intent.setClass(mContext, BookDetailActivity.class);
        	   intent.putExtra("clientName", bookingInfoData.getClientName());
        	   intent.putExtra("clientPhone", bookingInfoData.getClientPhone());
        	   intent.putExtra("followId", bookingInfoData.getFollowId());
        	   mContext.startActivity(intent);
        	   ((Activity) mContext).finish();
					}
					else if ("4".equals(buyOver)) { // 不做处理
						
						
					}else {
						Intent intent = new Intent();
						if ("3".equals(bookingInfoData.getPayType())){
							intent.setClass(mContext, BookingSupplementActivity.class);
						}else {
							intent.setClass(mContext, BookingFormActivity.class);	
						}
						// The intent opens the supplement screen for payType "3", else the form,
						// with the whole bean attached; buyOver also goes as "supplement".
						intent.putExtra("supplement", bookingInfoData.getBuyOver());
						intent.putExtra("name", bookingInfoData.getClientName());
						intent.putExtra("phone", bookingInfoData.getClientPhone());
						intent.putExtra("followId",bookingInfoData.getFollowId());
						intent.putExtra("buyOver", bookingInfoData.getBuyOver());
						intent.putExtra("isUseCoupon", "yes"); //使用好屋优享券
						intent.putExtra("payType", bookingInfoData.getPayType());//付款方式
						intent.putExtra("type", "1");
						intent.putExtra("bookingInfoData",bookingInfoData);									
						mContext.startActivity(intent);
						((Activity) mContext).finish();
					} 
			}
			else{
				// Reached when the reply is ok but carries no booking data.
				ApplicationUtils.showToastShortError(mContext,"\u670d\u52a1\u5668\u9519\u8bef,\u8bf7\u91cd\u8bd5");
			}
			}
			else { // 服务端返回为准
				// For a reply that is not ok, the server's detail text is shown and the callback
				// is invoked. The callback is called directly, so setIConfirmVisit must run before
				// such a reply can arrive.
				ApplicationUtils.showToastShortError(mContext,
						bookingInfoMode.getDetail());
				// 收据号不对：扫码页继续扫
				iConfirmVisit.confirmVisit();
			}
		}
		else{ // 处理网络问题
			ApplicationUtils.showToastNetWorkErrorShort();
		}	
	}

	// 网络异常
	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// The loading dialog is closed here as well, so a failed request does not leave it on
		// screen.
		ApplicationUtils.showToastNetWorkErrorShort();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	IConfirmVisit iConfirmVisit;
	
	public void setIConfirmVisit(IConfirmVisit iConfirmVisit){
		this.iConfirmVisit = iConfirmVisit;
	}
	/**
	 * Implemented by the scan screen; this helper calls it only for a reply that is not ok.
	 */
	public static interface IConfirmVisit {
		
		void confirmVisit();
	}
}
