/*
 * Runs the splash screen's startup chain step by step. With network, a background worker reads the
 * advertising ID and fetches the API config; then a saved token leads to the viewer profile query,
 * while no token or a logout in progress leads to logout and an IP city lookup. Both paths end in
 * getAppConfig, which reuses the serialized AppConfig cache when fields string, locale and version
 * code all match, and otherwise requests all sections or only changed ones, merges and saves them.
 * Results go into the static Data holder for later steps, and the chain ends by opening the
 * registration or loading screen.
 */
package com.alrobex.presenters.for_activities;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.dating.justmen.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.AppConfig;
import com.alrobex.models.AppConfigFields;
import com.alrobex.models.BaseModel;
import com.alrobex.models.Viewer;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.NetworkUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Locale;

public class PresenterAcSplashScreen extends PresenterBase {

    /**
     * Same object as the activity given to the constructor, cast so the presenter can call
     * splash-screen methods such as the dialogs and screen launchers; ApiConfigObserver and the
     * anonymous observers read it directly.
     */
    AcSplashScreen mActivity;

    /**
     * The cast throws ClassCastException unless the activity is an AcSplashScreen.
     */
    public PresenterAcSplashScreen(Activity activity) {
        super(activity);
        mActivity = (AcSplashScreen) activity;
    }


    /**
     * Sends the first-launch analytics event at most once, because the flag is cleared right after
     * sending and later launches skip the branch.
     */
    public void checkFirstLaunch() {
        if (mDefPrefs.isFirstLaunch()) {
            AnalyticsUtils.sendFirstLaunch();
            mDefPrefs.setFirstLaunch(false);
        }
    }


