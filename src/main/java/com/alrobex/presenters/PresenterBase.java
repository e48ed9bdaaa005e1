/*
 * Base for the app's presenters: it holds an Activity and the preferences, billing and
 * remote-config managers, and works on the global Data.PROFILE and Data.APP_CONFIG. Most user
 * actions become GraphQL mutations sent through GraphqlSingleton, usually with an ObserverStub; a
 * few observers copy fields from the response back into Data.PROFILE. Startup loading is a chain
 * in which getDailyMatches, getCounters and getPeopleAround each run from the previous request's
 * callback. Many getters turn remote-config integers into feature flags or enum choices, and
 * logout resets preferences, cookies, events and the profile.
 */
package com.alrobex.presenters;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;

import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.alrobex.App;
import com.alrobex.AppComponent;
import com.alrobex.DefaultPreferences;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcMain;
import com.alrobex.activities.AcRegistration;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.constants.EventsManager;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.Headers;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.AddInstagramPhotosMutation;
import com.alrobex.graphql.request.AnswerQuestionMutation;
import com.alrobex.graphql.request.EventInterestingMutation;
import com.alrobex.graphql.request.EventsViewedMutation;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.Input;
import com.alrobex.graphql.request.InterestIdsMutation;
import com.alrobex.graphql.request.NotificationsMutation;
import com.alrobex.graphql.request.PhotoMutation;
import com.alrobex.graphql.request.UpdateProfileInput;
import com.alrobex.graphql.request.UserLikeMutation;
import com.alrobex.managers.FirebaseRemoteConfigManager;
import com.alrobex.managers.InAppBillingManager;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.Counters;
import com.alrobex.models.InstagramData;
import com.alrobex.models.Interest;
import com.alrobex.models.PageInfo;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.models.SocialInfo;
import com.alrobex.models.TypePaymentPages;
import com.alrobex.models.Viewer;
import com.alrobex.notifications.FirebaseMessageReceiver;
import com.alrobex.services.UploadInstagramPhotosService;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.FlavorUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

public class PresenterBase {
    /**
     * unsubscribeAll disposes it only when it is non-null.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * The constructor also assigns the injected fields from the AppComponent, so they hold values
     * as soon as the presenter is built.
     */
    @Inject
    protected DefaultPreferences mDefPrefs;

    @Inject
    protected InAppBillingManager mBillingManager;

    @Inject
    protected FirebaseRemoteConfigManager mFirebaseRemoteConfigManager;

    protected Gson gson = new Gson();
    /**
     * qmLike adds each liked id here before its request is sent; nothing in this class removes
     * ids.
     */
    protected HashSet<String> mLikedUsers = new HashSet<>();

    /**
     * Static, so these flags and listeners are shared by every presenter instance, not kept per
     * screen.
     */
    protected static boolean sIsGetUserPhotosRequestStarted;
    protected static boolean sIsFindPeopleAroundRequestStarted;
    protected static OnUserPhotosDownloadListener sOnUserPhotosDownloadListener;
    protected static OnPeopleAroundProfilesDownloadListener sOnPeopleAroundProfilesDownloadListener;

    /**
     * Package-private so DailyMatchesObserver and PeopleAroundObserver can check the activity
     * directly.
     */
    Activity mActivity;

    public PresenterBase(Activity activity) {
        AppComponent appComponent = App.getAppComponent();
        mDefPrefs = appComponent.getDefaultPreferences();
        mBillingManager = appComponent.getInAppBillingManager();
        mFirebaseRemoteConfigManager = appComponent.getFirebaseRemoteConfigManager();

        mActivity = activity;
    }

