/*
 * Parses the "content" array of a response's inherited data string into ChangeProjectObj records
 * with fastjson, caching the result after the first parse. Each record carries a project's id,
 * name, status, end time, sale type and two flags, all as strings. Only getIsChangeAmount
 * substitutes a default ("0") for a missing value; every other getter can return null.
 */
package com.belvitra.assistant.activity.me.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeProjectMode extends BaseReqMode {
	private ArrayList<ChangeProjectObj> pageData;
	
	public ArrayList<ChangeProjectObj> getData(){
		JSONObject json;
		String content_str = "";
		// A JSONException is printed and leaves content_str empty.
		try {
			json = new JSONObject(data);
			content_str = json.getString("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The test is on data, not content_str, so parseArray runs whenever data is non-empty and
		// no list is cached yet.
		if(!TextUtils.isEmpty(data)&&pageData==null){
			pageData = (ArrayList<ChangeProjectObj>) JSON.parseArray(content_str, ChangeProjectObj.class);
		}
		return pageData;
	}
	public static class ChangeProjectObj{
		private String isChangeAmount;
		private String projectId;
		private String projectName;
		private String whetherCollaboration;
		private String projectStatus;
		private String projectEndTime;
		private String saleType;
		/**
		 * Missing or empty becomes "0", so callers comparing against a flag value always get a
		 * string.
		 */
		public String getIsChangeAmount() {
			return TextUtils.isEmpty(isChangeAmount)?"0":isChangeAmount;
		}
		public void setIsChangeAmount(String isChangeAmount) {
			this.isChangeAmount = isChangeAmount;
		}
		public String getWhetherCollaboration() {
			return whetherCollaboration;
		}
		public void setWhetherCollaboration(String whetherCollaboration) {
			this.whetherCollaboration = whetherCollaboration;
		}
		public String getProjectId() {
			return projectId;
		}
		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}
		public String getProjectName() {
			return projectName;
		}
		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}
		public String getProjectStatus() {
			return projectStatus;
		}
		public void setProjectStatus(String projectStatus) {
			this.projectStatus = projectStatus;
		}
		public String getProjectEndTime() {
			return projectEndTime;
		}
		public void setProjectEndTime(String projectEndTime) {
			this.projectEndTime = projectEndTime;
		}
		public String getSaleType() {
			return saleType;
		}
		public void setSaleType(String saleType) {
			this.saleType = saleType;
		}
	}
}
