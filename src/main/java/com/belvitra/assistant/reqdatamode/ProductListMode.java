/*
 * Extracts the content array from the data string with org.json and parses it with fastjson into
 * ProductListBean items. Each item holds an id, a group amount and a type name, and its getters
 * return "" when a value is empty. No parse is cached: every call to productListBeans parses
 * again.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductListMode extends BaseReqMode {
    /**
     * Starts as an empty list, so a caller gets an empty list rather than null when data has no
     * usable content. After a successful parse it keeps the last result, which a later call that
     * finds no content returns unchanged.
     */
    private ArrayList<ProductListBean> productList = new ArrayList<ProductListBean>();

    public ArrayList<ProductListBean> productListBeans() {

        String content_str = "";
        // org.json is used only to read content as text. Any failure, such as null or malformed
        // data or a missing content key, is swallowed and leaves content_str empty, which skips
        // the fastjson step.
        try {
            JSONObject json = new JSONObject(data);
            content_str = json.getString("content");

        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(content_str)) {
            // Replaces the previous list with a fresh parse on every call that finds content, so
            // callers holding the old list do not see the new one.
            productList = (ArrayList<ProductListBean>) JSON.parseArray(content_str, ProductListBean.class);
        }
        return productList;
    }

    public static class ProductListBean {

        private String id;

        private String groupAmount;

        private String projectTypeName;

        public String getId() {
            return TextUtils.isEmpty(id) ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGroupAmount() {
            return TextUtils.isEmpty(groupAmount) ? "" : groupAmount;
        }

        public void setGroupAmount(String groupAmount) {
            this.groupAmount = groupAmount;
        }

        public String getProjectTypeName() {
            return TextUtils.isEmpty(projectTypeName) ? "" : projectTypeName;
        }

        public void setProjectTypeName(String projectTypeName) {
            this.projectTypeName = projectTypeName;
        }
    }
}