    /**
     * Entry point of the chain. Without network it only shows the check-internet dialog and
     * nothing else runs. With network the rest runs on an RxJava io worker, because reading the
     * advertising ID is a blocking call.
     */
    public void initApiConfig() {
        if (NetworkUtils.isNetworkAvailable()) {
            Schedulers.io().createWorker().schedule(() -> {
                try {
                    // If the ID lookup fails, the exception is only printed and
                    // Data.GOOGLE_ADVERTISING_ID keeps its previous value; the chain still goes on
                    // to getApiConfig.
                    Data.GOOGLE_ADVERTISING_ID = AdvertisingIdClient.getAdvertisingIdInfo(mActivity).getId();
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
                getApiConfig();
            });
        } else {
            mActivity.showCheckInternetDialog();
        }
    }


    /**
     * The config is stored in Data.API_CONFIG before GraphqlSingleton.update() and getViewer run,
     * because getAppConfig later reads its fields string from there.
     */
    @SuppressLint("CheckResult")
    private void getApiConfig() {
        GraphqlSingleton.getApiConfig()
                .subscribe(apiConfig -> {
                    Data.API_CONFIG = apiConfig;
                    GraphqlSingleton.update();
                    getViewer();
                }, e -> {
                    // On failure a BaseQuery named after this request is built only so an
                    // ApiConfigObserver can be constructed; its onError shows the
                    // server-unavailable dialog and the chain stops.
                    BaseQuery query = new BaseQuery();
                    query.query = "query getApiConfig";
                    new ApiConfigObserver(this, this, query).onError(e);
                });
    }


    /**
     * Picks the branch by login state. A missing saved access token, or the is_logout_in_process
     * intent extra (false when absent), leads to logout and the city lookup. Otherwise the viewer
     * profile query runs and ends in getAppConfig(true).
     */
    private void getViewer() {
        boolean isLogoutInProcess = mActivity.getIntent().getBooleanExtra("is_logout_in_process", false);

        if (mDefPrefs.getAccessToken() == null || isLogoutInProcess) {
            logout();
            getCity();

        } else {
            // Any error in this query shows the server dialog with the exception's own message,
            // and the chain stops there.
            GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.viewer_profile)) {
                @Override
                public void onError(Exception e) {
                    mActivity.showServerUnavailableDialog(e.getMessage());
                }

                @Override
                public void onNext(GraphqlData graphqlData) {
                    Viewer viewer = graphqlData.viewer;
                    // The profile is stored and the token from the response overwrites the saved
                    // one before the app config step; passing true marks the signed-in path, which
                    // doWhenAppConfigGetting turns into the profile check.
                    PresenterBase.setProfile(viewer);
                    mDefPrefs.setAccessToken(viewer.getAccessToken());
                    getAppConfig(true);
                }
            });
        }
    }


    /**
     * Reached only in the logged-out branch. It stores the IP-derived city in Data.CITY, then
     * continues with getAppConfig(false), which always ends at the registration screen.
     */
    private void getCity() {
        GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.ip_city)) {
            @Override
            public void onError(Exception e) {
                mActivity.showServerUnavailableDialog(e.getMessage());
            }

            @Override
            public void onNext(GraphqlData graphqlData) {
                Data.CITY = graphqlData.viewer.ipCity;
                getAppConfig(false);
            }
        });
    }


    /**
     * Decides whether the cached AppConfig can be reused. It reads the serialized cache into
     * Data.APP_CONFIG, compares the cache's saved fields string with the API config's, and checks
     * the stored locale and version code. Example: the fields strings match, locale is en_US both
     * now and stored, and the version codes are equal, so no request is made and
     * doWhenAppConfigGetting runs at once.
     */
    private void getAppConfig(boolean isAccessToken) {
        Data.APP_CONFIG = (AppConfig) BaseModel.readSerializable("AppConfig");
        // This string is compared with the cache's saved copy and, when they differ, parsed as
        // JSON into per-section AppConfigFields entries.
        final String appConfigFieldsApi = Data.API_CONFIG.getAppConfigFields();

        // Starts true so that with no cache the string test reports no change; the missing cache
        // alone forces the full fetch below.
        boolean isAppConfigFieldsStringEquals = true;

        if (Data.APP_CONFIG != null) {
            isAppConfigFieldsStringEquals = appConfigFieldsApi.equals(Data.APP_CONFIG.getAppConfigFieldsString());
        }

        // Locale.getDefault().toString() gives forms such as en_US; it is stored after a
        // successful fetch for the next launch's comparison.
        final String currentLocale = Locale.getDefault().toString();
        final String oldLocale = mDefPrefs.getLocale();
        // Compared with the version code saved after the last successful fetch; any difference
        // forces a refetch.
        final int currentVersionCode = 134;
        final int oldVersionCode = mDefPrefs.getVersionCode();

        // All four conditions must hold to skip the request. A stored locale that is null or
        // different, for example en_US stored and de_DE now, fails the test even when the fields
        // string matches; appConfigFields then stays null below and the request includes every
        // section.
        if (Data.APP_CONFIG != null && isAppConfigFieldsStringEquals && currentLocale.equalsIgnoreCase(oldLocale) && currentVersionCode == oldVersionCode) {
            doWhenAppConfigGetting(isAccessToken);

        } else {

            // A version change alone, with cache, fields string and locale unchanged, still lands
            // here; it resets the saved Firebase token state, and the request that follows
            // includes every section.
            if (currentVersionCode != oldVersionCode) {
                mDefPrefs.setFirebaseToken(null);
                mDefPrefs.setFirebaseTokenRegistered(false);
            }

            AppConfigFields appConfigFields = null;

            // Entries are parsed only when the cached sections may be stale, that is with no cache
            // or a different fields string. An empty fields string leaves appConfigFields null,
            // which turns the request into a full one.
            if (Data.APP_CONFIG == null || !isAppConfigFieldsStringEquals) {
                if (!appConfigFieldsApi.isEmpty()) {
                    appConfigFields = new Gson().fromJson(appConfigFieldsApi, AppConfigFields.class);
                }
            }

            // The copies exist because the anonymous observer can only capture effectively final
            // locals, and both originals are reassigned above.
            final AppConfigFields finalAppConfigFields = appConfigFields;
            final boolean finalIsAppConfigFieldsStringEquals = isAppConfigFieldsStringEquals;

            // getGraphqlQuery picks the request shape from the same two values that onNext later
            // passes to checkInclude, so the request and the merge rule always agree.
            GraphqlSingleton.query(new ObserverBase(PresenterAcSplashScreen.this, getGraphqlQuery(appConfigFields, finalIsAppConfigFieldsStringEquals)) {
                @Override
                public void onError(Exception e) {
                    mActivity.showServerUnavailableDialog(e.getMessage());
                }

                @Override
                public void onNext(GraphqlData graphqlData) {
                    // For a full request the server's AppConfig replaces the cache outright and
                    // its feedback reasons are sorted; for a partial request the cache stays and
                    // only the returned sections are merged by reinitAppConfigFields.
                    if (!checkInclude(finalAppConfigFields, finalIsAppConfigFieldsStringEquals)) {
                        Data.APP_CONFIG = graphqlData.viewer.appConfig;
                        Data.APP_CONFIG.sortFeedbackReasons();
                    }

                    // Runs for both shapes whenever entries were parsed. After a full replace
                    // Data.APP_CONFIG is the same object as graphqlData.viewer.appConfig, so the
                    // values copy onto themselves and only the field entries are recorded.
                    reinitAppConfigFields(graphqlData, finalAppConfigFields);
                    // The new fields string is set before saving so the next launch's comparison
                    // matches it. Locale and version code are stored only here, after success, so
                    // a failed request keeps the old values and the next launch tries again.
                    Data.APP_CONFIG.setAppConfigFieldsString(appConfigFieldsApi);
                    BaseModel.saveSerializable(Data.APP_CONFIG, "AppConfig");

                    mDefPrefs.setLocale(currentLocale);
                    mDefPrefs.setVersionCode(currentVersionCode);
                    doWhenAppConfigGetting(isAccessToken);
                }
            });
        }
    }


    /**
     * Final step of the chain: requests billing product details, then sends a signed-in user to
     * checkFullProfile and anyone else to the registration screen with false.
     */
    private void doWhenAppConfigGetting(boolean isAccessToken) {
        mBillingManager.getDetailsProduct(getActivity());

        if (isAccessToken) {
            checkFullProfile();
        } else {
            mActivity.startRegistrationActivity(false);
        }
    }


    /**
     * Builds the app config query. When checkInclude holds it names only the changed sections,
     * otherwise it includes every section. Example: with no cache the result is includeAll; with a
     * cache, a changed fields string and parsed entries the query is partial.
     */
    private GraphqlQuery getGraphqlQuery(AppConfigFields appConfigFields, boolean isAppConfigFieldsStringEquals) {
        AppConfig.AppConfigVariables appConfigVariables = new AppConfig.AppConfigVariables();

        if (checkInclude(appConfigFields, isAppConfigFieldsStringEquals)) {
            includeFields(appConfigFields, appConfigVariables);

        } else {
            appConfigVariables.includeAll();
        }

        // The same app_config query text serves both shapes; only the variables differ.
        return new GraphqlQuery(R.string.app_config, appConfigVariables);
    }


    /**
     * True only for a partial update: a cache exists, new entries were parsed and the fields
     * string differs. With no cache, no parsed entries, or an unchanged string (a locale or
     * version change), the caller fetches everything.
     */
    private boolean checkInclude(AppConfigFields appConfigFields, boolean isAppConfigFieldsStringEquals) {
        return Data.APP_CONFIG != null
                && appConfigFields != null
                && !isAppConfigFieldsStringEquals;
    }


    /**
     * Compares each section's new entry with the one stored in the cached AppConfig and includes
     * the section only when the new entry is non-null and not equal to the old one. A null new
     * entry never adds a section; a null old entry with a non-null new one always does. Example:
     * if only the gifts entry changed, the query carries just GIFTS. A new section needs a check
     * here, an IncludeType and a matching copy in reinitAppConfigFields.
     */
    private void includeFields(AppConfigFields appConfigFields, AppConfig.AppConfigVariables appConfigVariables) {
        final AppConfigFields appConfigFieldsOld = Data.APP_CONFIG.getAppConfigFields();

        if (appConfigFields.supportEmail != null) {
            if (!appConfigFields.supportEmail.equals(appConfigFieldsOld.supportEmail)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.SUPPORT_EMAIL);
            }
        }

        if (appConfigFields.vipFeatures != null) {
            if (!appConfigFields.vipFeatures.equals(appConfigFieldsOld.vipFeatures)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES);
            }
        }

        if (appConfigFields.onlineStatuses != null) {
            if (!appConfigFields.onlineStatuses.equals(appConfigFieldsOld.onlineStatuses)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.ONLINE_STATUSES);
            }
        }

        if (appConfigFields.zodiacSigns != null) {
            if (!appConfigFields.zodiacSigns.equals(appConfigFieldsOld.zodiacSigns)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.ZODIAC_SIGNS);
            }
        }

        if (appConfigFields.autoReplies != null) {
            if (!appConfigFields.autoReplies.equals(appConfigFieldsOld.autoReplies)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.AUTO_REPLIES);
            }
        }

        if (appConfigFields.timeBetweenBoosts != null) {
            if (!appConfigFields.timeBetweenBoosts.equals(appConfigFieldsOld.timeBetweenBoosts)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.TIME_BETWEEN_BOOSTS);
            }
        }

        if (appConfigFields.supportManagersIds != null) {
            if (!appConfigFields.supportManagersIds.equals(appConfigFieldsOld.supportManagersIds)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.SUPPORT_MANAGERS_IDS);
            }
        }

        if (appConfigFields.potentialABTestsKeys != null) {
            if (!appConfigFields.potentialABTestsKeys.equals(appConfigFieldsOld.potentialABTestsKeys)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.POTENTIAL_AB_TESTS_KEYS);
            }
        }

        if (appConfigFields.termsLink != null) {
            if (!appConfigFields.termsLink.equals(appConfigFieldsOld.termsLink)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.TERMS_LINK);
            }
        }

        if (appConfigFields.safetyLink != null) {
            if (!appConfigFields.safetyLink.equals(appConfigFieldsOld.safetyLink)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.SAFETY_LINK);
            }
        }

        if (appConfigFields.privacyLink != null) {
            if (!appConfigFields.privacyLink.equals(appConfigFieldsOld.privacyLink)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.PRIVACY_LINK);
            }
        }

        if (appConfigFields.regQuestionCount != null) {
            if (!appConfigFields.regQuestionCount.equals(appConfigFieldsOld.regQuestionCount)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.REG_QUESTION_COUNT);
            }
        }

        if (appConfigFields.freeBoostsForSubscriptionCount != null) {
            if (!appConfigFields.freeBoostsForSubscriptionCount.equals(appConfigFieldsOld.freeBoostsForSubscriptionCount)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.FREE_BOOSTS_FOR_SUBSCRIPTION_COUNT);
            }
        }

        if (appConfigFields.inAppPurchases != null) {
            if (!appConfigFields.inAppPurchases.equals(appConfigFieldsOld.inAppPurchases)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.IN_APP_PURCHASES);
            }
        }

        if (appConfigFields.interestCategories != null) {
            if (!appConfigFields.interestCategories.equals(appConfigFieldsOld.interestCategories)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.INTEREST_CATEGORIES);
            }
        }

        if (appConfigFields.popularInterestCategoryId != null) {
            if (!appConfigFields.popularInterestCategoryId.equals(appConfigFieldsOld.popularInterestCategoryId)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.POPULAR_INTEREST_CATEGORY_ID);
            }
        }

        if (appConfigFields.interests != null) {
            if (!appConfigFields.interests.equals(appConfigFieldsOld.interests)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.INTERESTS);
            }
        }

        if (appConfigFields.reportReasons != null) {
            if (!appConfigFields.reportReasons.equals(appConfigFieldsOld.reportReasons)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.REPORT_REASONS);
            }
        }

        if (appConfigFields.ownWords != null) {
            if (!appConfigFields.ownWords.equals(appConfigFieldsOld.ownWords)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.OWN_WORDS);
            }
        }

        if (appConfigFields.gifts != null) {
            if (!appConfigFields.gifts.equals(appConfigFieldsOld.gifts)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.GIFTS);
            }
        }

        if (appConfigFields.feedbackReasons != null) {
            if (!appConfigFields.feedbackReasons.equals(appConfigFieldsOld.feedbackReasons)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.FEEDBACK_REASONS);
            }
        }

        if (appConfigFields.socialInfoMeta != null) {
            if (!appConfigFields.socialInfoMeta.equals(appConfigFieldsOld.socialInfoMeta)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.SOCIAL_INFO_META);
            }
        }

        if (appConfigFields.vipFeaturesAdsImagesMaleChat != null) {
            if (!appConfigFields.vipFeaturesAdsImagesMaleChat.equals(appConfigFieldsOld.vipFeaturesAdsImagesMaleChat)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_MALE_CHAT);
            }
        }

        if (appConfigFields.vipFeaturesAdsImagesMaleLike != null) {
            if (!appConfigFields.vipFeaturesAdsImagesMaleLike.equals(appConfigFieldsOld.vipFeaturesAdsImagesMaleLike)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_MALE_LIKE);
            }
        }

        if (appConfigFields.vipFeaturesAdsImagesMalePrivate != null) {
            if (!appConfigFields.vipFeaturesAdsImagesMalePrivate.equals(appConfigFieldsOld.vipFeaturesAdsImagesMalePrivate)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_MALE_PRIVATE);
            }
        }

        if (appConfigFields.vipFeaturesAdsImagesFemaleChat != null) {
            if (!appConfigFields.vipFeaturesAdsImagesFemaleChat.equals(appConfigFieldsOld.vipFeaturesAdsImagesFemaleChat)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_FEMALE_CHAT);
            }
        }

        if (appConfigFields.vipFeaturesAdsImagesFemaleLike != null) {
            if (!appConfigFields.vipFeaturesAdsImagesFemaleLike.equals(appConfigFieldsOld.vipFeaturesAdsImagesFemaleLike)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_FEMALE_LIKE);
            }
        }

        if (appConfigFields.vipFeaturesAdsImagesFemalePrivate != null) {
            if (!appConfigFields.vipFeaturesAdsImagesFemalePrivate.equals(appConfigFieldsOld.vipFeaturesAdsImagesFemalePrivate)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.VIP_FEATURES_ADS_IMAGES_FEMALE_PRIVATE);
            }
        }

        if (appConfigFields.smartReplies != null) {
            if (!appConfigFields.smartReplies.equals(appConfigFieldsOld.smartReplies)) {
                appConfigVariables.include(AppConfig.AppConfigVariables.IncludeType.SMART_REPLIES);
            }
        }
    }


    /**
     * Merges a response into the cache section by section. Sections the server left null,
     * including those not requested, keep their cached value and cached entry. Each non-null
     * section overwrites the cached value and records its new entry from the parsed JSON, so the
     * next includeFields comparison treats it as current. Nothing happens when no entries were
     * parsed.
     */
    private void reinitAppConfigFields(GraphqlData graphqlData, AppConfigFields appConfigFields) {
        if (appConfigFields != null) {

            if (graphqlData.viewer.appConfig.supportEmail != null) {
                Data.APP_CONFIG.supportEmail = graphqlData.viewer.appConfig.supportEmail;
                Data.APP_CONFIG.getAppConfigFields().supportEmail = appConfigFields.supportEmail;
            }

            if (graphqlData.viewer.appConfig.vipFeatures != null) {
                Data.APP_CONFIG.vipFeatures = graphqlData.viewer.appConfig.vipFeatures;
                Data.APP_CONFIG.getAppConfigFields().vipFeatures = appConfigFields.vipFeatures;
            }

            if (graphqlData.viewer.appConfig.onlineStatuses != null) {
                Data.APP_CONFIG.onlineStatuses = graphqlData.viewer.appConfig.onlineStatuses;
                Data.APP_CONFIG.getAppConfigFields().onlineStatuses = appConfigFields.onlineStatuses;
            }

            if (graphqlData.viewer.appConfig.zodiacSigns != null) {
                Data.APP_CONFIG.zodiacSigns = graphqlData.viewer.appConfig.zodiacSigns;
                Data.APP_CONFIG.getAppConfigFields().zodiacSigns = appConfigFields.zodiacSigns;
            }

            if (graphqlData.viewer.appConfig.autoReplies != null) {
                Data.APP_CONFIG.autoReplies = graphqlData.viewer.appConfig.autoReplies;
                Data.APP_CONFIG.getAppConfigFields().autoReplies = appConfigFields.autoReplies;
            }

            if (graphqlData.viewer.appConfig.timeBetweenBoosts != null) {
                Data.APP_CONFIG.timeBetweenBoosts = graphqlData.viewer.appConfig.timeBetweenBoosts;
                Data.APP_CONFIG.getAppConfigFields().timeBetweenBoosts = appConfigFields.timeBetweenBoosts;
            }

            if (graphqlData.viewer.appConfig.supportManagersIds != null) {
                Data.APP_CONFIG.supportManagersIds = graphqlData.viewer.appConfig.supportManagersIds;
                Data.APP_CONFIG.getAppConfigFields().supportManagersIds = appConfigFields.supportManagersIds;
            }

            if (graphqlData.viewer.appConfig.potentialABTestsKeys != null) {
                Data.APP_CONFIG.potentialABTestsKeys = graphqlData.viewer.appConfig.potentialABTestsKeys;
                Data.APP_CONFIG.getAppConfigFields().potentialABTestsKeys = appConfigFields.potentialABTestsKeys;
            }

            if (graphqlData.viewer.appConfig.termsLink != null) {
                Data.APP_CONFIG.termsLink = graphqlData.viewer.appConfig.termsLink;
                Data.APP_CONFIG.getAppConfigFields().termsLink = appConfigFields.termsLink;
            }

            if (graphqlData.viewer.appConfig.safetyLink != null) {
                Data.APP_CONFIG.safetyLink = graphqlData.viewer.appConfig.safetyLink;
                Data.APP_CONFIG.getAppConfigFields().safetyLink = appConfigFields.safetyLink;
            }

            if (graphqlData.viewer.appConfig.privacyLink != null) {
                Data.APP_CONFIG.privacyLink = graphqlData.viewer.appConfig.privacyLink;
                Data.APP_CONFIG.getAppConfigFields().privacyLink = appConfigFields.privacyLink;
            }

            if (graphqlData.viewer.appConfig.regQuestionCount != null) {
                Data.APP_CONFIG.regQuestionCount = graphqlData.viewer.appConfig.regQuestionCount;
                Data.APP_CONFIG.getAppConfigFields().regQuestionCount = appConfigFields.regQuestionCount;
            }

            if (graphqlData.viewer.appConfig.freeBoostsForSubscriptionCount != null) {
                Data.APP_CONFIG.freeBoostsForSubscriptionCount = graphqlData.viewer.appConfig.freeBoostsForSubscriptionCount;
                Data.APP_CONFIG.getAppConfigFields().freeBoostsForSubscriptionCount = appConfigFields.freeBoostsForSubscriptionCount;
            }

            if (graphqlData.viewer.appConfig.inAppPurchases != null) {
                Data.APP_CONFIG.inAppPurchases = graphqlData.viewer.appConfig.inAppPurchases;
                Data.APP_CONFIG.getAppConfigFields().inAppPurchases = appConfigFields.inAppPurchases;
            }

            if (graphqlData.viewer.appConfig.interestCategories != null) {
                Data.APP_CONFIG.interestCategories = graphqlData.viewer.appConfig.interestCategories;
                Data.APP_CONFIG.getAppConfigFields().interestCategories = appConfigFields.interestCategories;
            }

            if (graphqlData.viewer.appConfig.popularInterestCategoryId != null) {
                Data.APP_CONFIG.popularInterestCategoryId = graphqlData.viewer.appConfig.popularInterestCategoryId;
                Data.APP_CONFIG.getAppConfigFields().popularInterestCategoryId = appConfigFields.popularInterestCategoryId;
            }

            if (graphqlData.viewer.appConfig.interests != null) {
                Data.APP_CONFIG.interests = graphqlData.viewer.appConfig.interests;
                Data.APP_CONFIG.getAppConfigFields().interests = appConfigFields.interests;
            }

            if (graphqlData.viewer.appConfig.reportReasons != null) {
                Data.APP_CONFIG.reportReasons = graphqlData.viewer.appConfig.reportReasons;
                Data.APP_CONFIG.getAppConfigFields().reportReasons = appConfigFields.reportReasons;
            }

            if (graphqlData.viewer.appConfig.ownWords != null) {
                Data.APP_CONFIG.ownWords = graphqlData.viewer.appConfig.ownWords;
                Data.APP_CONFIG.getAppConfigFields().ownWords = appConfigFields.ownWords;
            }

            if (graphqlData.viewer.appConfig.gifts != null) {
                Data.APP_CONFIG.gifts = graphqlData.viewer.appConfig.gifts;
                Data.APP_CONFIG.getAppConfigFields().gifts = appConfigFields.gifts;
            }

            if (graphqlData.viewer.appConfig.feedbackReasons != null) {
                Data.APP_CONFIG.feedbackReasons = graphqlData.viewer.appConfig.feedbackReasons;
                Data.APP_CONFIG.getAppConfigFields().feedbackReasons = appConfigFields.feedbackReasons;
            }

            if (graphqlData.viewer.appConfig.socialInfoMeta != null) {
                Data.APP_CONFIG.socialInfoMeta = graphqlData.viewer.appConfig.socialInfoMeta;
                Data.APP_CONFIG.getAppConfigFields().socialInfoMeta = appConfigFields.socialInfoMeta;
            }

            if (graphqlData.viewer.appConfig.vipFeaturesAdsImagesMaleChat != null) {
                Data.APP_CONFIG.vipFeaturesAdsImagesMaleChat = graphqlData.viewer.appConfig.vipFeaturesAdsImagesMaleChat;
                Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesMaleChat = appConfigFields.vipFeaturesAdsImagesMaleChat;
            }

            if (graphqlData.viewer.appConfig.vipFeaturesAdsImagesMaleLike != null) {
                Data.APP_CONFIG.vipFeaturesAdsImagesMaleLike = graphqlData.viewer.appConfig.vipFeaturesAdsImagesMaleLike;
                Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesMaleLike = appConfigFields.vipFeaturesAdsImagesMaleLike;
            }

            if (graphqlData.viewer.appConfig.vipFeaturesAdsImagesMalePrivate != null) {
                Data.APP_CONFIG.vipFeaturesAdsImagesMalePrivate = graphqlData.viewer.appConfig.vipFeaturesAdsImagesMalePrivate;
                Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesMalePrivate = appConfigFields.vipFeaturesAdsImagesMalePrivate;
            }

            if (graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemaleChat != null) {
                Data.APP_CONFIG.vipFeaturesAdsImagesFemaleChat = graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemaleChat;
                Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesFemaleChat = appConfigFields.vipFeaturesAdsImagesFemaleChat;
            }

            if (graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemaleLike != null) {
                Data.APP_CONFIG.vipFeaturesAdsImagesFemaleLike = graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemaleLike;
                Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesFemaleLike = appConfigFields.vipFeaturesAdsImagesFemaleLike;
            }

            if (graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemalePrivate != null) {
                Data.APP_CONFIG.vipFeaturesAdsImagesFemalePrivate = graphqlData.viewer.appConfig.vipFeaturesAdsImagesFemalePrivate;
                Data.APP_CONFIG.getAppConfigFields().vipFeaturesAdsImagesFemalePrivate = appConfigFields.vipFeaturesAdsImagesFemalePrivate;
            }

            // Last section handled; the list here must cover every section includeFields can
            // request, or a requested section's new value is dropped.
            if (graphqlData.viewer.appConfig.smartReplies != null) {
                Data.APP_CONFIG.smartReplies = graphqlData.viewer.appConfig.smartReplies;
                Data.APP_CONFIG.getAppConfigFields().smartReplies = appConfigFields.smartReplies;
            }
        }
    }


    /**
     * Chooses the next screen for a signed-in user: the loading screen when isProfileFull reports
     * a full profile, otherwise registration with true.
     */
    private void checkFullProfile() {
        if (isProfileFull()) {
            mActivity.startLoadingActivity(false);
        } else {
            mActivity.startRegistrationActivity(true);
        }
    }
}
