/*
 * Reads the coupon-check reply. getData parses the data JSON into a CouponBean on the first call
 * that finds data, then returns that same object on later calls.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 优惠券验证 (useCoupon.do): data is one CouponBean.
 */
public class CouponMode extends BaseReqMode {

	private CouponBean couponBean;

	public CouponBean getData() {
		// Null or empty data gives null, and the parse is tried again on the next call. Once a
		// bean is cached, a later setData is not reflected.
		if (couponBean == null && !TextUtils.isEmpty(data)) {
			couponBean = JSONObject.parseObject(data, CouponBean.class);
		}
		return couponBean;
	}

	/**
	 * Serializable, so the bean can be put into an Intent extra or a Bundle. fastjson fills the
	 * fields through the setters by key name, and keys that are absent stay null.
	 */
	public static class CouponBean implements Serializable {

		private String couponId;
		private String couponNum;
		/**
		 * Money values are kept as the server's strings and must be parsed before any arithmetic.
		 */
		private String couponMoney;
		private String couponTitle;
		private String couponMoneyValue;
		/** 使用优惠券后的下定金额 */
		private String receivedAmount;

		public String getCouponId() {
			return couponId;
		}

		public void setCouponId(String couponId) {
			this.couponId = couponId;
		}

		public String getCouponNum() {
			return couponNum;
		}

		public void setCouponNum(String couponNum) {
			this.couponNum = couponNum;
		}

		public String getCouponMoney() {
			return couponMoney;
		}

		public void setCouponMoney(String couponMoney) {
			this.couponMoney = couponMoney;
		}

		public String getCouponTitle() {
			return couponTitle;
		}

		public void setCouponTitle(String couponTitle) {
			this.couponTitle = couponTitle;
		}

		public String getCouponMoneyValue() {
			return couponMoneyValue;
		}

		public void setCouponMoneyValue(String couponMoneyValue) {
			this.couponMoneyValue = couponMoneyValue;
		}

		public String getReceivedAmount() {
			return receivedAmount;
		}

		public void setReceivedAmount(String receivedAmount) {
			this.receivedAmount = receivedAmount;
		}
	}
}
