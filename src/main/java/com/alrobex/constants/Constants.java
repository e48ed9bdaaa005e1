/*
 * Maps app values to and from fixed string codes: socket event codes, back-stack paths, purchase
 * and property values, and message types. Most enums store one string per constant and return it
 * through getValue, getTypeValue or an overridden toString. Several of them add a static lookup
 * that scans values() and falls back to a default constant or to null. Some constants and enum
 * labels are read from Android resources through App.getContext() when the class or enum is first
 * initialized, so a usable context must exist by then. The two top-level helpers resolve ids
 * against Data.APP_CONFIG or string resources.
 */
package com.alrobex.constants;

import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.adapters.base.recycler.Item;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.EnumValue;
import com.alrobex.utils.UiUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Only static members and nested types live here, so nothing depends on instance state.
 */
public final class Constants {

    /**
     * The constant names are already lowercase, so name(), toString() and the MALE/FEMALE strings
     * all agree; for example, male.toString() is "male".
     */
    public enum Sex {
        male, female;

        /**
         * These plain String copies of the names exist because switch case labels must be
         * compile-time constants, and an enum's toString result is not one; getLookingForValue
         * switches on them.
         */
        public static final String MALE = "male", FEMALE = "female";

        @Override
        public String toString() {
            // Lowercasing leaves the current names unchanged; it would only matter for a constant
            // whose name has uppercase letters.
            return super.toString().toLowerCase();
        }
    }

    /**
     * Scans the zodiac list in Data.APP_CONFIG in order and returns the value of the first entry
     * whose id equals zodiacSignId, or null when nothing matches. APP_CONFIG must already be
     * assigned, because dereferencing a null config throws NullPointerException.
     */
    public static String getZodiacSignValue(String zodiacSignId) {
        for (EnumValue enumValue : Data.APP_CONFIG.getZodiacSigns()) {
            if (enumValue.getId().equals(zodiacSignId)) {
                return enumValue.getValue();
            }
        }
        return null;
    }

    /**
     * Turns a sex string into a localized label: "male" gives R.string.man, "female" gives
     * R.string.woman, and any other string falls through to null. lookingForId must be non-null,
     * because a switch on a null String throws NullPointerException.
     */
    public static String getLookingForValue(String lookingForId) {
        switch (lookingForId) {
            case Sex.MALE:
                return App.getContext().getString(R.string.man);
            case Sex.FEMALE:
                return App.getContext().getString(R.string.woman);
        }
        return null;
    }

    /**
     * Each constant carries the lowercase string that getValue returns; there is no reverse lookup
     * from a string back to a constant.
     */
    public enum VerificationPropertyValue {

        PHOTO("photo"),
        PHONE("phone"),
        FACEBOOK("facebook"),
        INSTAGRAM("instagram"),
        SUBSCRIPTION("subscription");

        private String mValue;

        VerificationPropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The values are the strings "1" to "4" in declaration order, not ordinals; for example,
     * CREATING_PROFILE.ordinal() is 0 while its value is "1".
     */
    public enum SafetyGuidePropertyValue {

        CREATING_PROFILE("1"),
        CONNECTING_PEOPLE("2"),
        MEETING_PEOPLE("3"),
        IDENTIFYING_SCAMMERS("4");

        private String mValue;

        SafetyGuidePropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Each constant carries the lowercase string that getValue returns.
     */
    public enum InstagramConnectPropertyValue {

        WALL("wall"),
        STEP("step"),
        PROFILE("profile"),
        USER("user");

        private String mValue;

        InstagramConnectPropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The values are single letters, so MY_PERFECT_MATCH.getValue() returns "m" and FILTER returns
     * "f"; code that compares strings must use these letters, not the names.
     */
    public enum SocialInfoTypeScopeValue {

        REGISTRATION("r"),
        PROFILE("p"),
        MY_PERFECT_MATCH("m"),
        FILTER("f");

        private String mValue;

        SocialInfoTypeScopeValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * PROFILE here and PROFILE in the neighbouring enums both give "profile", but they are
     * separate types and compare equal only through their strings.
     */
    public enum GiftPropertyValue {

        CHAT("chat"),
        PROFILE("profile"),
        GALLERY("gallery");

        private String mValue;

        GiftPropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The values are camelCase strings, for example GET_MORE_BOOSTS gives "getMoreBoosts", so they
     * cannot be derived from name() by case changes alone.
     */
    public enum BoostPurchasePropertyValue {

        PUSH_PROMO("pushPromo"),
        DASHBOARD("dashboard"),
        PROFILE("profile"),
        BANNER("banner"),
        GET_MORE_BOOSTS("getMoreBoosts"),
        AD_BOOST_SEARCH("adBoostSearch"),
        GET_MORE("getMore");

