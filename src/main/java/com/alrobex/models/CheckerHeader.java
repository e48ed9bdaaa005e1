package com.alrobex.models;

import java.util.List;

/**
 * The title of a collapsible checker and its items. In selective mode the value is picked on a
 * ruler instead of from the items.
 */
public class CheckerHeader {

    private String header;
    private List<CheckerItem> items;
    private boolean selectiveMode;

    public CheckerHeader(String header, List<CheckerItem> items) {
        // Defaults to non-selective mode, so the items themselves are the choices.
        this(header, items, false);
    }

    public CheckerHeader(String header, List<CheckerItem> items, boolean selectiveMode) {
        this.header = header;
        // The list is kept as given, so checks set on its items are seen by every holder.
        this.items = items;
        this.selectiveMode = selectiveMode;
    }

    public String getHeader() {
        return header;
    }

    public List<CheckerItem> getItems() {
        return items;
    }

    public boolean isSelectiveMode() {
        return selectiveMode;
    }
}
