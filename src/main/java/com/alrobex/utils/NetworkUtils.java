package com.alrobex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alrobex.App;

/**
 * The device's network state as the app's connectivity manager reports it.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        // No active network, or one still connecting, counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The type of the active network, such as "WIFI" or "MOBILE", or "NONE" without one.
     */
    public static String getConnectionTypeName() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.getTypeName() : "NONE";
    }

    private static NetworkInfo getActiveNetworkInfo() {
        // Uses the application context, so callers need no context of their own.
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
