/*
 * Reads the visiting-client reply. getData parses data once into VisitingData, which mirrors
 * {content:[{time, clients:[...]}]}. Each VisitingObjData is a section whose time is the header
 * text, and ReqItemVisited wraps each VisitingObj as a client row.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 到访客户列表：data 为 {content:[{time, clients:[...]}]}，每组一个标题(time)和它的客户。
 */
public class RepVisitingMode extends BaseReqMode {

	private VisitingData visitingData;

	public VisitingData getData() {
		// Null or empty data gives null and is retried on the next call; once parsed, the same
		// object is returned.
		if (!TextUtils.isEmpty(data) && visitingData == null) {
			visitingData = JSON.parseObject(data, VisitingData.class);
		}
		return visitingData;
	}

	public static class VisitingData {
		private ArrayList<VisitingObjData> content;

		public ArrayList<VisitingObjData> getContent() {
			return content;
		}

		public void setContent(ArrayList<VisitingObjData> content) {
			this.content = content;
		}
	}

	/**
	 * One section: the header text and its clients, both filled by fastjson through the setters.
	 */
	public static class VisitingObjData {
		private String time;
		private ArrayList<VisitingObj> clients;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public ArrayList<VisitingObj> getClients() {
			return clients;
		}

		public void setClients(ArrayList<VisitingObj> clients) {
			this.clients = clients;
		}
	}

	/**
	 * Serializable, so a client can travel in an Intent extra. The fixed serialVersionUID keeps
	 * the stream id from being recomputed from the class's shape.
	 */
	public static class VisitingObj implements Serializable {
		private static final long serialVersionUID = 1L;
		private String followId;
		private String clientName;
		private String clientPhone;
		// 毫秒数：待到访为报备时间，已到访为上次到访时间
		private String time;
		// 所在列表：2 合伙人 4 C端 1 社会 0 已到访
		private String status;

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

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
