/*
 * Parses the getGroupBuyClients.do reply's data text into a WaitClientData the first time getData
 * is called. The result is cached in clientData, so later calls return the same object. A screen
 * reads getContent() for its rows and getTotal() for the waiting count. BuyOverBean stands apart
 * from that parse as a Serializable pair of a followId and its status.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 下定客户列表 (getGroupBuyClients.do): data {total, content: [WaitClientItem]}, total being the
 * clients still waiting for a deposit.
 */
public class ReqWaitComfirmClientMode extends BaseReqMode {

	private WaitClientData clientData;

	public WaitClientData getData() {
		// Empty data is never parsed and yields null on each call. Once a value is cached, a later
		// setData does not change what is returned.
		if (clientData == null && !TextUtils.isEmpty(data)) {
			clientData = JSONObject.parseObject(data, WaitClientData.class);
		}
		return clientData;
	}

	public static class WaitClientData {

		/**
		 * Text as the server sends it; nothing here compares it with content.size().
		 */
		private String total;
		/**
		 * Starts as an empty list, so when the JSON has no content key, getContent returns an
		 * empty list rather than null.
		 */
		private ArrayList<WaitClientItem> content = new ArrayList<WaitClientItem>();

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public ArrayList<WaitClientItem> getContent() {
			return content;
		}

		/**
		 * Replaces the list outright; holders of the old list keep seeing the old rows.
		 */
		public void setContent(ArrayList<WaitClientItem> content) {
			this.content = content;
		}
	}

	public static class WaitClientItem {

		private String followId;
		private String clientName;
		private String clientPhone;
		/** 1 自然来访, 2 合伙人, 4 C端 ... */
		private String sourceWay;
		/** 0 待下定, 1 已生成收据号, 2 签约补缴, 3 已下定 */
		private String buyOver;
		/**
		 * These three are plain text; no value of theirs is interpreted here.
		 */
		private String payType;
		private String isUseCoupon;
		private String recommenderName;

		public String getFollowId() {
			return followId;
		}

		public void setFollowId(String followId) {
			this.followId = followId;
		}

		public String getClientName() {
			return clientName;
		}

		public void setClientName(String clientName) {
			this.clientName = clientName;
		}

		public String getClientPhone() {
			return clientPhone;
		}

		public void setClientPhone(String clientPhone) {
			this.clientPhone = clientPhone;
		}

		public String getSourceWay() {
			return sourceWay;
		}

		public void setSourceWay(String sourceWay) {
			this.sourceWay = sourceWay;
		}

		public String getBuyOver() {
			return buyOver;
		}

		public void setBuyOver(String buyOver) {
			this.buyOver = buyOver;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getIsUseCoupon() {
			return isUseCoupon;
		}

		public void setIsUseCoupon(String isUseCoupon) {
			this.isUseCoupon = isUseCoupon;
		}

		public String getRecommenderName() {
			return recommenderName;
		}

		public void setRecommenderName(String recommenderName) {
			this.recommenderName = recommenderName;
		}
	}

	/** 一个跟进的下定状态, sent back as buyOverMap[followId] when the detail is asked for. */
	public static class BuyOverBean implements Serializable {

		/**
		 * The class is Serializable, so its fields must stay serializable; both are String.
		 */
		private String followId;
		private String buyOverStatus;

		public String getFollowId() {
			return followId;
		}

		public void setFollowId(String followId) {
			this.followId = followId;
		}

		public String getBuyOverStatus() {
			return buyOverStatus;
		}

		public void setBuyOverStatus(String buyOverStatus) {
			this.buyOverStatus = buyOverStatus;
		}
	}
}