        private String mValue;

        BoostPurchasePropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Some values differ from their constant names: CHAT_QM_I_LIKE maps to "chatILike" and QM_UNDO
     * maps to "undo". Any string sent out must therefore come from getValue, not from name().
     */
    public enum SubPurchasePropertyValue {

        DELETION("deletion"),
        PUSH_PROMO("pushPromo"),
        EMPTY("empty"),
        FLIRT_BOMB("flirtBomb"),
        GIFT("gift"),
        QUICK_REPLY("quickReply"),
        WINK("wink"),
        MESSAGE("message"),
        WANTS_CHAT("wantsChat"),
        QM_LIKED_ME("qmLikedMe"),
        QM_MATCH_MESSAGE("qmMatchMessage"),
        QM_MATCH("qmMatch"),
        QM_CHAT("qmChat"),
        CHAT_PEOPLE("chatPeople"),
        CHAT_PROFILE("chatProfile"),
        STEP("step"),
        MENU("menu"),
        UNLIM_GIFTS("unlimGifts"),
        UNLIM_LIKES("unlimLikes"),
        BOOST("boost"),
        PRIVATE_PHOTO("privatePhoto"),
        PHOTO_COMMENT("photoComment"),
        DAILY_MATCHES("dailyMatches"),
        ADVANCED_SEARCH("advancedSearch"),
        MY_PROFILE_AD("myProfileAd"),
        VIEWED_ME("viewedMe"),
        LIKED_ME("likedMe"),
        FAVED_ME("favedMe"),
        CHAT_MY_FAVES("chatMyFaves"),
        CHAT_QM_I_LIKE("chatILike"),
        PROFILE_VERIFICATION("profileVerification"),
        QM_UNDO("undo"),
        AD_CHAT_SEARCH("adChatSearch"),
        AD_LIKES_SEARCH("adLikesSearch"),
        AD_PHOTO_SEARCH("adPhotoSearch"),
        SMART_REPLY("smartReply"),
        INTERESTS("interests");

        private String mValue;

        SubPurchasePropertyValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The constant names are already lowercase with underscores, so name() yields strings such as
     * "photo_like" directly; there is no separate value field.
     */
    public enum NotificationType {
        fav_add,
        photo_like,
        profile_visitor
    }

    public enum StepsOnMain {
        DEFAULT, UPLOAD_PHOTOS, PORTRAY_YOURSELF, PICK_UP_INTERESTS, EXPRESS_YOURSELF, GET_FULL_ACCESS, QUICK_REPLY, ONBOARDING
    }

    public enum ContextAdSequence {
        DEFAULT, BOOSTS, PRIVATE_PHOTOS, SEND_MESSAGES, LIKED_ME
    }

    public enum TypeLocalCurrency {
        DEFAULT, LOCALIZED
    }

    public enum TypeDesignTrial {
        DEFAULT, BIG_FONT, IMAGE
    }

    public enum TypeOnboarding {
        SLIDER, VIDEO
    }

    public static final int REQUIRED_VIEWER_INTERESTS_COUNT = 5;

    public static final int REQUEST_LIMIT = 20;
    public static final int REQUEST_MAX_PHOTOS = 200;
    public static final int REQUEST_EXCLUDE_IDS_LIMIT = 1000;
    public static final int REQUIRED_PHOTOS_COUNT = 30;

    public static final int OWN_WORDS_EXAMPLES_COUNT = 20;

    /**
     * Read once from the platform's short animation time resource while Constants is initialized,
     * so App.getContext() must return a usable context at that moment.
     */
    public static final long ANIMATION_DURATION = App.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    /**
     * A fixed number, unlike ANIMATION_DURATION, which follows the platform resource.
     */
    public static final long ANIMATION_FADE_DURATION = 150;

    public static final long CLICK_TIME_THRESHOLD = 200;
    /**
     * Computed once at class initialization as 4 dp converted to pixels; the cast to long drops
     * any fractional part, so 10.5 px would become 10.
     */
    public static final long CLICK_DIST_THRESHOLD = (long) UiUtils.convertDpToPx(4);

