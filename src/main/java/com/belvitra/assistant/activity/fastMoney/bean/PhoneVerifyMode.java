/*
 * Parses the inherited data text with fastjson into a PhoneVerifyBean the first time getBean is
 * called, and caches it. Besides flat string fields, the bean holds a GroupBuyClientFeetDto, which
 * in turn holds a ConDocument and an IvnDocument; fastjson fills these nested objects from JSON
 * objects under the matching keys. String getters throughout return "" for null or empty values.
 * The getters for the three nested objects return null when the JSON lacked them, so callers must
 * check them before reading through them.
 */
package com.belvitra.assistant.activity.fastMoney.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

import java.io.Serializable;

public class PhoneVerifyMode extends BaseReqMode {

	/**
	 * Cached result. It is null until getBean sees non-empty data and is never reset afterwards.
	 */
	private PhoneVerifyBean phoneVerifyBean;

	/**
	 * For data {"phone":"123"}, the first call yields a bean whose getPhone is "123", whose other
	 * string getters give "", and whose getGroupBuyClientFeetDto is null. Null or empty data gives
	 * null.
	 */
	public PhoneVerifyBean getBean() {
		if (!TextUtils.isEmpty(data) && phoneVerifyBean == null) {
			phoneVerifyBean = JSON.parseObject(data,PhoneVerifyBean.class);
		}
		return phoneVerifyBean;
	}

	/**
	 * Top-level result type. It does not implement Serializable, although the
	 * GroupBuyClientFeetDto it holds does.
	 */
	public static class PhoneVerifyBean{

		private String followId;
		private String clientName;
		private String phone;
		private String filingTime;
		private String sourceWay;
		private String name;
		private String iShow;
		/**
		 * Unlike the string fields, this is returned as stored, so it is null whenever the
		 * response has no such object.
		 */
		private GroupBuyClientFeetDto groupBuyClientFeetDto;
		private String projectTypeInfo;
		private String projectTypeId;
		private String projectId;
		private String receivableAmount;
		private String invoiceAmount;
		private String relationFlag;
		private String leftPoseInfoDto;
		private String isNeedSureVisited;

		/**
		 * Like each string getter in these classes, this returns "" for an absent or empty value,
		 * so a missing flag and an empty one cannot be told apart.
		 */
		public String getIsNeedSureVisited() {
			return TextUtils.isEmpty(isNeedSureVisited)?"":isNeedSureVisited;
		}

		public void setIsNeedSureVisited(String isNeedSureVisited) {
			this.isNeedSureVisited = isNeedSureVisited;
		}

		public String getFollowId() {
			return TextUtils.isEmpty(followId)?"":followId;
		}

		public void setFollowId(String followId) {
			this.followId = followId;
		}

