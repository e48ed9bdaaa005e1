/*
 * Holds a city's id, name, country code, country name and region name, which are read through
 * getters, and moves it between Android components as a Parcelable or through Java serialization.
 * The private parcel constructor and writeToParcel must keep the same five-string order.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A city as the server sends it; profiles, search settings and events refer to it.
 */
public class City implements Serializable, Parcelable {

    private String id;
    private String name;
    private String countryCode;
    private String countryName;
    private String regionName;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private City(Parcel in) {
        id = in.readString();
        name = in.readString();
        countryCode = in.readString();
        countryName = in.readString();
        regionName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of these strings may be null: writeString and readString carry null through, so an
        // absent region is still null after the round trip.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(regionName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getRegionName() {
        return regionName;
    }
}
