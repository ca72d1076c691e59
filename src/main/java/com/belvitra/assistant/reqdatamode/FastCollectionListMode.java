/*
 * Turns a response whose data string is a JSON object with a content array into a list of
 * FastCollectionBean groups. Each group is a time string plus a list of
 * FastCollectionChildListBean records. Parsing is lazy and cached: the first call with non-empty
 * data makes two fastjson passes, object then array, and later calls return the stored list. Every
 * String getter in both beans maps null or empty to "", while the record list getter can still
 * return null.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class FastCollectionListMode extends BaseReqMode {

    private ArrayList<FastCollectionBean> fastCollectionListBean;

    public ArrayList<FastCollectionBean> getFastCollectionListBean() {

        // The outer object is parsed only to pull its content member out as JSON text, and
        // parseArray then turns that text into beans. If content is missing, getString gives null
        // and the cache stays null, so the parse runs again on each call.
        if (!TextUtils.isEmpty(data) && fastCollectionListBean == null) {

            // The cast relies on parseArray returning an ArrayList; any other List implementation
            // would make this line throw ClassCastException.
            fastCollectionListBean = (ArrayList<FastCollectionBean>) JSON.parseArray(JSON.parseObject(data).getString("content"), FastCollectionBean.class);
        }
        return fastCollectionListBean;
    }

    public static class FastCollectionBean {
        private ArrayList<FastCollectionChildListBean> receiptFastRecordList;
        private String time;

        public String getTime() {
            // Returns "" for a null or empty time, so a group without a time key still yields a
            // non-null string.
            return TextUtils.isEmpty(time) ? "" : time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Unlike the String getters, this can return null when a group has no
         * receiptFastRecordList key.
         */
        public ArrayList<FastCollectionChildListBean> getReceiptFastRecordList() {
            return receiptFastRecordList;
        }

        public void setReceiptFastRecordList(ArrayList<FastCollectionChildListBean> receiptFastRecordList) {
            this.receiptFastRecordList = receiptFastRecordList;
        }
    }

    public static class FastCollectionChildListBean {

        private String id;
        private String poseNo;
        private String amount;
        private String status;
        private String txnTime;
        private String isRelated;
        private String projectTypeId;
        private String projectTypeName;
        private String groupAmount; // 团购实付金额
        private String time;
        private String discountInfo;

        /**
         * Each getter in this class returns "" for null or empty, so a missing key and an empty
         * value look the same to callers.
         */
        public String getDiscountInfo() {
            return TextUtils.isEmpty(discountInfo) ? "" : discountInfo;
        }

        public void setDiscountInfo(String discountInfo) {
            this.discountInfo = discountInfo;
        }

        public String getStatus() {
            return TextUtils.isEmpty(status) ? "" : status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getId() {
            return TextUtils.isEmpty(id) ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPoseNo() {
            return TextUtils.isEmpty(poseNo) ? "" : poseNo;
        }

        public void setPoseNo(String poseNo) {
            this.poseNo = poseNo;
        }

        public String getAmount() {
            return TextUtils.isEmpty(amount) ? "" : amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTxnTime() {
            return TextUtils.isEmpty(txnTime) ? "" : txnTime;
        }

        public void setTxnTime(String txnTime) {
            this.txnTime = txnTime;
        }

        public String getIsRelated() {
            return TextUtils.isEmpty(isRelated) ? "" : isRelated;
        }

        public void setIsRelated(String isRelated) {
            this.isRelated = isRelated;
        }

        public String getProjectTypeId() {
            return TextUtils.isEmpty(projectTypeId) ? "" : projectTypeId;
        }

        public void setProjectTypeId(String projectTypeId) {
            this.projectTypeId = projectTypeId;
        }

        public String getProjectTypeName() {
            return TextUtils.isEmpty(projectTypeName) ? "" : projectTypeName;
        }

        public void setProjectTypeName(String projectTypeName) {
            this.projectTypeName = projectTypeName;
        }

        public String getGroupAmount() {
            return TextUtils.isEmpty(groupAmount) ? "" : groupAmount;
        }

        public void setGroupAmount(String groupAmount) {
            this.groupAmount = groupAmount;
        }

        public String getTime() {
            return TextUtils.isEmpty(time) ? "" : time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
