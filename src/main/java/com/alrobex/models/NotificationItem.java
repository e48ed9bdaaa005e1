/*
 * Carries an unread count that can pass between Android components as a Parcel or through Java
 * serialization.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NotificationItem implements Serializable, Parcelable {
    /**
     * Starts at zero for new instances, but a Parcel round trip can set it to null if null was
     * written.
     */
    public Integer unreadCount = 0;

    public NotificationItem() {}

    /**
     * readValue restores exactly what writeValue stored, including null.
     */
    private NotificationItem(Parcel in) {
        unreadCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a boxed value so that a null count survives the round trip.
        dest.writeValue(unreadCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
}
