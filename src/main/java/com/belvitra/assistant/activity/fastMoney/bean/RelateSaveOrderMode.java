/*
 * Parses the inherited data text into one RelateSaveOrderBean with fastjson the first time getBean
 * runs, and caches it for every later call. The bean carries the same client fields as
 * AddNatureBean plus projectId and iShow. Each string getter returns "" in place of null or empty.
 */
package com.belvitra.assistant.activity.fastMoney.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

public class RelateSaveOrderMode extends BaseReqMode {

	private RelateSaveOrderBean relateSaveOrderBean ;

	/**
	 * Returns null while data is null or empty and nothing is cached. Once the bean is set, it is
	 * returned even if data later changes or becomes empty.
	 */
	public RelateSaveOrderBean getBean() {
		if (!TextUtils.isEmpty(data) && relateSaveOrderBean == null) {
			relateSaveOrderBean = JSON.parseObject(data,RelateSaveOrderBean.class);
		}
		return relateSaveOrderBean;
	}

	public static class RelateSaveOrderBean{

		private String followId;
		private String projectId;
		private String clientName;
		private String phone;
		private String filingTime;
		private String sourceWay;
		private String name;
		private String iShow;

		public String getFollowId() {
			return TextUtils.isEmpty(followId)?"":followId;
		}

		public void setFollowId(String followId) {
			this.followId = followId;
		}

		public String getProjectId() {
			return TextUtils.isEmpty(projectId)?"":projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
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

		public String getiShow() {
			return TextUtils.isEmpty(iShow)?"":iShow;
		}

		public void setiShow(String iShow) {
			this.iShow = iShow;
		}
	}

}