    /**
     * The codes are numeric strings with gaps, for example there is no "3", "6" or "8", and
     * DEFAULT uses "0"; lookups go by these codes, not by constant names.
     */
    public enum SocketEvents {
        DEFAULT("0"),
        EVENT_PROFILE_VIEW("1"),
        EVENT_WINK("2"),
        EVENT_CHAT_MESSAGE("4"),
        EVENT_ADDED_TO_FAVORITES("5"),
        EVENT_LIKED_PHOTO("7"),
        EVENT_WANTS_CHAT("11"),
        EVENT_GIFT("15"),
        EVENT_GROUP_LIKE_WINK_FAVORITE("16"),
        EVENT_GROUP_LIKE_WINK("17"),
        EVENT_GROUP_LIKE_FAVORITE("18"),
        EVENT_GROUP_WINK_FAVORITE("19"),
        EVENT_GROUP_LIKE("20"),
        EVENT_GROUP_WINK("21"),
        EVENT_GROUP_FAVORITE("22"),
        EVENT_GROUP_PROFILE_WANTSCHAT("23"),
        EVENT_GROUP_PROFILE("24"),
        EVENT_GROUP_WANTSCHAT("25"),
        EVENT_NEW_DAILY_MATCHES("26"),
        EVENT_LAST_MESSAGE_WAS_READ("27"),
        EVENT_QM_PAIR("60"),
        EVENT_VIP_PROMO("61"),
        EVENT_BOOST_PROMO("62"),
        EVENT_NEW_USERS("63"),
        EVENT_NEW_EVENTS("65"),
        EVENT_UPCOMING_DAY("66"),
        EVENT_UPCOMING_SOON("67"),
        EVENT_DATA_UPDATED("10000");

        private String mTypeValue;

        SocketEvents(String type) {
            mTypeValue = type;
        }

        /**
         * Linear scan that compares each constant's code with value. Unknown codes and null both
         * fall back to DEFAULT: value("4") returns EVENT_CHAT_MESSAGE, while value("3") and
         * value("EVENT_WINK") return DEFAULT.
         */
        public static SocketEvents value(String value) {
            for (SocketEvents socketEvent : SocketEvents.values()) {
                if (socketEvent.toString().equals(value)) {
                    return socketEvent;
                }
            }
            return DEFAULT;
        }

        @Override
        public String toString() {
            // Returns the code, not the name, and value() depends on this override; use name() to
            // get the constant name.
            return mTypeValue;
        }
    }

    /**
     * Each code is a path string whose segments are separated by '/'. Lookups compare the whole
     * string exactly, so USER_CHATS and USER_CHAT_CHATS, which share a final "chats" segment, stay
     * distinct.
     */
    public enum BackStack {

        DEFAULT("0"),
        PEOPLE_AROUND("13.10.17/peopleAround"),
        PRIVACY("13.10.17/privacy"),
        TERMS("13.10.17/terms"),
        SECURITY("13.10.17/security"),
        NOTIFICATION_SETTINGS("13.10.17/notificationSettings"),
        UPLOAD_PHOTO("13.10.17/uploadPhoto"),
        VIEWER_PROFILE("13.10.17/viewerProfile"),
        USER_PROFILE_PEOPLE_AROUND("13.10.17/userProfile/peopleAround"),
        USER_PROFILE_VIEWED_ME("13.10.17/userProfile/viewedMe"),
        USER_PROFILE_LIKED_ME("13.10.17/userProfile/likedMe"),
        USER_PROFILE_FAVED_ME("13.10.17/userProfile/favedMe"),
        USER_CHAT_USER_PROFILE_PEOPLE_AROUND("13.10.17/userChat/userProfile/peopleAround"),
        USER_CHAT_USER_PROFILE_VIEWED_ME("13.10.17/userChat/userProfile/viewedMe"),
        USER_CHAT_USER_PROFILE_LIKED_ME("13.10.17/userChat/userProfile/likedMe"),
        USER_CHAT_USER_PROFILE_FAVED_ME("13.10.17/userChat/userProfile/favedMe"),
        USER_CHAT_CHATS("13.10.17/userChat/chats"),
        USER_CHATS("13.10.17/chats"),
        USER_PROFILE_USER_CHAT_CHATS("13.10.17/userProfile/userChat/chats"),
        DAILY_MATCHES("13.10.17/dailyMatches"),
        BUY_VIP("13.10.17/buyVip"),
        TRIAL("13.10.17/trial/peopleAround"),
        BUY_BOOSTS("13.10.17/buyBoosts"),
        LIST_EVENTS("13.10.17/listEvents"),
        EVENT_LIST_EVENTS("13.10.17/event/listEvents");

        private String mTypeValue;

        BackStack(String type) {
            mTypeValue = type;
        }

        /**
         * Exact, case-sensitive match on the full path; an unknown path or null returns DEFAULT.
         */
        public static BackStack value(String value) {
            for (BackStack backStack : BackStack.values()) {
                if (backStack.toString().equals(value)) {
                    return backStack;
                }
            }
            return DEFAULT;
        }

