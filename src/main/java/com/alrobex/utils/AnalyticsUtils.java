/*
 * Sends app events to several analytics back ends: Firebase Analytics, Amplitude, Google
 * Analytics, AppsFlyer and Facebook App Events. Each public send method maps one user action to a
 * fixed set of event names and properties for each back end. It calls private track helpers for
 * Firebase, Amplitude and Google Analytics, and calls the AppsFlyer and Facebook loggers directly.
 * Before each Firebase or Amplitude event, the helpers copy the current profile from the shared
 * static Data.PROFILE (and Data.DATA_ANALYTICS) into that service's user properties, so events
 * carry current user traits. All Google Analytics calls and most AppsFlyer and Facebook calls sit
 * behind checkAnalytics, while Firebase and Amplitude calls do not.
 */
package com.alrobex.utils;

import android.os.Bundle;
import android.os.NetworkOnMainThreadException;

import androidx.fragment.app.Fragment;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.amplitude.api.Revenue;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrobex.App;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.models.City;
import com.alrobex.models.Gift;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.Profile;
import com.alrobex.models.Purchase;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class keeps no state of its own and reads profile, config and
 * analytics data from the static Data fields at the moment each method runs.
 */
public final class AnalyticsUtils {
    /**
     * Currency code attached to every monetary value sent to AppsFlyer, Facebook and Firebase;
     * amounts are passed through as given and never converted.
     */
    private static final String CURRENCY = "USD";

    public static void viewUserPhoto() {
    }

    /**
     * Returns without writing anything when Data.PROFILE is null. Otherwise each nullable profile
     * field is written only when present, while subscription_days and experiment are always
     * written, and show_trial is always written whenever analytics data is loaded, each with a
     * fallback value.
     */
    private static void setFirebaseUserParameters(FirebaseAnalytics firebaseAnalytics) {
        Profile profile = Data.PROFILE;

        if (profile != null) {
            firebaseAnalytics.setUserProperty("app_name", SystemUtils.getAppName());

            // The database id is used both as the Firebase user id and, further down, as the
            // id_user property; the separate getId value goes to id_user_global.
            if(profile.getDbId() != null){
                firebaseAnalytics.setUserId(profile.getDbId());
            }

            if(profile.getId() != null){
                firebaseAnalytics.setUserProperty("id_user_global", profile.getId());
            }

            if (profile.getDbId() != null) {
                firebaseAnalytics.setUserProperty("id_user", profile.getDbId());
            }

            if (profile.getIsVip() != null) {
                firebaseAnalytics.setUserProperty("is_vip", profile.getIsVip().toString());
            }

            City city = profile.getCity();

            if (city != null) {
                // Firebase receives the city id here, whereas the Amplitude identify below builds
                // a readable city string instead.
                firebaseAnalytics.setUserProperty("seeking_city", city.getId());
            }

            if (profile.getFullYears() != null) {
                firebaseAnalytics.setUserProperty("full_years", profile.getFullYears().toString());
            }

            if (profile.getSex() != null) {
                firebaseAnalytics.setUserProperty("sex", profile.getSex());
            }

            Photos photos = profile.getPhotos();

            if (photos != null) {
                // getTotalCount must be non-null whenever photos exist, because toString is called
                // on it without a check.
                firebaseAnalytics.setUserProperty("number_photos", photos.getTotalCount().toString());
                List<PhotosEdge> edges = photos.getEdges();

                if (edges != null && !edges.isEmpty()) {
                    // Only the first photo edge's moderation flag is reported, and getNode() of
                    // that edge is expected to be non-null.
                    Boolean isModerated = edges.get(0).getNode().getModerated();

                    if (isModerated != null) {
                        firebaseAnalytics.setUserProperty("photo_approve", isModerated.toString());
                    }
                }
            }

            if (profile.getSeekingAgeFrom() != null) {
                firebaseAnalytics.setUserProperty("seeking_age_from", profile.getSeekingAgeFrom().toString());
            }

            if (profile.getSeekingAgeTo() != null) {
                firebaseAnalytics.setUserProperty("seeking_age_to", profile.getSeekingAgeTo().toString());
            }

            if (profile.getLookingFor() != null) {
                firebaseAnalytics.setUserProperty("seeking_gender", profile.getLookingFor());
            }

            if (profile.getIsFromFb() != null) {
                firebaseAnalytics.setUserProperty("fb_ad", profile.getIsFromFb().toString());
            }

            if (profile.getIsFromGoogle() != null) {
                firebaseAnalytics.setUserProperty("googl_ad", profile.getIsFromGoogle().toString());
            }

            // A missing VIP day count is sent as "0" rather than skipped, so this property is
            // present on every call with a profile.
            firebaseAnalytics.setUserProperty("subscription_days", profile.getVipDaysCount() != null ? profile.getVipDaysCount().toString() : "0");

            // The experiment value is read from the remote config manager on every call, so it
            // reflects the config active when the event fires.
            firebaseAnalytics.setUserProperty("experiment", App.getAppComponent().getFirebaseRemoteConfigManager().getValueForFirebaseExperiment());

            if (profile.getUsedTrial() != null) {
                firebaseAnalytics.setUserProperty("used_trial", profile.getUsedTrial().toString());
            }

            if (profile.getRwExp() != null) {
                // The backend experiment number gets a fixed prefix, e.g. rwExp 2 is sent as
                // "rwExp_2".
                firebaseAnalytics.setUserProperty("experiment_backend", "rwExp_" + profile.getRwExp().toString());
            }

            // show_trial is written only when analytics data has been loaded; a missing flag
            // inside that data is sent as the literal text "null", not left out.
            if (Data.DATA_ANALYTICS != null) {
                final Boolean showTrial = Data.DATA_ANALYTICS.getShowTrial();
                firebaseAnalytics.setUserProperty("show_trial", showTrial != null ? showTrial.toString() : "null");
            }
        }
    }

