/*
 * Holds two lists of report reasons, one for users and one for photos, and moves them through a
 * Parcel.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ReportReasons implements Serializable, Parcelable {
    private List<UserReason> userReason;
    private List<PhotoReason> photoReason;

    /**
     * Lists are read in the order writeToParcel writes them, user reasons first; each element
     * type's CREATOR rebuilds its items, and a list written as null reads back as null rather than
     * empty.
     */
    private ReportReasons(Parcel in) {
        userReason = in.createTypedArrayList(UserReason.CREATOR);
        photoReason = in.createTypedArrayList(PhotoReason.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(userReason);
        dest.writeTypedList(photoReason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReportReasons> CREATOR = new Parcelable.Creator<ReportReasons>() {
        @Override
        public ReportReasons createFromParcel(Parcel in) {
            return new ReportReasons(in);
        }

        @Override
        public ReportReasons[] newArray(int size) {
            return new ReportReasons[size];
        }
    };

    public List<UserReason> getUserReason() {
        return userReason;
    }

    public List<PhotoReason> getPhotoReason() {
        return photoReason;
    }
}
