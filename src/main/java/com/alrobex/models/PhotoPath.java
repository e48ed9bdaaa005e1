/*
 * Describes one photo path, with flags for main photo, completed request and Instagram origin. The
 * flags are set after construction and travel with the path through a Parcel.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class PhotoPath implements Parcelable, Serializable {
    public static final Creator<PhotoPath> CREATOR = new Creator<PhotoPath>() {
        @Override
        public PhotoPath createFromParcel(Parcel in) {
            return new PhotoPath(in);
        }

        @Override
        public PhotoPath[] newArray(int size) {
            return new PhotoPath[size];
        }
    };
    private String mPath;
    private boolean mIsMain;
    private boolean mIsRequestComplete;
    private boolean mIsInstagramPhoto;

    public PhotoPath(String path) {
        mPath = path;
    }

    /**
     * Each boolean was written as a single byte, where any non-zero value reads as true; the read
     * order must match writeToParcel.
     */
    private PhotoPath(Parcel in) {
        mPath = in.readString();
        mIsMain = in.readByte() != 0;
        mIsRequestComplete = in.readByte() != 0;
        mIsInstagramPhoto = in.readByte() != 0;
    }

    /**
     * Removes from resultCollection every element whose path equals the path of any element of
     * matchCollection. For example, match [a] and result [a, b, a] leave [b]. Match paths must be
     * non-null, and resultCollection's iterator must support remove.
     */
    public static void cutMatching(final Collection<PhotoPath> matchCollection, final Collection<PhotoPath> resultCollection) {
        for (final PhotoPath match : matchCollection) {
            final String path = match.getPath();
            Iterator<PhotoPath> iterator = resultCollection.iterator();
            while (iterator.hasNext()) {
                PhotoPath result = iterator.next();
                if (path.equals(result.getPath())) iterator.remove();
            }
        }
    }

    public String getPath() {
        return mPath;
    }

    public boolean isMain() {
        return mIsMain;
    }

    /**
     * There is no way to clear this flag once it is set.
     */
    public void setMain() {
        mIsMain = true;
    }

    public boolean isRequestComplete() {
        return mIsRequestComplete;
    }

    public void setRequestComplete(boolean isRequestComplete) {
        mIsRequestComplete = isRequestComplete;
    }

    public boolean isInstagramPhoto() {
        return mIsInstagramPhoto;
    }

    public void setInstagramPhoto(boolean isInstagramPhoto) {
        mIsInstagramPhoto = isInstagramPhoto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeByte((byte) (mIsMain ? 1 : 0));
        dest.writeByte((byte) (mIsRequestComplete ? 1 : 0));
        dest.writeByte((byte) (mIsInstagramPhoto ? 1 : 0));
    }

    /**
     * Shows only the path and main flag; the request and Instagram flags are left out.
     */
    @Override
    public String toString() {
        return "PhotoPath{" +
                "mPath='" + mPath + '\'' +
                ", mIsMain=" + mIsMain +
                '}';
    }
}
