/*
 * Drives the main screen under Robolectric against a local backend to check that passing and
 * liking profiles in daily matches and quick match write the right like relations to the store and
 * lead on to a chat. Each test seeds users, signs the viewer in and opens a drawer section. It
 * then acts through taps, synthetic swipes or list actions and polls with Host.idleUntil until the
 * store or the current fragment changes. The store listener registered in setup collects user ids
 * for events with code 60, which the quick-match test counts. People is cleared first so lists
 * from an earlier test cannot leak into the next.
 */
package com.alrobex.fragments.main.quick_match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.managers.pageable_lists.People;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.LocalBackend;
import backend.Store;

/** Jobs 18 and 19: daily matches and quick match from the drawer, with other users' likes in the store. */
@RunWith(RobolectricTestRunner.class)
public class MatchesTest {

    private LocalBackend mBackend;
    private Store.User mViewer;
    /**
     * User ids from store events with code 60, in arrival order; the quick-match test expects
     * exactly the two users of one pair.
     */
    private final List<String> mPairPushes = new ArrayList<>();

    @Before
    public void start() {
        People.clearAll();
        mBackend = Host.start();
        mViewer = seed("Sam", 36);
        mViewer.agreementsAccepted = true;
        Host.completeProfile(mBackend, mViewer);
        // Registered once per test on the freshly started store, and only events with code 60 are
        // kept.
        mBackend.store().listeners.add((userId, code, payload) -> {
            if (code == 60) mPairPushes.add(userId);
        });
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    private Store.User seed(String name, int age) {
        return mBackend.seedUser(name, name.toLowerCase() + "@mail.example", "secret1", "male", "male",
                LocalDate.now().minusYears(age).minusMonths(1).toString(), "C1");
    }

    /**
     * Signs the viewer in on the backend before launch, then advances twice from the launched
     * activity to reach AcMain.
     */
    private AcMain startSignedIn() throws Exception {
        Host.signIn(mBackend, mViewer);
        return Host.next(Host.next(Host.launch()));
    }

    /**
     * Runs one second of the main looper's clock after the click, so posted work and short
     * animations finish before the next step reads the screen.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The viewer's like relation toward toId, or null while none is stored; positive tells a like
     * from a pass.
     */
    private Store.Relation like(String toId) {
        return mBackend.store().find(mBackend.store().userLikes, mViewer.id, toId);
    }

    @Test
    public void dailyMatchesPassAndLikeLeadsToChat() throws Exception {
        seed("Ben", 30);
        seed("Carl", 31);
        AcMain main = startSignedIn();
        Host.openSection(main, R.id.navigation_view_daily_matches);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrDailyMatches);
        FrDailyMatches daily = (FrDailyMatches) main.getCurrentFragment();

        // Each card id is read before its tap, because the tap moves the deck on to the next
        // profile.
        String passed = daily.getCurrentProfile().getId();
        tap(daily.getView().findViewById(R.id.like_bar_left));
        String liked = daily.getCurrentProfile().getId();
        tap(daily.getView().findViewById(R.id.like_bar_right));

        // The relations appear only after the taps have been handled, so the test polls until both
        // exist before checking them.
        Host.idleUntil(() -> like(passed) != null && like(liked) != null);
        assertFalse(like(passed).positive);
        assertTrue(like(liked).positive);
        // A like in daily matches opens the chat, which receives the liked profile as its
        // people_around_profile argument.
        assertTrue(main.getCurrentFragment() instanceof FrChat);
        PeopleAroundProfile chat = main.getCurrentFragment().getArguments().getParcelable("people_around_profile");
        assertEquals(liked, chat.getId());
    }

    /** Swipes the top card of the deck to one side. */
    private static void swipe(View card, boolean right) {
        // Moves from the card's centre in ten steps of 30 px, 20 ms apart. A right swipe ends at x
        // + 300 after 200 ms, and the up event at 220 ms lands at the same offset. The looper is
        // idled after each move so the card handles one move before the next.
        float x = card.getWidth() / 2f, y = card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + (right ? i : -i) * 30, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + (right ? 300 : -300), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A pass on someone who liked the viewer pairs nobody; a like back shows the pair overlay, whose button opens the chat. */
    @Test
    public void quickMatchSwipesAndMutualLikePairs() throws Exception {
        Store.User carl = seed("Carl", 31);
        Store.User ben = seed("Ben", 30);
        Host.act(mBackend, carl, R.string.qm_like, "userId", mViewer.id, "like", true);
        Host.act(mBackend, ben, R.string.qm_like, "userId", mViewer.id, "like", true);
        // Raising Carl's last-seen time puts him ahead of Ben, as the first-card assertion checks.
        carl.lastSeenAt += 10;
        AcMain main = startSignedIn();
        Host.openSection(main, R.id.navigation_view_quick_match);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrQuickMatch && People.getQuickMatches().size() == 2);
        View card = main.getCurrentFragment().getView().findViewById(R.id.top_card);
        assertEquals(carl.id, People.getQuickMatches().get(0).getId());

        // Swiping left on Carl passes him: a negative relation is stored, the screen stays on
        // quick match and no pair forms even though he liked the viewer.
        swipe(card, false);
        Host.idleUntil(() -> like(carl.id) != null);
        assertFalse(like(carl.id).positive);
        assertTrue(main.getCurrentFragment() instanceof FrQuickMatch);

        // The same top_card view now shows Ben, so a right swipe likes him back and the mutual
        // like brings up the overlay.
        swipe(card, true);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrQuickMatchOverlay && like(ben.id) != null);
        Host.idleUntil(() -> mPairPushes.containsAll(Arrays.asList(ben.id, mViewer.id)));
        // Exactly two code-60 events arrive, one for each side of the pair.
        assertEquals(2, mPairPushes.size());

        tap(main.getCurrentFragment().getView().findViewById(R.id.footer_button));
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrChat);
        PeopleAroundProfile chat = main.getCurrentFragment().getArguments().getParcelable("people_around_profile");
        assertEquals(ben.id, chat.getId());
    }

    @Test
    public void likedUsersRemoveUndoesTheLike() throws Exception {
        Store.User ben = seed("Ben", 30);
        // The viewer likes Ben before launch, so the liked-users list starts with one entry.
        Host.act(mBackend, mViewer, R.string.qm_like, "userId", ben.id, "like", true);
        AcMain main = startSignedIn();
        Host.openSection(main, R.id.navigation_view_quick_match);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrQuickMatch && People.getLikedUsers().size() == 1);
        // opened a second time, the deck is loaded at once: its progress rings, stopped before they started, stay still;
        // frames come at their interval, as on a device, so rings that ran on would move the clock rather than hold it
        ShadowChoreographer.setPaused(true);
        main.onBackPressed();
        Host.openSection(main, R.id.navigation_view_quick_match);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Scale 1 after four seconds of idling with frames paused shows the ring never started;
        // the zero tolerance demands exactly 1.
        assertEquals(1f, main.getCurrentFragment().getView().findViewById(R.id.progress_circle_1).getScaleX(), 0f);
        // The last FrTabLikedUsers among the child fragments is kept, and the test needs one to
        // exist.
        FrTabLikedUsers tab = null;
        for (androidx.fragment.app.Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof FrTabLikedUsers) tab = (FrTabLikedUsers) f;
        }
        RecyclerView list = tab.getView().findViewById(R.id.users_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // Swipes row 0 open to expose its remove action. Removing it deletes the stored like and
        // empties the adapter.
        Host.swipeOpen(list, 0);
        tap(list.getChildAt(0).findViewById(R.id.action_remove));
        Host.idleUntil(() -> like(ben.id) == null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
