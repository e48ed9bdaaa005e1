/*
 * Represents one page of events as a list of edges plus paging flags, and can be parcelled to pass
 * between screens. addNotEquivalentEdge appends to the existing list in place and skips any edge
 * whose event id is already present, so a page can grow without duplicates.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A page of events.
 */
public class Events implements Serializable, Parcelable {

    private List<EventsEdge> edges;
    private PageInfo pageInfo;

    /**
     * Leaves edges and pageInfo null, so setEdges must be called before addNotEquivalentEdge.
     */
    public Events() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    private Events(Parcel in) {
        edges = in.createTypedArrayList(EventsEdge.CREATOR);
        pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as absent, and createTypedArrayList reads it back as null, so an
        // unset page is still unset after parcelling.
        dest.writeTypedList(edges);
        dest.writeParcelable(pageInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Events> CREATOR = new Creator<Events>() {
        @Override
        public Events createFromParcel(Parcel in) {
            return new Events(in);
        }

        @Override
        public Events[] newArray(int size) {
            return new Events[size];
        }
    };

    public List<EventsEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<EventsEdge> edges) {
        this.edges = edges;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Adds the edge unless an edge of the same event is already in the list.
     */
    public void addNotEquivalentEdge(EventsEdge eventsEdge) {
        // Scans the list linearly and compares node ids with equals. Every stored edge and the new
        // edge need a non-null node and a non-null id.
        String id = eventsEdge.getNode().getId();
        for (EventsEdge edge : edges) {
            if (edge.getNode().getId().equals(id)) {
                return;
            }
        }
        edges.add(eventsEdge);
    }
}
