/*
 * Reads the waiting-for-deal reply. getData parses data once into DealingData, whose clients are
 * sections (PageData), each holding a time header and DealingClientsData rows. Every client
 * carries its own DealOverBean list. The fields are public and filled by fastjson.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 等待成交的客户 (getDealingClients.do): data {clients:[{time, clients:[DealingClientsData]}]}, one
 * section per header text.
 */
public class ReqDealingClientsMode extends BaseReqMode {

	private DealingData dealingData = null;

	/** Parsed once; empty data gives null. */
	public DealingData getData() {
		// Null or empty data gives null and is tried again; after the first parse the cached
		// object is returned.
		if (!TextUtils.isEmpty(data) && dealingData == null) {
			dealingData = JSON.parseObject(data, DealingData.class);
		}
		return dealingData;
	}

	public static class DealingData {
		/**
		 * The key clients is used at both levels: the outer one holds the sections, the inner one
		 * each section's clients.
		 */
		public ArrayList<PageData> clients;

		public ArrayList<PageData> getClients() {
			return clients;
		}
	}

	/** One section: its header text and its clients. */
	public static class PageData {
		public String time;
		public ArrayList<DealingClientsData> clients;

		public String getTime() {
			return time;
		}

		public ArrayList<DealingClientsData> getClients() {
			return clients;
		}
	}

	public static class DealingClientsData {
		/**
		 * All strings, as the server sends them; a key that is absent leaves its field null.
		 */
		public String clientName, clientPhone, followId;
		// 关联的购房人
		public String linkName;
		public String sourceWay, payType;
		// 是否过了保护期 "yes"/"no"; 有其他推荐人 "1"
		public String ifexpire, hasOtherRecommend;
		// "1" 需补充成交资料
		public String isAddInformation;
		/**
		 * Each DealOverBean is Serializable, and so is ArrayList, so this list can be passed whole
		 * in an Intent extra.
		 */
		public ArrayList<DealOverBean> dealOverList;

		public String getClientName() {
			return clientName;
		}

		public String getClientPhone() {
			return clientPhone;
		}

		public String getFollowId() {
			return followId;
		}

		public String getLinkName() {
			return linkName;
		}

		public String getSourceWay() {
			return sourceWay;
		}

		public String getPayType() {
			return payType;
		}

		public String getIfexpire() {
			return ifexpire;
		}

		public String getHasOtherRecommend() {
			return hasOtherRecommend;
		}

		public String getIsAddInformation() {
			return isAddInformation;
		}

		public ArrayList<DealOverBean> getDealOverList() {
			return dealOverList;
		}
	}

	/** A record of the client and whether its deal is over ("1") or not ("0"). */
	public static class DealOverBean implements Serializable {
		/**
		 * dealOverStatus is "1" or "0" as text; compare with equals, not as a number.
		 */
		public String followId, dealOverStatus;

		public String getFollowId() {
			return followId;
		}

		public String getDealOverStatus() {
			return dealOverStatus;
		}
	}
}
