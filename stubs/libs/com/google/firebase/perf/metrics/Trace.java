// Stand-in for Firebase Performance Monitoring's Trace (firebase-perf is not served by Maven Central here): keeps its name and start/stop times in memory.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

public class Trace {

    private final String mName;
    private long mStartTime = -1;
    private long mStopTime = -1;

    public Trace(String name) {
        mName = name;
    }

    public void start() {
        mStartTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        mStopTime = SystemClock.elapsedRealtime();
    }

}
