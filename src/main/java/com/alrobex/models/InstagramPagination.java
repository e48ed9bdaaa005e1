/*
 * Gson target for the next_max_id value of a paged response.
 */
package com.alrobex.models;

import com.google.gson.annotations.SerializedName;

public class InstagramPagination {

    @SerializedName("next_max_id")
    public String nextMaxId;
}
