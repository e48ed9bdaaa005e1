package com.alrobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.activities.AcMain;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.graphql.Headers;
import com.dating.justmen.R;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

    /** The app's services the device has created, by class name. */
    private static final Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();

    private Host() {}

    public static LocalBackend start() {
        // The authorities must match the manifest's providers. The providers are set up before
        // anything else, because a device creates them before the app's code runs.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.dating.justmen.FacebookInitProvider");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dating.justmen.firebaseinitprovider");
        // Every media source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LocalBackend backend = LocalBackend.start();
        // Controllers from an earlier test belong to an earlier application, so they are dropped.
        sServices.clear();
        // Google Play's billing service, for the bind the app makes; as on a device, unbinding does not call
        // onServiceDisconnected
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        application.setUnbindServiceCallsOnServiceDisconnected(false);
        application.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), new Billing(backend.store(), RuntimeEnvironment.getApplication()));
        return backend;
    }

    /** Completes a seeded user's profile as the registration steps would: tribe, kids, five interests and a photo. */
    public static Store.User completeProfile(LocalBackend backend, Store.User user) {
        user.socialInfo.put("tribe", "tribe_1");
        user.socialInfo.put("kidsAtHome", "kids_1");
        user.interests.addAll(Arrays.asList("int_1", "int_2", "int_3", "int_4", "int_5"));
        backend.seedPhoto(user, new byte[]{1});
        return user;
    }

    /** The server's A/B answers: each remote-config default id given maps to the value after it. */
    public static void abTests(LocalBackend backend, String... idsAndValues) {
        List<Map<String, Object>> keys = new ArrayList<>();
        // Arguments come in id, value pairs; an odd count throws on the last id. For example,
        // ("a", "1", "b", "2") gives [{id: a, value: 1}, {id: b, value: 2}].
        for (int i = 0; i < idsAndValues.length; i += 2) {
            Map<String, Object> key = new LinkedHashMap<>();
            key.put("id", idsAndValues[i]);
            key.put("value", idsAndValues[i + 1]);
            keys.add(key);
        }
        // Replaces any list set earlier.
        backend.store().config.put("potentialABTestsKeys", keys);
    }

    /**
     * A session the app stored earlier for the user, as after a log-in on this device (whose first request
     * had made the app's headers).
     */
    public static void signIn(LocalBackend backend, Store.User user) {
        // The headers are made before the token is stored, the order a first request followed by a
        // log-in produces.
        Headers.get();
        App.getAppComponent().getDefaultPreferences().setAccessToken(backend.store().issueAccessToken(user));
    }

    /** Starts the app through its launcher intent, as the home screen does. */
    public static AcSplashScreen launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, so the splash screen gets the same action and categories
        // as from the home screen.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(AcSplashScreen.class, launcher).setup().get();
    }

    /** Waits until the activity starts another activity of the app, and starts that one as the device does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // Intents with no component, such as ones for other apps, are consumed and waited past.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(type, next[0]).setup().get();
        // Runs the work the new activity posted while it was being set up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Another user's client sends one of the app's operations (R.string id) with its input fields (name, value…). */
    public static Map<String, Object> act(LocalBackend backend, Store.User user, int operation, Object... input) {
        Map<String, Object> fields = new LinkedHashMap<>();
        // Input comes in name, value pairs. For example, ("text", "hi") sends {input: {text:
        // "hi"}}.
        for (int i = 0; i < input.length; i += 2) fields.put((String) input[i], input[i + 1]);
        // The operation text comes from the app's resources, so the other client sends exactly
        // what the app would.
        return backend.perform(user, RuntimeEnvironment.getApplication().getString(operation), Collections.singletonMap("input", fields));
    }

    /** Opens a section of the main screen's drawer as a user does: open the drawer, tap the item, let it close. */
    public static void openSection(AcMain main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.openDrawer();
        settle(drawer);
        main.findViewById(itemId).performClick();
        settle(drawer);
    }

    /** Lets the drawer's slide run its frames (a device drives them by drawing, which Robolectric does not). */
    private static void settle(DrawerLayout drawer) {
        // 40 frames of 16 ms give 640 ms of slide; computeScroll advances the drawer one step each
        // frame.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Opens a row's swipe menu by dragging it to the left. */
    public static void swipeOpen(RecyclerView list, int position) {
        // The position is a child index among the laid-out rows, not an adapter position.
        View row = list.getChildAt(position);
        float y = row.getY() + row.getHeight() / 2f;
        // The drag starts 10 px from the right edge and moves 25 px every 20 ms, 250 px in all,
        // released at 220 ms. The one-second idle then lets the menu settle.
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 250, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Creates the app's service as the device does on a bind or start while none runs; binds to it reach its binder. */
    public static <S extends Service> S service(Class<S> type) {
        ServiceController<? extends Service> controller = sServices.get(type.getName());
        // A service that stopped itself is created anew, as a device would on the next bind or
        // start.
        if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
            Context context = RuntimeEnvironment.getApplication();
            controller = Robolectric.buildService(type).create();
            sServices.put(type.getName(), controller);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(context, type), new ComponentName(context, type), controller.get().onBind(null));
        }
        return type.cast(controller.get());
    }

    /**
     * Gives each of its own services the app started its start command once, as the device does: Robolectric records
     * a bound intent among the started ones too, and the app binds the intent object it started.
     */
    public static void runStartedServices() throws Exception {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // An identity set: the same intent object, recorded both as bound and as started, runs
        // once, while equal but distinct intents each run.
        Set<Intent> run = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Intent intent; (intent = application.getNextStartedService()) != null; ) {
            if (intent.getComponent() == null || !run.add(intent)) continue;
            // Every start uses flags 0 and start id 1.
            service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class)).onStartCommand(intent, 0, 1);
        }
    }

    /** Runs the main looper, letting background work (network, Rx) finish, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 1000 rounds with a 20 ms sleep, about 20 s plus the idling. Sleeping lets
        // background threads progress, and idling runs what they post to the main thread.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met");
    }
}
