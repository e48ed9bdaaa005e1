/*
 * Gson-mapped image renditions, each read from its snake_case JSON key into a StandardResolution
 * that holds only a url.
 */
package com.alrobex.models;

import com.google.gson.annotations.SerializedName;

public class InstagramImages {

    @SerializedName("standard_resolution")
    public StandardResolution standardResolution;
    @SerializedName("low_resolution")
    public StandardResolution lowResolution;
    @SerializedName("thumbnail")
    public StandardResolution thumbnail;

    public class StandardResolution {
        public String url;
    }
}
