// Stand-in for the Crashlytics SDK (not served by Maven Central here): keeps what it is given in memory.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * The static calls record into the instance handed to {@code Fabric.with}; before that, or when
 * its core is disabled, they record nothing.
 */
public class Crashlytics extends Kit {

    private final CrashlyticsCore mCore;
    private String mUserIdentifier;
    private String mUserName;
    private String mUserEmail;
    private final Map<String, String> mKeys = new LinkedHashMap<>();
    private final List<String> mLog = new ArrayList<>();
    private final List<Throwable> mExceptions = new ArrayList<>();

    private Crashlytics(CrashlyticsCore core) {
        mCore = core;
    }

    private static Crashlytics active() {
        Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        return crashlytics == null || crashlytics.mCore.isDisabled() ? null : crashlytics;
    }

    public static void setUserIdentifier(String identifier) {
        Crashlytics crashlytics = active();
        if (crashlytics != null) crashlytics.mUserIdentifier = identifier;
    }

    public static void setUserName(String name) {
        Crashlytics crashlytics = active();
        if (crashlytics != null) crashlytics.mUserName = name;
    }

    public static void setUserEmail(String email) {
        Crashlytics crashlytics = active();
        if (crashlytics != null) crashlytics.mUserEmail = email;
    }

    public static void setString(String key, String value) {
        Crashlytics crashlytics = active();
        // Keys and values are kept here without limit, whereas the real SDK holds at most 64
        // custom keys and truncates long values.
        if (crashlytics != null) crashlytics.mKeys.put(key, value);
    }

    public static void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    public static void log(String message) {
        Crashlytics crashlytics = active();
        // The log here grows without bound, whereas the real SDK keeps only a bounded rolling log.
        if (crashlytics != null) crashlytics.mLog.add(message);
    }

    public static void logException(Throwable throwable) {
        Crashlytics crashlytics = active();
        if (crashlytics != null) crashlytics.mExceptions.add(throwable);
    }

    public static class Builder {
        private CrashlyticsCore mCore;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(mCore != null ? mCore : new CrashlyticsCore.Builder().build());
        }
    }
}
