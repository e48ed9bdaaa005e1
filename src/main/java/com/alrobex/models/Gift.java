package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A gift that can be sent, as the app config lists it; checked is its selection in the gift
 * picker.
 */
public class Gift implements Serializable, Parcelable {

    private String id;
    private String imgUrl;
    private String message;
    private String type;
    private boolean checked;

    /**
     * A copy for the picker, so selecting it leaves the config's gift unchanged.
     */
    public Gift(Gift gift) {
        // Copies every field, including checked, so a copy of a checked gift starts checked. The
        // strings are shared references; String is immutable.
        this.id = gift.id;
        this.imgUrl = gift.imgUrl;
        this.message = gift.message;
        this.type = gift.type;
        this.checked = gift.checked;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    private Gift(Parcel in) {
        id = in.readString();
        imgUrl = in.readString();
        message = in.readString();
        type = in.readString();
        // Any nonzero byte reads as checked. writeToParcel only ever writes 1 or 0.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imgUrl);
        dest.writeString(message);
        dest.writeString(type);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel in) {
            return new Gift(in);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes only this instance. The gift it was copied from keeps its own flag.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
