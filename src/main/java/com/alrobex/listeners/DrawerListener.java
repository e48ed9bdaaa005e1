package com.alrobex.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer listener with empty callbacks, so a caller overrides only the ones it needs.
 */
public abstract class DrawerListener implements DrawerLayout.DrawerListener {

    /**
     * Called on each frame of a drag, with slideOffset from 0 when closed to 1 when open.
     */
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
    }

    /**
     * newState is one of DrawerLayout's STATE_IDLE, STATE_DRAGGING or STATE_SETTLING.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
