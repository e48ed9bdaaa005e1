/*
 * Describes one purchasable in-app offer, with price, display price, duration and saving figures,
 * and can move between Android components as a Parcelable or be Java-serialized. Fields have
 * getters but no setters, so apart from the public no-arg constructor, which leaves everything
 * null, values arrive through the Parcel constructor or deserialization. A few getters build
 * display strings from the stored fields.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class InAppPurchase implements Serializable, Parcelable {

    private String inAppId;
    private Double price;
    private String purchaseType;
    private String type;
    private Integer percentSave;
    private Integer durationValue;
    private String durationText;
    private Double viewPrice;
    private String viewPriceText;
    private Integer priceLevel;

    public InAppPurchase() {
    }

    /**
     * Reads in the same order writeToParcel writes; the Double and Integer fields use readValue so
     * nulls are kept.
     */
    private InAppPurchase(Parcel in) {
        this.inAppId = in.readString();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        this.purchaseType = in.readString();
        this.type = in.readString();
        this.percentSave = (Integer) in.readValue(Integer.class.getClassLoader());
        this.durationValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.durationText = in.readString();
        this.viewPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.viewPriceText = in.readString();
        this.priceLevel = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.inAppId);
        dest.writeValue(this.price);
        dest.writeString(this.purchaseType);
        dest.writeString(this.type);
        dest.writeValue(this.percentSave);
        dest.writeValue(this.durationValue);
        dest.writeString(this.durationText);
        dest.writeValue(this.viewPrice);
        dest.writeString(this.viewPriceText);
        dest.writeValue(this.priceLevel);
    }

    public static final Creator<InAppPurchase> CREATOR = new Creator<InAppPurchase>() {
        @Override
        public InAppPurchase createFromParcel(Parcel source) {
            return new InAppPurchase(source);
        }

        @Override
        public InAppPurchase[] newArray(int size) {
            return new InAppPurchase[size];
        }
    };

    public String getInAppId() {
        return inAppId;
    }

    public Double getPrice() {
        return price;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getType() {
        return type;
    }

    public Integer getPercentSave() {
        return percentSave;
    }

    public Integer getDurationValue() {
        return durationValue;
    }

    public String getDurationText() {
        return durationText;
    }

    public String getViewPriceText() {
        return viewPriceText;
    }

    /**
     * Joins the number and its unit with a space, e.g. durationValue 3 and durationText "months"
     * give "3 months".
     */
    public String getMonthText() {
        return durationValue + " " + durationText;
    }

    /**
     * Prefixes a dollar sign to the Double's default text, so 4.99 gives "$4.99" and 5.0 gives
     * "$5.0"; no currency formatting or rounding is applied.
     */
    public String getViewPriceTextWithCurrency() {
        return "$" + viewPrice;
    }

    /**
     * Same formatting as the view price but taken from price, e.g. 59.99 gives "$59.99".
     */
    public String getPriceTextWithCurrency() {
        return "$" + price;
    }

    /**
     * String.valueOf yields the plain number, e.g. 25 gives "25", with no percent sign added.
     */
    public String getPercentText() {
        return String.valueOf(percentSave);
    }

    /**
     * Package-private, so priceLevel is readable only from within com.alrobex.models.
     */
    Integer getPriceLevel() {
        return priceLevel;
    }
}
