/*
 * Drives the chat screen end to end under Robolectric against an in-process backend. Each test
 * signs the viewer in, opens the chat from the first people tile, acts through the screen's views,
 * and then checks both the chat adapter's items and the backend store. The items and texts helpers
 * read the chat RecyclerView's adapter after idling the main looper. actAsBen runs the app's own
 * query strings with the second user's access token, so the backend handles them as that user's
 * requests. start seeds both users before openChat launches the app, and stop shuts the backend
 * down after each test.
 */
package com.alrobex.fragments.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.adapters.base.recycler.AdRecyclerBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.MessagesEdge;
import com.dating.justmen.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.LocalBackend;
import backend.Store;

/** Job 15: the chat between two users of the local backend, opened from a people-nearby tile. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Created per test by Host.start; tests read its store directly to check what the app actually
     * sent.
     */
    private LocalBackend mBackend;
    /**
     * The user whose app is driven; only this user gets accepted agreements and a completed
     * profile, and only this user signs in.
     */
    private Store.User mViewer;
    private Store.User mBen;

    @Before
    public void start() {
        // People keeps static lists, so they are cleared before each test and no users from an
        // earlier test show up in the tiles.
        People.clearAll();
        mBackend = Host.start();
        mViewer = mBackend.seedUser("Sam", "sam@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        // The flag is set on the store's user object itself, before completeProfile, rather than
        // through the app.
        mViewer.agreementsAccepted = true;
        Host.completeProfile(mBackend, mViewer);
        // The second user is seeded in the same city code as the viewer.
        mBen = mBackend.seedUser("Ben", "ben@mail.example", "secret1", "male", "male", "1992-01-01", "C1");
    }

    @After
    public void stop() {
        // Static shutdown that pairs with Host.start in start, run after every test.
        LocalBackend.stop();
    }

    /** Signed-in start into the main screen, then the chat button of Ben's tile. */
    private FrChat openChat() throws Exception {
        // The session must exist before launch, so the app starts signed in.
        Host.signIn(mBackend, mViewer);
        // Launch is followed by two Host.next steps, and the last one ends on the main activity.
        AcMain main = Host.next(Host.next(Host.launch()));
        RecyclerView tiles = main.findViewById(R.id.recycler_view);
        // The click only schedules the screen change, so a second of fake time runs before the
        // current fragment is read.
        tiles.getChildAt(0).findViewById(R.id.chat).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (FrChat) main.getCurrentFragment();
    }

    /** An operation of Ben's app (the app's own query text), run by the backend with Ben's session. */
    private Map<String, Object> actAsBen(int query, String key, Object value) {
        // Keeps insertion order for the request's input map.
        Map<String, Object> input = new LinkedHashMap<>();
        input.put(key, value);
        // send_message needs text and type as well as the target; every other query sends only the
        // single key/value, for example userIds set to a one-element list.
        if (query == R.string.send_message) {
            input.put("message", "Hi Sam");
            input.put("type", "default");
        }
        // The query text comes from the app's resources, so the backend sees exactly what the app
        // would send; a fresh token for mBen makes the call act as that user.
        return mBackend.api().execute(RuntimeEnvironment.getApplication().getString(query), Collections.singletonMap("input", input),
                mBackend.store().issueAccessToken(mBen), mBackend.baseUrl(), "127.0.0.1");
    }

    /**
     * Idles the looper first so posted adapter updates are applied. Returns a copy, or an empty
     * list while no adapter is attached.
     */
    private static List<Object> items(FrChat chat) {
        RecyclerView list = chat.getView().findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter() == null ? Collections.emptyList() : new ArrayList<>(((AdRecyclerBase<?>) list.getAdapter()).getItems());
    }

    private static List<String> texts(FrChat chat) {
        List<String> texts = new ArrayList<>();
        for (Object item : items(chat)) {
            // Only MessagesEdge items carry text, so status rows are skipped; a GIF message adds
            // null.
            if (item instanceof MessagesEdge) texts.add(((MessagesEdge) item).getNode().getText());
        }
        return texts;
    }

    /**
     * Tests compare this to a MessageStatus constant, so the status row sits after the newest
     * message; fails on an empty list.
     */
    private static Object last(FrChat chat) {
        List<Object> items = items(chat);
        return items.get(items.size() - 1);
    }

    /**
     * Setting the text fires the editor's text watchers, and the paywall test relies on that.
     */
    private void type(FrChat chat, String text) {
        ((EditText) chat.getView().findViewById(R.id.message_sender).findViewById(R.id.editor)).setText(text);
    }

    @Test
    public void messageFromAnotherUserArrivesLiveAndIsRead() throws Exception {
        FrChat chat = openChat();
        // The message arrives over the socket, so the test waits for the connection before the
        // other user sends.
        Host.idleUntil(() -> mBackend.isSocketConnected(mViewer.id));

        actAsBen(R.string.send_message, "userId", mViewer.id);
        Host.idleUntil(() -> texts(chat).contains("Hi Sam"));
        // Because the chat is open, the app marks the received message viewed in the backend.
        Host.idleUntil(() -> mBackend.store().chat(mViewer.id, mBen.id).get(0).viewed);
    }

    @Test
    public void sendsTextAndGifWithDeliveryStatus() throws Exception {
        FrChat chat = openChat();
        type(chat, "Hello Ben");
        chat.getView().findViewById(R.id.send_button).performClick();
        // After a send, the status row at the end of the list moves to DELIVERED.
        Host.idleUntil(() -> last(chat) == Constants.MessageStatus.DELIVERED);
        assertEquals("Hello Ben", mBackend.store().chat(mViewer.id, mBen.id).get(0).text);

        // Giphy search through the Giphy package against the backend's Giphy endpoint: the viewer's default query
        chat.getView().findViewById(R.id.search_giphy).performClick();
        RecyclerView gifs = chat.getView().findViewById(R.id.recycler_view_gif);
        // The backend's Giphy endpoint answers the default query with two results.
        Host.idleUntil(() -> gifs.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand so that child 0 exists to be clicked.
        gifs.measure(0, 0);
        gifs.layout(0, 0, 1000, 300);
        gifs.getChildAt(0).performClick();
        // Tapping a GIF sends it as a second message, whose stored giphyId is then checked.
        Host.idleUntil(() -> mBackend.store().chat(mViewer.id, mBen.id).size() == 2);
        assertEquals("w1nkSmile01", mBackend.store().chat(mViewer.id, mBen.id).get(1).giphyId);
        Host.idleUntil(() -> last(chat) == Constants.MessageStatus.DELIVERED);
        // The GIF message has no text, so texts reports null in its place.
        assertEquals(Arrays.asList("Hello Ben", null), texts(chat));

        // Ben reads the chat: the socket's read event marks the last message read
        Host.idleUntil(() -> mBackend.isSocketConnected(mViewer.id));
        // Marking the chat viewed as the other user makes the backend send a read event on the
        // viewer's socket.
        actAsBen(R.string.mark_chats_as_viewed, "userIds", Collections.singletonList(mViewer.id));
        Host.idleUntil(() -> last(chat) == Constants.MessageStatus.READ);

        // a message the backend refuses (Ben has blocked the viewer meanwhile) is marked not delivered
        mBackend.store().add(mBackend.store().blocks, mBen.id, mViewer.id);
        type(chat, "Still there?");
        chat.getView().findViewById(R.id.send_button).performClick();
        Host.idleUntil(() -> last(chat) == Constants.MessageStatus.NOT_DELIVERED);
        assertEquals(Arrays.asList("Hello Ben", null, "Still there?"), texts(chat));
        // The refused message stays on screen, but the store still holds only the first two.
        assertEquals(2, mBackend.store().chat(mViewer.id, mBen.id).size());

        // the GIF in the chat opens full screen
        RecyclerView list = chat.getView().findViewById(R.id.recycler_view);
        View gif = null;
        // Stops at the first visible row that contains a gif view.
        for (int i = 0; i < list.getChildCount() && gif == null; i++) {
            gif = list.getChildAt(i).findViewById(R.id.gif);
        }
        gif.performClick();
        // The full-screen page opens after a delay, so one second of fake time is run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((AcMain) chat.getActivity()).getCurrentFragment() instanceof FrGiphyFullScreen);
    }

    /** A second message sent while the first is still on its way: both reach the backend. */
    @Test
    public void messagesSentInARowAllArrive() throws Exception {
        FrChat chat = openChat();
        // the io scheduler holds the sends until both are made, as a slow network would
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            type(chat, "One");
            chat.getView().findViewById(R.id.send_button).performClick();
            type(chat, "Two");
            chat.getView().findViewById(R.id.send_button).performClick();
            io.triggerActions();
        } finally {
            // Resetting the handler in finally restores the normal io scheduler even if a step
            // throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        Host.idleUntil(() -> last(chat) == Constants.MessageStatus.DELIVERED);
        // Both queued sends reach the store, so it ends with two messages.
        Host.idleUntil(() -> mBackend.store().chat(mViewer.id, mBen.id).size() == 2);
    }

    @Test
    public void userWhoCannotSendGetsThePaywall() throws Exception {
        FrChat chat = openChat();
        // The flag is flipped on the fragment's loaded profile only, so just the client-side check
        // is exercised.
        chat.getProfile().getViewerRelated().setCanSendMessage(false);
        // One typed character is enough to open the subscription paywall; the editor is cleared
        // and nothing is sent.
        type(chat, "H");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AcMain main = (AcMain) chat.getActivity();
        assertTrue(main.getCurrentFragment() instanceof FrSubscribe);
        assertEquals("", ((TextView) chat.getView().findViewById(R.id.editor)).getText().toString());
        assertTrue(mBackend.store().chat(mViewer.id, mBen.id).isEmpty());
    }

    /** A user the viewer has blocked (from the profile screen) gets no message: the modal offers to unblock. */
    @Test
    public void sendingToABlockedUserOffersUnblocking() throws Exception {
        FrChat chat = openChat();
        // The block is recorded both in the store and on the fragment's profile, so the client and
        // the backend agree.
        mBackend.store().add(mBackend.store().blocks, mViewer.id, mBen.id);
        chat.getProfile().getViewerRelated().setBlocked(true);
        type(chat, "Hello");
        chat.getView().findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The modal is found by its tag in the parent fragment manager.
        FrModalChatBlockedUser modal = (FrModalChatBlockedUser) chat.getParentFragmentManager().findFragmentByTag(FrModalChatBlockedUser.Companion.getTAG());
        assertTrue(mBackend.store().chat(mViewer.id, mBen.id).isEmpty());

        modal.getView().findViewById(R.id.unblock).performClick();
        // Unblock removes the store row and also clears the profile's blocked flag.
        Host.idleUntil(() -> !mBackend.store().has(mBackend.store().blocks, mViewer.id, mBen.id));
        assertFalse(chat.getProfile().getViewerRelated().getBlocked());
    }

    @Test
    public void olderHistoryLoadsPageByPageToTheFirstMessage() throws Exception {
        for (int i = 0; i < 45; i++) {
            // Even i comes from mBen to the viewer and odd i goes the other way; m0 is the oldest
            // and m44 the last of the 45.
            mBackend.store().addMessage(i % 2 == 0 ? mBen.id : mViewer.id, i % 2 == 0 ? mViewer.id : mBen.id, "default", "m" + i, null, null);
        }
        FrChat chat = openChat();
        RecyclerView list = chat.getView().findViewById(R.id.recycler_view);
        // The first page shows 20 messages.
        assertEquals(20, texts(chat).size());
        // once the open chat is read, Ben sends one more, whose live event does not come; each older page reports it unread
        Host.idleUntil(() -> mBackend.store().chat(mViewer.id, mBen.id).stream().allMatch(m -> m.viewed || m.fromId.equals(mViewer.id)));
        // Added straight to the store, so no socket event delivers it and it stays unread.
        mBackend.store().addMessage(mBen.id, mViewer.id, "default", "m45", null, null);
        Host.idleUntil(() -> {
            // Each pass scrolls to the top, which asks for the next older page; 45 texts means m0
            // to m44, with m45 never shown.
            list.scrollToPosition(0);
            return texts(chat).size() == 45;
        });
        assertEquals("m0", texts(chat).get(0));
        // The older-page responses report the unread m45, so the counter reads 1.
        assertEquals(1, Data.PROFILE.getCounters().newMessagesCount);
        assertFalse(chat.getProfile().getViewerRelated().getMessages().getPageInfo().getHasNextPage());
        // No further pages remain, yet the cursor stays set.
        assertNotNull(chat.getProfile().getViewerRelated().getMessages().getCursor());
    }
}
