package com.alrobex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Use this model to hold data about uploaded photo
 */
public class UploadedPhotoId extends BaseModel {

    @SerializedName("photoId")
    @Expose
    private String photoId;

    public String getPhotoId() {
        return photoId;
    }
}
