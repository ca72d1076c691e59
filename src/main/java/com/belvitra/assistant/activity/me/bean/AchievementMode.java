/*
 * Holds a response whose inherited data string is a JSON object. getLists reads its "content"
 * field and parses it with fastjson into AchievementItem records, caching the list so later calls
 * return that same list. AchievementData pairs a time label with a client list; it is the group
 * shape the achievement adapter turns into a header and its rows. The item getters turn a missing
 * value into "" (or "0" for the amount), so display code can use them without null checks.
 */
package com.belvitra.assistant.activity.me.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

import java.util.ArrayList;

import org.json.JSONObject;

public class AchievementMode extends BaseReqMode {
	private ArrayList<AchievementItem> achievementList;
	
	public ArrayList<AchievementItem> getLists(){
		JSONObject json;
		String content_str = "";
		// Any failure, such as data not being JSON or lacking content, is swallowed and leaves
		// content_str empty. Then nothing is parsed, and null is returned unless a list was cached
		// earlier.
		try {
			json = new JSONObject(data);
			content_str = json.getString("content");
		} catch (Exception e) {
		}
		if(!TextUtils.isEmpty(content_str)&&achievementList==null){
			achievementList = (ArrayList<AchievementItem>) JSON.parseArray(content_str, AchievementItem.class);
		}
		return achievementList;
	}
	public static class AchievementItem{
		private String id;
		private String status;//1=已结，3=待结
		private String awardMonery;
		private String projectId;
		private String projectName;
		private String createTime;
		private String clientName;
		private String clientPhone;
		
		public String getId() {
			return TextUtils.isEmpty(id)?"":id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getStatus() {
			return TextUtils.isEmpty(status)?"":status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getAwardMonery() {
			// Defaults to "0" rather than "" so the amount can still be formatted as money.
			return TextUtils.isEmpty(awardMonery)?"0":awardMonery;
		}
		public void setAwardMonery(String awardMonery) {
			this.awardMonery = awardMonery;
		}
		public String getProjectId() {
			return TextUtils.isEmpty(projectId)?"":projectId;
		}
		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}
		public String getProjectName() {
			return TextUtils.isEmpty(projectName)?"":projectName;
		}
		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}
		public String getCreateTime() {
			return TextUtils.isEmpty(createTime)?"":createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public String getClientName() {
			return TextUtils.isEmpty(clientName)?"":clientName;
		}
		public void setClientName(String clientName) {
			this.clientName = clientName;
		}
		public String getClientPhone() {
			return TextUtils.isEmpty(clientPhone)?"":clientPhone;
		}
		public void setClientPhone(String clientPhone) {
			this.clientPhone = clientPhone;
		}
	}
	
	/**
	 * Unlike AchievementItem, these getters return fields as stored, so getClients can be null;
	 * the adapter checks for that.
	 */
	public static class AchievementData{
		private String time;
		private ArrayList<AchievementItem> clients;
		
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public ArrayList<AchievementItem> getClients() {
			return clients;
		}
		public void setClients(ArrayList<AchievementItem> clients) {
			this.clients = clients;
		}
		
	}
}
