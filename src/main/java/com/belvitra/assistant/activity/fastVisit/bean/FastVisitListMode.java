/*
 * Holds a request result whose inherited data string is a JSON object, and turns its "content"
 * array into date groups of visit records on first access. Each group has a time and a list of
 * records. Most string getters return "" in place of null or empty values, so callers can compare
 * and display them without null checks.
 */
package com.belvitra.assistant.activity.fastVisit.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

import java.io.Serializable;
import java.util.ArrayList;

public class FastVisitListMode extends BaseReqMode {

    /**
     * Parsed groups, cached after the first successful parse.
     */
    private ArrayList<FastVisitListBean> fastCollectionListBean;

    public ArrayList<FastVisitListBean> getFastCollectionListBean() {
        // Parses only when data is non-empty and nothing is cached yet. Later calls return the
        // same list even if data changes, and the result stays null while data is empty.
        if (!TextUtils.isEmpty(data) && (fastCollectionListBean == null)) {
            // Reads the "content" member of the data object as a string and parses that string as
            // a JSON array of FastVisitListBean.
            fastCollectionListBean = (ArrayList<FastVisitListBean>) JSON.parseArray(JSON.parseObject(data).getString("content"), FastVisitListBean.class);
        }
        return fastCollectionListBean;
    }

    public static class FastVisitListBean {

        private String time;// 日期
        private ArrayList<FastVisitListChildListBean> fastVisitRecordList;//直接带看记录列表

        public String getTime() {
            // Null or empty becomes "", so the adapter's time comparison when merging pages
            // compares strings.
            return TextUtils.isEmpty(time) ? "" : time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Returns the stored list itself, with no empty substitute, so it is null when unset. The
         * adapter appends to this same list when a group continues on the next page.
         */
        public ArrayList<FastVisitListChildListBean> getFastVisitRecordList() {
            return fastVisitRecordList;
        }

        public void setFastVisitRecordList(ArrayList<FastVisitListChildListBean> fastVisitRecordList) {
            this.fastVisitRecordList = fastVisitRecordList;
        }
    }


    /**
     * Serializable so a record can be carried in an Intent or Bundle extra, unlike the enclosing
     * group bean.
     */
    public static class FastVisitListChildListBean implements Serializable{

        private String id;// 记录ID,
        private String followId;// 针对需要跟进的ID(免带看和已带看),
        private String brokerId;// 经纪人ID,
        private String clientInfoId;// 客户ID,
        private String clientName;// 客户姓名,
        private String clientPhone;// 客户电话,
        private String brokerName;// 经纪人姓名,
        private String brokerPhone;// 经纪人电话,
        private String createTime;// 创建时间,
        private String sourceWay;// 来源,
        private String posNo;// POS编号,
        private String amount;// 带看房源数量,
        private String time;// 日期

        public String getId() {
            // Like every getter in this class, maps null or empty to "".
            return TextUtils.isEmpty(id) ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFollowId() {
            // The adapter passes this value as the "followId" extra when opening
            // FastVisitActivity.
            return TextUtils.isEmpty(followId) ? "" : followId;
        }

        public void setFollowId(String followId) {
            this.followId = followId;
        }

        public String getBrokerId() {
            return TextUtils.isEmpty(brokerId) ? "" : brokerId;
        }

        public void setBrokerId(String brokerId) {
            this.brokerId = brokerId;
        }

        public String getClientInfoId() {
            return TextUtils.isEmpty(clientInfoId) ? "" : clientInfoId;
        }

        public void setClientInfoId(String clientInfoId) {
            this.clientInfoId = clientInfoId;
        }

        public String getClientName() {
            return TextUtils.isEmpty(clientName) ? "" : clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientPhone() {
            return TextUtils.isEmpty(clientPhone) ? "" : clientPhone;
        }

        public void setClientPhone(String clientPhone) {
            this.clientPhone = clientPhone;
        }

        public String getBrokerName() {
            return TextUtils.isEmpty(brokerName) ? "" : brokerName;
        }

        public void setBrokerName(String brokerName) {
            this.brokerName = brokerName;
        }

        public String getBrokerPhone() {
            return TextUtils.isEmpty(brokerPhone) ? "" : brokerPhone;
        }

        public void setBrokerPhone(String brokerPhone) {
            this.brokerPhone = brokerPhone;
        }

        public String getCreateTime() {
            // The adapter shows this value in two text fields of a record row.
            return TextUtils.isEmpty(createTime) ? "" : createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getSourceWay() {
            return TextUtils.isEmpty(sourceWay) ? "" : sourceWay;
        }

        public void setSourceWay(String sourceWay) {
            this.sourceWay = sourceWay;
        }

        public String getPosNo() {
            return TextUtils.isEmpty(posNo) ? "" : posNo;
        }

        public void setPosNo(String posNo) {
            this.posNo = posNo;
        }

        public String getAmount() {
            return TextUtils.isEmpty(amount) ? "" : amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTime() {
            return TextUtils.isEmpty(time) ? "" : time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
