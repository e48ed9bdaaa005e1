/*
 * Carries two paging flags, whether more items follow the page and whether items come before it.
 * Both can be set and read, and they travel as a Parcelable.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Paging flags of a list page.
 */
public class PageInfo implements Serializable, Parcelable {

    private boolean hasNextPage;
    private boolean hasPreviousPage;

    /**
     * A new instance reports no next page and no previous page, because both booleans default to
     * false.
     */
    public PageInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    private PageInfo(Parcel in) {
        // Each flag takes one byte. Any non-zero byte reads as true, and writeToParcel writes 1
        // for true and 0 for false.
        hasNextPage = in.readByte() != 0;
        hasPreviousPage = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasNextPage ? 1 : 0));
        dest.writeByte((byte) (hasPreviousPage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean getHasPreviousPage() {
        return hasPreviousPage;
    }

    public void setHasPreviousPage(boolean hasPreviousPage) {
        this.hasPreviousPage = hasPreviousPage;
    }
}
