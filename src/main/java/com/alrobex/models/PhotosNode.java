/*
 * Holds one photo entry that Gson fills from JSON and that can travel between Android components
 * as a Parcel or through Java serialization. The private Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must be changed together.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotosNode implements Serializable, Parcelable {

    private String id;

    /**
     * The JSON key "private" is a Java keyword, so it maps to a field with a leading underscore.
     */
    @SerializedName("private")
    private Boolean _private;

    private Boolean main;

    private Boolean moderated;

    @SerializedName("photo_big")
    private PhotoBig photoBig;

    @SerializedName("photo_preview")
    private PhotoPreview photoPreview;

    private PhotosViewerRelated viewerRelated;

    /**
     * Creates empty PhotoBig and PhotoPreview objects so callers of getPhotoBig and
     * getPhotoPreview get non-null objects on a default-built node; viewerRelated stays null.
     */
    public PhotosNode() {
        this.photoBig = new PhotoBig();
        this.photoPreview = new PhotoPreview();
    }

    private PhotosNode(Parcel in) {
        id = in.readString();
        // readValue pairs with writeValue, so a null Boolean comes back as null instead of false.
        _private = (Boolean) in.readValue(Boolean.class.getClassLoader());
        main = (Boolean) in.readValue(Boolean.class.getClassLoader());
        moderated = (Boolean) in.readValue(Boolean.class.getClassLoader());
        photoBig = in.readParcelable(PhotoBig.class.getClassLoader());
        photoPreview = in.readParcelable(PhotoPreview.class.getClassLoader());
        viewerRelated = in.readParcelable(PhotosViewerRelated.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(_private);
        dest.writeValue(main);
        dest.writeValue(moderated);
        // A null child Parcelable is written as a null marker and read back as null by
        // readParcelable.
        dest.writeParcelable(photoBig, flags);
        dest.writeParcelable(photoPreview, flags);
        dest.writeParcelable(viewerRelated, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this factory to rebuild nodes, or arrays of them, from a Parcel.
     */
    public static final Creator<PhotosNode> CREATOR = new Creator<PhotosNode>() {
        @Override
        public PhotosNode createFromParcel(Parcel in) {
            return new PhotosNode(in);
        }

        @Override
        public PhotosNode[] newArray(int size) {
            return new PhotosNode[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getPrivate() {
        return _private;
    }

    public void setPrivate(Boolean _private) {
        this._private = _private;
    }

    public Boolean getMain() {
        return main;
    }

    public void setMain(Boolean main) {
        this.main = main;
    }

    public Boolean getModerated() {
        return moderated;
    }

    public PhotoBig getPhotoBig() {
        return photoBig;
    }

    public PhotoPreview getPhotoPreview() {
        return photoPreview;
    }

    public PhotosViewerRelated getViewerRelated() {
        return viewerRelated;
    }

}
