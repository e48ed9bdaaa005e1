package com.alrobex.ui.views.navigation_view;

/**
 * Checked-state contract shared by drawer rows and the filter icon.
 */
interface Checkable {

    /**
     * Changes the checked state of this view.
     *
     * @param checked true to check the view, false to uncheck it
     */
    void setChecked(boolean checked);

    /**
     * Indicates the current checked state of this view.
     *
     * @return true if the view is checked, false otherwise
     */
    boolean isChecked();
}
