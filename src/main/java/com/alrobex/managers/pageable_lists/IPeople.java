/*
 * Paging contract: more-pages flag, ids already held, and appending a fetched page.
 */
package com.alrobex.managers.pageable_lists;

import com.alrobex.models.PageInfoEdges;

import java.util.List;

interface IPeople {
    boolean hasNextPage();

    List<String> getExcludeIds();

    void addProfiles(PageInfoEdges mProfilePageInfo);
}
