/*
 * Reads the report-list reply. getData parses data once into FilingData, which mirrors
 * {content:[{time, clients:[...]}], total}. Each ClientObjData is one section: its time is the
 * header text and its clients are the rows. ReqItem wraps a ClientObj as a client row.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * 报备列表: data holds the reports in sections, one per status ("filing", "filingSucceed",
 * "filingFailed" in time), and the status list's total count.
 */
public class RepFilingMode extends BaseReqMode {

	private FilingData filingData = null;

	public FilingData getData() {
		// Null or empty data gives null and is tried again; after the first parse the same
		// FilingData is returned.
		if (!TextUtils.isEmpty(data) && filingData == null) {
			filingData = JSON.parseObject(data, FilingData.class);
		}
		return filingData;
	}

	public static class FilingData {
		private ArrayList<ClientObjData> content;
		/**
		 * total is the server's count as text, not a count taken from content.
		 */
		private String total;

		public ArrayList<ClientObjData> getContent() {
			return content;
		}

		public void setContent(ArrayList<ClientObjData> content) {
			this.content = content;
		}

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}
	}

	/**
	 * One section. A list screen can show time in a type-1 header row and then one type-0 row per
	 * client.
	 */
	public static class ClientObjData {
		private String time;
		private ArrayList<ClientObj> clients;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public ArrayList<ClientObj> getClients() {
			return clients;
		}

		public void setClients(ArrayList<ClientObj> clients) {
			this.clients = clients;
		}
	}

	/**
	 * Keeps identity equals: the search screen finds a client's status list with contains().
	 */
	public static class ClientObj {
		private String clientName;
		private String clientPhone;
		private String followId;
		/**
		 * Kept as the server's text; nothing in this class reads or maps it.
		 */
		private String fillingStatus;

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

		public String getFollowId() {
			return followId;
		}

		public void setFollowId(String followId) {
			this.followId = followId;
		}

		public String getFillingStatus() {
			return fillingStatus;
		}

		public void setFillingStatus(String fillingStatus) {
			this.fillingStatus = fillingStatus;
		}
	}
}
