/*
 * Reads feature flags, A/B-test variants and numeric settings from Firebase Remote Config and
 * turns them into typed values for the app. The constructor applies settings and XML defaults to
 * the shared FirebaseRemoteConfig instance, then starts an asynchronous fetch that activates new
 * values only if it succeeds. Each getter reads one parameter string and maps it through
 * Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue. When that yields null, the getter returns a
 * hard-coded fallback instead. Nothing is cached, so a getter called before the fetch completes
 * sees the XML defaults or previously activated values, and one called later may see fetched ones.
 */
package com.alrobex.managers;

import android.text.TextUtils;

import com.dating.justmen.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Constants.ContextAdSequence;
import com.alrobex.constants.Constants.StepsOnMain;
import com.alrobex.constants.Data;
import com.alrobex.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

import static com.alrobex.constants.Constants.ContextAdSequence.BOOSTS;
import static com.alrobex.constants.Constants.ContextAdSequence.LIKED_ME;
import static com.alrobex.constants.Constants.ContextAdSequence.PRIVATE_PHOTOS;
import static com.alrobex.constants.Constants.ContextAdSequence.SEND_MESSAGES;

/**
 * Its only state is the Remote Config handle and the cache expiration passed to fetch; getter
 * results are recomputed on each call.
 */
public class FirebaseRemoteConfigManager {
    /**
     * Unlike the other keys, this parameter's value is itself the name of another parameter, which
     * the two experiment getters read in a second lookup.
     */
    private static final String KEY_NAME_KEY_FOR_EXPERIMENT = "Mt_nameKeyForExperiment";
    /**
     * The required-step and step-sequence keys come in pairs, one per flavor;
     * FlavorUtils.isAlrobexFlavor picks which key of each pair is read.
     */
    private static final String KEY_REQUIRED_STEPS_ON_MAIN_ALROBEX = "Mt_Registration_requiredStepsOnMain";
    private static final String KEY_REQUIRED_STEPS_ON_MAIN_LGBT = "Mt_Registration_requiredStepsOnLGBT";
    private static final String KEY_STEPS_ON_MAIN_ALROBEX = "Mt_Registration_sequenceStepsOnMain";
    private static final String KEY_STEPS_ON_MAIN_LGBT = "Mt_Registration_sequenceStepsOnLGBT";
    private static final String KEY_HIDDEN_PLANS = "Mt_Feature_BuyVipScreen_Default_hiddenPlans";
    private static final String KEY_TRACK_USER_PROFILE_VIEW = "Mt_Analytics_Amplitude_UserProfileView_isAvailable";
    private static final String KEY_TRACK_USER_CHAT_OPEN = "Mt_Analytics_Amplitude_UserChatOpen_isAvailable";
    /**
     * Sentinel returned by both experiment getters when the experiment cannot be resolved; it is
     * never looked up as a parameter.
     */
    private static final String KEY_NOT_AVAILABLE = "n/a";
    private static final String KEY_IS_AVAILABLE_PROFILE_VERIFICATION = "Mt_ProfileVerification_isAvailable";
    private static final String KEY_SELECTED_PLAN_BY_DEFAULT = "Mt_Feature_BuyVipScreen_Default_selectedPlanByDefault";
    private static final String KEY_BEST_PLAN = "Mt_Feature_BuyVipScreen_Default_bestPlan";
    private static final String KEY_TYPE_DESIGN_SEARCH_OF_USER = "Mt_BusinessModelsSettings_typeDesignSearchOfUser";
    private static final String KEY_IS_AVAILABLE_GIPHY = "Mt_BusinessModelsSettings_isAvailableGif";
    private static final String KEY_IS_SHOW_TRIAL_DELETION = "Mt_BusinessModelsSettings_isShowTrialDeletion";
    private static final String KEY_IS_SHOW_TRIAL_NOT_SUB = "Mt_BusinessModelsSettings_isShowTrialNotSub";
    private static final String KEY_IS_SHOW_BUY_VIP_ON_TAP_WORD_NOT_CLICK_BUTTON_CHAT = "Mt_BusinessModelsSettings_isShowBuyVipOnTapWordNotClickButtonChat";
    private static final String KEY_TYPE_LOCAL_CURRENCY = "Mt_Settings_typeLocalCurrency";
    private static final String KEY_TYPE_PAYMENT_PAGES = "Mt_Settings_typePaymentPages";
    private static final String KEY_IS_AVAILABLE_CONTEXT_AD = "Mt_ContextAd_Search_isAvailable";
    private static final String KEY_CONTEXT_AD_SEQUENCE = "Mt_ContextAd_Search_sequence";
    private static final String KEY_CONTEXT_AD_INTERVAL_LINES = "Mt_ContextAd_Search_intervalLines";
    private static final String KEY_TYPE_SUBSCRIPTION_PRICE = "Mt_BusinessModelsSettings_typeSubscriptionPrice";
    private static final String KEY_IS_AVAILABLE_INSTAGRAM = "Mt_Import_isAvailableInstagram";
    private static final String KEY_IS_AVAILABLE_FB_PURCHASE = "Mt_Analytics_FB_Purchase_isAvailable";
    private static final String KEY_TYPE_YOURSELF_DESCRIBE = "Mt_Registration_typeYourselfDescribe";
    private static final String KEY_BUY_VIP_SCREEN_IS_SHOW_TERMS = "Mt_Feature_BuyVipScreen_Default_isShowTerms";
    private static final String KEY_TYPE_DESIGN_TRIAL = "Mt_Feature_typeDesignTrial";
    private static final String KEY_TYPE_BUTTON_TEXT = "Mt_Feature_Trial_typeButtonText";
    private static final String KEY_TYPE_DESIGN_ONBOARDING = "Mt_Registration_typeDesignOnboarding";
    private static final String KEY_IS_SHOW_ON_BOARDING_SKIP = "Mt_Registration_isShowOnboardingSkip";
    private static final String KEY_IS_AVAILABLE_EVENTS = "Mt_Feature_isAvailableEvents";
    private static final String KEY_IS_SHOW_WINK_FAVE = "Mt_UserProfile_isShowWinkFave";
    private static final String KEY_IS_SHOW_ACTIVITY_STATUS = "Mt_UserProfile_isShowActivityStatus";
    private static final String KEY_IS_SHOW_SMART_REPLY = "Mt_BusinessModelsSettings_isShowSmartReply";
    private static final String KEY_IS_SHOW_POPUP_INTERESTS = "Mt_UserProfile_isShowPopupInterests";

