/*
 * Holds a report reason's id, display value and priority, all read through getters, and travels as
 * a Parcelable or through serialization.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A reason a photo can be reported for; lists are ordered by priority.
 */
public class PhotoReason implements Serializable, Parcelable {

    private String id;
    private String value;
    /**
     * priority is a primitive int, so it is never null and is 0 unless set.
     */
    private int priority;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private PhotoReason(Parcel in) {
        id = in.readString();
        value = in.readString();
        priority = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two strings and then an int; the parcel constructor reads them in this same
        // order, so reordering either side corrupts the values.
        dest.writeString(id);
        dest.writeString(value);
        dest.writeInt(priority);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoReason> CREATOR = new Creator<PhotoReason>() {
        @Override
        public PhotoReason createFromParcel(Parcel in) {
            return new PhotoReason(in);
        }

        @Override
        public PhotoReason[] newArray(int size) {
            return new PhotoReason[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public int getPriority() {
        return priority;
    }
}
