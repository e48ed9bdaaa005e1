/*
 * Read-only holder of five strings: type, kind, title, description and spentDescription. It has
 * getters but no setters. Its one constructor is private, so within this class instances come from
 * CREATOR reading a Parcel.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VipFeature implements Serializable, Parcelable {

    private String type;
    private String kind;
    private String title;
    private String description;
    private String spentDescription;

    /**
     * Reads the strings in the order writeToParcel writes them. readString returns null where a
     * null was written, so any getter may return null.
     */
    private VipFeature(Parcel in) {
        type = in.readString();
        kind = in.readString();
        title = in.readString();
        description = in.readString();
        spentDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the parcel layout and must stay identical to the order the constructor
        // reads.
        parcel.writeString(type);
        parcel.writeString(kind);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(spentDescription);
    }

    public static final Parcelable.Creator<VipFeature> CREATOR = new Parcelable.Creator<VipFeature>(){
        @Override
        public VipFeature createFromParcel(Parcel in){
            return new VipFeature(in);
        }
        @Override
        public VipFeature[] newArray(int size) {
            return new VipFeature[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSpentDescription() {
        return spentDescription;
    }
}
