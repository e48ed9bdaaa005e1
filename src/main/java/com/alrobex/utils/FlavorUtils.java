/*
 * Tells which build flavor is running by comparing the build's application id with three fixed
 * ids; at most one check returns true.
 */
package com.alrobex.utils;

import com.alrobex.dating.BuildConfig;

public final class FlavorUtils {

    public static boolean isAlrobexFlavor() {
        return BuildConfig.APPLICATION_ID.equals("com.alrobex.dating");
    }

    public static boolean isJustMenFlavor() {
        return BuildConfig.APPLICATION_ID.equals("com.dating.justmen");
    }

    public static boolean isJustSheFlavor() {
        return BuildConfig.APPLICATION_ID.equals("com.dating.justshe");
    }
}
