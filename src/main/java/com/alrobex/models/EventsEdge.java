/*
 * Wraps one EventsNode so that a page of events can be parcelled or serialized; the node can be
 * read and replaced.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One event of a page of events.
 */
public class EventsEdge implements Serializable, Parcelable {

    private EventsNode node;

    public EventsEdge() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    private EventsEdge(Parcel in) {
        // The node is a nested Parcelable: writeParcelable records its class, and readParcelable
        // rebuilds it with EventsNode's class loader, so a null node also survives the round trip.
        node = in.readParcelable(EventsNode.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(node, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventsEdge> CREATOR = new Creator<EventsEdge>() {
        @Override
        public EventsEdge createFromParcel(Parcel in) {
            return new EventsEdge(in);
        }

        @Override
        public EventsEdge[] newArray(int size) {
            return new EventsEdge[size];
        }
    };

    public EventsNode getNode() {
        return node;
    }

    public void setNode(EventsNode node) {
        this.node = node;
    }
}