    /**
     * viewer.getProfile() must be non-null, because its id is read right away to tag the tracker.
     */
    public static void setProfile(Viewer viewer) {
        Data.PROFILE = viewer.getProfile();
        Data.DATA_ANALYTICS = viewer.dataAnalytics;
        App.getTracker().set("userID", Data.PROFILE.getId());
        CrashlyticsUtils.trackYourself();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public List<Integer> getHiddenPlans() {
        return mFirebaseRemoteConfigManager.getHiddenPlans();
    }

    /**
     * The answers requirement applies only to the Alrobex flavor; other flavors need photos,
     * self-description and interests only.
     */
    protected boolean isProfileFull() {
        return hasProfilePhotos() && hasProfileInfoAboutSelf() && hasProfileInterests()
                && (!FlavorUtils.isAlrobexFlavor() || hasProfileAnswers());
    }

    protected boolean hasProfilePhotos() {
        // Needs Data.PROFILE to be set; a null Photos object or a null or empty edge list counts
        // as having no photos.
        Photos photos = Data.PROFILE.getPhotos();

        if (photos != null) {
            List<PhotosEdge> edges = photos.getEdges();
            return edges != null && !edges.isEmpty();
        }

        return false;
    }

    protected boolean hasProfileInfoAboutSelf() {
        SocialInfo socialInfo = Data.PROFILE.getSocialInfo();

        // The field that counts as filled depends on the flavor and the describe-yourself mode:
        // the first flavor checks the tribe in the new mode, the second the sexuality, and both
        // check kids-at-home in the old mode; every other flavor checks only the intent.
        if (socialInfo != null) {
            if (FlavorUtils.isJustMenFlavor()) {
                if (isNewDescribeYourselfModeAvailable()) {
                    return socialInfo.getTribe() != null;
                } else {
                    return socialInfo.getKidsAtHome() != null;
                }
            } else if (FlavorUtils.isJustSheFlavor()) {
                if (isNewDescribeYourselfModeAvailable()) {
                    return socialInfo.getSexuality() != null;
                } else {
                    return socialInfo.getKidsAtHome() != null;
                }
            } else {
                return socialInfo.getIntent() != null;
            }
        }

        return false;
    }

    /**
     * getPopupInterests trims its result to at most five, so the size check passes only when the
     * other profile has at least five interests known to the app config. The viewer must also have
     * at least five known interests, and short-circuiting stops the checks at the first false.
     */
    public boolean isShowPopupInterests(PeopleAroundProfile profile) {
        return hasProfileInterests() && !profile.getViewerRelated().getMessages().hasDisplayedMessages() && mFirebaseRemoteConfigManager.isShowPopupInterests() && getPopupInterests(profile).size() == 5 && FlavorUtils.isAlrobexFlavor();
    }

    /**
     * Maps the profile's interest ids to app-config Interest objects in the profile's order; an
     * unknown id adds nothing, and a repeated id adds one entry each time.
     */
    public List<Interest> getPopupInterests(PeopleAroundProfile profile) {
        List<Interest> popupInterests = new ArrayList<>();

        List<String> profileInterestIds = profile.getInterests();
        List<Interest> appInterests = Data.APP_CONFIG.getRegistrationInterest();

        for (String profileInterestId : profileInterestIds) {
            for (Interest appInterest : appInterests) {
                if (profileInterestId.equals(appInterest.getId())) {
                    popupInterests.add(appInterest);
                    break;
                }
            }
        }

        // Random removal keeps the survivors in their order: with 8 matches, three random entries
        // are removed and 5 are returned.
        while (popupInterests.size() > 5) {
            popupInterests.remove(new Random().nextInt(popupInterests.size()));
        }

        return popupInterests;
    }

    protected boolean hasProfileInterests() {
        // Counts the viewer's interest ids that match an app-config id; 5 or more are needed. For
        // example, 6 ids with 2 unknown give a count of 4 and return false.
        List<String> interests = Data.PROFILE.getInterests();

        if (interests != null && !interests.isEmpty()) {
            List<Interest> allInterests = Data.APP_CONFIG.getRegistrationInterest();

            int count = 0;
            for (String interest : interests) {
                for (Interest allInterest : allInterests) {
                    if (interest.equals(allInterest.getId())) {
                        count += 1;
                        break;
                    }
                }
            }

            return count >= 5;
        }

        return false;
    }

    protected boolean hasProfileAnswers() {
        Answers answers = Data.PROFILE.getAnswers();

        if (answers != null) {
            List<AnswersEdge> edges = answers.getEdges();
            // With a required count of zero, an empty but non-null edge list already passes.
            return edges != null && edges.size() >= Data.APP_CONFIG.getRegQuestionCount();
        }

        return false;
    }

    public interface OnUserPhotosDownloadListener {
        void onUserPhotosDownload(boolean isComplete, int lastGetNodesCount);
    }

    public interface OnPeopleAroundProfilesDownloadListener {
        void onPeopleAroundProfilesDownload(boolean isComplete, boolean isAroundProfiles);
    }

    /**
     * An RxJava CompositeDisposable disposes anything added to it after dispose, so this
     * presenter's subscriptions cannot be reused after this call.
     */
    public void unsubscribeAll() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    public void likePhoto(String photoId) {
        AnalyticsUtils.sendPhotoLike();
        // On success only the next-like time is copied from the response into the profile; errors
        // are ignored.
        GraphqlSingleton.mutation(new ObserverBase(this, new PhotoMutation(R.string.photo_like, photoId)) {
            @Override
            public void onNext(GraphqlData res) {
                Data.PROFILE.setNextLikeDt(res.photoLike.viewer.getProfile().getNextLikeDt());
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public void unlikePhoto(String photoId) {
        GraphqlSingleton.mutation(new ObserverStub(this, new PhotoMutation(R.string.remove_photo_like, photoId)));
    }

    public void setWink(PeopleAroundProfile profile) {
        AnalyticsUtils.sendWink();
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.wink_profile, profile)));
    }

    public void deactivateAccount(boolean deactivate) {
        GraphqlSingleton.mutation(
                new ObserverStub(this, new GraphqlMutation(deactivate ? R.string.deactivate_account : R.string.activate_account)));
        // The local flag is set right after the mutation is sent, not taken from its response.
        Data.PROFILE.setDeactivated(deactivate);
    }

    public void hideUser(PeopleAroundProfile profile, boolean hide) {
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(hide ? R.string.hide_profile : R.string.unhide_profile, profile)));
    }

