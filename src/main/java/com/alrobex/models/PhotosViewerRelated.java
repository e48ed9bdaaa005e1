/*
 * Holds whether the viewer liked a photo as a nullable flag that can be read and changed in place,
 * and parcels it as one tagged value.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The viewer's relation to a photo: whether the viewer liked it.
 */
public class PhotosViewerRelated implements Serializable, Parcelable {

    private Boolean liked;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private PhotosViewerRelated(Parcel in) {
        // readValue with the Boolean loader restores null as well as true and false, so a caller
        // that unboxes getLiked must check for null.
        liked = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes the value's type tag, so the reader must use readValue and not
        // readByte.
        dest.writeValue(liked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotosViewerRelated> CREATOR = new Creator<PhotosViewerRelated>() {
        @Override
        public PhotosViewerRelated createFromParcel(Parcel in) {
            return new PhotosViewerRelated(in);
        }

        @Override
        public PhotosViewerRelated[] newArray(int size) {
            return new PhotosViewerRelated[size];
        }
    };

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }
}