        @Override
        public String toString() {
            return mTypeValue;
        }
    }

    /**
     * The codes mix camelCase and other spellings, such as "wanted2chat" and "likesmeOrAdded", and
     * must be matched exactly as written.
     */
    public enum VipFeature {

        DEFAULT("0"),
        WANTED_2_CHAT("wanted2chat"),
        MY_GUESTS("myGuests"),
        LIKES_ME_OR_ADDED("likesmeOrAdded"),
        FILTER("filter"),
        UNLIMITED_LIKES("unlimitedLikes"),
        GIFT("gift"),
        PRIVATE_PHOTO("privatePhoto");

        private String mTypeValue;

        VipFeature(String type) {
            mTypeValue = type;
        }

        /**
         * For example, value("privatePhoto") returns PRIVATE_PHOTO, while the case-sensitive
         * comparison sends "PrivatePhoto" or null to DEFAULT.
         */
        public static VipFeature value(String value) {
            for (VipFeature vipFeature : VipFeature.values()) {
                if (vipFeature.toString().equals(value)) {
                    return vipFeature;
                }
            }
            return DEFAULT;
        }

        @Override
        public String toString() {
            return mTypeValue;
        }
    }

    /**
     * The labels are localized strings fetched once when the enum is first initialized and then
     * kept in the constants, so a later locale change does not update them. UNDEFINED holds a null
     * label.
     */
    public enum MessageStatus implements Item {

        UNDEFINED(null),
        DELIVERED(App.getContext().getString(R.string.chat_message_delivered)),
        NOT_DELIVERED(App.getContext().getString(R.string.chat_message_not_delivered)),
        READ(App.getContext().getString(R.string.chat_message_read));

        private String mTypeValue;

        MessageStatus(String value) {
            mTypeValue = value;
        }

        @Override
        public String toString() {
            // Returns the localized label, which is null for UNDEFINED, so callers that display it
            // must handle that case.
            return mTypeValue;
        }

        @Override
        public int getItemViewType(@Nullable People.ManagerType managerType) {
            return R.layout.item_chat_status;
        }

    }

    /**
     * toString returns the lowercase code, for example REGISTER gives "register"; there is no
     * reverse lookup.
     */
    public enum QuestionArgTypeEnum {

        REGISTER("register"),
        DEFAULT("default");

        private String mTypeValue;

        QuestionArgTypeEnum(String type) {
            mTypeValue = type;
        }

        @Override
        public String toString() {
            return mTypeValue;
        }
    }

    /**
     * These strings overlap with EventsReasonValue ("nearby", "new"), but here they come out
     * through toString while that enum uses getValue.
     */
    public enum EventArgTypeEnum {

        NEARBY("nearby"),
        NEW("new"),
        INTERESTING("interesting");

        private String mTypeValue;

        EventArgTypeEnum(String type) {
            mTypeValue = type;
        }

        @Override
        public String toString() {
            return mTypeValue;
        }
    }

    public enum EventsTypeValue {

        EVENTS_LIST("eventsList"),
        EVENT_PAGE("eventPage");

        private String mValue;

        EventsTypeValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Covers only two of the three strings in EventArgTypeEnum; "interesting" has no counterpart
     * here.
     */
    public enum EventsReasonValue {

        NEARBY("nearby"),
        NEW("new");

        private String mValue;

        EventsReasonValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * toString returns the code, and NO_ANSWER gives the camelCase "noAnswer".
     */
    public enum AnswerArgTypeEnum {

        DEFAULT("default"),
        SAME("same"),
        DIFFERENT("different"),
        NO_ANSWER("noAnswer");

        private String mTypeValue;

        AnswerArgTypeEnum(String type) {
            mTypeValue = type;
        }

        @Override
        public String toString() {
            return mTypeValue;
        }
    }

    /**
     * The codes use snake_case, for example WANTS_CHAT gives "wants_chat", unlike the camelCase
     * "wantsChat" in SubPurchasePropertyValue.
     */
    public enum MessageTypeEnum {

        WINK("wink"),
        QM("qm"),
        WANTS_CHAT("wants_chat"),
        GIFT("gift"),
        GIPHY("giphy"),
        FLIRT_BOMB("flirt_bomb"),
        AUTOREPLY("autoreply"),
        DEFAULT("default");

        private String mTypeValue;

        MessageTypeEnum(String type) {
            mTypeValue = type;
        }

