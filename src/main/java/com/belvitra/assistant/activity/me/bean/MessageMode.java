/*
 * Parses the "content" array of the inherited data string into MessageObj push messages (time and
 * text) with fastjson, caching the list after the first parse. Parse failures are swallowed,
 * giving null when nothing is cached, and both getters return "" for missing fields.
 */
package com.belvitra.assistant.activity.me.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageMode extends BaseReqMode {
	private ArrayList<MessageObj> messageData;
	
	public ArrayList<MessageObj> getData(){
		JSONObject json;
		String content_str = "";
		try {
			json = new JSONObject(data);
			content_str = json.getString("content");
		} catch (Exception e) {
		}
		// Empty content means there is nothing to parse, and an already cached list is returned as
		// is.
		if(!TextUtils.isEmpty(content_str)&&messageData==null){
			messageData = (ArrayList<MessageObj>) JSON.parseArray(content_str, MessageObj.class);
		}
		return messageData;
	}
	public static class MessageObj{
		private String pushTime;
		private String pushContent;
		public String getPushTime() {
			return TextUtils.isEmpty(pushTime)?"":pushTime;
		}
		public void setPushTime(String pushTime) {
			this.pushTime = pushTime;
		}
		public String getPushContent() {
			return TextUtils.isEmpty(pushContent)?"":pushContent;
		}
		public void setPushContent(String pushContent) {
			this.pushContent = pushContent;
		}
	}
}
