/*
 * Drawer row that uses the standard item layout and makes its search-settings view visible once
 * the base constructor has inflated it.
 */
package com.alrobex.ui.views.navigation_view;

import android.content.Context;
import android.util.AttributeSet;

import com.dating.justmen.R;

public class DrawerItemFilter extends DrawerItem {

    public DrawerItemFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(R.id.item_drawer_search_settings).setVisibility(VISIBLE);
    }
}
