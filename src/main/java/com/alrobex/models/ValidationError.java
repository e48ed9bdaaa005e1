package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The server's objection to an e-mail address, as a text to show.
 */
public class ValidationError implements Serializable, Parcelable {

    /**
     * The text to show as it stands; nothing here builds or translates it.
     */
    private String message;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private ValidationError(Parcel in) {
        // A null message reads back as null.
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ValidationError> CREATOR = new Creator<ValidationError>() {
        @Override
        public ValidationError createFromParcel(Parcel in) {
            return new ValidationError(in);
        }

        @Override
        public ValidationError[] newArray(int size) {
            return new ValidationError[size];
        }
    };

    public String getMessage() {
        return message;
    }
}