        /**
         * Unknown or null types fall back to DEFAULT: "flirt_bomb" gives FLIRT_BOMB, but
         * "flirtBomb" gives DEFAULT because the match is exact.
         */
        public static MessageTypeEnum value(String value) {
            for (MessageTypeEnum type : MessageTypeEnum.values()) {
                if (type.toString().equals(value)) {
                    return type;
                }
            }
            return DEFAULT;
        }

        @Override
        public String toString() {
            return mTypeValue;
        }
    }

    /**
     * Each constant holds a localized label read from string resources when the enum is first
     * initialized, so the labels follow the locale in effect at that moment.
     */
    public enum DescribeYourSelf {

        INTENT(App.getContext().getString(R.string.portray_yourself_parameter_intent)),
        RELATIONSHIP(App.getContext().getString(R.string.portray_yourself_parameter_relationship)),
        HAVE_KIDS(App.getContext().getString(R.string.portray_yourself_parameter_have_kids)),
        WANT_CHILDREN(App.getContext().getString(R.string.portray_yourself_parameter_want_children)),
        EDUCATION(App.getContext().getString(R.string.portray_yourself_parameter_education)),
        ETHNICITY(App.getContext().getString(R.string.portray_yourself_parameter_ethnicity)),
        RELIGION(App.getContext().getString(R.string.portray_yourself_parameter_religion)),
        HEIGHT(App.getContext().getString(R.string.portray_yourself_parameter_height)),
        BODY_TYPE(App.getContext().getString(R.string.portray_yourself_parameter_body_type)),
        SMOKING(App.getContext().getString(R.string.portray_yourself_parameter_smoking)),
        DRINKING(App.getContext().getString(R.string.portray_yourself_parameter_drinking)),
        TRIBE(App.getContext().getString(R.string.portray_yourself_parameter_tribe)),
        ROLE(App.getContext().getString(R.string.portray_yourself_parameter_role)),
        SEXUALITY(App.getContext().getString(R.string.portray_yourself_parameter_sexuality)),
        GENDER(App.getContext().getString(R.string.portray_yourself_parameter_gender));

        private String mTypeValue;

        DescribeYourSelf(String type) {
            mTypeValue = type;
        }

        /**
         * Reverse lookup by localized label, so the argument must be the same text that was loaded
         * at initialization. No match, or a null value, returns null rather than a default
         * constant.
         */
        public static DescribeYourSelf getType(String value) {
            for (DescribeYourSelf describeYourSelf : DescribeYourSelf.values()) {
                if (describeYourSelf.getTypeValue().equals(value)) {
                    return describeYourSelf;
                }
            }
            return null;
        }

        public String getTypeValue() {
            return mTypeValue;
        }

    }

    public enum PurchaseTypeEnum {

        SUBSCRIPTION("subscription"),
        PAYMENT("payment");

        private String mTypeValue;

        PurchaseTypeEnum(String type) {
            mTypeValue = type;
        }

        /**
         * Maps "subscription" to "subs" and "payment" to "inapp", and any other string to null.
         * value must be non-null, because equals is called on it.
         */
        public static String getBillingType(String value) {
            if (value.equals(SUBSCRIPTION.getTypeValue())) {
                return "subs";
            } else if (value.equals(PAYMENT.getTypeValue())) {
                return "inapp";
            } else {
                return null;
            }
        }

        public String getTypeValue() {
            return mTypeValue;
        }
    }

    /**
     * Has no reverse lookup; read the string through getTypeValue.
     */
    public enum PurchaseItemTypeEnum {

        DEFAULT("default"),
        BOOST("boost"),
        TRIAL("trial");

        private String mTypeValue;

        PurchaseItemTypeEnum(String type) {
            mTypeValue = type;
        }

        public String getTypeValue() {
            return mTypeValue;
        }
    }

    public enum MeasuresSystem {
        IMPERIAL, METRIC
    }

    public enum RadioField {
        LANGUAGE,
        RELATIONSHIP,
        INTENT,
        KIDS_AT_HOME,
        WANTS_KIDS,
        ETHNICITIES,
        EDUCATIONS,
        RELIGIONS,
        POLITICAL_VIEWS,
        BODY_TYPE,
        EYE_COLOR,
        HAIR_COLOR,
        OCCUPATION,
        INCOME,
        SMOKING,
        DRINKING,
        TRIBE,
        ROLE,
        SEXUALITY,
        GENDER
    }

    /**
     * getValue gives the lowercase period name, for example MONTH gives "month".
     */
    public enum TypeLocalPageType {

        WEEK("week"),
        MONTH("month"),
        TOTAL("total");

        private String mValue;

        TypeLocalPageType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public enum TypeButtonText {
        NO_TEXT, ONLY_PERIOD, ONLY_PRICE, PERIOD_PRICE
    }
}
