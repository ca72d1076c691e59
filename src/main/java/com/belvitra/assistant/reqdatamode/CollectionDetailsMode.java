/*
 * Parses the data string once with fastjson into a CollectionDetailsBean and caches it, in the
 * same lazy pattern as the other modes here. The bean nests itself: content holds further
 * CollectionDetailsBean items, so one parse gives a top-level status plus a list of records that
 * share the same fields.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionDetailsMode extends BaseReqMode {

    private CollectionDetailsBean collectionDetailsBean;

    public CollectionDetailsBean getCollectionDetailsBean() {
        // Parses only while the cache is null and data is non-empty. Otherwise it returns the
        // cached bean, or null if nothing was ever parsed.
        if (!TextUtils.isEmpty(data) && collectionDetailsBean == null) {
            collectionDetailsBean = JSONObject.parseObject(data, CollectionDetailsBean.class);
        }
        return collectionDetailsBean;
    }

    public static class CollectionDetailsBean implements Serializable {

        private String recordId;

        private String invoiceAmount;

        private String posNo;

        /**
         * Defaults to "0", so a record whose JSON has no payOfSelf key reads as "0" instead of
         * null.
         */
        private String payOfSelf = "0";
        private String status;
        /**
         * Items of the enclosing type, so each child can carry its own status and content.
         */
        private ArrayList<CollectionDetailsBean> content;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public ArrayList<CollectionDetailsBean> getContent() {
            return content;
        }

        public void setContent(ArrayList<CollectionDetailsBean> content) {
            this.content = content;
        }

        public String getPayOfSelf() {
            return payOfSelf;
        }

        public void setPayOfSelf(String payOfSelf) {
            this.payOfSelf = payOfSelf;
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

        public String getPosNo() {
            return posNo;
        }

        public void setPosNo(String posNo) {
            this.posNo = posNo;
        }

        @Override
        public String toString() {
            // Prints content first. That calls toString on every nested bean, so a deep content
            // tree gives one long string.
            return "CollectionDetailsBean [content=" + content + ", recordId=" + recordId + ", invoiceAmount=" + invoiceAmount + ", posNo=" + posNo + ", payOfSelf=" + payOfSelf + ", status="
                    + status + "]";
        }

    }
}
