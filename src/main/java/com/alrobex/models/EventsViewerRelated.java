/*
 * Holds whether the viewer is interested in an event and when the viewer saw it. Both values are
 * nullable and can be changed in place, and they are parcelled as two tagged values.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The viewer's relation to an event: interested in it, and when the viewer first saw it (seconds).
 */
public class EventsViewerRelated implements Serializable, Parcelable {

    private Boolean interested;
    private Integer viewDt;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private EventsViewerRelated(Parcel in) {
        // readValue restores null, so an unknown interest or an unseen event still has a null
        // value after parcelling.
        interested = (Boolean) in.readValue(Boolean.class.getClassLoader());
        viewDt = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(interested);
        dest.writeValue(viewDt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventsViewerRelated> CREATOR = new Creator<EventsViewerRelated>() {
        @Override
        public EventsViewerRelated createFromParcel(Parcel in) {
            return new EventsViewerRelated(in);
        }

        @Override
        public EventsViewerRelated[] newArray(int size) {
            return new EventsViewerRelated[size];
        }
    };

    public Boolean getInterested() {
        return interested;
    }

    public void setInterested(Boolean interested) {
        this.interested = interested;
    }

    public Integer getViewDt() {
        return viewDt;
    }

    /**
     * Divides by 1000, dropping the remainder, then casts to int: 1,700,000,000,999 ms becomes
     * 1,700,000,000 seconds. The stored value is in seconds, the same unit getViewDt returns.
     */
    public void setViewDtInMillis(long viewDtInMillis) {
        this.viewDt = (int) (viewDtInMillis / 1000);
    }
}
