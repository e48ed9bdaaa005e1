/*
 * Wraps a preview image URL, which is parcelled as a single string.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoPreview implements Serializable, Parcelable {
    public static final Creator<PhotoPreview> CREATOR = new Creator<PhotoPreview>() {
        @Override
        public PhotoPreview createFromParcel(Parcel in) {
            return new PhotoPreview(in);
        }

        @Override
        public PhotoPreview[] newArray(int size) {
            return new PhotoPreview[size];
        }
    };
    private String url;

    PhotoPreview() {

    }

    /**
     * Reads back the one string that writeToParcel writes.
     */
    private PhotoPreview(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
