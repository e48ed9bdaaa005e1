/*
 * Builds a one-entry ColorStateList that gives the light gray app color for the enabled state.
 */
package com.alrobex.utils;

import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;

public class PasswordToggleColorStateList {

    /**
     * With one entry, states that don't match, such as disabled, fall back to that same color. The
     * fragment must be attached, because the color is read through its activity.
     */
    public static ColorStateList get(FrBase fragment) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}
        };

        int[] colors = new int[]{
                ContextCompat.getColor(fragment.getActivity(), R.color.app_base_gray_light)
        };

        return new ColorStateList(states, colors);
    }
}
