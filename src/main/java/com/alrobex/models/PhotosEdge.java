/*
 * Wraps one photo node. It also carries a local path and a uuid, which live only in memory.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotosEdge implements Serializable, Parcelable {
    public static final Creator<PhotosEdge> CREATOR = new Creator<PhotosEdge>() {
        @Override
        public PhotosEdge createFromParcel(Parcel in) {
            return new PhotosEdge(in);
        }

        @Override
        public PhotosEdge[] newArray(int size) {
            return new PhotosEdge[size];
        }
    };
    /**
     * These two fields are transient, so Java serialization skips them, and writeToParcel does not
     * write them either; a copy made by either route loses both.
     */
    public transient String mLocalPath;
    public transient String mUuid;
    private PhotosNode node;

    private PhotosEdge(Parcel in) {
        node = in.readParcelable(PhotosNode.class.getClassLoader());
    }

    public PhotosEdge() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(node, flags);
    }

    public PhotosNode getNode() {
        return node;
    }

    public void setNode(PhotosNode node) {
        this.node = node;
    }
}
