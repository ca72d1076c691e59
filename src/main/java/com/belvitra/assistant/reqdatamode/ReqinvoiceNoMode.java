package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 生成收据号 (generateReceipt.do): data is one ReqinvoiceNoBean.
 */
public class ReqinvoiceNoMode extends BaseReqMode {

	private ReqinvoiceNoBean invoiceNoBean;

	public ReqinvoiceNoBean getData() {
		if (invoiceNoBean == null && !TextUtils.isEmpty(data)) {
			invoiceNoBean = JSONObject.parseObject(data, ReqinvoiceNoBean.class);
		}
		return invoiceNoBean;
	}

	public static class ReqinvoiceNoBean {

		private String invoiceNo;
		private String groupbuyAmount;
		private String followId;
		private String otherPayPosPicId;
		private String supplement;
		/** 已有的刷卡记录 */
		private ArrayList<CollectionDetailsMode.CollectionDetailsBean> receiptDetailResponses;

		public String getInvoiceNo() {
			return invoiceNo;
		}

		public void setInvoiceNo(String invoiceNo) {
			this.invoiceNo = invoiceNo;
		}

		public String getGroupbuyAmount() {
			return groupbuyAmount;
		}

		public void setGroupbuyAmount(String groupbuyAmount) {
			this.groupbuyAmount = groupbuyAmount;
		}

		public String getFollowId() {
			return followId;
		}

		public void setFollowId(String followId) {
			this.followId = followId;
		}

		public String getOtherPayPosPicId() {
			return otherPayPosPicId;
		}

		public void setOtherPayPosPicId(String otherPayPosPicId) {
			this.otherPayPosPicId = otherPayPosPicId;
		}

		public String getSupplement() {
			return supplement;
		}

		public void setSupplement(String supplement) {
			this.supplement = supplement;
		}

		public ArrayList<CollectionDetailsMode.CollectionDetailsBean> getReceiptDetailResponses() {
			return receiptDetailResponses;
		}

		public void setReceiptDetailResponses(
				ArrayList<CollectionDetailsMode.CollectionDetailsBean> receiptDetailResponses) {
			this.receiptDetailResponses = receiptDetailResponses;
		}
	}
}
