/*
 * Builds the header map sent with each GraphQL request. It holds a PRETTYERRORS flag, a CLIENT
 * header with a JSON description of the device, locale, formats and network, and the ACCESSTOKEN
 * once one is known. The map is filled on the first get() and the same instance is returned every
 * time, so all callers share it and setAccessToken changes it for later requests. After that, only
 * lang and locale are refreshed, and only when the default locale changes; the other CLIENT values
 * keep what they were at first build.
 */
package com.alrobex.graphql;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonObject;
import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.SystemUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Headers {
    private static final String PRETTY_ERRORS = "0";
    /**
     * An empty map means the headers are not built yet. init() always adds PRETTYERRORS and
     * CLIENT, so once it has run it never runs again.
     */
    private static final Map<String, String> DEFAULT = new HashMap<>();
    private static final JsonObject CLIENT = new JsonObject();

    private static Locale sLocale;

    private static void init() {
        sLocale = Locale.getDefault();
        // US symbols are used, so the separators sent do not follow the device locale.
        DecimalFormatSymbols symbols = ((DecimalFormat) NumberFormat.getInstance(Locale.US)).getDecimalFormatSymbols();

        String notificationsEnabledInt = NotificationManagerCompat.from(App.getContext()).areNotificationsEnabled() ? "1" : "0";
        String timezone = TimeZone.getDefault().getID();
        String resolution = getScreenWidth() + "x" + getScreenHeight();
        String net = NetworkUtils.getConnectionTypeName();
        // The monetary separator goes out under csymbol and the plain decimal separator under
        // decsep.
        String decimalSeparator = String.valueOf(symbols.getMonetaryDecimalSeparator());
        String decimalSeparatorCurr = String.valueOf(symbols.getDecimalSeparator());
        String deviceBrand = getDeviceBrand();
        String deviceName = getDeviceName();
        String googleAdvertisingId = Data.GOOGLE_ADVERTISING_ID;
        String osVersionString = Build.VERSION.RELEASE;

        String currencyCode = "";
        try {
            Currency currency = Currency.getInstance(sLocale);
            if (currency != null)
                currencyCode = currency.getCurrencyCode();
        } catch (IllegalArgumentException ignored) {
            // No country in the locale; the currency code is sent empty.
        }

        // Sent as the enum ordinal, so reordering that enum changes the value the server receives.
        String metricSystem = String.valueOf(SystemUtils.getMetric().ordinal());

        CLIENT.addProperty("id", "android.app.def");
        CLIENT.addProperty("dtype", "phone");
        CLIENT.addProperty("lang", getStringLocalForServer());
        CLIENT.addProperty("metric", metricSystem);
        CLIENT.addProperty("ccode", currencyCode);
        CLIENT.addProperty("locale", getStringLocalForServer());
        CLIENT.addProperty("os", "android");
        CLIENT.addProperty("osv", osVersionString);
        CLIENT.addProperty("did", googleAdvertisingId);
        CLIENT.addProperty("dbrand", deviceBrand);
        CLIENT.addProperty("dname", deviceName);
        CLIENT.addProperty("decsep", decimalSeparatorCurr);
        CLIENT.addProperty("csymbol", decimalSeparator);
        CLIENT.addProperty("net", net);
        CLIENT.addProperty("screen", resolution);
        CLIENT.addProperty("timezone", timezone);
        CLIENT.addProperty("push", notificationsEnabledInt);
        CLIENT.addProperty("buildv", "6.8.3");

        DEFAULT.put("PRETTYERRORS", PRETTY_ERRORS);
        DEFAULT.put("CLIENT", CLIENT.toString());

        // The token is read only during init(). Without a stored token, no ACCESSTOKEN header is
        // sent until setAccessToken is called.
        String accessToken = App.getAppComponent().getDefaultPreferences().getAccessToken();
        if (!TextUtils.isEmpty(accessToken))
            DEFAULT.put("ACCESSTOKEN", accessToken);
    }

    /**
     * Example: the default locale switches from en_US to in_ID. The next call stores the new
     * locale, sets lang and locale to "id_ID" and rewrites the CLIENT header.
     */
    public static Map<String, String> get() {
        if (DEFAULT.isEmpty())
            init();

        else if (!Locale.getDefault().equals(sLocale)) {
            sLocale = Locale.getDefault();
            CLIENT.addProperty("lang", getStringLocalForServer());
            CLIENT.addProperty("locale", getStringLocalForServer());
            DEFAULT.put("CLIENT", CLIENT.toString());
        }
        return DEFAULT;
    }

    private static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private static String getDeviceBrand() {
        String manufacturer = capitalize(Build.MANUFACTURER);
        return manufacturer;
    }

    private static String getDeviceName() {
        return capitalize(Build.MODEL);
    }

    /**
     * Uppercases only the first character and returns "" for null or empty input; for example,
     * "samsung" becomes "Samsung".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * A token put here before the first get() makes the map non-empty, and init() then never runs.
     */
    public static void setAccessToken(String accessToken) {
        DEFAULT.put("ACCESSTOKEN", accessToken);
    }

    /**
     * replaceFirst replaces the first "in_" anywhere in the string, so "in_ID" becomes "id_ID". A
     * bare "in" locale with no country passes through unchanged.
     */
    private static String getStringLocalForServer() {
        // the server expects "id_" for Indonesian instead of the legacy "in_"
        String langLocaleStr = sLocale.toString().replaceFirst("in_", "id_");
        return langLocaleStr;
    }
}
