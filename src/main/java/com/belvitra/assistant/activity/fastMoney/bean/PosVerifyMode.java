/*
 * Extracts the content member from the JSON object in the inherited data field and parses it with
 * fastjson into a list of PosVerifyBean records. Each record holds string fields whose getters
 * return "" for null or empty values. The list is parsed at most once per instance and then
 * reused.
 */
package com.belvitra.assistant.activity.fastMoney.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class PosVerifyMode extends BaseReqMode {

	private ArrayList<PosVerifyBean> posVerifyBeanList;
	 
	public ArrayList<PosVerifyBean> getBeanList() {
		// Left empty when data is missing, is not a JSON object or lacks content, because new
		// JSONObject or getString throws and the catch ignores it. getBeanList then returns null
		// if no list is cached.
		String content_str = "";
		try {
			JSONObject contentObject = new JSONObject(data);
			content_str	= contentObject.getString("content");
		} catch (Exception e) {
			// missing or malformed data leaves content_str empty
		}
		if (!TextUtils.isEmpty(content_str) && posVerifyBeanList == null) {
			posVerifyBeanList = (ArrayList<PosVerifyBean>) JSON.parseArray(content_str, PosVerifyBean.class);
		}
		return posVerifyBeanList;
	}
	
	public static class PosVerifyBean implements Serializable {
		
		private String id;
		private String swipeAmount;
		private String poseNo;
		private String swipeDate;
		private String bankNo;

		public String getId() {
			return TextUtils.isEmpty(id)?"":id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getSwipeAmount() {
			return TextUtils.isEmpty(swipeAmount)?"":swipeAmount;
		}

		public void setSwipeAmount(String swipeAmount) {
			this.swipeAmount = swipeAmount;
		}

		public String getPoseNo() {
			return TextUtils.isEmpty(poseNo)?"":poseNo;
		}

		public void setPoseNo(String poseNo) {
			this.poseNo = poseNo;
		}

		public String getSwipeDate() {
			return TextUtils.isEmpty(swipeDate)?"":swipeDate;
		}

		public void setSwipeDate(String swipeDate) {
			this.swipeDate = swipeDate;
		}

		public String getBankNo() {
			return TextUtils.isEmpty(bankNo)?"":bankNo;
		}

		public void setBankNo(String bankNo) {
			this.bankNo = bankNo;
		}
	}
}
