/*
 * Holds a full-size photo's URL together with its face position, and parcels them in that order,
 * face position first.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoBig implements Serializable, Parcelable {
    public static final Creator<PhotoBig> CREATOR = new Creator<PhotoBig>() {
        @Override
        public PhotoBig createFromParcel(Parcel in) {
            return new PhotoBig(in);
        }

        @Override
        public PhotoBig[] newArray(int size) {
            return new PhotoBig[size];
        }
    };
    private FacePosition facePosition;
    private String url;

    PhotoBig() {

    }

    /**
     * Must read in the same order writeToParcel writes, face position then URL.
     */
    private PhotoBig(Parcel in) {
        facePosition = in.readParcelable(FacePosition.class.getClassLoader());
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(facePosition, flags);
        dest.writeString(url);
    }

    public FacePosition getFacePosition() {
        return facePosition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