    public void blockUser(PeopleAroundProfile profile, boolean block) {
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(block ? R.string.block_profile : R.string.unblock_profile, profile)));
    }

    public void addEventToInteresting(String eventId, Constants.EventsTypeValue type, Constants.EventsReasonValue reason) {
        // Analytics is sent only when both type and reason are given; the mutation is sent in
        // every case.
        if (type != null && reason != null) {
            AnalyticsUtils.eventInterested(type, reason);
        }
        GraphqlSingleton.mutation(new ObserverStub(this, new EventInterestingMutation(R.string.add_event_to_interesting, eventId)));
    }

    public void removeEventFromInteresting(String eventId) {
        GraphqlSingleton.mutation(new ObserverStub(this, new EventInterestingMutation(R.string.remove_event_from_interesting, eventId)));
    }

    public void addToFavorite(PeopleAroundProfile profile, boolean mark) {
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(mark ? R.string.add_profile_to_fav : R.string.remove_favorite, profile)));
    }

    public void addInterests(List<String> interestIds) {
        // The list must not be null; an empty list sends no request.
        if (!interestIds.isEmpty()) {
            GraphqlSingleton.mutation(new ObserverStub(this, new InterestIdsMutation(R.string.add_interests, interestIds)));
        }
    }

    public void answerQuestion(AnswersEdge answerEdge, ChoicerQuestion question) {
        // Sends the request but keeps the local answers instead of replacing them with the
        // server's copy.
        answerQuestion(answerEdge, question, true, false);
    }

    /**
     * The local update and the request use different inputs: answerEdge changes the stored
     * answers, while the request takes the id and checked answer from question, which must be
     * non-null when sendRequest is true.
     */
    public void answerQuestion(AnswersEdge answerEdge, ChoicerQuestion question, boolean sendRequest, boolean saveResponse) {
        if (answerEdge != null) {
            // Profile answers must be non-null whenever answerEdge is given.
            Answers profileAnswers = Data.PROFILE.getAnswers();
            AnswersEdge edge = profileAnswers.findAnswer(answerEdge);

            // A matched edge keeps its place and gets the new answer; an unmatched one is added at
            // the top.
            if (edge != null) {
                edge.getNode().setAnswer(answerEdge.getNode().getAnswer());
            } else {
                profileAnswers.addEdgeToTop(answerEdge);
            }
        }

        if (sendRequest) {
            String questionId = question.getId();
            Integer answer = question.getCheckedAnswer();
            GraphqlSingleton.mutation(new ObserverBase(this, new AnswerQuestionMutation(questionId, answer)) {
                @Override
                public void onNext(GraphqlData res) {
                    if (saveResponse) {
                        // Replaces the whole local answer list with the server's list, not only
                        // the edited answer.
                        Data.PROFILE.setAnswers(res.answer.viewer.getProfile().getAnswers());
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    public void viewProfile(PeopleAroundProfile profile) {
        // Analytics runs on every call, but the mutation below is sent only the first time.
        AnalyticsUtils.viewProfile(mFirebaseRemoteConfigManager.isTrackUserProfileView());

        ProfileViewerRelated viewerRelated = profile.getViewerRelated();
        if (!viewerRelated.isProfileViewed()) {
            // Set before sending, so repeated calls for the same profile send the request once.
            viewerRelated.setProfileViewed(true);
            GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.view_profile, profile)));
        }
    }

    /**
     * @param threadId = null - mark all chats
     */
    public void markChatsAsViewed(String threadId) {
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.mark_chats_as_viewed,
                (threadId == null) ? new ArrayList<>() : Collections.singletonList(threadId))));
    }

    public void markEventsAsViewed(String eventId) {
        // Decrements only while the count is positive, so it never drops below zero: 1 becomes 0,
        // and 0 stays 0. The mutation is sent either way, and the counters must be non-null.
        if (Data.PROFILE.getCounters().newEventsCount > 0){
            Counters counters = Data.PROFILE.getCounters();
            --counters.newEventsCount;
        }

        GraphqlSingleton.mutation(new ObserverStub(this, new EventsViewedMutation(R.string.mark_events_as_viewed, Collections.singletonList(eventId))));
    }

    @SuppressWarnings("WeakerAccess")
    public void buyVip(ObserverBase observer) {
        // The caller builds the observer with its own request and result handling.
        GraphqlSingleton.mutation(observer);
    }

    public void delayedChat(PeopleAroundProfile profile) {
        ProfileViewerRelated viewerRelated = profile.getViewerRelated();

        // Sent only when no messages are shown yet and the chat is not already delayed; the flag
        // is set first, so later calls send nothing.
        if (!viewerRelated.getMessages().hasDisplayedMessages() && !viewerRelated.isChatDelayed()) {
            viewerRelated.setChatDelayed(true);
            GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.delayed_chat, profile)));
        }
    }

    /**
     * @param notificationId null - read all notifications
     */
    @SuppressWarnings("unused")
    public void markNotificationAsViewed(String notificationId, Constants.NotificationType notificationType) {
        // The type is always sent as a one-element list, even when all notifications are marked.
        GraphqlSingleton.mutation(new ObserverStub(this, new NotificationsMutation(R.string.mark_notification_as_viewed,
                (notificationId == null) ? new ArrayList<>() : Collections.singletonList(notificationId),
                Collections.singletonList(notificationType))));
    }

    public boolean isShowVerification() {
        return mFirebaseRemoteConfigManager.isProfileVerificationAvailable();
    }

    public void qmLike(String id, boolean isMail) {
        // The id is recorded before the request and stays even if the request fails.
        mLikedUsers.add(id);
        GraphqlSingleton.mutation(new ObserverBase(this, new UserLikeMutation(R.string.qm_like, id, isMail)) {
            @Override
            public void onNext(GraphqlData res) {
                Data.PROFILE.setNextLikeDt(res.qmLike.viewer.getProfile().getNextLikeDt());
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public void undoLike(PeopleAroundProfile profile) {
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.qm_undo_like, profile)));
    }

    public int getSelectedPlanByDefault() {
        return mFirebaseRemoteConfigManager.getSelectedPlanByDefault();
    }

    public int getBestPlan() {
        return mFirebaseRemoteConfigManager.getBestPlan();
    }

    public boolean isNewTypeDesignSearchOfUserAvailable() {
        // Only the value 2 turns on the new design; any other value keeps the old one.
        return mFirebaseRemoteConfigManager.getTypeDesignSearchOfUser() == 2;
    }

    public boolean isRecurringCancelAvailable() {
        // Returns the remote flag for showing terms on the buy-VIP screen.
        return mFirebaseRemoteConfigManager.getBuyVipScreenIsShowTerms();
    }

    public boolean isTrackUserChatOpen() {
        return mFirebaseRemoteConfigManager.isTrackUserChatOpen();
    }

    public boolean isGiphyAvailable() {
        return mFirebaseRemoteConfigManager.isGiphyAvailable();
    }

    public boolean isShowWinkFave() {
        return mFirebaseRemoteConfigManager.isShowWinkFave();
    }

    public boolean isShowActivityStatus() {
        return mFirebaseRemoteConfigManager.isShowActivityStatus();
    }

    public boolean isEventsAvailable() {
        return mFirebaseRemoteConfigManager.isAvailableEvents();
    }

    public boolean isInstagramAvailable() {
        return mFirebaseRemoteConfigManager.isInstagramAvailable();
    }

    public boolean isShowOnboardingSkip() {
        return mFirebaseRemoteConfigManager.isShowOnboardingSkip();
    }

    public boolean isShowTrialDeletion() {
        return mFirebaseRemoteConfigManager.isShowTrialDeletion();
    }

    public boolean isShowTrialNotSub() {
        // Both the remote flag and the analytics value must be true; a null DATA_ANALYTICS or a
        // null show-trial value gives false.
        if (mFirebaseRemoteConfigManager.isShowTrialNotSub() && Data.DATA_ANALYTICS != null) {
            Boolean isShowTrialNotSub = Data.DATA_ANALYTICS.getShowTrial();
            return isShowTrialNotSub != null && isShowTrialNotSub;
        }

        return false;
    }

    public boolean isShowBuyVipOnTapWordNotClickButtonChat() {
        return mFirebaseRemoteConfigManager.isShowBuyVipOnTapWordNotClickButtonChat();
    }

    public Constants.TypeLocalCurrency getTypeLocalCurrency() {
        int typeLocalCurrencyNum = mFirebaseRemoteConfigManager.getTypeLocalCurrency();
        // 2 selects localized prices; any other value selects the default.
        return typeLocalCurrencyNum == 2 ? Constants.TypeLocalCurrency.LOCALIZED : Constants.TypeLocalCurrency.DEFAULT;
    }

    public Constants.TypeDesignTrial getTypeDesignTrial() {
        int typeDesignTrialNum = mFirebaseRemoteConfigManager.getTypeDesignTrial();
        // 2 gives BIG_FONT, 3 gives IMAGE, and any other value, 1 included, gives DEFAULT.
        switch (typeDesignTrialNum) {
            case 2:
                return Constants.TypeDesignTrial.BIG_FONT;
            case 3:
                return Constants.TypeDesignTrial.IMAGE;
            default:
                return Constants.TypeDesignTrial.DEFAULT;
        }
    }

    public Constants.TypeButtonText getTypeButtonText() {
        int typeDesignTrialNum = mFirebaseRemoteConfigManager.getTypeButtonText();
        // 1, 2 and 3 choose no text, period only and price only; any other value shows both period
        // and price.
        switch (typeDesignTrialNum) {
            case 1:
                return Constants.TypeButtonText.NO_TEXT;
            case 2:
                return Constants.TypeButtonText.ONLY_PERIOD;
            case 3:
                return Constants.TypeButtonText.ONLY_PRICE;
            default:
                return Constants.TypeButtonText.PERIOD_PRICE;
        }
    }

    public boolean isNewDescribeYourselfModeAvailable() {
        return mFirebaseRemoteConfigManager.getTypeYourselfDescribe() == 2;
    }

    public boolean isNewSubscriptionPriceAvailable() {
        return mFirebaseRemoteConfigManager.getTypeSubscriptionPrice() == 2;
    }

    public TypePaymentPages getTypePaymentPages() {
        String data = mFirebaseRemoteConfigManager.getTypePaymentPages();
        // Gson returns null for a null string and throws a JsonSyntaxException for malformed JSON.
        return new Gson().fromJson(data, TypePaymentPages.class);
    }

    protected void onSuccessLogin(GraphqlData res) {
        Viewer viewer = res.generateAccessToken.viewer;
        // The profile is set before the token is stored, and the token is saved both in
        // preferences and in Headers.
        setProfile(viewer);

        String accessToken = viewer.getAccessToken();
        mDefPrefs.setAccessToken(accessToken);
        Headers.setAccessToken(accessToken);
    }

    public void fullLogout(boolean goToSplash) {
        ((AcMain) mActivity).disconnectSocket();
        manualLogout(goToSplash);
    }

    public void manualLogout(boolean goToSplash) {
        logout();

        if (goToSplash) {
            goToSplashScreen();
        }
    }

    protected void logout() {
        // flush all pending notifications
        NotificationManager notManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notManager != null) {
            try {
                notManager.cancelAll();
            } catch (SecurityException sec) {
                sec.printStackTrace();
            }
        }

        // The stored access token is cleared only when the unregister callback runs, not in this
        // method's own flow.
        FirebaseMessageReceiver.unregisterFirebaseToken(() -> mDefPrefs.setAccessToken(null));

        // Resets the first-run flags so the onboarding steps show again for the next account.
        mDefPrefs.setFirstPhotosUpload(true);
        mDefPrefs.setFirstSubscribeStep(true);
        mDefPrefs.setFirstQuickReplyStep(true);
        mDefPrefs.setFirstOnboardingStep(true);

        mDefPrefs.setCompleteRegistration(false);
        mDefPrefs.setShowSafetyGuide(true);
        mDefPrefs.resetHintSmartReplyCounter();
        saveInstagramAccessToken(null);
        Data.INSTAGRAM_RESPONSE = null;
        clearCookies();
        clearEvents();

        // Cleared last, because the steps above run while the profile still exists; code after
        // logout must not read Data.PROFILE.
        Data.PROFILE = null;
    }

    public void goToSplashScreen() {
        Intent intent = new Intent(mActivity, AcSplashScreen.class);
        // The extra tells the splash screen that a logout is in progress.
        intent.putExtra("is_logout_in_process", true);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // The current activity is finished, so back navigation does not return to it.
        mActivity.finish();
    }

    /**
     * Merges a page of answers into profileAnswers, skipping nodes whose id is already stored, and
     * returns how many were added. For example, 10 incoming answers with 3 already present add 7
     * and return 7. Duplicates inside the incoming page are not caught, because additions happen
     * only after the loop.
     */
    public int saveAnswers(Answers profileAnswers, Answers answersMoreData) {
        List<AnswersEdge> finalAnswerEdgeList = new ArrayList<>();

        for (AnswersEdge edge : answersMoreData.getEdges()) {
            AnswersNode node = edge.getNode();

            if (!hasDuplicate(profileAnswers, node)) {
                AnswersEdge finalEdge = new AnswersEdge();
                finalEdge.setNode(node);
                finalEdge.setCursor(edge.getCursor());
                finalAnswerEdgeList.add(finalEdge);
            }
        }

        // A new PageInfo copies only the next and previous flags; its other fields keep their
        // defaults.
        PageInfo pi = new PageInfo();
        pi.setHasNextPage(answersMoreData.getPageInfo().getHasNextPage());
        pi.setHasPreviousPage(answersMoreData.getPageInfo().getHasPreviousPage());

        profileAnswers.addEdges(finalAnswerEdgeList);
        profileAnswers.setPageInfo(pi);

        return finalAnswerEdgeList.size();
    }

    private boolean hasDuplicate(Answers profileAnswers, AnswersNode node) {
        boolean hasDuplicate = false;

        // Edges whose id is null never match, and a node with a null id never matches any edge.
        for (AnswersEdge answersEdge : profileAnswers.getEdges()) {
            String id = answersEdge.getNode().getId();
            if (id != null && id.equals(node.getId())) {
                hasDuplicate = true;
                break;
            }
        }

        return hasDuplicate;
    }

    @SuppressWarnings("WeakerAccess")
    protected int getMissingAnswersCount() {
        List<AnswersEdge> answers = Data.PROFILE.getAnswers().getEdges();
        // Null edges count as zero answers; the result is negative when there are more answers
        // than required, for example 10 required and 12 given return -2.
        int profileAnswersCount = answers != null ? answers.size() : 0;
        return Data.APP_CONFIG.getRegQuestionCount() - profileAnswersCount;
    }

    public void setAutoReply(String message) {
        UpdateProfileInput input = new UpdateProfileInput();
        // Only the autoreply field is set on the input.
        input.autoreply = message;
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.update_profile, input)));
    }

    public void disableAutoReply() {
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.disable_autoreply, new Input())));
    }

    public void updateUserPreferences() {
        // Sends the current in-memory preferences, so Data.PROFILE must be updated before this
        // call.
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.update_user_preferences, Data.PROFILE.getPreferences())));
    }

    public boolean isQuickReplyAvailable() {
        // Needs the quick-reply step in remote config, a female profile looking for a male, and
        // the flavor check; the sex and looking-for values must be non-null.
        return mFirebaseRemoteConfigManager.getStepsOnMain().contains(Constants.StepsOnMain.QUICK_REPLY)
                && Data.PROFILE.getSex().equals("female") && Data.PROFILE.getLookingFor().equals("male") && FlavorUtils.isAlrobexFlavor();
    }

    public boolean isReceiveQuickReplyAvailable() {
        // The same check for a male profile looking for a female, the side that receives quick
        // replies.
        return mFirebaseRemoteConfigManager.getStepsOnMain().contains(Constants.StepsOnMain.QUICK_REPLY)
                && Data.PROFILE.getSex().equals("male") && Data.PROFILE.getLookingFor().equals("female") && FlavorUtils.isAlrobexFlavor();
    }

    public void getAllData(boolean startMainActivity) {
        // A saved token is registered directly; without one, the token is fetched on an io worker,
        // and a failed fetch is ignored. Either way this does not hold up the loading chain below.
        if (!mDefPrefs.isFirebaseTokenRegistered()) {
            String fbToken = mDefPrefs.getFirebaseToken();

            if (fbToken == null) {
                Schedulers.io().createWorker().schedule(() -> FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        FirebaseMessageReceiver.registerFirebaseToken(task.getResult().getToken());
                    }
                }));
            } else {
                FirebaseMessageReceiver.registerFirebaseToken(fbToken);
            }
        }

        // Cached profile lists and events are cleared first, so the chain refills them from
        // scratch.
        People.clearAll();
        clearEvents();
        getDailyMatches(startMainActivity);
    }

    final void getDailyMatches(boolean startMainActivity) {
        // First step of the chain; this presenter is passed both as the presenter and as the
        // observer's target.
        GraphqlSingleton.query(new DailyMatchesObserver(this, this, new GraphqlQuery(R.string.daily_matches), startMainActivity));
    }

    final void getCounters(boolean startMainActivity) {
        GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.get_counters)) {
            @Override
            public void onNext(GraphqlData res) {
                if (!(mActivity instanceof AcRegistration) || !mActivity.isFinishing()) {
                    // An existing Counters object is updated in place, so code that holds it sees
                    // the new values; a null one is replaced.
                    if (Data.PROFILE.getCounters() != null) {
                        Data.PROFILE.getCounters().copy(res.viewer.getProfile().getCounters());
                    } else {
                        Data.PROFILE.setCounters(res.viewer.getProfile().getCounters());
                    }

                    getPeopleAround(startMainActivity);
                }
            }

            @Override
            public void onError(Exception e) {
                if (!(mActivity instanceof AcRegistration) || !mActivity.isFinishing()) {
                    // A failed counters request does not stop loading: the chain goes straight to
                    // people around.
                    getPeopleAround(startMainActivity);
                }
            }
        });
    }

    final void getPeopleAround(boolean startMainActivity) {
        // The search parameters come from the current profile and the describe-yourself mode, so
        // Data.PROFILE must be set.
        GraphqlSingleton.query(new PeopleAroundObserver(this, this,
                new GraphqlQuery(R.string.people_around, Data.PROFILE.getFindParameters(false, isNewDescribeYourselfModeAvailable())),
                startMainActivity));
    }

    /**
     * mActivity must be an AcBase; try again runs the given listener, cancel finishes the
     * activity, and the dialog is not cancelable, so the user must choose one of them.
     */
    final void showServerUnavailableDialog(String message, DialogInterface.OnClickListener positiveButtonListener) {
        ((AcBase) mActivity).getDialogBuilder().setMessage(message)
                .setPositiveButton(R.string.dialog_button_try_again, positiveButtonListener)
                .setNegativeButton(R.string.dialog_button_cancel, (dialogInterface, i) -> {
                    mActivity.finish();
                })
                .disableCancelable(true).showDialog();
    }

    public void checkProducts(Fragment fragment, InAppBillingManager.OnFinishListener listener) {
        mBillingManager.checkProducts(fragment, listener);
    }

    public void saveInstagramAccessToken(String accessToken) {
        mDefPrefs.setInstagramAccessToken(accessToken);
    }

    public void addInstagramPhotos(UploadInstagramPhotosService service, String accessToken) {
        AnalyticsUtils.connectInstagram(accessToken);
        // With no cached Instagram response an empty list is sent.
        List<InstagramData> instaPhotos = Data.INSTAGRAM_RESPONSE != null ?
                Data.INSTAGRAM_RESPONSE.data :
                new ArrayList<>(0);
        int maxPhotoCount = 30;
        // Caps the upload at the first 30 photos: 45 cached photos send 30.
        if (instaPhotos.size() > maxPhotoCount) {
            instaPhotos = instaPhotos.subList(0, maxPhotoCount);
        }
        String jsonInstaPhotos = new Gson().toJson(instaPhotos);
        GraphqlSingleton.mutation(new ObserverBase(this, new AddInstagramPhotosMutation(R.string.add_instagram_photos, jsonInstaPhotos)) {
            @Override
            public void onError(Exception e) {
                // The service is stopped on both error and success, so it never waits on a
                // finished request.
                service.stopService();
            }

            @Override
            public void onNext(GraphqlData res) {
                Data.PROFILE.setInstagramPhotos(res.addInstagramPhotos.viewer.getProfile().getInstagramPhotos());
                service.stopService();
            }
        });
    }

    public void removeInstagramPhotos() {
        // Local Instagram state is cleared before the mutation is sent, without waiting for its
        // result.
        saveInstagramAccessToken(null);
        Data.INSTAGRAM_RESPONSE = null;
        clearCookies();
        Data.PROFILE.setInstagramPhotos(null);
        AnalyticsUtils.disconnectInstagram();

        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.remove_instagram_photos)));
    }

    private void clearCookies() {
        // Removes all WebView cookies, not only Instagram's, and passes no callback for
        // completion.
        CookieManager.getInstance().removeAllCookies(null);
    }

    private void clearEvents() {
        // Resets both the events and their filter, as used by logout and getAllData.
        EventsManager.resetEvents();
        EventsManager.setEventsFilter(null);
    }
}
