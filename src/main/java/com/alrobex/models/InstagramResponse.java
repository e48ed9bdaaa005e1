/*
 * Accumulates image entries across paged responses, keeping the latest page's pagination.
 */
package com.alrobex.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstagramResponse {
    public List<InstagramData> data;
    public InstagramPagination pagination;

    {
        data = new ArrayList<>();
        pagination = new InstagramPagination();
    }

    /**
     * Replaces pagination with the new page's, removes entries whose type is not "image" from
     * response.data in place, appends the rest and returns how many were added; e.g. 5 entries
     * with 2 non-image ones leave 3, so 3 is returned.
     */
    public int addNewMedia(InstagramResponse response) {
        pagination = response.pagination;
        List<InstagramData> data = response.data;
        Iterator<InstagramData> iterator = data.iterator();

        while (iterator.hasNext()) {
            InstagramData media = iterator.next();
            if (!media.type.equals("image")) {
                iterator.remove();
            }
        }
        this.data.addAll(data);
        return data.size();
    }
}
