package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 首页 (homePage.do): data {bookedRed, dealRed, isButtJoint}.
 */
public class ReqIndexNumMode extends BaseReqMode {

	private IndexClient indexClient;

	public IndexClient getData() {
		if (indexClient == null && !TextUtils.isEmpty(data)) {
			indexClient = JSONObject.parseObject(data, IndexClient.class);
		}
		return indexClient;
	}

	public static class IndexClient {
		/** "true" when there is something new to confirm. */
		private String bookedRed, dealRed;
		/** "0" when the project is not joined to the sales system. */
		private String isButtJoint;

		public String getBookedRed() {
			return bookedRed;
		}

		public void setBookedRed(String bookedRed) {
			this.bookedRed = bookedRed;
		}

		public String getDealRed() {
			return dealRed;
		}

		public void setDealRed(String dealRed) {
			this.dealRed = dealRed;
		}

		public String getIsButtJoint() {
			return isButtJoint;
		}

		public void setIsButtJoint(String isButtJoint) {
			this.isButtJoint = isButtJoint;
		}
	}
}
