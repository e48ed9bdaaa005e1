/*
 * Bundles three NotificationItem entries, photoLike, profileVisit and favorite, and parcels them
 * as nested Parcelables. The write and read sequences both follow that order.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ViewerRelatedNotifications implements Serializable, Parcelable {

    public NotificationItem photoLike;
    public NotificationItem profileVisit;
    public NotificationItem favorite;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each item's class name before its data and accepts null, so an
        // absent notification round-trips as null.
        dest.writeParcelable(photoLike, flags);
        dest.writeParcelable(profileVisit, flags);
        dest.writeParcelable(favorite, flags);
    }

    private ViewerRelatedNotifications(Parcel in) {
        // NotificationItem's class loader lets readParcelable resolve the recorded class. Each
        // call reads the next item, matching the write order.
        photoLike = in.readParcelable(NotificationItem.class.getClassLoader());
        profileVisit = in.readParcelable(NotificationItem.class.getClassLoader());
        favorite = in.readParcelable(NotificationItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ViewerRelatedNotifications> CREATOR = new Parcelable.Creator<ViewerRelatedNotifications>() {
        @Override
        public ViewerRelatedNotifications createFromParcel(Parcel source) {
            return new ViewerRelatedNotifications(source);
        }

        @Override
        public ViewerRelatedNotifications[] newArray(int size) {
            return new ViewerRelatedNotifications[size];
        }
    };
}
