/*
 * Counts how many of one gift, identified by id, a user holds. The count can be set outright or
 * raised by one, and the object crosses components by serialization or Parcel, id first and then
 * count.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A gift a user received and how many times.
 */
public class UserGift implements Serializable, Parcelable {

    private String id;
    private int count;

    /**
     * count starts at 0 and id at null.
     */
    public UserGift() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    private UserGift(Parcel in) {
        id = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserGift> CREATOR = new Creator<UserGift>() {
        @Override
        public UserGift createFromParcel(Parcel in) {
            return new UserGift(in);
        }

        @Override
        public UserGift[] newArray(int size) {
            return new UserGift[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Adds one in place, so every holder of this same object sees the new count.
     */
    public void incrementCount() {
        count++;
    }
}
