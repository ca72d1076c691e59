/*
 * Reads the product-type reply. getContent takes data's content key, parses it as a list of
 * HouseType, copies that into an ArrayList and caches it. Callers receive the cached list itself.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品类型 (getProjectTypeList.do): data {content: [HouseType]}.
 */
public class HoseTypeMode extends BaseReqMode {

	private ArrayList<HouseType> houseTypes;

	/** The list in data.content; null when there is none. */
	public ArrayList<HouseType> getContent() {
		// The parse has two steps because the array sits under content rather than being data
		// itself. A list is cached only once data is non-empty.
		if (houseTypes == null && !TextUtils.isEmpty(data)) {
			List<HouseType> list = JSON.parseArray(JSONObject.parseObject(data).getString("content"), HouseType.class);
			// The copy is needed because the return type is ArrayList while parseArray declares
			// List. A null result is not cached, so the next call parses again.
			houseTypes = list == null ? null : new ArrayList<HouseType>(list);
		}
		return houseTypes;
	}

	/**
	 * Fields are filled through the setters by matching key names. groupAmount and
	 * belvitraCouponAmount stay as the server's text.
	 */
	public static class HouseType {
		private String projectTypeId, projectName, projectTypeName, groupAmount, belvitraCouponId,
				belvitraCouponAmount;

		public String getProjectTypeId() {
			return projectTypeId;
		}

		public void setProjectTypeId(String projectTypeId) {
			this.projectTypeId = projectTypeId;
		}

		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public String getProjectTypeName() {
			return projectTypeName;
		}

		public void setProjectTypeName(String projectTypeName) {
			this.projectTypeName = projectTypeName;
		}

		public String getGroupAmount() {
			return groupAmount;
		}

		public void setGroupAmount(String groupAmount) {
			this.groupAmount = groupAmount;
		}

		public String getBelvitraCouponId() {
			return belvitraCouponId;
		}

		public void setBelvitraCouponId(String belvitraCouponId) {
			this.belvitraCouponId = belvitraCouponId;
		}

		public String getBelvitraCouponAmount() {
			return belvitraCouponAmount;
		}

		public void setBelvitraCouponAmount(String belvitraCouponAmount) {
			this.belvitraCouponAmount = belvitraCouponAmount;
		}
	}
}
