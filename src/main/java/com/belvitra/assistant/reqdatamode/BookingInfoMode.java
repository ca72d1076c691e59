/*
 * Wraps a response whose data string holds one booking record. getBookingInfoData parses that
 * string with fastjson into a BookingInfoBean the first time it finds data non-empty, then keeps
 * returning that same object. The bean is a flat set of String fields plus a
 * receiptDetailResponses list of PosDatailBean entries. Both bean classes implement Serializable,
 * so a whole record, list included, can go through Java serialization.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class BookingInfoMode extends BaseReqMode {

    /**
     * Parse cache for data. It stays null until a parse yields a bean, and nothing shown resets
     * it, so once it is filled a later change to data is not seen by getBookingInfoData.
     */
    private BookingInfoBean BookingInfoData = null;

    /**
     * Returns null when data is null or empty and nothing is cached. A cached bean is returned
     * without looking at data again. If fastjson yields null the check passes again and the next
     * call re-parses. Malformed JSON makes parseObject throw, and the exception reaches the caller
     * with the cache still null.
     */
    public BookingInfoBean getBookingInfoData() {
        if (!TextUtils.isEmpty(data) && BookingInfoData == null) {
            BookingInfoData = JSONObject.parseObject(data, BookingInfoBean.class);
        }
        return BookingInfoData;
    }

    /**
     * One booking. Every value is a String, money fields included, so callers get text and must
     * parse it before doing any arithmetic.
     */
    public static class BookingInfoBean implements Serializable {

        private String contractTime;

        public String getContractTime() {
            return contractTime;
        }

        public void setContractTime(String contractTime) {
            this.contractTime = contractTime;
        }

        private String contractPicId;

        private String clientName;

        private String clientPhone;

        private String projectTypeId;

        private String contractNo;

        private String projectName;

        private String payType;

        /**
         * A numeric JSON value is stored by fastjson as its text, for example 1200 becomes "1200".
         * The getter returns null when the key was absent, so a caller that sums amounts must
         * handle both parsing and null.
         */
        private String receivedAmount;

        private String couponNum;

        private String couponId;

        private String couponMoney;

        private String followId;

        private String couponTitle;

        private String belvitraCouponId;

        private String belvitraCouponAmount;

        /**
         * The element type has to stay Serializable. Serializing the bean writes this list and
         * each element in it, and an element type that is not serializable would make that fail
         * with NotSerializableException.
         */
        private ArrayList<PosDatailBean> receiptDetailResponses;

        private String buyOver;

        private String payTypeUpdate;

        public String getBuyOver() {
            return buyOver;
        }

        public void setBuyOver(String buyOver) {
            this.buyOver = buyOver;
        }

        public String getFollowId() {
            return followId;
        }

        public void setFollowId(String followId) {
            this.followId = followId;
        }

        public String getPayTypeUpdate() {
            return payTypeUpdate;
        }

        public void setPayTypeUpdate(String payTypeUpdate) {
            this.payTypeUpdate = payTypeUpdate;
        }

        public String getContractPicId() {
            return contractPicId;
        }

        public void setContractPicId(String contractPicId) {
            this.contractPicId = contractPicId;
        }

        public String getClientName() {
            return clientName;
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

        public String getProjectTypeId() {
            return projectTypeId;
        }

        public void setProjectTypeId(String projectTypeId) {
            this.projectTypeId = projectTypeId;
        }

        public String getContractNo() {
            return contractNo;
        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }

        public String getReceivedAmount() {
            return receivedAmount;
        }

        public void setReceivedAmount(String receivedAmount) {
            this.receivedAmount = receivedAmount;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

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

        /**
         * Returns the list itself, not a copy, so a caller's edits change the cached bean. It
         * returns null when the JSON had no receiptDetailResponses key, because the field has no
         * initial value.
         */
        public ArrayList<PosDatailBean> getReceiptDetailResponses() {
            return receiptDetailResponses;
        }

        public void setReceiptDetailResponses(ArrayList<PosDatailBean> receiptDetailResponses) {
            this.receiptDetailResponses = receiptDetailResponses;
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

    /**
     * POS机刷卡记录
     */
    public static class PosDatailBean implements Serializable {
        /**
         * POS编号
         * */
        private String posNo;
        /**
         * POS 返回编号
         * */
        private String recordId;

        /**
         * Kept as text like the amounts in BookingInfoBean. Each PosDatailBean is filled from one
         * object of the receiptDetailResponses array.
         */
        private String invoiceAmount;

        /**
         * Has no default here, unlike payOfSelf in CollectionDetailsBean, so it reads as null when
         * the key is missing.
         */
        private String payOfSelf;

        public String getPosNo() {
            return posNo;
        }

        public void setPosNo(String posNo) {
            this.posNo = posNo;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getInvoiceAmount() {
            return invoiceAmount;
        }

        public void setInvoiceAmount(String invoiceAmount) {
            this.invoiceAmount = invoiceAmount;
        }

        public String getPayOfSelf() {
            return payOfSelf;
        }

        public void setPayOfSelf(String payOfSelf) {
            this.payOfSelf = payOfSelf;
        }

    }
}
