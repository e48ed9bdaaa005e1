package com.alrobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alrobex.activities.AcSplashScreen;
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
import backend.Store;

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
                new ComponentName("com.android.vending", "InAppBillingService"), new Billing(backend.store(), RuntimeEnvironment.getApplication()));
        return backend;
    }

    /** A session the app stored earlier for the user, as after a log-in on this device. */
    public static void signIn(LocalBackend backend, Store.User user) {
        App.getAppComponent().getDefaultPreferences().setAccessToken(backend.store().issueAccessToken(user));
    }

    /** Starts the app through its launcher intent, as the home screen does. */
    public static AcSplashScreen launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(AcSplashScreen.class, launcher).setup().get();
    }

    /** Waits until the activity starts another activity of the app, and starts that one as the device does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(type, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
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
