package com.belvitra.assistant.activity.fastVisit.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

/**
 * 到访确认经纪人查询: data is the broker {id, name}; no data means no broker has that phone.
 */
public class FastVisitVerifyPhoneMode extends BaseReqMode {

	public FastVisitVerifyPhoneBean getBean() {
		return TextUtils.isEmpty(data) ? null : JSON.parseObject(data, FastVisitVerifyPhoneBean.class);
	}

	public static class FastVisitVerifyPhoneBean {

		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
