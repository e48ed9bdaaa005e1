package com.alrobex.notifications;

import android.util.Log;

import com.dating.justmen.R;
import com.google.gson.Gson;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.constants.EventsManager;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.fragments.main.events.FrEventInformation;
import com.alrobex.fragments.main.events.FrEvents;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.settings.FrNotifications;
import com.alrobex.fragments.main.profile.settings.FrSettings;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.UserMessagesVariables;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.City;
import com.alrobex.models.Counters;
import com.alrobex.models.DataAnalytics;
import com.alrobex.models.Events;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsNode;
import com.alrobex.models.EventsViewerRelated;
import com.alrobex.models.Messages;
import com.alrobex.models.MessagesNode;
import com.alrobex.models.PageInfo;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.socket.SocketMessage;
import com.alrobex.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Routes one incoming socket or push message to counter updates, profile and message caches,
 * in-app UI refresh and a system notification. An instance built with an activity handles socket
 * events. An instance built without one handles push events and has no UI updater.
 */
public class EventHandler {

    private static final String TAG = EventHandler.class.getSimpleName();
    private Notificator mNotificator;
    private UiUpdater mUiUpdater;
    private EventType mEventType;
    private AcMain mAcMain;
    private Counters mCounters;
    private Gson gson = new Gson();

    /**
     * Events whose payload is a chat item. They are appended to the cached conversation for socket
     * events, or trigger a message download for push events.
     */
    private static final Set<Constants.SocketEvents> CHAT_MESSAGE = new HashSet<>();
    /**
     * Only these events carry a canWriteMessages flag that is applied to the sender's profile.
     */
    private static final Set<Constants.SocketEvents> CAN_WRITE_MESSAGES = new HashSet<>();
    /**
     * Events that bump the per-profile unread markers in incrementViewerRelatedCounters.
     */
    private static final Set<Constants.SocketEvents> INCREMENT_COUNTERS = new HashSet<>();

    static {
        CHAT_MESSAGE.add(Constants.SocketEvents.EVENT_GIFT);
        CHAT_MESSAGE.add(Constants.SocketEvents.EVENT_WINK);
        CHAT_MESSAGE.add(Constants.SocketEvents.EVENT_QM_PAIR);
        CHAT_MESSAGE.add(Constants.SocketEvents.EVENT_WANTS_CHAT);
        CHAT_MESSAGE.add(Constants.SocketEvents.EVENT_CHAT_MESSAGE);

        CAN_WRITE_MESSAGES.add(Constants.SocketEvents.EVENT_GIFT);
        CAN_WRITE_MESSAGES.add(Constants.SocketEvents.EVENT_CHAT_MESSAGE);

        INCREMENT_COUNTERS.add(Constants.SocketEvents.EVENT_LIKED_PHOTO);
        INCREMENT_COUNTERS.add(Constants.SocketEvents.EVENT_PROFILE_VIEW);
        INCREMENT_COUNTERS.add(Constants.SocketEvents.EVENT_ADDED_TO_FAVORITES);
    }

    public EventHandler(AcMain acMain) {
        mAcMain = acMain;
        mNotificator = new Notificator();
        mUiUpdater = new UiUpdater(acMain);
        mEventType = EventType.SOCKET_EVENT;
    }

    /**
     * Push-path constructor. mAcMain and mUiUpdater stay null here, so every use of them on this
     * path is guarded by an mEventType or null check.
     */
    EventHandler() {
        mNotificator = new Notificator();
        mEventType = EventType.PUSH_EVENT;
        initCounters();
    }

    /**
     * Leaves mCounters null when no profile is loaded yet. The open*Me helpers then dereference
     * it, so handleEvent calls this again first.
     */
    private void initCounters() {
        if (Data.PROFILE != null) {
            mCounters = Data.PROFILE.getCounters();
        }
    }

