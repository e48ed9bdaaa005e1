package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An id with its display text, such as an online status or a zodiac sign.
 */
public class EnumValue implements Serializable, Parcelable {

    private String id;
    private String value;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private EnumValue(Parcel in) {
        // Same order as writeToParcel: id, then value. Swapping these two reads would silently
        // exchange the id and the display text.
        id = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EnumValue> CREATOR = new Creator<EnumValue>() {
        @Override
        public EnumValue createFromParcel(Parcel in) {
            return new EnumValue(in);
        }

        @Override
        public EnumValue[] newArray(int size) {
            return new EnumValue[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
