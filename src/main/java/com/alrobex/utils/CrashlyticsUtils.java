/*
 * Feeds Crashlytics with context for crash and non-fatal reports: user identity from the current
 * profile, custom keys, breadcrumb log lines and logged exceptions. Custom keys stay set until
 * overwritten, so each setString or setInt here comes before the matching logException and also
 * labels any later report. The purchase and screen helpers record where a purchase flow or screen
 * sequence stood when something failed.
 */
package com.alrobex.utils;

import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.Parcel;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.alrobex.constants.Data;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Purchase;

import java.util.Arrays;

public final class CrashlyticsUtils {

    private static final String USER_ID = "user_id";
    private static final String LAST_ACTIVITY = "last_activity";
    private static final String BUNDLE_KEYS = "bundle_keys";
    private static final String BUNDLE_SIZE = "bundle_size";
    private static final String SCREENS_SEQUENCE = "screens_sequence";
    private static final String PURCHASE_DATA = "purchase_data";
    private static final String ORDER_ID = "order_id";
    private static final String PURCHASE_TOKEN = "purchase_token";

    /**
     * Does nothing while Data.PROFILE is null, so it has to be called again once a profile is
     * loaded.
     */
    public static void trackYourself() {
        if (Data.PROFILE != null) {
            Crashlytics.setUserIdentifier(Data.PROFILE.getId());
            Crashlytics.setUserName(Data.PROFILE.getFirstName());
            Crashlytics.setUserEmail(Data.PROFILE.getEmail());
        }
    }

    public static void logException(Throwable ex) {
        Crashlytics.logException(ex);
    }

    /**
     * The new Exception is never thrown. It is logged as a non-fatal whose stack trace points at
     * this call, with the person's id attached as a key.
     */
    public static void trackException(PeopleAroundProfile requestedPerson, String logText) {
        Crashlytics.setString(USER_ID, requestedPerson.getId());
        Crashlytics.logException(new Exception(logText));
    }

    /**
     * Follows the same pattern: the order id and token are set as keys first, then a newly
     * created, unthrown NetworkOnMainThreadException is logged as a non-fatal.
     */
    static void trackNetworkOnMainThreadException(Purchase purchase) {
        Crashlytics.setString(ORDER_ID, purchase.getOrderId());
        Crashlytics.setString(PURCHASE_TOKEN, purchase.getPurchaseToken());
        logException(new NetworkOnMainThreadException());
    }

    public static void trackSubscribeActivityResultRequestCode(int requestCode, Fragment fragment) {
        Crashlytics.log("Purchase Request code = " + requestCode + ". Fragment: " + fragment.getClass().getSimpleName());
    }

    public static void trackSubscribeCompletePurchasing() {
        Crashlytics.log("Purchase Intent is null");
    }

    public static void trackSubscribeCompletePurchasingResponseCode(int responseCode) {
        Crashlytics.log("Purchase Response code = " + responseCode);
    }

    public static void trackSubscribeCompletePurchasingException(Exception exception, String purchaseData) {
        Crashlytics.setString(PURCHASE_DATA, purchaseData);
        logException(exception);
    }

    public static void trackSubscribeCompletePurchasingResultCode(int resultCode) {
        Crashlytics.log("Purchase Result code = " + resultCode);
    }

    /**
     * A null purchase logs nothing. Otherwise the line records whether parsing succeeded and the
     * current thread's stack, looked up in the map of all threads' traces.
     */
    public static void trackSubscribeFinishPurchasing(Purchase purchase) {
        if (purchase != null) {
            boolean success = purchase.isSuccessParsing();
            Crashlytics.log("Purchase is " + (success ? "" : "not ") + "success parsing. " +
                    "Finish Purchasing stacktrace: " + Arrays.toString(Thread.getAllStackTraces().get(Thread.currentThread())));
        }
    }

    public static void trackLastScreen(String name, String screensSequence) {
        Crashlytics.setString(LAST_ACTIVITY, name);
        Crashlytics.setString(SCREENS_SEQUENCE, screensSequence);
    }

    /**
     * The keys are recorded before the size is measured, so they are kept even if marshalling the
     * bundle throws; that failure is logged as a non-fatal instead of escaping.
     */
    public static void trackOutState(Bundle bundle) {
        Crashlytics.setString(BUNDLE_KEYS, Arrays.toString(bundle.keySet().toArray(new String[0])));
        try {
            Crashlytics.setInt(BUNDLE_SIZE, getBundleSizeInBytes(bundle));
        } catch (Throwable throwable) {
            logException(throwable);
        }
    }

    /**
     * The size is the byte length of the bundle after it is written into a pooled Parcel and
     * marshalled; the parcel is returned to the pool after the bytes are copied.
     */
    private static int getBundleSizeInBytes(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(bundle);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes.length;
    }
}
