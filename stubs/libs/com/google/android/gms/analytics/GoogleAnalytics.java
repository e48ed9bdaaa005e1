// Stand-in for Google Analytics (play-services-analytics-impl is not served by Maven Central here): keeps its settings and trackers in memory.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Context mContext;
    private final List<Tracker> mTrackers = new ArrayList<>();
    private int mLocalDispatchPeriod;

    private GoogleAnalytics(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics(context);
        }
        return sInstance;
    }

    /**
     * The period is only stored; this stub never dispatches hits.
     */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        mLocalDispatchPeriod = dispatchPeriodInSeconds;
    }

    /**
     * @param configResId the tracker's XML configuration; kept with the tracker, not read
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker(configResId);
        mTrackers.add(tracker);
        return tracker;
    }
}
