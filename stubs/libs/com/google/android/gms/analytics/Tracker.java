// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served by Maven Central here): keeps its settings and every hit sent in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values set on the tracker go with every later hit; a hit's own values win over them.
 */
public class Tracker {

    private static final String SCREEN_NAME = "&cd";

    private final int mConfigResId;
    private final Map<String, String> mParams = new HashMap<>();
    private final List<Map<String, String>> mHits = new ArrayList<>();
    private boolean mExceptionReporting;
    private boolean mAdvertisingIdCollection;
    private boolean mAutoActivityTracking;
    private long mSessionTimeout;

    Tracker(int configResId) {
        mConfigResId = configResId;
    }

    /**
     * The flag is only stored; unlike the library, no uncaught-exception handler is installed.
     */
    public void enableExceptionReporting(boolean enable) {
        mExceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        mAdvertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        mAutoActivityTracking = enable;
    }

    public void setSessionTimeout(long sessionTimeoutInSeconds) {
        mSessionTimeout = sessionTimeoutInSeconds;
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void setScreenName(String screenName) {
        set(SCREEN_NAME, screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mParams);
        hit.putAll(params);
        mHits.add(hit);
    }

    public String get(String key) {
        return mParams.get(key);
    }

}
