/*
 * Represents a photo that can be picked, identified by its path, with a selection flag that toggle
 * and setSelected change. Only the path feeds equals and hashCode, so contains, indexOf and
 * hash-based lookups find a photo whatever its selected state.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A photo picked from the device gallery or Instagram, identified by its path.
 */
public class Photo implements Serializable, Parcelable {

    private String path;
    private boolean selected;

    /**
     * A new photo starts unselected, since that is the boolean default.
     */
    public Photo(String path) {
        this.path = path;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    private Photo(Parcel in) {
        path = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Flips the flag; a second call restores the original state.
     */
    public void toggle() {
        selected = !selected;
    }

    /**
     * Two photos with the same path are the same photo, whatever their selection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Photo photo = (Photo) o;
        // A null path equals only another null path.
        return path != null ? path.equals(photo.path) : photo.path == null;
    }

    @Override
    public int hashCode() {
        // Hashes only the path, matching equals, so equal photos get the same hash code; a null
        // path hashes to 0.
        return path != null ? path.hashCode() : 0;
    }
}
