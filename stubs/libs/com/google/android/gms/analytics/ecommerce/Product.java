// Stand-in for Google Analytics' ecommerce Product (play-services-analytics-impl is not served by Maven Central here): keeps its fields for the hit it is added to.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> mFields = new HashMap<>();

    public Product setId(String id) {
        mFields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        mFields.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        mFields.put("ca", category);
        return this;
    }

    public Product setPrice(double price) {
        mFields.put("pr", Double.toString(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        mFields.put("qt", Integer.toString(quantity));
        return this;
    }

    /**
     * The fields as hit parameters under the given prefix, e.g. "&pr1" gives "&pr1id".
     */
    public Map<String, String> toParams(String prefix) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> field : mFields.entrySet()) {
            params.put(prefix + field.getKey(), field.getValue());
        }
        return params;
    }
}
