/*
 * Holds one event's text, address, coordinates, sharing link and time range. It also carries two
 * nested Parcelables, a City and an EventsViewerRelated, so a whole event moves between screens as
 * one parcel. Only city and openTabNew have setters. The other fields are fixed once the event is
 * parcelled or deserialized, except that viewerRelated can be changed through the object its
 * getter returns.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An event. Times are in seconds; city is resolved from cityId, and openTabNew is set by the app
 * for an event that opens the tab of new events.
 */
public class EventsNode implements Serializable, Parcelable {

    private String id;
    private String name;
    private String logo;
    private String description;
    private String address1;
    private String address2;
    /**
     * The coordinates are boxed and may be null; readValue and writeValue keep null, so an event
     * without a position is still without one after parcelling.
     */
    private Double latitude;
    private Double longitude;
    private String sharingLink;
    /**
     * cityId and city are stored separately. city is null unless setCity is called or the incoming
     * data carries it.
     */
    private String cityId;
    private City city;
    private Boolean free;
    private Boolean popular;
    private Boolean useCompositeAddress;
    private Integer startDt;
    private Integer endDt;
    /**
     * getViewerRelated returns this same object, so setting interest or view time on the returned
     * object changes this event.
     */
    private EventsViewerRelated viewerRelated;
    private Boolean openTabNew;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private EventsNode(Parcel in) {
        // Reads the eighteen fields in exactly the order writeToParcel writes them. Adding a field
        // to one list but not the other misaligns every field after it.
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        description = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        sharingLink = in.readString();
        cityId = in.readString();
        city = in.readParcelable(City.class.getClassLoader());
        free = (Boolean) in.readValue(Boolean.class.getClassLoader());
        popular = (Boolean) in.readValue(Boolean.class.getClassLoader());
        useCompositeAddress = (Boolean) in.readValue(Boolean.class.getClassLoader());
        startDt = (Integer) in.readValue(Integer.class.getClassLoader());
        endDt = (Integer) in.readValue(Integer.class.getClassLoader());
        viewerRelated = in.readParcelable(EventsViewerRelated.class.getClassLoader());
        openTabNew = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(description);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(sharingLink);
        dest.writeString(cityId);
        // Nested Parcelables are written with the same flags, so City and EventsViewerRelated
        // follow the field order of their own writeToParcel.
        dest.writeParcelable(city, flags);
        dest.writeValue(free);
        dest.writeValue(popular);
        dest.writeValue(useCompositeAddress);
        dest.writeValue(startDt);
        dest.writeValue(endDt);
        dest.writeParcelable(viewerRelated, flags);
        dest.writeValue(openTabNew);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventsNode> CREATOR = new Creator<EventsNode>() {
        @Override
        public EventsNode createFromParcel(Parcel in) {
            return new EventsNode(in);
        }

        @Override
        public EventsNode[] newArray(int size) {
            return new EventsNode[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getSharingLink() {
        return sharingLink;
    }

    public String getCityId() {
        return cityId;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public Boolean getFree() {
        return free;
    }

    public Boolean getPopular() {
        return popular;
    }

    public Boolean getUseCompositeAddress() {
        return useCompositeAddress;
    }

    public Integer getStartDt() {
        return startDt;
    }

    public Integer getEndDt() {
        return endDt;
    }

    public EventsViewerRelated getViewerRelated() {
        return viewerRelated;
    }

    /**
     * The flag is boxed and stays null until it is set, so a caller that unboxes it must check for
     * null.
     */
    public Boolean getOpenTabNew() {
        return openTabNew;
    }

    public void setOpenTabNew(Boolean openTabNew) {
        this.openTabNew = openTabNew;
    }

    /**
     * Unboxes startDt, so startDt must be non-null. The 1000L makes the product a long:
     * 1,600,000,000 seconds times 1000 is 1,600,000,000,000 ms, far past the int range.
     */
    public long getStartDtInMillis() {
        return startDt * 1000L;
    }

    /**
     * Does the same conversion for endDt, which must also be non-null.
     */
    public long getEndDtInMillis() {
        return endDt * 1000L;
    }
}
