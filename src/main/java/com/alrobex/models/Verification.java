/*
 * Holds five nullable verification flags with getters and setters. It parcels them with writeValue
 * and readValue so that null entries round-trip. It also reports whether any of phone, photo,
 * facebook or instagram is set to true.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Verification implements Serializable, Parcelable {

    private Boolean phone;
    private Boolean photo;
    private Boolean instagram;
    private Boolean facebook;
    private Boolean vip;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue stores a type tag before each value, which lets readValue return null for a
        // null Boolean. The five values go out in a fixed order.
        parcel.writeValue(phone);
        parcel.writeValue(photo);
        parcel.writeValue(instagram);
        parcel.writeValue(facebook);
        parcel.writeValue(vip);
    }

    public static final Parcelable.Creator<Verification> CREATOR = new Parcelable.Creator<Verification>(){
        @Override
        public Verification createFromParcel(Parcel in){
            return new Verification(in);
        }
        @Override
        public Verification[] newArray(int size) {
            return new Verification[size];
        }
    };

    private Verification(Parcel in) {
        // readValue yields values in the order they were written, so the fields must be read in
        // exactly the order of writeToParcel. The cast holds because writeToParcel only writes
        // Boolean values or null.
        phone = (Boolean) in.readValue(Boolean.class.getClassLoader());
        photo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        instagram = (Boolean) in.readValue(Boolean.class.getClassLoader());
        facebook = (Boolean) in.readValue(Boolean.class.getClassLoader());
        vip = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public Boolean getPhone() {
        return phone;
    }

    public void setPhone(Boolean phone) {
        this.phone = phone;
    }

    public Boolean getPhoto() {
        return photo;
    }

    public void setPhoto(Boolean photo) {
        this.photo = photo;
    }

    public Boolean getInstagram() {
        return instagram;
    }

    public void setInstagram(Boolean instagram) {
        this.instagram = instagram;
    }

    public Boolean getFacebook() {
        return facebook;
    }

    public void setFacebook(Boolean facebook) {
        this.facebook = facebook;
    }

    public Boolean getVip() {
        return vip;
    }

    public void setVip(Boolean vip) {
        this.vip = vip;
    }

    /**
     * A null flag counts as false. The ||
     * evaluation stops at the first true flag. vip is not counted.
     */
    public boolean hasVerifications() {
        return Boolean.TRUE.equals(phone) || Boolean.TRUE.equals(photo)
                || Boolean.TRUE.equals(facebook) || Boolean.TRUE.equals(instagram);
    }
}
