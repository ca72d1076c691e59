/*
 * Parses the data string once into a ClientDetail, which holds a client's name, phone and type
 * plus three lists: recommenderList of RecommenderList, detailInfoList of GroupBuyInfo and
 * invoiceNos of InvoiceNosList. All three item types carry a followId. getData caches the first
 * parse and setData only replaces the string, so a new string set after a successful getData is
 * ignored. GroupBuyInfo getters mix their defaults, so callers must know which kind of getter they
 * are reading.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ReqClientDeatailMode extends BaseReqMode {

    /**
     * Parse cache. It is filled by the first getData that sees non-empty data and is never cleared
     * in this class.
     */
    private ClientDetail detailData = null;

    /**
     * Uses JSON.parseObject, while the other modes call it through JSONObject; JSONObject extends
     * JSON, so both reach the same static method. Returns null when data is empty and nothing is
     * cached.
     */
    public ClientDetail getData() {
        if (!TextUtils.isEmpty(data) && detailData == null) {
            detailData = JSON.parseObject(data, ClientDetail.class);
        }
        return detailData;
    }

    /**
     * Leaves detailData untouched, so the new string has no effect once a ClientDetail has been
     * cached.
     */
    public void setData(String data) {
        this.data = data;
    }

    public static class ClientDetail {

        private String clientName;

        private String clientPhone;

        /**
         * The three lists start empty, so a ClientDetail built by hand, or from JSON without these
         * keys, returns an empty list instead of null.
         */
        private List<RecommenderList> recommenderList = new ArrayList<RecommenderList>();

        private List<GroupBuyInfo> detailInfoList = new ArrayList<GroupBuyInfo>();

        private List<InvoiceNosList> invoiceNos = new ArrayList<InvoiceNosList>();

        private String clientType;

        /**
         * Returns the live list. Changes a caller makes go into the cached ClientDetail and are
         * seen by later getData calls.
         */
        public List<InvoiceNosList> getInvoiceNos() {
            return invoiceNos;
        }

        public void setInvoiceNos(List<InvoiceNosList> invoiceNos) {
            this.invoiceNos = invoiceNos;
        }

        public List<RecommenderList> getRecommenderList() {
            return recommenderList;
        }

        public void setRecommenderList(List<RecommenderList> recommenderList) {
            this.recommenderList = recommenderList;
        }

        public String getClientName() {
            return clientName;
        }

        public List<GroupBuyInfo> getDetailInfoList() {
            return detailInfoList;
        }

        public void setDetailInfoList(List<GroupBuyInfo> detailInfoList) {
            this.detailInfoList = detailInfoList;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientPhone() {
            return clientPhone;
        }

        public void setClientPhone(String clientPhone) {
            this.clientPhone = clientPhone;
        }

    }

    /**
     * One entry of invoiceNos. Its getters return raw fields, which are null when a key was
     * absent.
     */
    public static class InvoiceNosList {

        private String groupbuyId;

        private String invoiceNo;

        private String followId;

        public String getFollowId() {
            return followId;
        }

        public void setFollowId(String followId) {
            this.followId = followId;
        }

        public String getGroupbuyId() {
            return groupbuyId;
        }

        public void setGroupbuyId(String groupbuyId) {
            this.groupbuyId = groupbuyId;
        }

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public void setInvoiceNo(String invoiceNo) {
            this.invoiceNo = invoiceNo;
        }

    }

    /**
     * One entry of detailInfoList. Its getters fall into four groups: receiptNo and insOfferVasId
     * give "", type gives "0", offerName, tgbBuyTime, houseNum, projectTypeName and contractTime
     * give "—" when empty, and every other getter returns the raw field, which may be null.
     */
    public static class GroupBuyInfo {

        private String followId;

        private String receiptNo;

        private String type;

        private String insOfferVasId;

        private String offerName;

        private String tgbBuyTime;

        /**
         * 是否是对接开发商的楼盘
         */
        private String IsDockDeveloper;

        // 支付方式
        private String payType;

        // 合同编号
        private String ContractNo;

        public String getReceiptNo() {
            return TextUtils.isEmpty(receiptNo) ? "" : receiptNo;
        }

        public void setReceiptNo(String receiptNo) {
            this.receiptNo = receiptNo;
        }

        public String getType() {
            // Empty type reads as "0", so a record without the key matches any comparison against
            // "0".
            return TextUtils.isEmpty(type) ? "0" : type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getInsOfferVasId() {
            return TextUtils.isEmpty(insOfferVasId) ? "" : insOfferVasId;
        }

        public void setInsOfferVasId(String insOfferVasId) {
            this.insOfferVasId = insOfferVasId;
        }

        public String getOfferName() {
            // Null or empty becomes "—", not "". A TextUtils.isEmpty check on the result therefore
            // never succeeds, so callers needing to know whether offerName was sent must not rely
            // on it.
            return TextUtils.isEmpty(offerName) ? "—" : offerName;
        }

        public void setOfferName(String offerName) {
            this.offerName = offerName;
        }

        public String getTgbBuyTime() {
            return TextUtils.isEmpty(tgbBuyTime) ? "—" : tgbBuyTime;
        }

        public void setTgbBuyTime(String tgbBuyTime) {
            this.tgbBuyTime = tgbBuyTime;
        }

        public String getIsDockDeveloper() {
            return IsDockDeveloper;
        }

        public void setIsDockDeveloper(String isDockDeveloper) {
            // Assigns without this because the capitalised field name cannot clash with the
            // lower-case parameter. The same holds for setContractNo.
            IsDockDeveloper = isDockDeveloper;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getContractNo() {
            return ContractNo;
        }

        public void setContractNo(String contractNo) {
            ContractNo = contractNo;
        }

        private String bookedId;

        // 预约时间
        private String bookedTime;

        // 所转预约客户户型id
        private String projectTypeId;

        // 是否订过
        private String bookedOver;

        // 房号
        private String houseNum;

        // 是否交易
        private String dealOver;

        // 是否退房
        private String refundOver;

        // 客户户型
        private String projectTypeName;

        /**
         * Its getter returns "—" when empty, like houseNum and projectTypeName, so the returned
         * value is never empty.
         */
        private String contractTime;

        private String childFollowId;

        private String buyOver;

        public String getFollowId() {
            return followId;
        }

        public void setFollowId(String followId) {
            this.followId = followId;
        }

        public String getBookedOver() {
            return bookedOver;
        }

        public void setBookedOver(String bookedOver) {
            this.bookedOver = bookedOver;
        }

        public String getBookedId() {
            return bookedId;
        }

        public void setBookedId(String bookedId) {
            this.bookedId = bookedId;
        }

        public String getHouseNum() {
            return TextUtils.isEmpty(houseNum) ? "—" : houseNum;
        }

        public void setHouseNum(String houseNum) {
            this.houseNum = houseNum;
        }

        public String getProjectTypeId() {
            return projectTypeId;
        }

        public void setProjectTypeId(String projectTypeId) {
            this.projectTypeId = projectTypeId;
        }

        public String getBookedTime() {
            return bookedTime;
        }

        public void setBookedTime(String bookedTime) {
            this.bookedTime = bookedTime;
        }

        public String getDealOver() {
            return dealOver;
        }

        public void setDealOver(String dealOver) {
            this.dealOver = dealOver;
        }

        public String getRefundOver() {
            return refundOver;
        }

        public void setRefundOver(String refundOver) {
            this.refundOver = refundOver;
        }

        public String getProjectTypeName() {
            return TextUtils.isEmpty(projectTypeName) ? "—" : projectTypeName;
        }

        public void setProjectTypeName(String projectTypeName) {
            this.projectTypeName = projectTypeName;
        }

        public String getContractTime() {
            return TextUtils.isEmpty(contractTime) ? "—" : contractTime;
        }

        public void setContractTime(String contractTime) {
            this.contractTime = contractTime;
        }

        public String getChildFollowId() {
            return childFollowId;
        }

        public void setChildFollowId(String childFollowId) {
            this.childFollowId = childFollowId;
        }

        public String getBuyOver() {
            return buyOver;
        }

        public void setBuyOver(String buyOver) {
            this.buyOver = buyOver;
        }

    }

    /**
     * One entry of recommenderList. Unlike GroupBuyInfo, every getter returns the raw field, so
     * any of them may be null.
     */
    public static class RecommenderList {

        private String brokerName;

        private String brokerPhone;

        private String time;

        private String categoryName;

        private String followId;

        public String getFollowId() {
            return followId;
        }

        public void setFollowId(String followId) {
            this.followId = followId;
        }

        public String getBrokerName() {
            return brokerName;
        }

        public void setBrokerName(String brokerName) {
            this.brokerName = brokerName;
        }

        public String getBrokerPhone() {
            return brokerPhone;
        }

        public void setBrokerPhone(String brokerPhone) {
            this.brokerPhone = brokerPhone;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

    }

}
