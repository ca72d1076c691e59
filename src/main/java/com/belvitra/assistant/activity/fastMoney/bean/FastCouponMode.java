/*
 * Holds a response whose data text describes one coupon and exposes it as a FastCouponBean, which
 * fastjson parses on the first getData call and which is reused after that. Every String getter of
 * the bean folds null and empty into "". The bean implements Serializable and all its fields are
 * Strings.
 */
package com.belvitra.assistant.activity.fastMoney.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

import java.io.Serializable;

public class FastCouponMode extends BaseReqMode {

	/**
	 * Starts null. getData sets it once, and it is then returned as is, even if data is replaced
	 * afterwards.
	 */
	private FastCouponBean couponBean = null;
	
	/**
	 * Returns null when data is null or empty and nothing has been parsed yet. With data such as
	 * {"couponId":"7"}, the first call builds a bean whose getCouponId gives "7" and whose other
	 * getters give "".
	 */
	public FastCouponBean getData() {
		if (!TextUtils.isEmpty(data) && couponBean == null) {
			couponBean  = JSONObject.parseObject(data, FastCouponBean.class);
		}
		return couponBean;
	}
	
	public static class FastCouponBean implements Serializable {
		
		private String couponNumber;
		private String couponId;
		private String couponStartTime;
		private String couponEndTime;
		private String couponMoney;
		private String couponTitle;
		private String brokerId;
		private String version;
		private String amountLabel;
		private String deliveryChannel;

		/**
		 * Like each getter below, this returns "" rather than null when the JSON lacked the field
		 * or left it empty, so an absent couponNumber and an empty one look the same.
		 */
		public String getCouponNumber() {
			return TextUtils.isEmpty(couponNumber)?"":couponNumber;
		}

		public void setCouponNumber(String couponNumber) {
			this.couponNumber = couponNumber;
		}

		public String getCouponId() {
			return TextUtils.isEmpty(couponId)?"":couponId;
		}

		public void setCouponId(String couponId) {
			this.couponId = couponId;
		}

		public String getCouponStartTime() {
			return TextUtils.isEmpty(couponStartTime)?"":couponStartTime;
		}

		public void setCouponStartTime(String couponStartTime) {
			this.couponStartTime = couponStartTime;
		}

		public String getCouponEndTime() {
			return TextUtils.isEmpty(couponEndTime)?"":couponEndTime;
		}

		public void setCouponEndTime(String couponEndTime) {
			this.couponEndTime = couponEndTime;
		}

		public String getCouponMoney() {
			return TextUtils.isEmpty(couponMoney)?"":couponMoney;
		}

		public void setCouponMoney(String couponMoney) {
			this.couponMoney = couponMoney;
		}

		public String getCouponTitle() {
			return TextUtils.isEmpty(couponTitle)?"":couponTitle;
		}

		public void setCouponTitle(String couponTitle) {
			this.couponTitle = couponTitle;
		}

		public String getBrokerId() {
			return TextUtils.isEmpty(brokerId)?"":brokerId;
		}

		public void setBrokerId(String brokerId) {
			this.brokerId = brokerId;
		}

		public String getVersion() {
			return TextUtils.isEmpty(version)?"":version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getAmountLabel() {
			return TextUtils.isEmpty(amountLabel)?"":amountLabel;
		}

		public void setAmountLabel(String amountLabel) {
			this.amountLabel = amountLabel;
		}

		public String getDeliveryChannel() {
			return TextUtils.isEmpty(deliveryChannel)?"":deliveryChannel;
		}

		public void setDeliveryChannel(String deliveryChannel) {
			this.deliveryChannel = deliveryChannel;
		}
	}

}
