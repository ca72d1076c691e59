package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 等待退款的客户 (getWaitRefundClients.do): data {content:[{time, clients:[RefundClientItem]}]}, one
 * section per header text.
 */
public class ReqRefundClientMode extends BaseReqMode {

	private RefundData refundData = null;

	/** Parsed once; empty data gives null. */
	public RefundData getData() {
		if (!TextUtils.isEmpty(data) && refundData == null) {
			refundData = JSON.parseObject(data, RefundData.class);
		}
		return refundData;
	}

	public static class RefundData {
		public ArrayList<RefundContentData> content;

		public ArrayList<RefundContentData> getContent() {
			return content;
		}
	}

	/** One section: its header text and its clients. */
	public static class RefundContentData {
		public String time;
		public ArrayList<RefundClientItem> clients;

		public String getTime() {
			return time;
		}

		public ArrayList<RefundClientItem> getClients() {
			return clients;
		}
	}

	public static class RefundClientItem {
		public String followId, clientName, clientPhone;
		// 支付方式: "1" 快钱POS 原路退回, otherwise 退到银行卡
		public String payType;
		public ArrayList<RefundOver> refundOverList;

		public String getFollowId() {
			return followId;
		}

		public String getClientName() {
			return clientName;
		}

		public String getClientPhone() {
			return clientPhone;
		}

		public String getPayType() {
			return payType;
		}

		public ArrayList<RefundOver> getRefundOverList() {
			return refundOverList;
		}
	}

	/** A record of the client and whether it is refunded ("1") or not ("0"). */
	public static class RefundOver implements Serializable {
		public String followId, refundOverStatus;

		public String getFollowId() {
			return followId;
		}

		public String getRefundOverStatus() {
			return refundOverStatus;
		}
	}
}