    /**
     * Set once in initConfig and read by every later method; the constructor order makes it
     * non-null before any of them runs.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Passed to fetch as the cache expiration in seconds; both its initializer and
     * initExpirationTime give it 0.
     */
    private long mCacheExpiration = 0;

    /**
     * The order matters: initExpirationTime reads the settings that initConfig applies, and
     * fetchConfig uses the instance and expiration prepared by the first two steps.
     */
    public FirebaseRemoteConfigManager() {
        initConfig();
        initExpirationTime();
        fetchConfig();
    }

    private void initConfig() {
        // Developer mode is turned off here, and initExpirationTime then reads that setting back.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // getString returns defaults from this XML resource for a key until a fetched value has
        // been activated; a key missing from it as well yields an empty string.
        mFirebaseRemoteConfig.setDefaults(R.xml.firebase_remote_config_defaults);
    }

    private void initExpirationTime() {
        // Reads the settings applied in initConfig, so it must run after it.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            mCacheExpiration = 0;
        }
    }

    private void fetchConfig() {
        // fetch returns at once and the listener runs later, so the constructor finishes before
        // any remote values are available.
        mFirebaseRemoteConfig.fetch(mCacheExpiration)
                .addOnCompleteListener(task -> {
                    // A failed fetch is ignored and the active values stay as they were;
                    // activateFetched is what makes fetched values visible to later getString
                    // calls.
                    if (task.isSuccessful()) { mFirebaseRemoteConfig.activateFetched(); }
                });
    }

    /**
     * Builds the ordered registration steps: the mapped value is a comma-separated list of
     * StepsOnMain ordinals, so "2,0" becomes values()[2] followed by values()[0].
     */
    public List<StepsOnMain> getStepsOnMain() {
        String keyStepsOnMain = FlavorUtils.isAlrobexFlavor() ? KEY_STEPS_ON_MAIN_ALROBEX : KEY_STEPS_ON_MAIN_LGBT;
        String typeOnMainFromFirebase = mFirebaseRemoteConfig.getString(keyStepsOnMain);
        String valueTypeOnMain = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeOnMainFromFirebase);
        // Only a null mapping triggers the fallback; an empty string reaches split as one empty
        // entry and then fails in parseInt.
        if (valueTypeOnMain != null) {
            String[] splitValueTypeOnMain = valueTypeOnMain.split(",");
            List<StepsOnMain> stepsOnMainList = new ArrayList<>(splitValueTypeOnMain.length);
            for (String stepType : splitValueTypeOnMain) {
                // Entries are not trimmed, so "0, 1" throws NumberFormatException on " 1", and an
                // ordinal outside values() throws ArrayIndexOutOfBoundsException; neither is
                // caught. Duplicate ordinals yield duplicate steps.
                int type = Integer.parseInt(stepType);
                stepsOnMainList.add(StepsOnMain.values()[type]);
            }

            return stepsOnMainList;
        }
        // The fallback holds five steps for the LGBT flavor and six for the Alrobex flavor,
        // which adds EXPRESS_YOURSELF as the second step. The anonymous subclass keeps a reference
        // to this manager.
        return new ArrayList<StepsOnMain>() {{
            add(StepsOnMain.PORTRAY_YOURSELF);

            if (FlavorUtils.isAlrobexFlavor()) {
                add(StepsOnMain.EXPRESS_YOURSELF);
            }

            add(StepsOnMain.PICK_UP_INTERESTS);
            add(StepsOnMain.UPLOAD_PHOTOS);
            add(StepsOnMain.QUICK_REPLY);
            add(StepsOnMain.GET_FULL_ACCESS);
        }};
    }

    /**
     * Counts the entries in the mapped comma-separated list without parsing them, so "0,1,2" gives
     * 3 and the contents are never checked.
     */
    public int getRequiredStepsOnMainCount() {
        String keyStepsOnMain = FlavorUtils.isAlrobexFlavor() ? KEY_REQUIRED_STEPS_ON_MAIN_ALROBEX : KEY_REQUIRED_STEPS_ON_MAIN_LGBT;
        String typeOnMainFromFirebase = mFirebaseRemoteConfig.getString(keyStepsOnMain);
        String requiredSteps = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeOnMainFromFirebase);
        if (requiredSteps != null) {
            // split drops trailing empty strings, so "0,1," counts 2, while an empty string still
            // counts 1.
            return requiredSteps.split(",").length;
        }

        // Fallback count when the mapped value is null: 4 for the Alrobex flavor, 3 otherwise.
        return FlavorUtils.isAlrobexFlavor() ? 4 : 3;
    }

    /**
     * Returns hidden plan IDs parsed from the mapped comma-separated value; 12 is the single ID
     * used both when the value is null and when parsing fails.
     */
    public List<Integer> getHiddenPlans() {
        String typeHiddenPlansFromFirebase = mFirebaseRemoteConfig.getString(KEY_HIDDEN_PLANS);
        String valueHiddenPlans = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeHiddenPlansFromFirebase);
        // An empty mapped value also ends in [12], because its single empty entry fails to parse.
        if (valueHiddenPlans != null) {
            String[] splitHiddenPlans = valueHiddenPlans.split(",");
            List<Integer> hiddenPlans = new ArrayList<>(splitHiddenPlans.length);

            try {
                for (String planId : splitHiddenPlans) {
                    hiddenPlans.add(Integer.parseInt(planId));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                hiddenPlans.clear();
                hiddenPlans.add(12);
            }

            return hiddenPlans;
        } else {
            // A new list is built on each call, so a caller that modifies it does not affect later
            // results.
            return new ArrayList<Integer>() {{
                add(12);
            }};
        }
    }

    /**
     * Boolean getters follow one of two patterns. Null-or-YES, as here, defaults to true when the
     * mapped value is null, while non-null-and-YES defaults to false. The comparison ignores case,
     * and any other text, such as "no" or "1", yields false.
     */
    public boolean isTrackUserProfileView() {
        String availableFromFirebase = mFirebaseRemoteConfig.getString(KEY_TRACK_USER_PROFILE_VIEW);
        String valueAvailable = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(availableFromFirebase);
        return valueAvailable == null || valueAvailable.equalsIgnoreCase("YES");
    }

    public boolean isTrackUserChatOpen() {
        String availableFromFirebase = mFirebaseRemoteConfig.getString(KEY_TRACK_USER_CHAT_OPEN);
        String valueAvailable = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(availableFromFirebase);
        return valueAvailable == null || valueAvailable.equalsIgnoreCase("YES");
    }

    /**
     * Resolves the experiment in two lookups: the first parameter names a second one, whose value
     * is split on underscores and cut down to its last two parts, so "a_b_c" returns "b_c".
     */
    public String getValueForFirebaseExperiment() {
        String fieldForExperiment = mFirebaseRemoteConfig.getString(KEY_NAME_KEY_FOR_EXPERIMENT);
        // getString yields an empty string rather than null for a missing key, so isEmpty alone
        // covers an unset first parameter.
        if (!fieldForExperiment.isEmpty()) {
            String experimentValue = mFirebaseRemoteConfig.getString(fieldForExperiment);
            if (TextUtils.isEmpty(experimentValue)) {
                return KEY_NOT_AVAILABLE;
            } else {
                String[] splitExperimentValue = experimentValue.split("_");
                // With fewer than two parts the result is "n/a"; because split drops trailing
                // empty strings, "abc_" gives one part and also returns "n/a".
                return (splitExperimentValue.length >= 2) ?   splitExperimentValue[splitExperimentValue.length - 2] + "_" + splitExperimentValue[splitExperimentValue.length - 1] : KEY_NOT_AVAILABLE;
            }
        } else {
            return KEY_NOT_AVAILABLE;
        }
    }

    /**
     * Uses the same two-step lookup as getValueForFirebaseExperiment but returns the second value
     * whole, so "a_b_c" stays "a_b_c".
     */
    public String getValueForAmplitudeExperiment() {
        String fieldForExperiment = mFirebaseRemoteConfig.getString(KEY_NAME_KEY_FOR_EXPERIMENT);
        if (!fieldForExperiment.isEmpty()) {
            String experimentValue = mFirebaseRemoteConfig.getString(fieldForExperiment);
            if (TextUtils.isEmpty(experimentValue)) {
                return KEY_NOT_AVAILABLE;
            } else {
                return experimentValue;
            }
        } else {
            return KEY_NOT_AVAILABLE;
        }
    }

    public boolean isProfileVerificationAvailable() {
        String availableFromFirebase = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_PROFILE_VERIFICATION);
        String valueAvailable = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(availableFromFirebase);
        return valueAvailable == null || valueAvailable.equalsIgnoreCase("YES");
    }

    /**
     * Numeric getters parse the mapped value with Integer.parseInt and fall back to a fixed number
     * when it is null; a non-numeric value throws NumberFormatException to the caller. The
     * fallback here is 0.
     */
    public int getSelectedPlanByDefault() {
        String typeAvailableFromFirebase = mFirebaseRemoteConfig.getString(KEY_SELECTED_PLAN_BY_DEFAULT);
        String selectedPlan = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeAvailableFromFirebase);
        return (selectedPlan != null) ? Integer.parseInt(selectedPlan) : 0;
    }

    public int getBestPlan() {
        String typeAvailableFromFirebase = mFirebaseRemoteConfig.getString(KEY_BEST_PLAN);
        String bestPlan = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeAvailableFromFirebase);
        return (bestPlan != null) ? Integer.parseInt(bestPlan) : 0;
    }

    public int getTypeDesignSearchOfUser() {
        String typeDesignSearchOfUserFromFirebase = mFirebaseRemoteConfig.getString(KEY_TYPE_DESIGN_SEARCH_OF_USER);
        String typeDesignSearchOfUser = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeDesignSearchOfUserFromFirebase);
        return (typeDesignSearchOfUser != null) ? Integer.parseInt(typeDesignSearchOfUser) : 0;
    }

    public boolean isGiphyAvailable() {
        String typeAvailableFromFirebase = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_GIPHY);
        String giphyAvailable = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeAvailableFromFirebase);
        return giphyAvailable == null || giphyAvailable.equalsIgnoreCase("YES");
    }

    public boolean isShowTrialDeletion() {
        String typeAvailableFromFirebase = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_TRIAL_DELETION);
        String trialDeletion = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeAvailableFromFirebase);
        return trialDeletion == null || trialDeletion.equalsIgnoreCase("YES");
    }

    /**
     * Follows the non-null-and-YES pattern, so unlike isShowTrialDeletion above it defaults to
     * false.
     */
    public boolean isShowTrialNotSub() {
        String typeAvailableFromFirebase = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_TRIAL_NOT_SUB);
        String trialDeletion = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeAvailableFromFirebase);
        return trialDeletion != null && trialDeletion.equalsIgnoreCase("YES");
    }

    public boolean isShowBuyVipOnTapWordNotClickButtonChat() {
        String typeAvailableFromFirebase = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_BUY_VIP_ON_TAP_WORD_NOT_CLICK_BUTTON_CHAT);
        String enabled = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeAvailableFromFirebase);
        return enabled == null || enabled.equalsIgnoreCase("YES");
    }

    /**
     * The fallback here is 1, not 0 as in the plan and search-design getters above.
     */
    public int getTypeLocalCurrency() {
        String typeLocalCurrencyFromFirebase = mFirebaseRemoteConfig.getString(KEY_TYPE_LOCAL_CURRENCY);
        String typeLocalCurrency = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeLocalCurrencyFromFirebase);
        return (typeLocalCurrency != null) ? Integer.parseInt(typeLocalCurrency) : 1;
    }

    /**
     * Returns the mapped value as-is without checking its format; when it is null, the fallback is
     * a fixed JSON object literal.
     */
    public String getTypePaymentPages() {
        String typePaymentPagesFromFirebase = mFirebaseRemoteConfig.getString(KEY_TYPE_PAYMENT_PAGES);
        String typePaymentPages = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typePaymentPagesFromFirebase);
        return (typePaymentPages == null) ? "{\"showTotalPrice\":true,\"type\":\"week\",\"denominator1month\":\"4\",\"denominator3months\":\"12\",\"denominator6months\":\"26.7\",\"denominator12months\":\"50\",\"denominator1boost\":\"1\",\"denominator5boosts\":\"5\",\"denominator10boosts\":\"10\",\"denominatorTrial\":\"4\"}" : typePaymentPages;
    }

    /**
     * Defaults to false, so context ads stay off unless the mapped value is YES.
     */
    public boolean isAvailableContextAd() {
        String typeAvailableContextAdFromFirebase = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_CONTEXT_AD);
        String contextAdAvailable = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeAvailableContextAdFromFirebase);
        return (contextAdAvailable != null) && contextAdAvailable.equalsIgnoreCase("YES");
    }

    /**
     * Parses the same way as getStepsOnMain but uses ContextAdSequence ordinals, with the same
     * uncaught exceptions for non-numeric or out-of-range entries; the fallback holds four entries
     * in a fixed order.
     */
    public List<ContextAdSequence> getContextAdSequence() {

        String contextAdSequenceFromFirebase = mFirebaseRemoteConfig.getString(KEY_CONTEXT_AD_SEQUENCE);
        String adContextSequence = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(contextAdSequenceFromFirebase);
        if (adContextSequence != null) {
            String[] splitTypeAdContext = adContextSequence.split(",");
            List<ContextAdSequence> contextAdSequence = new ArrayList<>(splitTypeAdContext.length);
            for (String contextAdSequencePosition: splitTypeAdContext) {
                int typeAdContext = Integer.parseInt(contextAdSequencePosition);
                contextAdSequence.add(ContextAdSequence.values()[typeAdContext]);
            }
            return contextAdSequence;
        }

        // A fresh list is built on each call, as in the other fallbacks.
        return new ArrayList<ContextAdSequence>(){{
            add(BOOSTS);
            add(PRIVATE_PHOTOS);
            add(SEND_MESSAGES);
            add(LIKED_ME);
        }};
    }

    /**
     * A mapped value of 0 is treated like a missing one, so "0" and null both give 9 while "5"
     * gives 5, and negative values pass through. The value is parsed twice, and a non-numeric
     * value throws on the first parse.
     */
    public int getContextAdIntervalLines() {
        String contextAdIntervalLinesFromFirebase = mFirebaseRemoteConfig.getString(KEY_CONTEXT_AD_INTERVAL_LINES);
        String contextAdIntervalLines = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(contextAdIntervalLinesFromFirebase);
        return ((contextAdIntervalLines != null)
                && (Integer.parseInt(contextAdIntervalLines) != 0))
                ? Integer.parseInt(contextAdIntervalLines) : 9;
    }

    public int getTypeSubscriptionPrice() {
        String typeSubscriptionPriceFromFirebase = mFirebaseRemoteConfig.getString(KEY_TYPE_SUBSCRIPTION_PRICE);
        String typeSubscriptionPrice = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeSubscriptionPriceFromFirebase);
        return (typeSubscriptionPrice != null) ? Integer.parseInt(typeSubscriptionPrice) : 0;
    }

    /**
     * The Instagram and Facebook purchase flags both default to false.
     */
    public boolean isInstagramAvailable() {
        String isAvailableInstagram = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_INSTAGRAM);
        String valueAvailableInstagram = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(isAvailableInstagram);
        return valueAvailableInstagram != null && valueAvailableInstagram.equalsIgnoreCase("YES");
    }

    public boolean isFbPurchaseAvailable() {
        String isAvailableFbPurchaseString = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_FB_PURCHASE);
        String isAvailableFbPurchase = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(isAvailableFbPurchaseString);
        return isAvailableFbPurchase != null && isAvailableFbPurchase.equalsIgnoreCase("YES");
    }

    /**
     * The fallback is 1; getTypeDesignTrial and getTypeOnboarding also fall back to 1, and
     * getTypeButtonText falls back to 4.
     */
    public int getTypeYourselfDescribe() {
        String typeYourselfDescribe = mFirebaseRemoteConfig.getString(KEY_TYPE_YOURSELF_DESCRIBE);
        String valueTypeYourselfDescribe = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeYourselfDescribe);
        return (valueTypeYourselfDescribe != null) ? Integer.parseInt(valueTypeYourselfDescribe) : 1;
    }

    /**
     * Named like a getter but follows the null-or-YES pattern, so the terms show by default.
     */
    public boolean getBuyVipScreenIsShowTerms() {
        String buyVipIsShowTerms = mFirebaseRemoteConfig.getString(KEY_BUY_VIP_SCREEN_IS_SHOW_TERMS);
        String valueBuyVipIsShowTerms = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(buyVipIsShowTerms);
        return valueBuyVipIsShowTerms == null || valueBuyVipIsShowTerms.equalsIgnoreCase("YES");
    }

    public int getTypeDesignTrial() {
        String typeDesignTrial = mFirebaseRemoteConfig.getString(KEY_TYPE_DESIGN_TRIAL);
        String valueTypeDesignTrial = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeDesignTrial);
        return (valueTypeDesignTrial != null) ? Integer.parseInt(valueTypeDesignTrial) : 1;
    }

    public int getTypeButtonText() {
        String typeButtonText = mFirebaseRemoteConfig.getString(KEY_TYPE_BUTTON_TEXT);
        String valueTypeButtonText = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeButtonText);
        return (valueTypeButtonText != null) ? Integer.parseInt(valueTypeButtonText) : 4;
    }

    public int getTypeOnboarding() {
        String typeDesignOnboarding = mFirebaseRemoteConfig.getString(KEY_TYPE_DESIGN_ONBOARDING);
        String valueTypeDesignOnboarding = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(typeDesignOnboarding);
        return (valueTypeDesignOnboarding != null) ? Integer.parseInt(valueTypeDesignOnboarding) : 1;
    }

    public boolean isShowOnboardingSkip() {
        String liveOnboardingSkip = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_ON_BOARDING_SKIP);
        String valueLiveOnboardingSkip = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(liveOnboardingSkip);
        return valueLiveOnboardingSkip == null || valueLiveOnboardingSkip.equalsIgnoreCase("YES");
    }

    /**
     * Defaults to false, unlike the profile flags after it, which default to true.
     */
    public boolean isAvailableEvents() {
        String isAvailableEventsString = mFirebaseRemoteConfig.getString(KEY_IS_AVAILABLE_EVENTS);
        String isAvailableEvents = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(isAvailableEventsString);
        return isAvailableEvents != null && isAvailableEvents.equalsIgnoreCase("YES");
    }

    public boolean isShowWinkFave() {
        String isShowWinkFave = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_WINK_FAVE);
        String isShowFave = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(isShowWinkFave);
        return isShowFave == null || isShowFave.equalsIgnoreCase("YES");
    }

    public boolean isShowActivityStatus() {
        String isShowActivityStatusString = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_ACTIVITY_STATUS);
        String isShowActivityStatus = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(isShowActivityStatusString);
        return isShowActivityStatus == null || isShowActivityStatus.equalsIgnoreCase("YES");
    }

    public boolean isShowSmartReply() {
        String smartReplyString = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_SMART_REPLY);
        String smartReply = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(smartReplyString);
        return smartReply == null || smartReply.equalsIgnoreCase("YES");
    }

    /**
     * Defaults to true, like the profile and smart-reply flags before it.
     */
    public boolean isShowPopupInterests() {
        String popupInterestsString = mFirebaseRemoteConfig.getString(KEY_IS_SHOW_POPUP_INTERESTS);
        String popupInterests = Data.APP_CONFIG.getABTestsKeyValueByFirebaseValue(popupInterestsString);
        return popupInterests == null || popupInterests.equalsIgnoreCase("YES");
    }
}
