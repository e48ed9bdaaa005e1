/*
 * Carries six nullable notification and matching preference flags as public fields and extends
 * Input. It parcels each flag as a single byte so that null, true and false all survive.
 * writeToParcel and the private Parcel constructor handle the flags in the same order, and CREATOR
 * rebuilds instances from that byte sequence.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.graphql.request.Input;

import java.io.Serializable;

public class UserPreferences extends Input implements Serializable, Parcelable {

    public Boolean emailNotifications;
    public Boolean pushNotifications;
    public Boolean addUserToFavAfterEvent;
    public Boolean receiveQuickReplay;
    public Boolean receiveFlirtBomb;
    public Boolean connectWithPossibleMatches;

    /**
     * Leaves every flag null; a null flag is written as byte 0 and read back as null.
     */
    public UserPreferences() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses a three-state encoding: null becomes 0, true becomes 1 and false becomes 2. A plain
        // boolean write could not keep null.
        dest.writeByte(emailNotifications == null ? (byte) 0 : emailNotifications ? (byte) 1 : (byte) 2);
        dest.writeByte(pushNotifications == null ? (byte) 0 : pushNotifications ? (byte) 1 : (byte) 2);
        dest.writeByte(addUserToFavAfterEvent == null ? (byte) 0 : addUserToFavAfterEvent ? (byte) 1 : (byte) 2);
        dest.writeByte(receiveQuickReplay == null ? (byte) 0 : receiveQuickReplay ? (byte) 1 : (byte) 2);
        dest.writeByte(receiveFlirtBomb == null ? (byte) 0 : receiveFlirtBomb ? (byte) 1 : (byte) 2);
        dest.writeByte(connectWithPossibleMatches == null ? (byte) 0 : connectWithPossibleMatches ? (byte) 1 : (byte) 2);
    }

    private UserPreferences(Parcel in) {
        byte emailNotificationsVal = in.readByte();
        // Decodes 0 as null, 1 as true and any other byte as false, so 2 maps back to false. Each
        // readByte takes the next flag, so this order must match writeToParcel.
        emailNotifications = emailNotificationsVal == (byte) 0 ? null : emailNotificationsVal == (byte) 1;
        byte pushNotificationsVal = in.readByte();
        pushNotifications = pushNotificationsVal == (byte) 0 ? null : pushNotificationsVal == (byte) 1;
        byte addUserVal = in.readByte();
        addUserToFavAfterEvent = addUserVal == (byte) 0 ? null : addUserVal == (byte) 1;
        byte receiveQuickReplayVal = in.readByte();
        receiveQuickReplay = receiveQuickReplayVal == (byte) 0 ? null : receiveQuickReplayVal == (byte) 1;
        byte receiveFlirtBombVal = in.readByte();
        receiveFlirtBomb = receiveFlirtBombVal == (byte) 0 ? null : receiveFlirtBombVal == (byte) 1;
        byte connectWithPossibleMatchesVal = in.readByte();
        connectWithPossibleMatches = connectWithPossibleMatchesVal == (byte) 0 ? null : connectWithPossibleMatchesVal == (byte) 1;
    }

    public static final Parcelable.Creator<UserPreferences> CREATOR = new Parcelable.Creator<UserPreferences>(){
        @Override
        public UserPreferences createFromParcel(Parcel in){
            return new UserPreferences(in);
        }
        @Override
        public UserPreferences[] newArray(int size) {
            return new UserPreferences[size];
        }
    };

}
