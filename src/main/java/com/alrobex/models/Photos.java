/*
 * Holds one page of photos as edges, with a total count, paging info and a gift-from-gallery flag,
 * and offers lookups over the loaded edges.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Photos implements Serializable, Parcelable {
    public static final Creator<Photos> CREATOR = new Creator<Photos>() {
        @Override
        public Photos createFromParcel(Parcel in) {
            return new Photos(in);
        }

        @Override
        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };
    private List<PhotosEdge> edges;
    private Integer totalCount;
    private PageInfo pageInfo;
    /**
     * Starts as false, but the Parcel constructor assigns whatever value was written, which can be
     * null.
     */
    private Boolean isGiftAlreadySentFromGallery = false;

    public Photos() {

    }

    /**
     * Field order must match writeToParcel: edges, count, page info, then flag.
     */
    private Photos(Parcel in) {
        edges = in.createTypedArrayList(PhotosEdge.CREATOR);
        totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
        isGiftAlreadySentFromGallery = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(edges);
        dest.writeValue(totalCount);
        dest.writeParcelable(pageInfo, flags);
        dest.writeValue(isGiftAlreadySentFromGallery);
    }

    /**
     * Returns the first edge whose node has main true, else the first edge, else null. For
     * example, with nodes [main=null, main=false, main=true] the third edge is returned, and with
     * no true node the first one is. A null main counts as not main.
     */
    public PhotosEdge getMainPhotosEdge() {
        // Find and return the photo marked as main
        if (edges != null) {
            for (PhotosEdge pe : edges) {
                PhotosNode photosNode = pe.getNode();
                if (photosNode.getMain() != null && photosNode.getMain()) {
                    return pe;
                }
            }
            // If main photo is not found, return first
            if (!edges.isEmpty()) {
                return edges.get(0);
            }
        }
        return null;
    }

    public List<PhotosEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<PhotosEdge> edges) {
        this.edges = edges;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Collects the node ids of every loaded edge in list order, so edges with ids x and y give [x,
     * y]; edges must be non-null.
     */
    public List<String> getExcludeIds() {
        List<String> ids = new ArrayList<>();
        for (PhotosEdge pe : edges) {
            ids.add(pe.getNode().getId());
        }
        return ids;
    }

    /**
     * The Boolean field is unboxed here, so it must be non-null.
     */
    public boolean isGiftAlreadySentFromGallery() {
        return isGiftAlreadySentFromGallery;
    }

    public void setGiftAlreadySentFromGallery(boolean giftAlreadySentFromGallery) {
        isGiftAlreadySentFromGallery = giftAlreadySentFromGallery;
    }
}