		public String getProjectId() {
			return TextUtils.isEmpty(projectId)?"":projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		public String getClientName() {
			return TextUtils.isEmpty(clientName)?"":clientName;
		}

		public void setClientName(String clientName) {
			this.clientName = clientName;
		}

		public String getPhone() {
			return TextUtils.isEmpty(phone)?"":phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getFilingTime() {
			return TextUtils.isEmpty(filingTime)?"":filingTime;
		}

		public void setFilingTime(String filingTime) {
			this.filingTime = filingTime;
		}

		public String getSourceWay() {
			return TextUtils.isEmpty(sourceWay)?"":sourceWay;
		}

		public void setSourceWay(String sourceWay) {
			this.sourceWay = sourceWay;
		}

		public String getName() {
			return TextUtils.isEmpty(name)?"":name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getiShow() {
			return TextUtils.isEmpty(iShow)?"":iShow;
		}

		public void setiShow(String iShow) {
			this.iShow = iShow;
		}

		public GroupBuyClientFeetDto getGroupBuyClientFeetDto() {
			return groupBuyClientFeetDto;
		}

		public void setGroupBuyClientFeetDto(GroupBuyClientFeetDto groupBuyClientFeetDto) {
			this.groupBuyClientFeetDto = groupBuyClientFeetDto;
		}

		public String getProjectTypeInfo() {
			return TextUtils.isEmpty(projectTypeInfo)?"":projectTypeInfo;
		}

		public void setProjectTypeInfo(String projectTypeInfo) {
			this.projectTypeInfo = projectTypeInfo;
		}

		public String getProjectTypeId() {
			return TextUtils.isEmpty(projectTypeId)?"":projectTypeId;
		}

		public void setProjectTypeId(String projectTypeId) {
			this.projectTypeId = projectTypeId;
		}

		public String getReceivableAmount() {
			return TextUtils.isEmpty(receivableAmount)?"":receivableAmount;
		}

		public void setReceivableAmount(String receivableAmount) {
			this.receivableAmount = receivableAmount;
		}

		public String getInvoiceAmount() {
			return TextUtils.isEmpty(invoiceAmount)?"":invoiceAmount;
		}

		public void setInvoiceAmount(String invoiceAmount) {
			this.invoiceAmount = invoiceAmount;
		}

		public String getRelationFlag() {
			return TextUtils.isEmpty(relationFlag)?"":relationFlag;
		}

		public void setRelationFlag(String relationFlag) {
			this.relationFlag = relationFlag;
		}

		public String getLeftPoseInfoDto() {
			return TextUtils.isEmpty(leftPoseInfoDto)?"":leftPoseInfoDto;
		}

		public void setLeftPoseInfoDto(String leftPoseInfoDto) {
			this.leftPoseInfoDto = leftPoseInfoDto;
		}
	}

	/**
	 * Nested object of PhoneVerifyBean, declared at the outer class level. Its strings fall back
	 * to "", while its two document getters can return null.
	 */
	public static class GroupBuyClientFeetDto implements Serializable{

		private String couponNum;
		private String couponMoneyValue;
		private String couponTitle;
		private ConDocument conDocument;
		private IvnDocument ivnDocument;
		private String contractNo;

		public String getCouponNum() {
			return TextUtils.isEmpty(couponNum)?"":couponNum;
		}

		public void setCouponNum(String couponNum) {
			this.couponNum = couponNum;
		}

		public String getCouponMoneyValue() {
			return TextUtils.isEmpty(couponMoneyValue)?"":couponMoneyValue;
		}

		public void setCouponMoneyValue(String couponMoneyValue) {
			this.couponMoneyValue = couponMoneyValue;
		}

		public String getCouponTitle() {
			return TextUtils.isEmpty(couponTitle)?"":couponTitle;
		}

		public void setCouponTitle(String couponTitle) {
			this.couponTitle = couponTitle;
		}

		/**
		 * Returns null when the response omitted this object, so a chained call such as
		 * getConDocument().getName() needs a null check first.
		 */
		public ConDocument getConDocument() {
			return conDocument;
		}

		public void setConDocument(ConDocument conDocument) {
			this.conDocument = conDocument;
		}

		public IvnDocument getIvnDocument() {
			return ivnDocument;
		}

		public void setIvnDocument(IvnDocument ivnDocument) {
			this.ivnDocument = ivnDocument;
		}

		public String getContractNo() {
			return TextUtils.isEmpty(contractNo)?"":contractNo;
		}

		public void setContractNo(String contractNo) {
			this.contractNo = contractNo;
		}
	}

	/**
	 * Holds an id, a name and a mongodbKey for one document. IvnDocument has the same three fields
	 * but is a separate type, so neither can be assigned to the other.
	 */
	public static class ConDocument implements Serializable{

		private String id;
		private String name;
		private String mongodbKey;

		public String getId() {
			return TextUtils.isEmpty(id)?"":id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return TextUtils.isEmpty(name)?"":name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMongodbKey() {
			return TextUtils.isEmpty(mongodbKey)?"":mongodbKey;
		}

		public void setMongodbKey(String mongodbKey) {
			this.mongodbKey = mongodbKey;
		}
	}

	/**
	 * Same shape and "" fallback as ConDocument; it is filled from the ivnDocument key of
	 * GroupBuyClientFeetDto.
	 */
	public static class IvnDocument implements Serializable{

		private String id;
		private String name;
		private String mongodbKey;

		public String getId() {
			return TextUtils.isEmpty(id)?"":id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return TextUtils.isEmpty(name)?"":name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMongodbKey() {
			return TextUtils.isEmpty(mongodbKey)?"":mongodbKey;
		}

		public void setMongodbKey(String mongodbKey) {
			this.mongodbKey = mongodbKey;
		}
	}
}
