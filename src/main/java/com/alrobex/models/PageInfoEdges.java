/*
 * Pairs a list of edges with their page info.
 */
package com.alrobex.models;

import java.util.List;

public class PageInfoEdges {
    public List<Edge> edges;
    public PageInfo pageInfo;
}
