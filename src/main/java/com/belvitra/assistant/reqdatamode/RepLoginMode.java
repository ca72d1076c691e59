/*
 * Holds a login response. getData lazily parses the inherited data string into a UserInfo with
 * fastjson and caches it, and setData replaces that string. setData does not clear the cache, so
 * new data set after a successful getData still returns the old UserInfo. UserInfo is a flat set
 * of String fields. Only isChangeAmount and ngUpOfferId substitute defaults for empty values;
 * every other getter returns the raw field.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class RepLoginMode extends BaseReqMode {

    /**
     * Package-private, unlike the private caches in the other modes, so classes in this package
     * can read or replace it directly. Setting it to null is what lets getData parse again.
     */
    UserInfo userInfo = null;

    /**
     * Returns null when data is empty and nothing is cached. Once userInfo is filled it is
     * returned without looking at data.
     */
    public UserInfo getData() {
        if (!TextUtils.isEmpty(data) && userInfo == null) {
            userInfo = JSONObject.parseObject(data, UserInfo.class);
        }
        return userInfo;
    }

    /**
     * Only writes the string. For a fresh UserInfo the cached userInfo must also be null;
     * otherwise getData keeps returning the earlier parse.
     */
    public void setData(String data) {
        this.data = data;
    }

    public static class UserInfo {

        private String account;

        private String filingNum, visitNum, groupBuyNum, dealNum;

        private String assistantId, username, projectId, houseName, isDisabled, saleType, whetherCollaboration;

        private String isButtJoint;

        private String houseId;

        private String ngUpOfferId;

        private String isChangeAmount;

        public String getIsChangeAmount() {
            // Null or empty becomes "0", so a login JSON without isChangeAmount reads as "0" and
            // callers comparing against a flag value never get null here.
            return TextUtils.isEmpty(isChangeAmount) ? "0" : isChangeAmount;
        }

        public void setIsChangeAmount(String isChangeAmount) {
            this.isChangeAmount = isChangeAmount;
        }

        public String getNgUpOfferId() {
            // Null or empty becomes "", not null.
            return TextUtils.isEmpty(ngUpOfferId) ? "" : ngUpOfferId;
        }

        public void setNgUpOfferId(String ngUpOfferId) {
            this.ngUpOfferId = ngUpOfferId;
        }

        /**
         * From here on the getters return the raw field, which is null whenever the login JSON
         * lacked that key.
         */
        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getWhetherCollaboration() {
            return whetherCollaboration;
        }

        public void setWhetherCollaboration(String whetherCollaboration) {
            this.whetherCollaboration = whetherCollaboration;
        }

        public String getIsButtJoint() {
            return isButtJoint;
        }

        public void setIsButtJoint(String isButtJoint) {
            this.isButtJoint = isButtJoint;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getFilingNum() {
            return filingNum;
        }

        public void setFilingNum(String filingNum) {
            this.filingNum = filingNum;
        }

        public String getVisitNum() {
            return visitNum;
        }

        public void setVisitNum(String visitNum) {
            this.visitNum = visitNum;
        }

        public String getGroupBuyNum() {
            return groupBuyNum;
        }

        public void setGroupBuyNum(String groupBuyNum) {
            this.groupBuyNum = groupBuyNum;
        }

        public String getDealNum() {
            return dealNum;
        }

        public void setDealNum(String dealNum) {
            this.dealNum = dealNum;
        }

        public String getHouseName() {
            return houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public String getAssistantId() {
            return assistantId;
        }

        public void setAssistantId(String assistantId) {
            this.assistantId = assistantId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getIsDisabled() {
            return isDisabled;
        }

        public void setIsDisabled(String isDisabled) {
            this.isDisabled = isDisabled;
        }

        public String getSaleType() {
            return saleType;
        }

        public void setSaleType(String saleType) {
            this.saleType = saleType;
        }
    }
}
