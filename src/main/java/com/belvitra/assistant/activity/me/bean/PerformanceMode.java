/*
 * Parses the whole inherited data string, not a content field, as one PerformanceBean holding an
 * order count and total and pending amounts, and caches it. Each getter returns "0" for a missing
 * value, so totals display as zero.
 */
package com.belvitra.assistant.activity.me.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

public class PerformanceMode extends BaseReqMode {
	private PerformanceBean performanceBean;
	
	public PerformanceBean getPerformanceBean(){
		// Empty data leaves performanceBean null, so callers get null back.
		if(!TextUtils.isEmpty(data)&&performanceBean==null){
			performanceBean = JSON.parseObject(data, PerformanceBean.class);
		}
		return performanceBean;
	}
	public static class PerformanceBean{
		private String sumItems;//总单数
		private String sumMoney;//总佣金
		private String waitMoney;//待结
		public String getSumMoney() {
			return TextUtils.isEmpty(sumMoney)?"0":sumMoney;
		}
		public void setSumMoney(String sumMoney) {
			this.sumMoney = sumMoney;
		}
		public String getWaitMoney() {
			return TextUtils.isEmpty(waitMoney)?"0":waitMoney;
		}
		public void setWaitMoney(String waitMoney) {
			this.waitMoney = waitMoney;
		}
		public String getSumItems() {
			return TextUtils.isEmpty(sumItems)?"0":sumItems;
		}
		public void setSumItems(String sumItems) {
			this.sumItems = sumItems;
		}
	}
}
