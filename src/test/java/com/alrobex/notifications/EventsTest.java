package com.alrobex.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alrobex.App;
import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Counters;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.socket.SocketMessage;
import com.dating.justmen.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.LocalBackend;
import backend.Store;

/** Job 27: live events over the socket, pushes and their taps, from a signed-in start, with a second user acting on the local backend. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private LocalBackend mBackend;
    private Store.User mViewer;
    /** What the backend pushed to the viewer, as FCM would hand it on. */
    private final List<Map<String, Object>> mPushed = new CopyOnWriteArrayList<>();

    @Before
    public void start() {
        // The People lists are static, so each test starts them empty.
        People.clearAll();
        mBackend = Host.start();
        mViewer = mBackend.seedUser("Sam", "sam@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        // Accepted agreements and a complete profile let the launch run on to the main screen.
        mViewer.agreementsAccepted = true;
        Host.completeProfile(mBackend, mViewer);
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    private AcMain startSignedIn() throws Exception {
        Host.signIn(mBackend, mViewer);
        AcMain main = Host.next(Host.next(Host.launch()));
        // Waiting for the socket makes the events below arrive over it rather than as pushes.
        Host.idleUntil(() -> mBackend.isSocketConnected(mViewer.id));
        return main;
    }

    /** An operation of the other user's app (the app's own query text), run by the backend with that user's session. */
    private void act(Store.User user, int query, String key, Object value) {
        // A fresh token for that user on every call, so the backend runs the operation as that
        // user.
        Map<String, Object> answer = mBackend.api().execute(RuntimeEnvironment.getApplication().getString(query),
                Collections.singletonMap("input", Collections.singletonMap(key, value)),
                mBackend.store().issueAccessToken(user), mBackend.baseUrl(), "127.0.0.1");
        // A server error fails the test here, not later as an event that never comes.
        assertNull(answer.get("errors"));
    }

    /** The posted notifications, by their text. */
    private static Map<String, Notification> notifications() {
        // Keyed by text in posting order; a later notification with the same text replaces the
        // earlier one.
        Map<String, Notification> byText = new LinkedHashMap<>();
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            byText.put(n.extras.getString(Notification.EXTRA_TEXT), n);
        }
        return byText;
    }

    /** View, favourite, photo like and wink from a stranger: the sender is fetched, flags and counters follow the socket, the badge the counters. */
    @Test
    public void liveEventsUpdateSenderCountersAndBadge() throws Exception {
        Store.User lou = mBackend.seedUser("Lou", "lou@mail.example", "secret1", "male", "male", "1991-01-01", "C4");
        AcMain main = startSignedIn();

        act(lou, R.string.view_profile, "userId", mViewer.id);
        // The view event makes the app fetch Lou into the viewed-me list.
        Host.idleUntil(() -> People.getViewedMe().getById(lou.id) != null);
        PeopleAroundProfile profile = People.get(lou.id);
        // The later flags are read from this same profile object, so each event must update it in
        // place.
        assertEquals(1, (int) profile.getViewerRelated().getNotifications().profileVisit.unreadCount);

        act(lou, R.string.add_profile_to_fav, "userId", mViewer.id);
        Host.idleUntil(() -> profile.getViewerRelated().getUserFavedViewer());
        act(lou, R.string.photo_like, "photoId", mBackend.store().photosOf(mViewer.id).get(0).id);
        Host.idleUntil(() -> profile.getViewerRelated().getUserLikedViewer());
        act(lou, R.string.wink_profile, "userId", mViewer.id);
        // The wink puts Lou first in the chat list as this very object, not a copy.
        Host.idleUntil(() -> profile.getViewerRelated().getUserWinkedViewer() && People.getChatUsers().get(0) == profile);

        Counters counters = Data.PROFILE.getCounters();
        Map<String, Object> expected = mBackend.store().counters(mViewer);
        // The app's counters match what the backend itself counts for the viewer.
        assertEquals(expected.get("newNotificationsCount"), (Object) counters.newNotificationsCount);
        assertEquals(4, counters.newNotificationsCount);
        assertEquals(1, counters.newPhotoLikesCount);
        assertEquals(1, counters.newMessagesCount);
        assertEquals(1, counters.newGuestsCount);
        assertEquals(1, counters.newFavAddCount);
        // the menu badge: these notifications (the photo like among them) and the one unread subscription item
        assertEquals("5", ((TextView) main.findViewById(R.id.badge)).getText().toString());
        // the open screen did not show these, so each one was notified
        assertTrue(notifications().keySet().containsAll(Arrays.asList("Lou viewed your profile", "Lou added you to favorites",
                "Lou liked your photo", "Lou: Lou winked at you")));
    }

    /** A chat push while the socket is down: notified with the downloaded chat, and its tap opens that chat over the chat list. */
    @Test
    public void pushOfAMessageOpensItsChat() throws Exception {
        Store.User ben = mBackend.seedUser("Ben", "ben@mail.example", "secret1", "male", "male", "1992-01-01", "C1");
        // With the socket down, the message reaches the app only as a push.
        AcMain main = startWithSocketDown();

        pushMessage(ben, "Are you around?");

        Notification notification = notifications().get("Ben: Are you around?");
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AcMain.class.getName(), tap.getComponent().getClassName());

        // AcMain is singleTask: the running one gets the intent
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, tap));
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrChat);
        FrChat chat = (FrChat) main.getCurrentFragment();
        assertEquals(ben.id, chat.getProfile().getId());
        assertEquals("Are you around?", chat.getProfile().getViewerRelated().getMessages().getEdges().get(0).getNode().getText());
        // The chat list fragment is kept beneath the opened chat.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FrChatUsers));
        // Opening the chat marks the message viewed on the backend.
        Host.idleUntil(() -> mBackend.store().chat(mViewer.id, ben.id).get(0).viewed);
    }

    /** Two chat pushes from one sender: the second adds only its own message to the counters. */
    @Test
    public void pushesFromOneSenderCountEachMessageOnce() throws Exception {
        Store.User ben = mBackend.seedUser("Ben", "ben@mail.example", "secret1", "male", "male", "1992-01-01", "C1");
        startWithSocketDown();

        pushMessage(ben, "Are you around?");
        assertEquals(1, Data.PROFILE.getCounters().newMessagesCount);
        pushMessage(ben, "Still up?");
        // The second push adds one; adding the conversation's two unread messages on top of the
        // first would make three.
        assertEquals(2, Data.PROFILE.getCounters().newMessagesCount);
    }

    /** Signed-in start with the socket down, the backend's pushes kept in mPushed. */
    private AcMain startWithSocketDown() throws Exception {
        AcMain main = startSignedIn();
        main.disconnectSocket();
        Host.idleUntil(() -> !mBackend.isSocketConnected(mViewer.id));
        // Records each payload the backend sends, whatever user it is for.
        mBackend.store().listeners.add((userId, code, payload) -> mPushed.add(payload));
        return main;
    }

    /** The sender's message to the viewer, then its push, until its notification shows. */
    private void pushMessage(Store.User sender, String text) throws Exception {
        // The push for this message is the first payload recorded after this count.
        int before = mPushed.size();
        Map<String, Object> input = new LinkedHashMap<>();
        input.put("userId", mViewer.id);
        input.put("message", text);
        input.put("type", "default");
        mBackend.api().execute(RuntimeEnvironment.getApplication().getString(R.string.send_message), Collections.singletonMap("input", input),
                mBackend.store().issueAccessToken(sender), mBackend.baseUrl(), "127.0.0.1");
        // The payload travels as JSON under app-data, the form the receiver reads.
        RemoteMessage push = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("app-data", new Gson().toJson(mPushed.get(before))).build();
        Robolectric.setupService(FirebaseMessageReceiver.class).onMessageReceived(push);
        // The notification text is the sender's first name, a colon and the message.
        Host.idleUntil(() -> notifications().containsKey(sender.firstName + ": " + text));
    }

    /** Push data as flat keys or as app-data JSON (msgText, screens as a JSON string or an array) become the same SocketMessage. */
    @Test
    public void socketMessageParsing() {
        Map<String, String> flat = new LinkedHashMap<>();
        flat.put("e", "4");
        flat.put("alert", "Ben: hi");
        flat.put("fromGlobalId", "U1");
        flat.put("screens", "[\"13.10.17/userChat/chats\"]");
        // Push values arrive as strings: e is parsed to a number, and screens from its JSON text.
        SocketMessage fromFlat = new SocketMessage(flat);
        assertEquals(Integer.valueOf(4), fromFlat.e);
        assertEquals("U1", fromFlat.fromGlobalId);
        assertEquals(Collections.singletonList("13.10.17/userChat/chats"), fromFlat.screens);
        // A missing e reads as 0; one that is not a number gives null.
        assertEquals(Integer.valueOf(0), new SocketMessage(Collections.singletonMap("alert", "x")).e);
        assertNull(new SocketMessage(Collections.singletonMap("e", "four")).e);

        SocketMessage fromJson = new Gson().fromJson("{\"e\":4,\"msgText\":\"hi\",\"newMessagesCount\":3,"
                + "\"conversationData\":{\"unreadMessagesCount\":2,\"extended\":\"false\"}}", SocketMessage.class);
        // msgText fills messageText.
        assertEquals("hi", fromJson.messageText);
        assertEquals(Integer.valueOf(2), fromJson.conversationData.unreadMessagesCount);
        // Chat messages are among the events the socket handles; winks are not.
        assertTrue(SocketMessage.isHandledBySocket(com.alrobex.constants.Constants.SocketEvents.EVENT_CHAT_MESSAGE));
        assertFalse(SocketMessage.isHandledBySocket(com.alrobex.constants.Constants.SocketEvents.EVENT_WINK));
    }

    /** A new device token is registered for the signed-in user; unregistering removes the installation. */
    @Test
    public void firebaseTokenRegisterAndUnregister() throws Exception {
        // the receiver keeps the preferences of the app it first met; each test has a new app, as a new process would
        ReflectionHelpers.setStaticField(FirebaseMessageReceiver.class, "sDefaultPreferences", App.getAppComponent().getDefaultPreferences());
        startSignedIn();
        Robolectric.setupService(FirebaseMessageReceiver.class).onNewToken("device-token-1");
        Host.idleUntil(() -> mBackend.store().installations.values().stream()
                .anyMatch(i -> i.userId.equals(mViewer.id) && "device-token-1".equals(i.deviceToken)));

        boolean[] done = new boolean[1];
        // Waits for both the callback and the installation's removal from the store.
        FirebaseMessageReceiver.unregisterFirebaseToken(() -> done[0] = true);
        Host.idleUntil(() -> done[0] && mBackend.store().installations.isEmpty());
    }
}
