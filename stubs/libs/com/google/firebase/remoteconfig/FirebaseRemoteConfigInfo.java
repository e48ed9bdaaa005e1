// Stand-in for Firebase Remote Config's info (firebase-config is not served by Maven Central here): the settings in use.
package com.google.firebase.remoteconfig;

/**
 * Unlike the library's, this info gives no fetch time or last fetch status.
 */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings mConfigSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        mConfigSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return mConfigSettings;
    }
}
