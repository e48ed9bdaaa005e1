/*
 * Carries the viewer's boost state between Android components as a Parcelable. Its only
 * constructor is private and reads a Parcel, so other classes get instances from CREATOR, and the
 * reads must follow writeToParcel's order.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The viewer's boosts: how many are left, whether one is running and when the last one started
 * (seconds).
 */
public class Boosts implements Serializable, Parcelable {

    private int count;
    private boolean activated;
    private Integer lastUsed;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private Boosts(Parcel in) {
        count = in.readInt();
        // writeToParcel stores the flag as 1 or 0, and any non-zero byte reads back as true, so
        // true becomes 1 and then true again.
        activated = in.readByte() != 0;
        // readValue keeps a missing lastUsed as null, while count is a primitive and always reads
        // back as a number, 0 included.
        lastUsed = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeByte((byte) (activated ? 1 : 0));
        dest.writeValue(lastUsed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Boosts> CREATOR = new Creator<Boosts>() {
        @Override
        public Boosts createFromParcel(Parcel in) {
            return new Boosts(in);
        }

        @Override
        public Boosts[] newArray(int size) {
            return new Boosts[size];
        }
    };

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isActivated() {
        return activated;
    }

    public Integer getLastUsed() {
        return lastUsed;
    }
}
