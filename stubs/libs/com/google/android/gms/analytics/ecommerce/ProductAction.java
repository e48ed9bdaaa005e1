// Stand-in for Google Analytics' ecommerce ProductAction (play-services-analytics-impl is not served by Maven Central here): keeps the action and its transaction fields for the hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    private final Map<String, String> mParams = new HashMap<>();

    public ProductAction(String action) {
        mParams.put("&pa", action);
    }

    public ProductAction setTransactionRevenue(double revenue) {
        mParams.put("&tr", Double.toString(revenue));
        return this;
    }

    public ProductAction setTransactionId(String transactionId) {
        mParams.put("&ti", transactionId);
        return this;
    }

    public Map<String, String> toParams() {
        return new HashMap<>(mParams);
    }
}
