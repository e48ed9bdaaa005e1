/*
 * Parses a purchase JSON string into order id, product id and purchase token, and records whether
 * parsing worked; until setValues runs, the getters return null and isSuccessParsing returns
 * false.
 */
package com.alrobex.models;

import com.alrobex.utils.CrashlyticsUtils;

import org.json.JSONObject;

public class Purchase {

    private String mOrderId;
    private String mProductId;
    private String mPurchaseToken;
    private boolean mIsSuccessParsing;

    public void setValues(String json) {
        try {
            JSONObject json_object = new JSONObject(json);
            mOrderId = json_object.optString("orderId"); // optString - no exception when 'orderId' is missing
            mProductId = json_object.getString("productId");
            mPurchaseToken = json_object.getString("purchaseToken");
            mIsSuccessParsing = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtils.trackSubscribeCompletePurchasingException(e, json);
            mIsSuccessParsing = false;
        }
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public boolean isSuccessParsing() {
        return mIsSuccessParsing;
    }
}
