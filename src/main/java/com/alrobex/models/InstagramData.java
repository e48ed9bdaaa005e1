/*
 * Gson-mapped media entry; JSON key created_time fills createdTime.
 */
package com.alrobex.models;

import com.google.gson.annotations.SerializedName;

public class InstagramData {

    @SerializedName("created_time")
    public String createdTime;
    public String type;
    public InstagramImages images;

}
