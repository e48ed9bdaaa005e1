/*
 * Holds one String per AppConfig configuration field, under the same names and in the same order
 * as AppConfig's public fields and AppConfigVariables' flags. It has no logic of its own.
 * AppConfig keeps one instance, created empty and exposed through getAppConfigFields. Because it
 * is Serializable, it is written out together with the AppConfig that holds it.
 */
package com.alrobex.models;

import java.io.Serializable;

public class AppConfigFields implements Serializable {
    public String supportEmail;
    public String vipFeatures;
    public String onlineStatuses;
    public String zodiacSigns;
    public String autoReplies;
    public String timeBetweenBoosts;
    public String supportManagersIds;
    public String potentialABTestsKeys;
    public String termsLink;
    public String safetyLink;
    public String privacyLink;
    public String regQuestionCount;
    public String freeBoostsForSubscriptionCount;
    public String inAppPurchases;
    public String interestCategories;
    public String popularInterestCategoryId;
    public String interests;
    public String reportReasons;
    public String ownWords;
    public String gifts;
    public String feedbackReasons;
    public String socialInfoMeta;
    public String vipFeaturesAdsImagesMaleChat;
    public String vipFeaturesAdsImagesMaleLike;
    public String vipFeaturesAdsImagesMalePrivate;
    public String vipFeaturesAdsImagesFemaleChat;
    public String vipFeaturesAdsImagesFemaleLike;
    public String vipFeaturesAdsImagesFemalePrivate;
    public String smartReplies;
}
