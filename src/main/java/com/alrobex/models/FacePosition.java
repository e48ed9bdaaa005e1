/*
 * Describes a face rectangle as four nullable Integer coordinates, which are read through getters
 * and parcelled as tagged values in x, y, w, h order.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Where the face is in a big photo, in pixels: left, top, width and height.
 */
public class FacePosition implements Serializable, Parcelable {

    /**
     * Any of the four values may be null; the getters return the boxed value, so a caller that
     * unboxes one must check it first.
     */
    private Integer x;
    private Integer y;
    private Integer w;
    private Integer h;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private FacePosition(Parcel in) {
        x = (Integer) in.readValue(Integer.class.getClassLoader());
        y = (Integer) in.readValue(Integer.class.getClassLoader());
        w = (Integer) in.readValue(Integer.class.getClassLoader());
        h = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value, and readValue reads the values back with
        // the Integer loader, so the read order must match this order exactly.
        dest.writeValue(x);
        dest.writeValue(y);
        dest.writeValue(w);
        dest.writeValue(h);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FacePosition> CREATOR = new Creator<FacePosition>() {
        @Override
        public FacePosition createFromParcel(Parcel in) {
            return new FacePosition(in);
        }

        @Override
        public FacePosition[] newArray(int size) {
            return new FacePosition[size];
        }
    };

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public Integer getW() {
        return w;
    }

    public Integer getH() {
        return h;
    }
}
