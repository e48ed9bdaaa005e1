/*
 * Pairs a category id with its title, both read through getters, and moves between screens as a
 * Parcelable or through serialization.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A category that interests are grouped in.
 */
public class InterestCategory implements Serializable, Parcelable {

    private String id;
    private String title;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private InterestCategory(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two strings in a fixed order, id then title; the parcel constructor reads them
        // back in the same order, and null strings survive the round trip.
        dest.writeString(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    public static final Creator<InterestCategory> CREATOR = new Creator<InterestCategory>() {
        @Override
        public InterestCategory createFromParcel(Parcel in) {
            return new InterestCategory(in);
        }

        @Override
        public InterestCategory[] newArray(int size) {
            return new InterestCategory[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