    /**
     * Default path used by most Firebase events: user properties are refreshed from the profile
     * before logging.
     */
    private static void trackFirebaseEvent(String event, Bundle bundle) {
        trackFirebaseEvent(event, bundle, true);
    }

    /**
     * The instance comes from the application context each time. With setProfile false, the event
     * goes out without a property refresh; sendFirstLaunch relies on this. Many callers pass a
     * null bundle to send an event with no parameters.
     */
    private static void trackFirebaseEvent(String event, Bundle bundle, boolean setProfile) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getContext());

        if (setProfile) {
            setFirebaseUserParameters(firebaseAnalytics);
        }

        firebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Every Amplitude overload first sends the identify and sets the user id, then logs the event,
     * so the event is logged after the current profile traits and user id are set.
     */
    private static void trackAmplitudeEvent(String event) {
        setAmplitudeUserParameters();

        Amplitude.getInstance().logEvent(event);
    }

    private static void trackAmplitudeEvent(String event, JSONObject eventProperties) {
        setAmplitudeUserParameters();

        Amplitude.getInstance().logEvent(event, eventProperties);
    }

    /**
     * Wraps a single name/value pair in a JSONObject. The identify step runs inside the same try;
     * on JSONException the event is not logged and only a stack trace is printed.
     */
    private static void trackAmplitudeEvent(String event, String eventPropertyName, String eventPropertyValue) {
        try {
            setAmplitudeUserParameters();

            JSONObject eventProperties = new JSONObject();
            eventProperties.put(eventPropertyName, eventPropertyValue);

            Amplitude.getInstance().logEvent(event, eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every available profile trait into one Identify and sends it in a single identify
     * call at the end. Nothing is sent when Data.PROFILE is null, and the Amplitude user id is set
     * only when a database id exists.
     */
    private static void setAmplitudeUserParameters() {
        Profile profile = Data.PROFILE;

        if (profile != null) {
            Identify identify = new Identify();
            identify.set("appName", SystemUtils.getAppName());
            identify.set("appVersion", "6.8.3");

            if (profile.getDbId() != null) {
                Amplitude.getInstance().setUserId(profile.getDbId());

                identify.set("userID", profile.getDbId());
            }

            if (profile.getIsVip() != null) {
                identify.set("isVIP", profile.getIsVip().toString());
            }

            if(profile.getEmail() != null){
                identify.set("email", profile.getEmail());
            }

            City city = profile.getCity();

            if (city != null) {
                // cityValue joins name, region and country code with ", ". For example, name
                // "Lyon", region "Rhone" and code "FR" give "Lyon, Rhone, FR". Without a name the
                // string starts with the separator (", Rhone, FR"), and with none of the three it
                // stays "" but is still sent. The country name goes only to its own property, not
                // into this string.
                String cityValue = "";

                if (city.getName() != null) {
                    identify.set("city", city.getName());
                    cityValue += city.getName();
                }

                if (city.getCountryName() != null) {
                    identify.set("country", city.getCountryName());
                }

                if (city.getRegionName() != null) {
                    identify.set("region", city.getRegionName());

                    cityValue += ", " + city.getRegionName();
                }

                if (city.getCountryCode() != null) {

                    cityValue += ", " + city.getCountryCode();
                }

                identify.set("seeking_city", cityValue);
            }

            Integer fullYears = profile.getFullYears();

            if (fullYears != null) {
                identify.set("fullYears", fullYears.toString());

                // Buckets the age into fixed ranges; for example, 30 falls in "25-34" and 70 in
                // "65+". Ages under 18 match no branch, so ageGroup stays null when it is set.
                String ageGroup = null;

                if (fullYears >= 18 && fullYears <= 24) {
                    ageGroup = "18-24";
                } else if (fullYears >= 25 && fullYears <= 34) {
                    ageGroup = "25-34";
                } else if (fullYears >= 35 && fullYears <= 44) {
                    ageGroup = "35-44";
                } else if (fullYears >= 45 && fullYears <= 54) {
                    ageGroup = "45-54";
                } else if (fullYears >= 55 && fullYears <= 64) {
                    ageGroup = "55-64";
                } else if (fullYears >= 65) {
                    ageGroup = "65+";
                }

                identify.set("ageGroup", ageGroup);
            }

            if (profile.getSex() != null) {
                identify.set("sex", profile.getSex());
            }

            Photos photos = profile.getPhotos();
            if (photos != null) {
                // As in the Firebase version, getTotalCount must be non-null whenever photos
                // exist.
                identify.set("numberPhotos", photos.getTotalCount().toString());
            }

            if (profile.getSeekingAgeFrom() != null) {
                identify.set("seekingAgeFrom", profile.getSeekingAgeFrom().toString());
            }

            if (profile.getSeekingAgeTo() != null) {
                identify.set("seekingAgeTo", profile.getSeekingAgeTo().toString());
            }

            if (profile.getLookingFor() != null) {
                identify.set("seekingGender", profile.getLookingFor());
            }

            // Photos are checked again here because the moderation flag is set after the seeking
            // fields; only the first edge counts, and its node must be non-null.
            if (photos != null) {
                List<PhotosEdge> edges = photos.getEdges();

                if (edges != null && !edges.isEmpty()) {
                    Boolean isModerated = edges.get(0).getNode().getModerated();

                    if (isModerated != null) {
                        identify.set("photoApprove", isModerated.toString());
                    }
                }
            }

            if (profile.getIsFromFb() != null) {
                identify.set("fbAd", profile.getIsFromFb().toString());
            }

            identify.set("subscription_days", profile.getVipDaysCount() != null ? profile.getVipDaysCount().toString() : "0");

            // Amplitude takes its own experiment value from the remote config manager, separate
            // from the one written to Firebase.
            identify.set("experiment", App.getAppComponent().getFirebaseRemoteConfigManager().getValueForAmplitudeExperiment());

            if (profile.getUsedTrial() != null) {
                identify.set("used_trial", profile.getUsedTrial().toString());
            }

            if (profile.getRwExp() != null) {
                identify.set("experiment_backend", "rwExp_" + profile.getRwExp().toString());
            }

            if (Data.DATA_ANALYTICS != null) {
                final Boolean showTrial = Data.DATA_ANALYTICS.getShowTrial();
                identify.set("show_trial", showTrial != null ? showTrial.toString() : "null");
            }

            // A single identify call sends every trait set above, after the user id has already
            // been set on the instance.
            Amplitude.getInstance().identify(identify);
        }
    }

    /**
     * The screen name is the fragment's simple class name; for example, an instance of a class
     * named SearchFragment is reported as "SearchFragment". The fragment must be non-null.
     */
    public static void trackGaScreen(Fragment fragment) {
        if (checkAnalytics()) {
            Tracker tracker = App.getTracker();
            tracker.setScreenName(fragment.getClass().getSimpleName());
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Empty strings and a zero value leave that field unset on the hit. Null strings would throw
     * on isEmpty, so callers pass "" for "none".
     */
    private static void trackGaEvent(String category, String action, String label, float value) {
        if (checkAnalytics()) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

            if (!category.isEmpty()) {
                eventBuilder.setCategory(category);
            }

            if (!action.isEmpty()) {
                eventBuilder.setAction(action);
            }

            if (!label.isEmpty()) {
                eventBuilder.setLabel(label);
            }

            // Rounds to the nearest whole number for the long value field: 9.99 becomes 10 and
            // 4.49 becomes 4.
            if (value != 0) {
                eventBuilder.setValue(Math.round(value));
            }

            App.getTracker().send(eventBuilder.build());
        }
    }

    /**
     * Builds an enhanced-ecommerce purchase hit with one product of quantity one. The sku becomes
     * the product id, the label becomes the product name, and the order id becomes the transaction
     * id. The price must be non-null because it is unboxed for the revenue and the value.
     */
    private static void trackGaPurchase(String label, Double price, String category, String id, String sku) {
        if (checkAnalytics()) {
            Product product = new Product()
                    .setId(sku)
                    .setName(label)
                    .setCategory(category)
                    .setPrice(price)
                    .setQuantity(1);

            ProductAction productAction = new ProductAction("purchase")
                    .setTransactionRevenue(price)
                    .setTransactionId(id);

            // The event value is the price rounded up, so 7.01 becomes 8; trackGaEvent rounds to
            // the nearest value instead.
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .addProduct(product)
                    .setLabel(label)
                    .setProductAction(productAction)
                    .setCategory("Purchase")
                    .setAction(category)
                    .setValue((long) Math.ceil(price));

            App.getTracker().send(eventBuilder.build());
        }
    }

    public static void sendFirstLaunch() {
        if (checkAnalytics()) {
            HashMap<String, Object> parameterMap = null;
            // A null parameter map makes AppsFlyer record the event with no parameters.
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "first_launch", parameterMap);
            AppEventsLogger.newLogger(App.getContext()).logEvent("first_launch");
        }

        // The Google Analytics and Firebase events are sent outside the gate. Firebase skips the
        // profile refresh, so first_launch carries whatever user properties the instance already
        // has.
        trackGaEvent("Steps", "First Launch", "", 0);
        trackFirebaseEvent("first_launch", null, false);
    }

    public static void sendRegisterStart() {
        trackFirebaseEvent("register_start", null);
    }

    /**
     * Data.PROFILE must be non-null here, since getDbId is called on it directly.
     */
    public static void sendCreateProfile() {
        Profile profile = Data.PROFILE;
        String userId = profile.getDbId();

        if (checkAnalytics()) {
            if (userId != null) {
                Map<String, Object> parameterMap = new HashMap<>();
                parameterMap.put("userID", userId);
                AppsFlyerLib.getInstance().trackEvent(App.getContext(), "profile_create", parameterMap);

                // The same map is sent twice. The second event name ends in _m when sex equals
                // "male" and in _w for any other value, so sex must be non-null whenever a
                // database id exists.
                AppsFlyerLib.getInstance().trackEvent(App.getContext(), profile.getSex().equals("male") ? "profile_create_m" : "profile_create_w", parameterMap);
            }

            AppEventsLogger.newLogger(App.getContext()).logEvent("profile_create");
            AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_level_achieved");
        }

        // The Facebook events above fire even without a database id, but the Google Analytics step
        // fires only with one and uses the id as its label.
        if (userId != null) {
            trackGaEvent("Steps", "Profile Create", userId, 0);
        }

        // Firebase gets sign_up while Amplitude gets profileCreate; both refresh user properties
        // first.
        trackFirebaseEvent("sign_up", null);
        trackAmplitudeEvent("profileCreate");
    }

    public static void sendAuthorization() {
        trackFirebaseEvent("login", null);
        trackAmplitudeEvent("signIn");
    }

    /**
     * The photo count goes out as text in two places: as the Google Analytics label and as the
     * numberPhotos property on Amplitude, e.g. 3 becomes "3".
     */
    public static void sendUploadPhotos(int count) {
        if (checkAnalytics()) {
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "photo_upload", null);
            AppEventsLogger.newLogger(App.getContext()).logEvent("photo_upload");
        }

        trackGaEvent("Steps", "Photo Upload", (count + ""), 0);
        trackAmplitudeEvent("photoUpload", "numberPhotos", count + "");
    }

    public static void sendPortrayYourself() {
        if (checkAnalytics()) {
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "yourself_describe", null);
            AppEventsLogger.newLogger(App.getContext()).logEvent("yourself_describe");
        }

        trackGaEvent("Steps", "Yourself Describe", "", 0);
        trackAmplitudeEvent("yourselfDescribe");
    }

    public static void sendPickUpInterests() {
        if (checkAnalytics()) {
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "interests_choose", null);
            AppEventsLogger.newLogger(App.getContext()).logEvent("interests_choose");
            AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_tutorial_completion");
        }

        trackGaEvent("Steps", "Interests Choose", "", 0);
        trackAmplitudeEvent("interestsChoose");
    }

    public static void sendExpressYourself() {
        if (checkAnalytics()) {
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "questions_answer", null);
            AppEventsLogger.newLogger(App.getContext()).logEvent("questions_answer");
        }

        trackGaEvent("Steps", "Questions Answer", "", 0);
        trackAmplitudeEvent("questionsAnswer");
    }

    /**
     * Sends the boolean as "on" or "off" under the Amplitude result property.
     */
    public static void sendQuickReply(boolean on) {
        trackAmplitudeEvent("quickReply", "result", on ? "on" : "off");
    }

    /**
     * Sends only the AppsFlyer and Facebook step_subscribe events; the Google Analytics and
     * Amplitude counterparts are sent by sendStepSubscribe.
     */
    public static void sendGetFullAccessClose() {
        if (checkAnalytics()) {
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "step_subscribe", null);
            AppEventsLogger.newLogger(App.getContext()).logEvent("step_subscribe");
        }
    }

    /**
     * The id must be non-null, because trackGaEvent calls isEmpty on it. It is used both as the
     * Google Analytics label and as the Amplitude result; sendGetFullAccessSuccess passes the sku.
     */
    public static void sendStepSubscribe(String id) {
        trackGaEvent("Steps", "Subscribe", id, 0);
        trackAmplitudeEvent("stepSubscribe", "result", id);
    }

    public static void sendPressBuyButton(InAppPurchase inAppPurchase) {
        // The price text is parsed again below: for example, a price of 4.99 becomes "4.99". That
        // gives BigDecimal 4.99 for AppsFlyer, the same text for Facebook's _valueToSum and a
        // float for Firebase, so toString must yield a plain decimal number or the parsing throws
        // NumberFormatException.
        final String price = inAppPurchase.getPrice().toString();
        final String sku = inAppPurchase.getInAppId();

        if (checkAnalytics()) {
            Map<String, Object> parameterMap = new HashMap<>();
            parameterMap.put("af_content_id", sku); // productId
            parameterMap.put("af_content_type", "ITEM_TYPE_SUBS"); // ITEM_TYPE_INAPP or ITEM_TYPE_SUBS
            parameterMap.put("af_price", new BigDecimal(price));
            parameterMap.put("af_currency", Currency.getInstance(CURRENCY));
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_initiated_checkout", parameterMap);
        }

        if (checkAnalytics()) {
            Bundle parameters = new Bundle();
            parameters.putString("fb_content_id", sku); // productId
            parameters.putString("fb_content_type", "ITEM_TYPE_SUBS"); // ITEM_TYPE_INAPP or ITEM_TYPE_SUBS

            parameters.putString("_valueToSum", price);
            parameters.putString("fb_currency", CURRENCY);
            AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_initiated_checkout", parameters);
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, sku);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, CURRENCY);
        // Firebase generate_lead gets the sku, currency and the parsed float price, with a
        // user-property refresh first.
        bundle.putFloat(FirebaseAnalytics.Param.VALUE, Float.valueOf(price));
        trackFirebaseEvent("generate_lead", bundle);

        // The Amplitude event is boostRequest when the item type equals the BOOST type value and
        // subRequest otherwise. The click property carries the duration as text (6 becomes "6"),
        // so getType and getDurationValue must be non-null.
        trackAmplitudeEvent(inAppPurchase.getType().equals(Constants.PurchaseItemTypeEnum.BOOST.getTypeValue()) ? "boostRequest" : "subRequest", "click", inAppPurchase.getDurationValue().toString());
    }

    /**
     * Looks up the catalog entry for the purchase's product id in Data.APP_CONFIG, and it must be
     * found. The order is: optional step events, gated AppsFlyer and Facebook events, Amplitude
     * revenue, Firebase events, Google Analytics ecommerce hits, and finally the Amplitude
     * subPurchase event.
     */
    public static void sendGetFullAccessSuccess(Purchase purchase, Constants.SubPurchasePropertyValue reason, Float amount, boolean isStep) {
        InAppPurchase inAppPurchase = Data.APP_CONFIG.getInAppPurchaseByProductId(purchase.getProductId());

        if (isStep) {
            // For step purchases, the step-subscribe events go out before any purchase event, with
            // the sku as their id.
            sendStepSubscribe(inAppPurchase.getInAppId());
        }

        final String sku = inAppPurchase.getInAppId();

        if (checkAnalytics()) {
            final Map<String, Object> afParameterMap = new HashMap<>();
            afParameterMap.put("af_content_id", sku); // productId
            afParameterMap.put("af_content_type", "ITEM_TYPE_SUBS"); // ITEM_TYPE_INAPP or ITEM_TYPE_SUBS
            // amount must be non-null. It is unboxed to float and widened to double for
            // BigDecimal(double), so the revenue keeps the float's exact binary value: 9.99f
            // becomes a number just under 9.99 with many digits.
            afParameterMap.put("af_revenue", new BigDecimal(amount));
            afParameterMap.put("af_currency", Currency.getInstance(CURRENCY));
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_purchase", afParameterMap);

            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub", null);
            AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub");

            if (isStep) {
                AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_step", null);
                AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_step");
            }

            // The Facebook purchase is logged only when remote config enables it. A
            // NetworkOnMainThreadException from logPurchase is caught and passed to the
            // crash-reporting helper with the purchase, so the remaining events still go out.
            if (App.getAppComponent().getFirebaseRemoteConfigManager().isFbPurchaseAvailable()) {
                Bundle fbParameters = new Bundle();
                fbParameters.putString("fb_content_id", sku);
                fbParameters.putString("fb_content_type", "ITEM_TYPE_SUBS");

                try {
                    AppEventsLogger.newLogger(App.getContext()).logPurchase(new BigDecimal(amount), Currency.getInstance(CURRENCY), fbParameters);
                } catch (NetworkOnMainThreadException e) {
                    CrashlyticsUtils.trackNetworkOnMainThreadException(purchase);
                }
            }

            // The duration picks the per-plan AppsFlyer and Facebook events, followed by their
            // _step variants when isStep is true. Durations other than 12, 6, 3 and 1 match no
            // case and send only the generic events above.
            switch (inAppPurchase.getDurationValue()) {
                case 12:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_12", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_12");

                    if (isStep) {
                        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_12_step", null);
                        AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_12_step");
                    }
                    break;
                case 6:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_6", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_6");

                    if (isStep) {
                        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_6_step", null);
                        AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_6_step");
                    }
                    break;
                case 3:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_3", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_3");

                    if (isStep) {
                        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_3_step", null);
                        AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_3_step");
                    }
                    break;
                case 1:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_1", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_1");

                    if (isStep) {
                        AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_sub_1_step", null);
                        AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_sub_1_step");
                    }
                    break;
            }

            // An extra Facebook standard event marks step purchases, still inside the gate.
            if (isStep) {
                AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_achievement_unlocked");
            }
        }

        // Amplitude revenue uses the amount passed in and the sku as product id, outside the gate.
        Revenue revenue = new Revenue()
                .setProductId(sku)
                .setPrice(amount);
        Amplitude.getInstance().logRevenueV2(revenue);

        // One bundle holding sku, currency and amount is reused for every Firebase purchase event
        // below, and each event refreshes user properties first.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, sku);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, CURRENCY);
        bundle.putFloat(FirebaseAnalytics.Param.VALUE, amount);

        trackFirebaseEvent("purchase", bundle);
        trackFirebaseEvent("purchase_sub", bundle);

        // The Google Analytics step event uses the amount as its value, rounded to the nearest
        // whole number by trackGaEvent.
        if (isStep) {
            trackFirebaseEvent("purchase_sub_step", bundle);
            trackGaEvent("Purchase", "Sub", "Step", amount);
        }

        // month stays null for unmatched durations. org.json removes a key when it is given a null
        // value, so subPurchase is then sent without a month property.
        String month = null;

        switch (inAppPurchase.getDurationValue()) {
            case 12:
                month = "12";
                trackFirebaseEvent("purchase_sub_12", bundle);
                // Each matched plan sends a Google Analytics ecommerce hit whose transaction id is
                // the store order id and whose value is the amount rounded up.
                trackGaPurchase("Sub 12", amount.doubleValue(), "Sub", purchase.getOrderId(), sku);

                if (isStep) {
                    trackGaEvent("Steps", "Subscribe ", "12", amount);
                }
                break;
            case 6:
                month = "6";
                trackFirebaseEvent("purchase_sub_6", bundle);
                trackGaPurchase("Sub 6", amount.doubleValue(), "Sub", purchase.getOrderId(), sku);

                if (isStep) {
                    trackGaEvent("Steps", "Subscribe ", "6", amount);
                }
                break;
            case 3:
                month = "3";
                trackFirebaseEvent("purchase_sub_3", bundle);
                trackGaPurchase("Sub 3", amount.doubleValue(), "Sub", purchase.getOrderId(), sku);

                if (isStep) {
                    trackGaEvent("Steps", "Subscribe ", "3", amount);
                }
                break;
            case 1:
                month = "1";
                trackFirebaseEvent("purchase_sub_1", bundle);
                trackGaPurchase("Sub 1", amount.doubleValue(), "Sub", purchase.getOrderId(), sku);

                if (isStep) {
                    trackGaEvent("Steps", "Subscribe ", "1", amount);
                }
                break;
        }

        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("month", month);
            // The price property comes from the catalog entry, not from the amount passed in, so
            // it can differ from the revenue logged above.
            eventProperties.put("price", inAppPurchase.getPrice());
            eventProperties.put("reason", reason.getValue());
            trackAmplitudeEvent("subPurchase", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The catalog item is passed in rather than looked up. Unlike subscriptions, the Facebook
     * purchase is logged whenever the gate is open, with no remote-config check, and there are no
     * step variants.
     */
    public static void sendBuyBoostSuccess(InAppPurchase inAppPurchase, Purchase purchase, Constants.BoostPurchasePropertyValue reason,
                                           Float amount) {
        final String sku = inAppPurchase.getInAppId();

        if (checkAnalytics()) {
            final Map<String, Object> afParameterMap = new HashMap<>();
            afParameterMap.put("af_content_id", sku); // productId
            afParameterMap.put("af_content_type", "ITEM_TYPE_INAPP"); // ITEM_TYPE_INAPP or ITEM_TYPE_SUBS
            afParameterMap.put("af_revenue", new BigDecimal(amount));
            afParameterMap.put("af_currency", Currency.getInstance(CURRENCY));
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_purchase", afParameterMap);

            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_boost", null);
            AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_boost");

            // Facebook purchase parameters mark the item as an in-app product. A
            // NetworkOnMainThreadException is caught and reported with the purchase, so the
            // following events are still sent.
            final Bundle fbParameters = new Bundle();
            fbParameters.putString("fb_content_id", sku);
            fbParameters.putString("fb_content_type", "ITEM_TYPE_INAPP");

            try {
                AppEventsLogger.newLogger(App.getContext()).logPurchase(new BigDecimal(amount), Currency.getInstance(CURRENCY), fbParameters);
            } catch (NetworkOnMainThreadException e) {
                CrashlyticsUtils.trackNetworkOnMainThreadException(purchase);
            }

            // Boost counts 10, 5 and 1 pick the per-pack events; any other count sends only the
            // generic purchase_boost events.
            switch (inAppPurchase.getDurationValue()) {
                case 10:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_boost_10", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_boost_10");
                    break;
                case 5:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_boost_5", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_boost_5");
                    break;
                case 1:
                    AppsFlyerLib.getInstance().trackEvent(App.getContext(), "purchase_boost_1", null);
                    AppEventsLogger.newLogger(App.getContext()).logEvent("purchase_boost_1");
                    break;
            }
        }

        // Revenue, the Firebase bundle and the Firebase events follow the same pattern as the
        // subscription path, outside the gate.
        Revenue revenue = new Revenue()
                .setProductId(sku)
                .setPrice(amount);
        Amplitude.getInstance().logRevenueV2(revenue);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, sku);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, CURRENCY);
        bundle.putFloat(FirebaseAnalytics.Param.VALUE, amount);

        trackFirebaseEvent("purchase", bundle);
        trackFirebaseEvent("purchase_boost", bundle);

        // number stays null for unmatched counts, which drops the key from boostPurchase because
        // org.json removes a key given a null value.
        String number = null;

        switch (inAppPurchase.getDurationValue()) {
            case 10:
                number = "10";
                trackFirebaseEvent("purchase_boost_10", bundle);
                trackGaPurchase("Boost 10", amount.doubleValue(), "Boost", purchase.getOrderId(), sku);
                break;
            case 5:
                number = "5";
                trackFirebaseEvent("purchase_boost_5", bundle);
                trackGaPurchase("Boost 5", amount.doubleValue(), "Boost", purchase.getOrderId(), sku);
                break;
            case 1:
                number = "1";
                trackFirebaseEvent("purchase_boost_1", bundle);
                trackGaPurchase("Boost 1", amount.doubleValue(), "Boost", purchase.getOrderId(), sku);
                break;
        }

        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("number", number);
            eventProperties.put("reason", reason.getValue());

            trackAmplitudeEvent("boostPurchase", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reason must be non-null; its value is sent both as the Firebase reason parameter and as the
     * Amplitude reason property.
     */
    public static void sendTrialView(Constants.SubPurchasePropertyValue reason) {
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason.getValue());

        trackFirebaseEvent("trial_view", bundle);
        trackAmplitudeEvent("trialView", "reason", reason.getValue());
    }

    /**
     * AppsFlyer and Facebook receive plain trial_start events plus a Facebook standard event. The
     * reason is attached only to the Firebase and Amplitude events.
     */
    public static void sendTrialStart(Constants.SubPurchasePropertyValue reason) {
        if (checkAnalytics()) {
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "trial_start", null);
            AppEventsLogger.newLogger(App.getContext()).logEvent("trial_start");
            AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_spent_credits");
        }

        // Google Analytics records the trial as category Purchase, action Trial, label Start, with
        // no value.
        trackGaEvent("Purchase", "Trial", "Start", 0);
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason.getValue());
        trackFirebaseEvent("trial_start", bundle);
        trackAmplitudeEvent("trialStart", "reason", reason.getValue());
    }

    /**
     * Only Amplitude receives this event; a JSONException is printed and the event is dropped.
     */
    public static void sendBoostView(Constants.BoostPurchasePropertyValue reason) {
        try {
            final JSONObject eventProperties = new JSONObject();
            eventProperties.put("reason", reason.getValue());
            trackAmplitudeEvent("boostView", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * AppsFlyer and Facebook receive their standard registration names, while Google Analytics,
     * Firebase and Amplitude get this app's own names.
     */
    public static void sendCompleteRegistration() {
        if (checkAnalytics()) {
            AppsFlyerLib.getInstance().trackEvent(App.getContext(), "af_complete_registration", null);
            AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_complete_registration");
        }

        trackGaEvent("Steps", "Register Complete", "", 0);
        trackFirebaseEvent("register_complete", null);
        trackAmplitudeEvent("registerComplete");
    }

    /**
     * Firebase logs every profile view, but Amplitude only logs views whose flag is true.
     */
    public static void viewProfile(boolean external) {
        trackFirebaseEvent("profile_view", null);

        if (external) {
            trackAmplitudeEvent("profileView");
        }
    }

    /**
     * The Facebook content-view event fires only when external is false, and it is not behind
     * checkAnalytics. The reason value doubles as its content type.
     */
    public static void sendSubView(Constants.SubPurchasePropertyValue reason, boolean external) {
        if (!external) {
            Bundle fbBundle = new Bundle();
            fbBundle.putString("fb_content_type", reason.getValue());
            AppEventsLogger.newLogger(App.getContext()).logEvent("fb_mobile_content_view", fbBundle);
        }

        Bundle bundle = new Bundle();
        bundle.putString("reason", reason.getValue());

        trackFirebaseEvent("sub_view", bundle);
        trackAmplitudeEvent("subView", "reason", reason.getValue());
    }

    public static void sendWink() {
        trackAmplitudeEvent("winkSend");
    }

    /**
     * The gift type must be non-null. Its value picks the property name: "Man" when it equals
     * "sendToMale" and "Woman" for anything else.
     */
    public static void sendGift(Gift gift, Constants.GiftPropertyValue reason) {
        final String forWhom = gift.getType().equals("sendToMale") ? "Man" : "Woman";
        final String messageType = gift.getMessage();

        try {
            JSONObject eventProperties = new JSONObject();
            // The gift message is stored under that name. A null message removes the key, leaving
            // only reason.
            eventProperties.put(forWhom, messageType);
            eventProperties.put("reason", reason.getValue());

            trackAmplitudeEvent("giftSend", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendMessage() {
        trackAmplitudeEvent("messageSend");
    }

    public static void sendAddToFavManually(){
        trackAmplitudeEvent("faveAdd");
    }

    public static void sendSearchChange(){
        trackAmplitudeEvent("searchChange");
    }

    /**
     * Returns early, so nothing is tracked when the caller says not to.
     */
    public static void sendChatOpenFromChatLists(boolean shouldTrack) {
        if (!shouldTrack)
            return;

        trackAmplitudeEvent("chatOpen");
    }

    public static void sendPhotoLike() {
        trackAmplitudeEvent("photoLike");
    }

    public static void sendLogout() {
        trackAmplitudeEvent("accountLogout");
    }

    public static void sendDeleteAccount() {
        trackAmplitudeEvent("accountDelete");
    }

    public static void sendProfileVerificationView(Constants.VerificationPropertyValue type) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("type", type.getValue());

            trackAmplitudeEvent("profileVerificationView", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendProfileVerificationResult(Constants.VerificationPropertyValue type) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("type", type.getValue());

            trackAmplitudeEvent("profileVerificationResult", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendGif(String result) {
        trackAmplitudeEvent("gifSend", "result", result);
    }

    /**
     * Joins the numbers with ", ", e.g. [1, 3] gives "1, 3", while an empty list is sent as
     * "close". The list and its elements must be non-null.
     */
    public static void sendInteractionSettingsChange(List<Integer> settings) {
        StringBuilder result = new StringBuilder();

        if (!settings.isEmpty()) {
            for (int i = 0; i < settings.size(); i++) {
                result.append(settings.get(i).toString());

                if (i < settings.size() - 1) {
                    result.append(", ");
                }
            }
        } else {
            // The placeholder replaces the empty builder, so Amplitude always receives a non-empty
            // result.
            result = new StringBuilder("close");
        }

        trackAmplitudeEvent("interactionSettingsChange", "result", result.toString());
    }

    /**
     * Empty input is sent as "close". Null entries add nothing, and each non-null entry not at the
     * last index is followed by ", ", so two non-null values come out as "first, second".
     */
    public static void sendSafetyGuideView(List<Constants.SafetyGuidePropertyValue> types) {
        StringBuilder result = new StringBuilder();

        if (!types.isEmpty()) {
            for (int i = 0; i < types.size(); i++) {
                Constants.SafetyGuidePropertyValue typeValue = types.get(i);

                if (typeValue != null) {
                    result.append(typeValue.getValue());

                    if (i < types.size() - 1) {
                        result.append(", ");
                    }
                }
            }
        } else {
            result = new StringBuilder("close");
        }

        trackAmplitudeEvent("safetyGuideView", "result", result.toString());
    }

    /**
     * The topic becomes the Amplitude type property and the Google Analytics action. It must be
     * non-null because trackGaEvent calls isEmpty on it.
     */
    public static void sendMail(String topic) {
        trackAmplitudeEvent("appLaunchEmail", "type", topic);
        trackGaEvent("mail", topic, "", 0);
    }

    /**
     * The result text is stored under the reason property, not under result.
     */
    public static void connectInstagram(String result) {
        trackAmplitudeEvent("instagramConnect", "reason", result);
    }

    public static void disconnectInstagram() {
        trackAmplitudeEvent("instagramDisconnect");
    }

    /**
     * Both enum arguments must be non-null, since their values are read before the event is built.
     */
    public static void eventInterested(Constants.EventsTypeValue type, Constants.EventsReasonValue reason){
        try {
            final JSONObject eventProperties = new JSONObject();
            eventProperties.put("type", type.getValue());
            eventProperties.put("reason", reason.getValue());

            trackAmplitudeEvent("eventInterested", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private, so only classes in com.alrobex.utils can call it.
     */
    static void eventShare(){
        trackAmplitudeEvent("eventShare");
    }

    /**
     * Returns true, so every block it guards runs. It is the single gate for the AppsFlyer,
     * Facebook and Google Analytics calls that check it.
     */
    private static boolean checkAnalytics() {
        return true;
    }
}
