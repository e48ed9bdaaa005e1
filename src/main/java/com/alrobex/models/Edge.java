package com.alrobex.models;

/**
 * One profile of a page of people.
 */
public class Edge {
    /**
     * Unlike EventsEdge, this is neither Parcelable nor Serializable, so it cannot go into a
     * Bundle.
     */
    public PeopleAroundProfile node;
}
