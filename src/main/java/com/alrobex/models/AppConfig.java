/*
 * Holds the app's configuration as public lists and values, and answers lookups over them. Gifts,
 * interests, A/B test keys, in-app purchases, feedback reasons and support ids are searched
 * linearly by id or filtered by type, giving null or an empty list when nothing matches. Two
 * lookups draw random per-session selections: auto replies are cached in a transient field, while
 * own words are redrawn on each call. Purchase filtering combines item type, purchase type, the
 * presenter's price level and its hidden plans. The class is Serializable and extends BaseModel,
 * and the nested AppConfigVariables keeps one on/off flag per config field.
 */
package com.alrobex.models;

import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.ComparatorFabric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Every lookup below reads the public lists directly, so each list a method touches must be
 * non-null when it is called. An empty list simply yields no match.
 */
public class AppConfig extends BaseModel implements Serializable {
    public static final String FILE_NAME = "AppConfig";
    /**
     * Built by appending SavedInstance to FILE_NAME, so the two constants always name different
     * files.
     */
    public static final String FILE_NAME_SAVED_INSTANCE = FILE_NAME + "SavedInstance";

    public String supportEmail;
    public List<VipFeature> vipFeatures;
    public List<EnumValue> onlineStatuses;
    public List<EnumValue> zodiacSigns;
    public List<AutoReply> autoReplies;
    public Integer timeBetweenBoosts;
    public List<String> supportManagersIds;
    public List<ABTestsKey> potentialABTestsKeys;
    public String termsLink;
    public String safetyLink;
    public String privacyLink;
    public Integer regQuestionCount;
    public Integer freeBoostsForSubscriptionCount;
    public List<InAppPurchase> inAppPurchases;
    public List<InterestCategory> interestCategories;
    public String popularInterestCategoryId;
    public List<Interest> interests;
    public ReportReasons reportReasons;
    public List<String> ownWords;
    public List<Gift> gifts;
    public List<FeedbackReason> feedbackReasons;
    public SocialInfoMeta socialInfoMeta;
    public List<String> vipFeaturesAdsImagesMaleChat;
    public List<String> vipFeaturesAdsImagesMaleLike;
    public List<String> vipFeaturesAdsImagesMalePrivate;
    public List<String> vipFeaturesAdsImagesFemaleChat;
    public List<String> vipFeaturesAdsImagesFemaleLike;
    public List<String> vipFeaturesAdsImagesFemalePrivate;
    public List<String> smartReplies;


    /**
     * Returns the image URL of the first gift whose id equals the given id, or null if none
     * matches. Each gift's id must be non-null, because equals is called on it.
     */
    public String getGiftUrlById(String id) {
        for (int ii = 0; ii < gifts.size(); ii++) {
            Gift items = gifts.get(ii);
            if (items.getId().equals(id)) {
                return items.getImgUrl();
            }
        }
        return null;
    }

    /**
     * Same linear search as getGiftUrlById, but returns the gift's message. It is package-private,
     * so only code in this package can call it.
     */
    String getGiftMessageById(String id) {
        for (int ii = 0; ii < gifts.size(); ii++) {
            Gift items = gifts.get(ii);
            if (items.getId().equals(id)) {
                return items.getMessage();
            }
        }
        return null;
    }

    /**
     * Collects the gifts whose type equals the label chosen from sex, keeping the order they have
     * in gifts.
     */
    public List<Gift> getGiftsBySex(String sex) {
        List<Gift> arrayItems = new ArrayList<>();
        // Only an exact match with the string of Constants.Sex.male selects sendToMale. Every
        // other value, female or unknown, selects sendToFemale.
        String type = sex.equals(Constants.Sex.male.toString()) ? "sendToMale" : "sendToFemale";
        for (int ii = 0; ii < gifts.size(); ii++) {
            Gift items = gifts.get(ii);
            if (items.getType().equals(type)) {
                arrayItems.add(items);
            }
        }
        return arrayItems;
    }

