/*
 * Carries a single user id in a public, mutable field.
 */
package com.alrobex.models;

public class PurchaseInfo {

    public String userId;

    public PurchaseInfo(String userId) {
        this.userId = userId;
    }

}
