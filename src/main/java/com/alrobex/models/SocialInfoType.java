/*
 * Represents one selectable option as an id, a display value and a list of scope strings. It
 * parcels them in the order id, value, scope, and the private constructor must read them back in
 * that same order. getScope is package-private and is read by SocialInfoMeta's scope filter.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SocialInfoType implements Serializable, Parcelable {

    private String id;
    private String value;
    private List<String> scope;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(value);
        parcel.writeStringList(scope);
    }

    public static final Parcelable.Creator<SocialInfoType> CREATOR = new Parcelable.Creator<SocialInfoType>(){
        @Override
        public SocialInfoType createFromParcel(Parcel in){
            return new SocialInfoType(in);
        }
        @Override
        public SocialInfoType[] newArray(int size) {
            return new SocialInfoType[size];
        }
    };

    private SocialInfoType(Parcel in) {
        id = in.readString();
        value = in.readString();
        // createStringArrayList returns null where writeStringList was given null.
        scope = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    List<String> getScope() {
        return scope;
    }
}