    /**
     * Returns the title of the first interest with the given id, or null when no interest has that
     * id.
     */
    public String getInterestTitleById(String id) {
        for (int ii = 0; ii < interests.size(); ii++) {
            Interest interest = interests.get(ii);
            if (interest.getId().equals(id)) {
                return interest.getTitle();
            }
        }
        return null;
    }

    /**
     * Result order follows interests, not ids: the outer loop walks interests and the inner loop
     * only checks membership. The inner loop breaks at the first hit, so each interest is added at
     * most once even if ids repeats it. Ids with no matching interest are ignored. Example:
     * interests [a, b, c] with ids [c, a, c] give [a, c].
     */
    public List<Interest> getInterestsByIds(List<String> ids) {
        // ids.size() is only the initial capacity, and the result can be shorter.
        List<Interest> result = new ArrayList<>(ids.size());
        for (int ii = 0; ii < interests.size(); ii++) {
            Interest interest = interests.get(ii);
            for (String id : ids) {
                if (interest.getId().equals(id)) {
                    result.add(interest);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns a new list of the interests whose category id equals categoryId, in their original
     * order. Each interest must have a non-null category id.
     */
    public List<Interest> getInterestsByCategoryId(String categoryId) {
        List<Interest> arrayItems = new ArrayList<>();
        for (int ii = 0; ii < interests.size(); ii++) {
            Interest interest = interests.get(ii);
            if (interest.getCategoryId().equals(categoryId)) {
                arrayItems.add(interest);
            }
        }
        return arrayItems;
    }

    /**
     * Takes the interests of the category named by popularInterestCategoryId and drops those whose
     * priority is 0. getInterestsByCategoryId returns a fresh list, so removing from it leaves
     * interests untouched.
     */
    public List<Interest> getActivitiesInterestsWithPriority() {
        List<Interest> arrayItems = getInterestsByCategoryId(popularInterestCategoryId);
        Iterator<Interest> it = arrayItems.iterator();
        while (it.hasNext()) {
            Interest interest = it.next();
            if (interest.getPriority() == 0) {
                // Removing through the iterator rather than through the list avoids a
                // ConcurrentModificationException during the loop.
                it.remove();
            }
        }
        return arrayItems;
    }

    /**
     * Finds the A/B test key whose id equals the given value and returns that key's value, or null
     * if none matches.
     */
    public String getABTestsKeyValueByFirebaseValue(String firebaseValue) {
        for (int ii = 0; ii < potentialABTestsKeys.size(); ii++) {
            ABTestsKey items = potentialABTestsKeys.get(ii);
            if (items.getId().equals(firebaseValue)) {
                return items.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes show up in the config.
     * It is package-private.
     */
    List<EnumValue> getOnlineStatuses() {
        return onlineStatuses;
    }

    public List<EnumValue> getZodiacSigns() {
        return zodiacSigns;
    }

    /**
     * Like the other plain getters here, returns the stored list itself, not a copy.
     */
    public List<VipFeature> getVipFeatures() {
        return vipFeatures;
    }

    public List<InterestCategory> getInterestCategories() {
        // Returns a copy, so callers can reorder or edit the category list without changing
        // interestCategories. The category objects themselves are shared.
        return new ArrayList<>(interestCategories);
    }

    public ReportReasons getReportReasons() {
        return reportReasons;
    }

    /**
     * Draws up to 20 distinct random entries from ownWords, freshly on every call, since unlike
     * getSessionAutoReplies nothing is cached. Example: 50 words give 20 distinct ones and 5 words
     * give all 5. An empty list gives an empty result, because the loop bound is 0 and nextInt is
     * never called.
     */
    public List<String> getSessionOwnWords() {

        Random rand = new Random();

        Set<Integer> generatedNumbers = new HashSet<>();

        // The set discards repeated indices, so the loop keeps drawing until it holds min(20,
        // size) distinct ones. Capping the target at the list size is what lets the loop end for
        // short lists.
        while (generatedNumbers.size() < Math.min(20, ownWords.size())) {
            int val = rand.nextInt(ownWords.size());
            generatedNumbers.add(val);
        }

        List<String> ownWordsList = new ArrayList<>();

        // Output order follows the HashSet's iteration, not the order in which the indices were
        // drawn.
        for (int val : generatedNumbers) {
            ownWordsList.add(ownWords.get(val));
        }

        return ownWordsList;
    }

    /**
     * Transient, so it is not written out with the config. After deserialization it starts null,
     * which makes getSessionAutoReplies draw a new selection.
     */
    private transient List<AutoReply> sessionAutoReplies;

    /**
     * Builds a selection of up to 3 distinct auto replies once and caches it. The selection always
     * includes the reply whose id matches the profile's stored auto reply, when such a reply
     * exists.
     */
    public List<AutoReply> getSessionAutoReplies() {

        if (sessionAutoReplies == null) {

            sessionAutoReplies = new ArrayList<>();

            Set<Integer> generatedNumbers = new HashSet<>();

            Random rand = new Random();

            // Seeding the set with the index of the profile's current reply guarantees that reply
            // survives the random fill. Data.PROFILE must be non-null here, and only the first
            // reply with that id is taken.
            if (Data.PROFILE.getAutoreply() != null) {
                for (int ii = 0; ii < autoReplies.size(); ii++) {
                    AutoReply autoReply = autoReplies.get(ii);
                    if (autoReply.id.equals(Data.PROFILE.getAutoreply())) {
                        generatedNumbers.add(ii);
                        break;
                    }
                }
            }

            // Adds random indices until min(3, size) distinct ones exist. Example: with 10 replies
            // and the profile's reply at index 4, the set starts as {4} and grows to something
            // like {4, 7, 1}; with 2 replies, both are taken.
            while (generatedNumbers.size() < Math.min(3, autoReplies.size())) {
                int val = rand.nextInt(autoReplies.size());
                generatedNumbers.add(val);
            }

            for (int val : generatedNumbers) {
                sessionAutoReplies.add(autoReplies.get(val));
            }

            // Puts the chosen entries, the profile's one included, in random order instead of the
            // set's iteration order.
            Collections.shuffle(sessionAutoReplies);

        }


        return sessionAutoReplies;

    }

    /**
     * Keeps the reasons whose visible flag is true, in the current order of feedbackReasons, which
     * sortFeedbackReasons changes in place.
     */
    public List<FeedbackReason> getVisibleFeedbackReasons() {
        List<FeedbackReason> arrayItems = new ArrayList<>();
        for (FeedbackReason items : feedbackReasons) {
            if (items.getVisible()) {
                arrayItems.add(items);
            }
        }
        return arrayItems;
    }

    /**
     * Returns the live list that sortFeedbackReasons reorders.
     */
    public List<FeedbackReason> getFeedbackReasons() {
        return feedbackReasons;
    }

    public SocialInfoMeta getSocialInfoMeta() {
        return socialInfoMeta;
    }

    /**
     * Collects interests whose type is register in any letter case and sorts them with the
     * comparator from ComparatorFabric.getInterestsByPriorityAsc. The sort works only on the new
     * list, so interests keeps its order.
     */
    public List<Interest> getRegistrationInterest() {
        List<Interest> arrayItems = new ArrayList<>();
        for (int ii = 0; ii < interests.size(); ii++) {
            Interest interest = interests.get(ii);
            if (interest.getType().equalsIgnoreCase("register")) {
                arrayItems.add(interest);
            }
        }
        Collections.sort(arrayItems, ComparatorFabric.getInterestsByPriorityAsc());
        return arrayItems;
    }

    /**
     * For a logged-in viewer, appends auth=1 as a query parameter. It uses & when the link already
     * contains ? and uses ? otherwise: a link with a lang query gets &auth=1, while a bare path
     * gets ?auth=1. getOriginalTermsLink returns the unmodified value.
     */
    public String getTermsLink() {
        if (Data.isViewerLoggedIn()) {
            return termsLink + (termsLink.contains("?") ? "&" : "?") + "auth=1";
        }
        return termsLink;
    }

    public String getOriginalTermsLink() {
        return termsLink;
    }

    public String getSafetyLink() {
        return safetyLink;
    }

    public String getPrivacyLink() {
        return privacyLink;
    }

    public Integer getRegQuestionCount() {
        return regQuestionCount;
    }

    public Integer getFreeBoostsForSubscriptionCount() {
        return freeBoostsForSubscriptionCount;
    }

    /**
     * Returns the first purchase whose in-app id equals productId, or null when none matches.
     */
    public InAppPurchase getInAppPurchaseByProductId(String productId) {
        for (InAppPurchase items : inAppPurchases) {
            if (items.getInAppId().equals(productId)) {
                return items;
            }
        }
        return null;
    }

    /**
     * Collects the purchases whose purchase type equals the type value of the given enum constant,
     * in list order.
     */
    public List<InAppPurchase> getInAppPurchasesByType(Constants.PurchaseTypeEnum purchaseType) {
        List<InAppPurchase> arrayItems = new ArrayList<>();
        for (InAppPurchase items : inAppPurchases) {
            if (items.getPurchaseType().equals(purchaseType.getTypeValue())) {
                arrayItems.add(items);
            }
        }
        return arrayItems;
    }

    /**
     * Filters inAppPurchases in four steps, each of which can skip an item. The item type must
     * match, and then the purchase type must match. Next, only with a presenter and a non-BOOST
     * item type, the price level must be 2 when the new subscription price is available and 1
     * otherwise. Finally, hidden plans are dropped. Example: with the new price available, a
     * matching level-1 subscription is skipped, and a level-2 one is kept unless its duration is
     * hidden.
     */
    public List<InAppPurchase> getInAppPurchasesByTypes(PresenterBase presenter, Constants.PurchaseItemTypeEnum itemType, Constants.PurchaseTypeEnum purchaseType) {
        List<InAppPurchase> arrayItems = new ArrayList<>();
        // Without a presenter, no plans are hidden and no price-level filter applies, so every
        // item of the requested types is returned.
        List<Integer> hiddenPlans = presenter != null ? presenter.getHiddenPlans() : new ArrayList<>();
        for (int ii = 0; ii < inAppPurchases.size(); ii++) {
            InAppPurchase items = inAppPurchases.get(ii);
            if (!items.getType().equals(itemType.getTypeValue())) {
                continue;
            }
            if (!items.getPurchaseType().equals(purchaseType.getTypeValue())) {
                continue;
            }
            // Subscriptions are filtered by the price level the presenter currently offers
            if (presenter != null && itemType != Constants.PurchaseItemTypeEnum.BOOST) {
                if (presenter.isNewSubscriptionPriceAvailable()) {
                    if (items.getPriceLevel() != 2) {
                        continue;
                    }
                } else if (items.getPriceLevel() != 1) {
                    continue;
                }
            }
            if (findInHidden(hiddenPlans, items)) {
                continue;
            }
            arrayItems.add(items);
        }
        return arrayItems;
    }

    /**
     * Only DEFAULT-type subscription items can be hidden, and for all other items this returns
     * false. An eligible item counts as hidden when a value in hiddenPlans equals its
     * durationValue.
     */
    private boolean findInHidden(List<Integer> hiddenPlans, InAppPurchase items) {
        if (!items.getType().equals(Constants.PurchaseItemTypeEnum.DEFAULT.getTypeValue())) {
            return false;
        }
        if (!items.getPurchaseType().equals(Constants.PurchaseTypeEnum.SUBSCRIPTION.getTypeValue())) {
            return false;
        }
        for (Integer hiddenPlan : hiddenPlans) {
            if (items.getDurationValue().equals(hiddenPlan)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether profileId appears among supportManagersIds by linear search;
     * supportManagersIds must be non-null.
     */
    public boolean isProfileSupport(String profileId) {
        for (String id : supportManagersIds) {
            if (id.equals(profileId)) {
                return true;
            }
        }
        return false;
    }

    public String getAppConfigFieldsString() {
        return appConfigFieldsString;
    }

    public void setAppConfigFieldsString(String appConfigFieldsString) {
        this.appConfigFieldsString = appConfigFieldsString;
    }

    /**
     * A plain String kept beside appConfigFields and set only through its setter. It is not
     * transient, so it is serialized with the config.
     */
    private String appConfigFieldsString;

    public AppConfigFields getAppConfigFields() {
        return appConfigFields;
    }

    /**
     * Starts as an empty AppConfigFields, so getAppConfigFields returns non-null on a newly
     * constructed config.
     */
    private AppConfigFields appConfigFields = new AppConfigFields();

    public Integer getTimeBetweenBoosts() {
        return timeBetweenBoosts;
    }

    /**
     * Sorts feedbackReasons in place by ascending priority, so getFeedbackReasons and
     * getVisibleFeedbackReasons see the new order afterwards. Example: priorities 3, 1, 2 become
     * 1, 2, 3.
     */
    public void sortFeedbackReasons() {
        Collections.sort(feedbackReasons, (o1, o2) -> o1.getPriority() - o2.getPriority());
    }

    public List<AutoReply> getAutoReplies() {
        return autoReplies;
    }


    /**
     * Keeps one flag per config field, all off by default. includeAll turns every flag on, and
     * include turns on the single flag chosen by an IncludeType. Nothing here ever sets a flag
     * back to false.
     */
    public static class AppConfigVariables {
        private Boolean supportEmail = false;
        private Boolean vipFeatures = false;
        private Boolean onlineStatuses = false;
        private Boolean zodiacSigns = false;
        private Boolean autoReplies = false;
        private Boolean timeBetweenBoosts = false;
        private Boolean supportManagersIds = false;
        private Boolean potentialABTestsKeys = false;
        private Boolean termsLink = false;
        private Boolean safetyLink = false;
        private Boolean privacyLink = false;
        private Boolean regQuestionCount = false;
        private Boolean freeBoostsForSubscriptionCount = false;
        private Boolean inAppPurchases = false;
        private Boolean interestCategories = false;
        private Boolean popularInterestCategoryId = false;
        private Boolean interests = false;
        private Boolean reportReasons = false;
        private Boolean ownWords = false;
        private Boolean gifts = false;
        private Boolean feedbackReasons = false;
        private Boolean socialInfoMeta = false;
        private Boolean vipFeaturesAdsImagesMaleChat = false;
        private Boolean vipFeaturesAdsImagesMaleLike = false;
        private Boolean vipFeaturesAdsImagesMalePrivate = false;
        private Boolean vipFeaturesAdsImagesFemaleChat = false;
        private Boolean vipFeaturesAdsImagesFemaleLike = false;
        private Boolean vipFeaturesAdsImagesFemalePrivate = false;
        private Boolean smartReplies = false;


        public void includeAll() {
            supportEmail = true;
            vipFeatures = true;
            onlineStatuses = true;
            zodiacSigns = true;
            autoReplies = true;
            timeBetweenBoosts = true;
            supportManagersIds = true;
            potentialABTestsKeys = true;
            termsLink = true;
            safetyLink = true;
            privacyLink = true;
            regQuestionCount = true;
            freeBoostsForSubscriptionCount = true;
            inAppPurchases = true;
            interestCategories = true;
            popularInterestCategoryId = true;
            interests = true;
            reportReasons = true;
            ownWords = true;
            gifts = true;
            feedbackReasons = true;
            socialInfoMeta = true;
            vipFeaturesAdsImagesMaleChat = true;
            vipFeaturesAdsImagesMaleLike = true;
            vipFeaturesAdsImagesMalePrivate = true;
            vipFeaturesAdsImagesFemaleChat = true;
            vipFeaturesAdsImagesFemaleLike = true;
            vipFeaturesAdsImagesFemalePrivate = true;
            smartReplies = true;
        }

        /**
         * Each IncludeType constant has a case that sets the flag of the same name, so no current
         * constant reaches default. A new constant also needs its own field, case and includeAll
         * line; without them, include does nothing for it.
         */
        public void include(IncludeType type) {
            switch (type) {
                case SUPPORT_EMAIL:
                    this.supportEmail = true;
                    break;
                case VIP_FEATURES:
                    this.vipFeatures = true;
                    break;
                case ONLINE_STATUSES:
                    this.onlineStatuses = true;
                    break;
                case ZODIAC_SIGNS:
                    this.zodiacSigns = true;
                    break;
                case AUTO_REPLIES:
                    this.autoReplies = true;
                    break;
                case TIME_BETWEEN_BOOSTS:
                    this.timeBetweenBoosts = true;
                    break;
                case SUPPORT_MANAGERS_IDS:
                    this.supportManagersIds = true;
                    break;
                case POTENTIAL_AB_TESTS_KEYS:
                    this.potentialABTestsKeys = true;
                    break;
                case TERMS_LINK:
                    this.termsLink = true;
                    break;
                case SAFETY_LINK:
                    this.safetyLink = true;
                    break;
                case PRIVACY_LINK:
                    this.privacyLink = true;
                    break;
                case REG_QUESTION_COUNT:
                    this.regQuestionCount = true;
                    break;
                case FREE_BOOSTS_FOR_SUBSCRIPTION_COUNT:
                    this.freeBoostsForSubscriptionCount = true;
                    break;
                case IN_APP_PURCHASES:
                    this.inAppPurchases = true;
                    break;
                case INTEREST_CATEGORIES:
                    this.interestCategories = true;
                    break;
                case POPULAR_INTEREST_CATEGORY_ID:
                    this.popularInterestCategoryId = true;
                    break;
                case INTERESTS:
                    this.interests = true;
                    break;
                case REPORT_REASONS:
                    this.reportReasons = true;
                    break;
                case OWN_WORDS:
                    this.ownWords = true;
                    break;
                case GIFTS:
                    this.gifts = true;
                    break;
                case FEEDBACK_REASONS:
                    this.feedbackReasons = true;
                    break;
                case SOCIAL_INFO_META:
                    this.socialInfoMeta = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_MALE_CHAT:
                    this.vipFeaturesAdsImagesMaleChat = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_MALE_LIKE:
                    this.vipFeaturesAdsImagesMaleLike = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_MALE_PRIVATE:
                    this.vipFeaturesAdsImagesMalePrivate = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_FEMALE_CHAT:
                    this.vipFeaturesAdsImagesFemaleChat = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_FEMALE_LIKE:
                    this.vipFeaturesAdsImagesFemaleLike = true;
                    break;
                case VIP_FEATURES_ADS_IMAGES_FEMALE_PRIVATE:
                    this.vipFeaturesAdsImagesFemalePrivate = true;
                    break;
                case SMART_REPLIES:
                    this.smartReplies = true;
                    break;

                default:
                    break;

            }
        }

        /**
         * The constants follow the same order as the flags above and as AppConfig's public fields.
         */
        public enum IncludeType {
            SUPPORT_EMAIL,
            VIP_FEATURES,
            ONLINE_STATUSES,
            ZODIAC_SIGNS,
            AUTO_REPLIES,
            TIME_BETWEEN_BOOSTS,
            SUPPORT_MANAGERS_IDS,
            POTENTIAL_AB_TESTS_KEYS,
            TERMS_LINK,
            SAFETY_LINK,
            PRIVACY_LINK,
            REG_QUESTION_COUNT,
            FREE_BOOSTS_FOR_SUBSCRIPTION_COUNT,
            IN_APP_PURCHASES,
            INTEREST_CATEGORIES,
            POPULAR_INTEREST_CATEGORY_ID,
            INTERESTS,
            REPORT_REASONS,
            OWN_WORDS,
            GIFTS,
            FEEDBACK_REASONS,
            SOCIAL_INFO_META,
            VIP_FEATURES_ADS_IMAGES_MALE_CHAT,
            VIP_FEATURES_ADS_IMAGES_MALE_LIKE,
            VIP_FEATURES_ADS_IMAGES_MALE_PRIVATE,
            VIP_FEATURES_ADS_IMAGES_FEMALE_CHAT,
            VIP_FEATURES_ADS_IMAGES_FEMALE_LIKE,
            VIP_FEATURES_ADS_IMAGES_FEMALE_PRIVATE,
            SMART_REPLIES,
        }
    }
}
