/*
 * Plain holder with no behaviour: a type, a total-price flag and float denominators per
 * subscription length and boost count.
 */
package com.alrobex.models;

public class TypePaymentPages {
    public String type;
    public boolean showTotalPrice;
    public float denominatorTrial;
    public float denominator1month;
    public float denominator3months;
    public float denominator6months;
    public float denominator12months;

    public float denominator1boost;
    public float denominator5boosts;
    public float denominator10boosts;
}
