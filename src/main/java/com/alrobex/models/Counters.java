/*
 * Keeps the viewer's unread and list counts as nine public ints that callers change directly.
 * Counts arrive in three ways: from a parcel, through the private constructor and writeToParcel in
 * the same order; from copy, which overwrites every field from another instance; and from
 * setFromSocketResponse, which overwrites only the counts a message carries. Both update methods
 * change this object and never create a new one, so every holder of the reference sees the new
 * values.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.socket.SocketMessage;

import java.io.Serializable;

/**
 * Unread and list counters of the viewer. The fields are public because the screens change them
 * in place as items are read or removed.
 */
public class Counters implements Serializable, Parcelable {

    public int newMessagesCount;
    public int newNotificationsCount;
    public int newPhotoLikesCount;
    public int newFavAddCount;
    public int newGuestsCount;
    public int newDailyMatchesCount;
    public int newEventsCount;
    /**
     * setFromSocketResponse never touches these two list counts; they change only through copy, a
     * parcel or direct writes.
     */
    public int blockedUsersCount;
    public int hiddenUsersCount;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private Counters(Parcel in) {
        newMessagesCount = in.readInt();
        newNotificationsCount = in.readInt();
        newPhotoLikesCount = in.readInt();
        newFavAddCount = in.readInt();
        newGuestsCount = in.readInt();
        newDailyMatchesCount = in.readInt();
        newEventsCount = in.readInt();
        blockedUsersCount = in.readInt();
        hiddenUsersCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine ints go in a fixed order. A new counter must go at the same position here and
        // in the parcel constructor, and must also be added to copy.
        dest.writeInt(newMessagesCount);
        dest.writeInt(newNotificationsCount);
        dest.writeInt(newPhotoLikesCount);
        dest.writeInt(newFavAddCount);
        dest.writeInt(newGuestsCount);
        dest.writeInt(newDailyMatchesCount);
        dest.writeInt(newEventsCount);
        dest.writeInt(blockedUsersCount);
        dest.writeInt(hiddenUsersCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Counters> CREATOR = new Creator<Counters>() {
        @Override
        public Counters createFromParcel(Parcel in) {
            return new Counters(in);
        }

        @Override
        public Counters[] newArray(int size) {
            return new Counters[size];
        }
    };

    /**
     * Takes every count from the given counters, keeping this instance, which the screens hold.
     */
    public void copy(Counters counters) {
        // The argument must be non-null; a null argument throws on the first read, before any
        // field has changed.
        newMessagesCount = counters.newMessagesCount;
        newNotificationsCount = counters.newNotificationsCount;
        newPhotoLikesCount = counters.newPhotoLikesCount;
        newFavAddCount = counters.newFavAddCount;
        newGuestsCount = counters.newGuestsCount;
        newDailyMatchesCount = counters.newDailyMatchesCount;
        newEventsCount = counters.newEventsCount;
        blockedUsersCount = counters.blockedUsersCount;
        hiddenUsersCount = counters.hiddenUsersCount;
    }

    /**
     * Takes the counts a socket or push message carries; a count it does not carry is kept.
     */
    public void setFromSocketResponse(SocketMessage socketMessage) {
        // Each count on the message is a nullable Integer. Null means absent and keeps the current
        // value, while a present 0 resets the count. For example, a message with newMessagesCount
        // 3 and every other count null sets only newMessagesCount to 3.
        if (socketMessage.newMessagesCount != null) {
            newMessagesCount = socketMessage.newMessagesCount;
        }
        if (socketMessage.newNotificationsCount != null) {
            newNotificationsCount = socketMessage.newNotificationsCount;
        }
        if (socketMessage.newPhotoLikesCount != null) {
            newPhotoLikesCount = socketMessage.newPhotoLikesCount;
        }
        if (socketMessage.newFavAddCount != null) {
            newFavAddCount = socketMessage.newFavAddCount;
        }
        if (socketMessage.newGuestsCount != null) {
            newGuestsCount = socketMessage.newGuestsCount;
        }
        if (socketMessage.newDailyMatchesCount != null) {
            newDailyMatchesCount = socketMessage.newDailyMatchesCount;
        }
        if (socketMessage.newEventsCount != null) {
            newEventsCount = socketMessage.newEventsCount;
        }
    }
}
