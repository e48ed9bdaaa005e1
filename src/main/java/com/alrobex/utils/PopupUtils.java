/*
 * Builds an AppCompat PopupMenu anchored to a view, inflated from a menu resource and wired to a
 * click listener, without showing it; callers call show().
 */
package com.alrobex.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.MenuRes;
import androidx.appcompat.widget.PopupMenu;

public final class PopupUtils {

    public static PopupMenu getPopup(Context context, View itemView, @MenuRes int menuRes,
                                     PopupMenu.OnMenuItemClickListener onMenuItemClickListener) {
        PopupMenu popupMenu = new PopupMenu(context, itemView);
        popupMenu.inflate(menuRes);
        popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        return popupMenu;
    }
}
