package com.alrobex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import backend.Billing;
import backend.LocalBackend;

/**
 * The host's part for the app under Robolectric: the local backend, the billing stand-in for the bind the
 * app makes, the manifest's Facebook and Firebase providers (a device creates them before the app's code
 * runs), and media the video views can play.
 */
public final class Host {

    private Host() {}

    public static LocalBackend start() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.dating.justmen.FacebookInitProvider");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dating.justmen.firebaseinitprovider");
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LocalBackend backend = LocalBackend.start();
        // Google Play's billing service, for the bind the app makes; as on a device, unbinding does not call
        // onServiceDisconnected
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        application.setUnbindServiceCallsOnServiceDisconnected(false);
        application.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), new Billing(backend.store()));
        return backend;
    }

    /** Runs the main looper, letting background work (network, Rx) finish, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met");
    }
}
