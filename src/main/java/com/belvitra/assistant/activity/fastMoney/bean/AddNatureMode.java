/*
 * Turns the response text in the inherited data field into a single AddNatureBean the first time
 * getBean is called, and keeps that bean for later calls. The bean's string getters replace null
 * or empty values with "", so callers can display or compare them without null checks.
 */
package com.belvitra.assistant.activity.fastMoney.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

public class AddNatureMode extends BaseReqMode {

	/**
	 * Cached parse result. It stays null until getBean sees non-empty data and is never reset, so
	 * later changes to data do not show up here.
	 */
	private AddNatureBean addNatureBean;
	
	public AddNatureBean getBean() {
		if (!TextUtils.isEmpty(data) && addNatureBean == null) {
			addNatureBean = JSON.parseObject(data,AddNatureBean.class);
		}
		return addNatureBean;
	}

	public static class AddNatureBean{

		private String followId;
		private String clientName;
		private String phone;
		private String filingTime;
		private String sourceWay;
		private String name;

		public String getFollowId() {
			return TextUtils.isEmpty(followId)?"":followId;
		}

		public void setFollowId(String followId) {
			this.followId = followId;
		}

		public String getClientName() {
			return TextUtils.isEmpty(clientName)?"":clientName;
		}

		public void setClientName(String clientName) {
			this.clientName = clientName;
		}

		public String getPhone() {
			return TextUtils.isEmpty(phone)?"":phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getFilingTime() {
			return TextUtils.isEmpty(filingTime)?"":filingTime;
		}

		public void setFilingTime(String filingTime) {
			this.filingTime = filingTime;
		}

		public String getSourceWay() {
			return TextUtils.isEmpty(sourceWay)?"":sourceWay;
		}

		public void setSourceWay(String sourceWay) {
			this.sourceWay = sourceWay;
		}

		public String getName() {
			return TextUtils.isEmpty(name)?"":name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

}
