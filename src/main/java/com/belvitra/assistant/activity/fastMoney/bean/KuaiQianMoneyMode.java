/*
 * Reads a list of records from the content member of the JSON object held in the inherited data
 * field, and turns each element into a KuaiQianMoneyBean with fastjson. The list is built on the
 * first call that finds non-empty content and is kept for later calls. Its beans expose every
 * field as a string and return "" for null or empty values.
 */
package com.belvitra.assistant.activity.fastMoney.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class KuaiQianMoneyMode extends BaseReqMode {

	/**
	 * Null until getBeanList parses non-empty content; after that it is reused and never cleared.
	 */
	private ArrayList<KuaiQianMoneyBean> kuaiQianMoneyBeankList;
	
	public ArrayList<KuaiQianMoneyBean> getBeanList() {
		// Stays empty if data is null, is not a JSON object or has no content key, because each of
		// those throws inside the try and the exception is swallowed. For data {"other":1} the
		// method returns null unless a list was cached before.
		String content_str = "";
		try {
			JSONObject contentObject = new JSONObject(data);
			content_str	= contentObject.getString("content");
		} catch (Exception e) {
			// missing or malformed data leaves content_str empty
		}
		// The data object is re-read on every call before this check, but once the list is cached
		// the fresh content is ignored. Errors thrown by parseArray are not caught here and reach
		// the caller.
		if (!TextUtils.isEmpty(content_str) && kuaiQianMoneyBeankList == null) {
			kuaiQianMoneyBeankList = (ArrayList<KuaiQianMoneyBean>) JSON.parseArray(content_str, KuaiQianMoneyBean.class);
		}
		return kuaiQianMoneyBeankList;
	}
	
	public static class KuaiQianMoneyBean implements Serializable {
		
		private String id;
		private String poseNo;
		private String amount;
		private String txnTime;
		private String isRelated;
		private String projectTypeId;
		private String projectTypeName;
		private String groupAmount;
		private String time;

		public String getId() {
			return TextUtils.isEmpty(id)?"":id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPoseNo() {
			return TextUtils.isEmpty(poseNo)?"":poseNo;
		}

		public void setPoseNo(String poseNo) {
			this.poseNo = poseNo;
		}

		public String getAmount() {
			return TextUtils.isEmpty(amount)?"":amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getTxnTime() {
			return TextUtils.isEmpty(txnTime)?"":txnTime;
		}

		public void setTxnTime(String txnTime) {
			this.txnTime = txnTime;
		}

		public String getIsRelated() {
			return TextUtils.isEmpty(isRelated)?"":isRelated;
		}

		public void setIsRelated(String isRelated) {
			this.isRelated = isRelated;
		}

		public String getProjectTypeId() {
			return TextUtils.isEmpty(projectTypeId)?"":projectTypeId;
		}

		public void setProjectTypeId(String projectTypeId) {
			this.projectTypeId = projectTypeId;
		}

		public String getProjectTypeName() {
			return TextUtils.isEmpty(projectTypeName)?"":projectTypeName;
		}

		public void setProjectTypeName(String projectTypeName) {
			this.projectTypeName = projectTypeName;
		}

		public String getGroupAmount() {
			return TextUtils.isEmpty(groupAmount)?"":groupAmount;
		}

		public void setGroupAmount(String groupAmount) {
			this.groupAmount = groupAmount;
		}

		public String getTime() {
			return TextUtils.isEmpty(time)?"":time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}

}
