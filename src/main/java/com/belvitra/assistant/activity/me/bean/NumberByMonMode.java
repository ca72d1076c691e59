package com.belvitra.assistant.activity.me.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response mode whose data holds a "content" array of months with their deal counts.
 */
public class NumberByMonMode extends BaseReqMode {
	private ArrayList<NumberByMonBean> numberList;

	public ArrayList<NumberByMonBean> getLists(){
		String content_str = "";
		try {
			content_str = new JSONObject(data).getString("content");
		} catch (Exception e) {
		}
		if(!TextUtils.isEmpty(content_str)&&numberList==null){
			numberList = (ArrayList<NumberByMonBean>) JSON.parseArray(content_str, NumberByMonBean.class);
		}
		return numberList;
	}
	/**
	 * months is the month as "yyyyMM", the list's month header without 年 and 月.
	 */
	public static class NumberByMonBean{
		private String months;
		private String counts;
		public String getMonths() {
			return months;
		}
		public void setMonths(String months) {
			this.months = months;
		}
		public String getCounts() {
			return TextUtils.isEmpty(counts)?"0":counts;
		}
		public void setCounts(String counts) {
			this.counts = counts;
		}
	}
}
