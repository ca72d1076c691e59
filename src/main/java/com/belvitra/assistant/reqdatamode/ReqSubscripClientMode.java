/*
 * Turns the getBookedClients.do reply's data text into a SubscripData with fastjson the first time
 * getData is called, and keeps it in subscripData. Later calls return that same object. A screen
 * walks the sections from getClients(), then each section's own getClients() for its rows.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * 认购客户列表 (getBookedClients.do): data {clients:[{time, clients:[SubscriptItem]}]}, one
 * section per source, time holding its header text.
 */
public class ReqSubscripClientMode extends BaseReqMode {

	/**
	 * Null until data has been parsed, and still null while data is empty.
	 */
	private SubscripData subscripData = null;

	/** Parsed once; empty data gives null. */
	public SubscripData getData() {
		// Once a value is cached, data is not read again, so a later setData leaves the parsed
		// result as it was. Empty data is never parsed, so each call on it returns null again.
		if (!TextUtils.isEmpty(data) && subscripData == null) {
			subscripData = JSON.parseObject(data, SubscripData.class);
		}
		return subscripData;
	}

	public static class SubscripData {
		public ArrayList<SubscriptClientData> clients;

		public ArrayList<SubscriptClientData> getClients() {
			return clients;
		}
	}

	public static class SubscriptClientData {
		public String time;
		/**
		 * Absent from the JSON means null here; nothing replaces it with an empty list.
		 */
		public ArrayList<SubscriptItem> clients;

		public String getTime() {
			return time;
		}

		public ArrayList<SubscriptItem> getClients() {
			return clients;
		}
	}

	/** One client waiting for a subscription; every value is text. */
	public static class SubscriptItem {
		/**
		 * fastjson fills these public fields by their names, so renaming one stops it from
		 * receiving its JSON key.
		 */
		public String clientName, clientPhone, followId, clientId;
		// 未认购的下定数
		public String waitBookedCount;
		// 已有的认购数
		public String isBookedCount;
		// "0" 新认购, "2" 有认购待补充资料
		public String flag;
		/**
		 * Kept as the raw text the server sends; nothing here converts or checks them.
		 */
		public String ifexpire, hasOtherRecommend, hasOtherBooked;
		public String isFillingSuccess, isButtJoint, autoFilling, fillingStatus;

		public String getClientName() {
			return clientName;
		}

		public String getClientPhone() {
			return clientPhone;
		}

		public String getFollowId() {
			return followId;
		}

		public String getClientId() {
			return clientId;
		}

		public String getWaitBookedCount() {
			return waitBookedCount;
		}

		public String getIsBookedCount() {
			return isBookedCount;
		}

		public String getFlag() {
			return flag;
		}

		public String getIfexpire() {
			return ifexpire;
		}

		public String getHasOtherRecommend() {
			return hasOtherRecommend;
		}

		public String getHasOtherBooked() {
			return hasOtherBooked;
		}

		public String getIsFillingSuccess() {
			return isFillingSuccess;
		}

		public String getIsButtJoint() {
			return isButtJoint;
		}

		public String getAutoFilling() {
			return autoFilling;
		}

		public String getFillingStatus() {
			return fillingStatus;
		}
	}
}
