/*
 * Carries one nullable flag, showTrial, which can be read and changed, and moves between
 * components as a Parcelable or through serialization.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Analytics flags of the viewer; showTrial tells whether the free trial is offered.
 */
public class DataAnalytics implements Serializable, Parcelable {

    /**
     * The field is boxed, so it may be null; a caller that unboxes getShowTrial must check for
     * null first.
     */
    private Boolean showTrial;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private DataAnalytics(Parcel in) {
        showTrial = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag with the value and keeps null, and readValue with the
        // Boolean loader restores it, so null, true and false all survive parcelling.
        dest.writeValue(showTrial);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataAnalytics> CREATOR = new Creator<DataAnalytics>() {
        @Override
        public DataAnalytics createFromParcel(Parcel in) {
            return new DataAnalytics(in);
        }

        @Override
        public DataAnalytics[] newArray(int size) {
            return new DataAnalytics[size];
        }
    };

    public Boolean getShowTrial() {
        return showTrial;
    }

    public void setShowTrial(Boolean showTrial) {
        this.showTrial = showTrial;
    }
}
