/*
 * Holds one feedback option (id, priority, text, visible flag, type) that can move between Android
 * components as a Parcelable or be Java-serialized. Only getters are public and the one
 * constructor reads a Parcel, so outside code gets instances through CREATOR or deserialization.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FeedbackReason implements Serializable, Parcelable {

    private String id;
    private Integer priority;
    private String text;
    private Boolean visible;
    private String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; writeValue tags boxed
        // values, so a null priority or visible survives the round trip.
        dest.writeString(this.id);
        dest.writeValue(this.priority);
        dest.writeString(this.text);
        dest.writeValue(this.visible);
        dest.writeString(this.type);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; reordering either side shifts every
     * later read.
     */
    private FeedbackReason(Parcel in) {
        this.id = in.readString();
        this.priority = (Integer) in.readValue(Integer.class.getClassLoader());
        this.text = in.readString();
        this.visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.type = in.readString();
    }

    public String getId() {
        return id;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getText() {
        return text;
    }

    public Boolean getVisible() {
        return visible;
    }

    public String getType() {
        return type;
    }

    public static final Parcelable.Creator<FeedbackReason> CREATOR = new Parcelable.Creator<FeedbackReason>() {
        @Override
        public FeedbackReason createFromParcel(Parcel source) {
            return new FeedbackReason(source);
        }

        @Override
        public FeedbackReason[] newArray(int size) {
            return new FeedbackReason[size];
        }
    };
}
