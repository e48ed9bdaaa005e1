package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Present on the profile when the moderators removed one of the viewer's photos; the app only
 * checks whether it is there.
 */
public class PhotoDeletionReason implements Serializable, Parcelable {

    /**
     * With no fields, nothing is written or read. A parceled instance keeps only its presence,
     * which is all that is checked.
     */
    private PhotoDeletionReason(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoDeletionReason> CREATOR = new Creator<PhotoDeletionReason>() {
        @Override
        public PhotoDeletionReason createFromParcel(Parcel in) {
            return new PhotoDeletionReason(in);
        }

        @Override
        public PhotoDeletionReason[] newArray(int size) {
            return new PhotoDeletionReason[size];
        }
    };
}
