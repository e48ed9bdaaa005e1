package com.alrobex.models;

/**
 * One choice of a collapsible checker: its id, its text and whether it is checked.
 */
public class CheckerItem {

    private String id;
    private String item;
    /**
     * Starts false, so a new item is unchecked until setChecked is called.
     */
    private boolean checked;

    /**
     * Id and text have no setters; only the checked state changes later.
     */
    public CheckerItem(String id, String item) {
        this.id = id;
        this.item = item;
    }

    public String getId() {
        return id;
    }

    public String getItem() {
        return item;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