    /**
     * Three branches. A message from a user updates that user's cached profile. A message with no
     * sender is either notified or used to fetch an event. Otherwise only the trial flag from
     * dataAnalytics is applied.
     */
    public void preHandleEvent(final SocketMessage message) {
        Constants.SocketEvents event = Constants.SocketEvents.value(message.e.toString());

        if (message.fromGlobalId != null) {
            final People people = People.getManager(event);
            PeopleAroundProfile profile = People.get(message.fromGlobalId);

            // If the sender is not cached, the profile is fetched first and the rest of the work
            // happens in downloadProfile's callback. On the push path with nothing to fetch into,
            // the notification is shown without a profile.
            if (profile == null) {
                if (Data.PROFILE != null && people != null) {
                    downloadProfile(people, message.fromGlobalId, message);
                } else if (mEventType == EventType.PUSH_EVENT) {
                    mNotificator.showNotification(null, null, message);
                }
            } else {
                // Only the socket path touches Data.PROFILE here without a null check. The push
                // path gets its counters from downloadMessages instead.
                if (mEventType == EventType.SOCKET_EVENT) {
                    Data.PROFILE.getCounters().setFromSocketResponse(message);
                }

                // Moves the sender to the top of its list and marks them online. A read receipt is
                // excluded because it is not new activity from that user.
                if (people != null && event != Constants.SocketEvents.EVENT_LAST_MESSAGE_WAS_READ) {
                    people.remove(profile);
                    people.add(0, profile);
                    profile.setOnline("MGraphOnlineStatusEnumOnline");
                }

                // the notification is shown after the messages are downloaded
                boolean needStopNotification = false;
                if (CHAT_MESSAGE.contains(event)) {
                    switch (mEventType) {
                        case SOCKET_EVENT:
                            // The message is appended before the open-chat check, so the unread
                            // count read below already includes it.
                            profile.getViewerRelated().getMessages().addMessage(message);
                            FrBase fragment = (FrBase) mAcMain.getCurrentFragment();
                            if (fragment instanceof FrChat) {
                                FrChat frChat = (FrChat) fragment;
                                // If the visible, running chat belongs to this sender, all of its
                                // unread messages are subtracted from both global counters and
                                // cleared. For example, 3 unread lowers newMessagesCount and
                                // newNotificationsCount by 3 each.
                                if (frChat.getProfile() != null && frChat.getProfile().equals(profile) && !mAcMain.isActivityStopped()) {
                                    Messages messages = profile.getViewerRelated().getMessages();
                                    Data.PROFILE.getCounters().newMessagesCount -= messages.getUnreadCount();
                                    Data.PROFILE.getCounters().newNotificationsCount -= messages.getUnreadCount();
                                    messages.setUnreadCount(0);
                                    frChat.markChatsAsViewed(profile);
                                }
                            }
                            break;
                        case PUSH_EVENT:
                            if (Data.PROFILE != null) {
                                // downloadMessages shows the notification itself once messages
                                // arrive, so the generic notification at the end is suppressed.
                                downloadMessages(profile, message);
                                needStopNotification = true;
                            }
                            break;
                        default:
                            break;
                    }
                }

                if (CAN_WRITE_MESSAGES.contains(event) && message.canWriteMessages != null) {
                    // The server sends 1 for allowed. Any other non-null value disables sending.
                    profile.getViewerRelated().setCanSendMessage(message.canWriteMessages == 1);
                }

                if (INCREMENT_COUNTERS.contains(event)) {
                    incrementViewerRelatedCounters(profile, event);
                }

                switch (event) {
                    case EVENT_LAST_MESSAGE_WAS_READ:
                        // Only the newest message (index 0) is marked viewed, and only if the
                        // viewer sent it.
                        if (!profile.getViewerRelated().getMessages().getEdges().isEmpty()) {
                            final MessagesNode node = profile.getViewerRelated().getMessages().getEdges().get(0).getNode();
                            if (node.getSenderId().equals(Data.PROFILE.getId())) {
                                node.setViewed(true);
                            }
                        }
                        break;
                    case EVENT_ADDED_TO_FAVORITES:
                        profile.getViewerRelated().setUserFavedViewer(true);
                        break;
                    case EVENT_LIKED_PHOTO:
                        profile.getViewerRelated().setUserLikedViewer(true);
                        break;
                    case EVENT_WINK:
                        profile.getViewerRelated().setUserWinkedViewer(true);
                        break;
                    default:
                        break;
                }

                switch (mEventType) {
                    case SOCKET_EVENT:
                        // Counter and UI changes are posted to the main thread. The notification
                        // is decided there too, using whether updateUi already showed the event in
                        // the open screen.
                        mAcMain.runOnUiThread(() -> {
                            mAcMain.getNavigation().updateNotificationsCounters();
                            mAcMain.updateBadge();
                            boolean updateViewer = mUiUpdater.updateUi(event, profile);
                            if (isNeedNotification(updateViewer, event)) {
                                mNotificator.showNotification(profile, null, message);
                            }
                        });
                        break;
                    case PUSH_EVENT:
                        if (!needStopNotification) {
                            mNotificator.showNotification(profile, null, message);
                        }
                        break;
                    default:
                }
            }
        } else if (mEventType == EventType.SOCKET_EVENT && event != Constants.SocketEvents.EVENT_DATA_UPDATED && isNeedNotification(false, event)
                || mEventType == EventType.PUSH_EVENT) {
            // Daily matches are reloaded before notifying, so the notification opens fresh data.
            // That needs an activity, so the push path falls through to the generic handling.
            if (event == Constants.SocketEvents.EVENT_NEW_DAILY_MATCHES && AcMain.isDailyMatchesNeedUpdate() && mAcMain != null) {
                mAcMain.updateDailyMatches(() -> mNotificator.showNotification(null, null, message));
            } else {
                // A new-events message needs an event id to fetch. The two upcoming-event types
                // are fetched regardless.
                boolean isNewEvent = event == Constants.SocketEvents.EVENT_NEW_EVENTS && message.eventGlobalId != null;
                if (isNewEvent || event == Constants.SocketEvents.EVENT_UPCOMING_DAY || event == Constants.SocketEvents.EVENT_UPCOMING_SOON) {
                    downloadEvent(message, isNewEvent);
                } else {
                    mNotificator.showNotification(null, null, message);
                }
            }
        } else {
            DataAnalytics dataAnalytics = message.dataAnalytics;
            if (Data.DATA_ANALYTICS != null && dataAnalytics != null) {
                Boolean showTrial = dataAnalytics.getShowTrial();
                Data.DATA_ANALYTICS.setShowTrial(showTrial);
            }
        }
    }

    private void downloadMessages(PeopleAroundProfile profile, SocketMessage socketMessage) {
        // Fetches the sender's conversation. The empty string is passed as the second variable
        // unchanged.
        GraphqlSingleton.query(new ObserverBase(getPresenter(), new GraphqlQuery(R.string.get_user_messages, new UserMessagesVariables(profile.getId(), ""))) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                final ProfileViewerRelated viewerRelated = gson.fromJson(gson.toJsonTree(graphqlData.node), PeopleAroundProfile.class).getViewerRelated();
                // Cached edges are replaced by the server copy, while the change from the cached
                // unread count to the one in the response is added onto the global counters.
                profile.getViewerRelated().getMessages().getEdges().clear();
                final Messages messages = viewerRelated.getMessages();
                final Integer cachedUnread = profile.getViewerRelated().getMessages().getUnreadCount();

                if (messages.getUnreadCount() != null) {
                    int addedUnread = messages.getUnreadCount() - (cachedUnread != null ? cachedUnread : 0);
                    Data.PROFILE.getCounters().newMessagesCount += addedUnread;
                    Data.PROFILE.getCounters().newNotificationsCount += addedUnread;
                }

                profile.addMessagesNodes(messages);

                if (mAcMain != null) {
                    mAcMain.getNavigation().updateNotificationsCounters();
                    mAcMain.updateBadge();
                }
                mNotificator.showNotification(profile, null, socketMessage);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError() called with: e = [" + e + "]");
            }
        });
    }

    private void downloadProfile(final People people, String fromGlobalId, final SocketMessage socketMessage) {
        GraphqlSingleton.query(new ObserverBase(getPresenter(), new GraphqlQuery(R.string.user_profile_single, new GraphqlQuery.Variables(fromGlobalId))) {

            @Override
            public void onNext(GraphqlData graphqlData) {
                // Counters are applied only while a viewer is logged in, because the profile fetch
                // may finish after a logout.
                if (Data.isViewerLoggedIn()) {
                    Data.PROFILE.getCounters().setFromSocketResponse(socketMessage);
                    if (mAcMain != null) {
                        mAcMain.getNavigation().updateNotificationsCounters();
                        mAcMain.updateBadge();
                    }
                }

                PeopleAroundProfile profile = gson.fromJson(gson.toJsonTree(graphqlData.node), PeopleAroundProfile.class);
                SharedFieldsUtils.initEmptyFields(profile);
                // The new profile goes to the top of the list, matching the move-to-front done for
                // cached senders.
                people.add(0, profile);
                Constants.SocketEvents event = Constants.SocketEvents.value(socketMessage.e.toString());
                incrementViewerRelatedCounters(profile, event);

                if (mEventType == EventType.SOCKET_EVENT) {
                    boolean updateUi = mUiUpdater.updateUi(event, profile);
                    if (isNeedNotification(updateUi, event)) {
                        mNotificator.showNotification(profile, null, socketMessage);
                    }
                } else if (mEventType == EventType.PUSH_EVENT) {
                    mNotificator.showNotification(profile, null, socketMessage);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError() called with: e = [" + e + "]");
            }
        });
    }

    private void downloadEvent(final SocketMessage socketMessage, final boolean isNewEvent) {
        GraphqlSingleton.query(new ObserverBase(getPresenter(), new GraphqlQuery(R.string.get_event, new GraphqlQuery.Variables(socketMessage.eventGlobalId))) {

            @Override
            public void onNext(GraphqlData graphqlData) {
                EventsNode node = gson.fromJson(gson.toJsonTree(graphqlData.node), EventsNode.class);
                // Takes the first city from the response as the event's city. An empty list leaves
                // the city unset.
                initSharedFields(graphqlData, node);
                node.setOpenTabNew(isNewEvent);
                mNotificator.showNotification(null, node, socketMessage);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "onError() called with: e = [" + e + "]");
            }

            private void initSharedFields(GraphqlData graphqlData, EventsNode eventsNode) {
                List<City> cities = graphqlData.nodes.cities;
                if (!cities.isEmpty()) {
                    eventsNode.setCity(cities.get(0));
                }
            }
        });
    }

    private PresenterBase getPresenter() {
        // A null presenter is passed on the push path, where there is no activity.
        return mAcMain != null ? mAcMain.getPresenter() : null;
    }

    private void incrementViewerRelatedCounters(PeopleAroundProfile profile, Constants.SocketEvents event) {
        switch (event) {
            case EVENT_PROFILE_VIEW:
                // Visits and favourites are capped at one unread marker per user, so repeated
                // events from the same person never raise them above 1. Photo likes are counted
                // without a cap.
                if (profile.getViewerRelated().getNotifications().profileVisit.unreadCount < 1) {
                    profile.getViewerRelated().getNotifications().profileVisit.unreadCount++;
                }
                break;
            case EVENT_ADDED_TO_FAVORITES:
                if (profile.getViewerRelated().getNotifications().favorite.unreadCount < 1) {
                    profile.getViewerRelated().getNotifications().favorite.unreadCount++;
                }
                break;
            case EVENT_LIKED_PHOTO:
                profile.getViewerRelated().getNotifications().photoLike.unreadCount++;
                break;
        }
    }

    public void handleEvent(AcBase.EmailDeepLinkData emailDeepLinkData, AcMain activity) {
        handleEvent(Constants.BackStack.value(emailDeepLinkData.mBackStack), emailDeepLinkData.mVipFeature, emailDeepLinkData.mProfileId, emailDeepLinkData.mEventsNode, activity);
    }

    /**
     * Opens the screen a notification or deep link points to. Nothing happens until the viewer has
     * accepted agreements. Non-VIP users asking for a VIP feature get a purchase screen instead.
     */
    public void handleEvent(final Constants.BackStack backStack, String vipFeature, String profileId, EventsNode eventsNode, AcMain acMain) {
        initCounters();
        if (!Data.PROFILE.getAgreementsAccepted()) {
            return;
        }
        mAcMain = acMain;
        if (!Data.PROFILE.getIsVip() && vipFeature != null) {
            FrBase fragment;
            // Position selects the purchase page for the feature. Unknown features keep 1, which
            // is also the position BUY_VIP uses.
            int position = 1;
            switch (Constants.VipFeature.value(vipFeature)) {
                case FILTER:
                    position = 5;
                    break;
                case PRIVATE_PHOTO:
                    position = 9;
                    break;
                case GIFT:
                    position = 8;
                    break;
                case MY_GUESTS:
                    position = 2;
                    break;
                case LIKES_ME_OR_ADDED:
                    position = 3;
                    break;
                case UNLIMITED_LIKES:
                    position = 6;
                    break;
            }
            fragment = SystemUtils.getPurchaseFragment(mAcMain.getPresenter(), position, backStack, profileId, Constants.SubPurchasePropertyValue.PUSH_PROMO);
            // Opened for result with request code 21.
            mAcMain.openFragmentSingleForResultWithoutDelay(fragment, 21);
        } else {
            People people = People.getManager(backStack);
            if (people != null) {
                PeopleAroundProfile profile = people.getById(profileId);
                if (profile != null) {
                    // The stack order matters. The list screen opens first, then the profile
                    // and/or chat on top, so Back returns through them. Each case runs only if the
                    // profile is already cached in the manager for this back stack.
                    switch (backStack) {
                        case USER_PROFILE_PEOPLE_AROUND:
                            mAcMain.closeFragmentsBefore();
                            openProfile(profile);
                            break;
                        case USER_CHAT_CHATS:
                            openChatUsers();
                            openChat(profile, false);
                            break;
                        case USER_PROFILE_USER_CHAT_CHATS:
                            openChatUsers();
                            openChat(profile, false);
                            openProfile(profile);
                            break;
                        case USER_PROFILE_FAVED_ME:
                            openFavedMe(profile);
                            openProfile(profile);
                            break;
                        case USER_PROFILE_LIKED_ME:
                            openLikedMe(profile);
                            openProfile(profile);
                            break;
                        case USER_PROFILE_VIEWED_ME:
                            openViewedMe(profile);
                            openProfile(profile);
                            break;
                        case USER_CHAT_USER_PROFILE_LIKED_ME:
                            openLikedMe(profile);
                            openProfileAndChat(profile);
                            break;
                        case USER_CHAT_USER_PROFILE_VIEWED_ME:
                            openViewedMe(profile);
                            openProfileAndChat(profile);
                            break;
                        case USER_CHAT_USER_PROFILE_FAVED_ME:
                            openFavedMe(profile);
                            openProfileAndChat(profile);
                            break;
                        case USER_CHAT_USER_PROFILE_PEOPLE_AROUND:
                            mAcMain.closeFragmentsBefore();
                            openProfileAndChat(profile);
                            break;
                        case VIEWER_PROFILE:
                            mAcMain.closeFragmentsBefore();
                            openProfile(profile);
                            break;
                    }
                }
            }
            // A second switch handles targets that need no cached profile. Its case labels do not
            // overlap the profile cases above.
            switch (backStack) {
                case USER_CHATS:
                    openChatUsers();
                    break;
                case BUY_VIP:
                    if (!Data.PROFILE.getIsVip()) {
                        FrBase fragment = SystemUtils.getPurchaseFragment(mAcMain.getPresenter(), 1, backStack, profileId, Constants.SubPurchasePropertyValue.PUSH_PROMO);
                        mAcMain.openFragmentSingleWithoutDelay(fragment);
                    }
                    break;
                case TRIAL:
                    if (!Data.PROFILE.getIsVip()) {
                        mAcMain.openFragmentSingleWithoutDelay(FrFreeTrialBase.getInstance(backStack, profileId, Constants.SubPurchasePropertyValue.PUSH_PROMO));
                    }
                    break;
                case BUY_BOOSTS:
                    mAcMain.openFragmentSingleWithoutDelay(FrBoostProfile.getInstance(Constants.BoostPurchasePropertyValue.PUSH_PROMO));
                    break;
                case UPLOAD_PHOTO:
                    openViewerProfile(true);
                    break;
                case NOTIFICATION_SETTINGS:
                    // Settings targets rebuild the stack as My Profile, then Settings, then the
                    // requested page. openSettings attaches Settings to that profile fragment as
                    // its target.
                    FrBase frBase2 = openViewerProfile(false);
                    openSettings(frBase2);
                    mAcMain.openFragment(new FrNotifications(), false);
                    break;
                case PRIVACY:
                    FrBase frBase3 = openViewerProfile(false);
                    openSettings(frBase3);
                    mAcMain.openWebFragmentWithoutDelay(R.string.toolbar_title_privacy_policy, Data.APP_CONFIG.getPrivacyLink());
                    break;
                case TERMS:
                    FrBase frBase4 = openViewerProfile(false);
                    openSettings(frBase4);
                    mAcMain.openWebFragmentWithoutDelay(R.string.toolbar_title_terms_of_use, Data.APP_CONFIG.getTermsLink());
                    break;
                case SECURITY:
                    FrBase frBase5 = openViewerProfile(false);
                    openSettings(frBase5);
                    mAcMain.openWebFragmentWithoutDelay(R.string.toolbar_title_security_and_compliance, Data.APP_CONFIG.getSafetyLink());
                    break;
                case PEOPLE_AROUND:
                    mAcMain.getNavigation().checkPeopleNearby();
                    mAcMain.closeFragmentsBefore();
                    break;
                case LIST_EVENTS:
                    mAcMain.closeFragmentsBefore();
                    mAcMain.openFragment(FrEvents.getInstance(1), false);
                    mAcMain.getNavigation().checkEvents();
                    break;
                case DAILY_MATCHES:
                    mAcMain.closeFragmentsBefore();
                    mAcMain.openFragment(FrDailyMatches.getInstance(mAcMain.getNavigation().getDailyMatchesItem().getCurrentProfile()), false);
                    mAcMain.getNavigation().checkDailyMatches();
                    break;
                case EVENT_LIST_EVENTS:
                    mAcMain.closeFragmentsBefore();

                    Boolean openTabNew = eventsNode.getOpenTabNew();
                    // An event counts as available only while its end time is in the future.
                    boolean isAvialable = eventsNode.getEndDtInMillis() > System.currentTimeMillis();
                    // Tab choice: 1 when the event opened from the "new" tab, otherwise 2 if the
                    // event is still available, else 0.
                    FrEvents frEvents = FrEvents.getInstance(openTabNew != null && openTabNew ? 1 : isAvialable ? 2 : 0);

                    if (isAvialable) {
                        FrEventInformation frEventInformation;
                        EventsViewerRelated viewerRelated = eventsNode.getViewerRelated();
                        // The event is marked viewed on first open. The server and badges are told
                        // only when it came from the new tab.
                        if (viewerRelated.getViewDt() == null) {
                            viewerRelated.setViewDtInMillis(System.currentTimeMillis());
                            if (openTabNew != null && openTabNew) {
                                mAcMain.getPresenter().markEventsAsViewed(eventsNode.getId());
                                mAcMain.updateBadge();
                                mAcMain.getNavigation().updateNotificationsCounters();
                            }
                        }

                        // Events not opened from the new tab are marked as interested.
                        if (openTabNew == null || !openTabNew) {
                            if (viewerRelated.getInterested() == null || !viewerRelated.getInterested()) {
                                viewerRelated.setInterested(true);
                            }
                        }
                        // Wraps the single event as a one-item page with hasNextPage true, so the
                        // list can keep loading after it.
                        EventsEdge eventsEdge = new EventsEdge();
                        eventsEdge.setNode(eventsNode);
                        List<EventsEdge> newList = new ArrayList<>(1);
                        newList.add(eventsEdge);
                        Events events = new Events();
                        events.setEdges(newList);
                        PageInfo pageInfo = new PageInfo();
                        pageInfo.setHasNextPage(true);
                        pageInfo.setHasPreviousPage(false);
                        events.setPageInfo(pageInfo);
                        EventsManager.addEvents(openTabNew != null && openTabNew ? Constants.EventArgTypeEnum.NEW : Constants.EventArgTypeEnum.INTERESTING, events);
                        frEventInformation = FrEventInformation.getInstance(eventsEdge, null);
                        mAcMain.openFragment(frEvents, false);
                        mAcMain.openFragment(frEventInformation, false);

                    } else {
                        mAcMain.openFragment(frEvents, false);
                    }
                    mAcMain.getNavigation().checkEvents();

                    break;

            }
        }
    }

    private void openSettings(FrBase target) {
        mAcMain.openFragmentForResultWithTargetWithoutDelay(new FrSettings(), target, 15);
    }

    private FrBase openViewerProfile(boolean openEditProfile) {
        FrBase fragment = FrMyProfile.Companion.newInstance(openEditProfile);
        mAcMain.closeFragmentsBefore();
        mAcMain.openFragmentForResultRootWithoutDelay(fragment, 15);
        mAcMain.getNavigation().checkMyProfile();
        return fragment;
    }

    private void openLikedMe(PeopleAroundProfile profile) {
        mAcMain.closeFragmentsBefore();
        mAcMain.openFragment(new FrLikedMe(), false);
        mAcMain.getNavigation().checkLikedMe();

        // The whole unread like count for this user is subtracted from both global counters before
        // the server is told it was viewed. For example, 2 likes lower each counter by 2.
        int notificationCount = profile.getViewerRelated().getNotifications().photoLike.unreadCount;
        if (notificationCount > 0) {
            mCounters.newPhotoLikesCount -= notificationCount;
            mCounters.newNotificationsCount -= notificationCount;
            profile.getViewerRelated().getNotifications().photoLike.unreadCount = 0;
            mAcMain.updateBadge();
            mAcMain.getNavigation().updateNotificationsCounters();
            mAcMain.markNotificationAsViewed(profile.getId(), Constants.NotificationType.photo_like);
        }
    }

    private void openViewedMe(PeopleAroundProfile profile) {
        mAcMain.closeFragmentsBefore();
        mAcMain.openFragment(new FrViewedMe(), false);
        mAcMain.getNavigation().checkViewedMe();

        int notificationCount = profile.getViewerRelated().getNotifications().profileVisit.unreadCount;
        if (notificationCount > 0) {
            // Visits are capped at 1 per user by incrementViewerRelatedCounters, so this usually
            // subtracts at most 1.
            mCounters.newGuestsCount -= notificationCount;
            mCounters.newNotificationsCount -= notificationCount;
            profile.getViewerRelated().getNotifications().profileVisit.unreadCount = 0;
            mAcMain.updateBadge();
            mAcMain.getNavigation().updateNotificationsCounters();
            mAcMain.markNotificationAsViewed(profile.getId(), Constants.NotificationType.profile_visitor);
        }
    }

    private void openFavedMe(PeopleAroundProfile profile) {
        mAcMain.closeFragmentsBefore();
        mAcMain.openFragment(new FrFavedMe(), false);
        mAcMain.getNavigation().checkFavedMe();

        int notificationCount = profile.getViewerRelated().getNotifications().favorite.unreadCount;
        if (notificationCount > 0) {
            mCounters.newFavAddCount -= notificationCount;
            mCounters.newNotificationsCount -= notificationCount;
            profile.getViewerRelated().getNotifications().favorite.unreadCount = 0;
            mAcMain.updateBadge();
            mAcMain.getNavigation().updateNotificationsCounters();
            mAcMain.markNotificationAsViewed(profile.getId(), Constants.NotificationType.fav_add);
        }
    }

    private void openChatUsers() {
        mAcMain.closeFragmentsBefore();
        mAcMain.openFragment(new FrChatUsers(), false);
        mAcMain.getNavigation().checkChatUsers();
    }

    private void openProfile(PeopleAroundProfile profile) {
        try {
            // Pending transactions are flushed so this screen is stacked above the ones just
            // opened. Failures while the activity is in a bad state are only logged.
            mAcMain.getSupportFragmentManager().executePendingTransactions();
            mAcMain.openFragmentForResultWithoutDelay(FrUser.getInstance(profile), 18);
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void openChat(PeopleAroundProfile profile, boolean clearViewedMessages) {
        try {
            mAcMain.getSupportFragmentManager().executePendingTransactions();
            mAcMain.openFragmentForResultWithoutDelay(FrChat.getInstance(profile, false, false, clearViewedMessages, null), 18);
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void openProfileAndChat(PeopleAroundProfile profile) {
        openProfile(profile);
        // The chat is opened over the profile, with viewed messages cleared.
        openChat(profile, true);
    }

    /**
     * A notification is shown when the app is in the foreground and the open screen did not
     * already show the event, or when it is stopped and the event is socket-handled and the user
     * has push notifications on.
     */
    private boolean isNeedNotification(boolean updateViewer, Constants.SocketEvents socketEvent) {
        return (!isActivityStopped() && !updateViewer)
                || (isActivityStopped() && SocketMessage.isHandledBySocket(socketEvent) && Data.PROFILE != null && Data.PROFILE.getPreferences().pushNotifications);
    }

    private boolean isActivityStopped() {
        // A missing activity, as on the push path, counts as stopped.
        return mAcMain == null || mAcMain.isActivityStopped();
    }

    private enum EventType {
        SOCKET_EVENT,
        PUSH_EVENT
    }
}
