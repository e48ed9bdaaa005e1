/*
 * Builds the viewer's connection lists from other users' actions and checks them in the drawer
 * sections: viewed me, liked me, faved me, chats with a name filter and swipe-to-hide, and my
 * faves with its swipe menu. It also covers paging, blocking, and the paywall for a non-VIP
 * viewer. Each test seeds users and has them act through Host.act, naming an action by its string
 * resource plus key-value arguments, all before startSignedIn. It then opens a section with
 * Host.openSection and polls People's static lists and the backend store. Before each test, the
 * viewer Sam, 36, is made VIP with accepted agreements and a complete profile; tests needing
 * otherwise change these fields before launch.
 */
package com.alrobex.fragments.main.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.ui.views.Toolbar;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.LocalBackend;
import backend.Store;

/** Job 17: the connections lists from the drawer, filled by what other users did. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    private LocalBackend mBackend;
    private Store.User mViewer;

    @Before
    public void start() {
        People.clearAll();
        mBackend = Host.start();
        mViewer = seed("Sam", 36);
        mViewer.agreementsAccepted = true;
        // The expiry is set 86400 past the store's current time, so VIP does not run out during a
        // test.
        mViewer.vipExpiresAt = mBackend.store().now() + 86400;
        Host.completeProfile(mBackend, mViewer);
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    /**
     * The birth date is the given number of years plus one month before today, so this year's
     * birthday has already passed and the shown age equals the argument. For example, seed("Ben",
     * 30) shows as "Ben, 30". The email is the lowercased name.
     */
    private Store.User seed(String name, int age) {
        return mBackend.seedUser(name, name.toLowerCase() + "@mail.example", "secret1", "male", "male",
                LocalDate.now().minusYears(age).minusMonths(1).toString(), "C1");
    }

    /**
     * Signing in before launch takes the app from splash through loading to the main activity,
     * which the outer Host.next returns.
     */
    static AcMain startSignedIn(LocalBackend backend, Store.User user) throws Exception {
        Host.signIn(backend, user);
        return Host.next(Host.next(Host.launch()));
    }

    /**
     * The idle lets pending adapter work lay rows out first. Only rows the RecyclerView has laid
     * out are read, and children without a name_age view are skipped, so a long list yields only
     * its visible part.
     */
    static List<String> rows(AcMain main) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getCurrentFragment().getView().findViewById(R.id.users_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_age);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** A tap, and the moment the main screen waits before it opens a screen. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void sectionsShowWhoViewedLikedAndFavedMe() throws Exception {
        Store.User ben = seed("Ben", 30);
        Store.User carl = seed("Carl", 31);
        Store.User dan = seed("Dan", 32);
        dan.preferences.put("addUserToFavAfterEvent", false); // his photo like does not fave too
        Host.act(mBackend, ben, R.string.view_profile, "userId", mViewer.id);
        Host.act(mBackend, carl, R.string.add_profile_to_fav, "userId", mViewer.id);
        // Dan likes the viewer's first photo, looked up from the store.
        Host.act(mBackend, dan, R.string.photo_like, "photoId", mBackend.store().photosOf(mViewer.id).get(0).id);
        AcMain main = startSignedIn(mBackend, mViewer);

        Host.openSection(main, R.id.navigation_view_viewed_me);
        // Viewed me should hold only Ben, because Carl's fave and Dan's photo like belong to other
        // sections.
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrViewedMe && People.getViewedMe().size() == 1);
        assertEquals(Arrays.asList("Ben, 30"), rows(main));
        RecyclerView list = main.getCurrentFragment().getView().findViewById(R.id.users_list);
        // Opening Ben's profile from his row is expected to mark his notification to the viewer as
        // viewed in the store.
        tap(list.getChildAt(0));
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrUser);
        Host.idleUntil(() -> mBackend.store().notifications.stream().anyMatch(n -> n.userId.equals(mViewer.id) && n.fromId.equals(ben.id) && n.viewed));

        Host.openSection(main, R.id.navigation_view_liked_me);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrLikedMe && People.getLikedMe().size() == 1);
        assertEquals(Arrays.asList("Dan, 32"), rows(main));

        Host.openSection(main, R.id.navigation_view_faved_me);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrFavedMe && People.getFavedMe().size() == 1);
        assertEquals(Arrays.asList("Carl, 31"), rows(main));
    }

    @Test
    public void chatUsersByNamePrefixAndSwipeHide() throws Exception {
        for (String name : Arrays.asList("Ben", "Bob", "Carl")) {
            // Each of the three users sends the viewer a message, which opens one chat each.
            Host.act(mBackend, seed(name, 30), R.string.send_message, "userId", mViewer.id, "message", "Hi from " + name, "type", "default");
        }
        // a chat the viewer opened without writing
        Host.act(mBackend, mViewer, R.string.delayed_chat, "userId", seed("Bea", 30).id);
        AcMain main = startSignedIn(mBackend, mViewer);
        Host.openSection(main, R.id.navigation_view_chats);
        // Four chats: three with messages plus the empty one with Bea.
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrChatUsers && People.getChatUsers().size() == 4);
        FrChatUsers chats = (FrChatUsers) main.getCurrentFragment();

        // mSearch is private, so it is read by reflection and clicked to open the toolbar's search
        // editor.
        Field search = FrChatUsers.class.getDeclaredField("mSearch");
        search.setAccessible(true);
        ((View) search.get(chats)).performClick();
        ((Toolbar) chats.getView().findViewById(R.id.toolbar)).getSearchEditor().setText("b");
        // The query "b" matches Bea, Ben and Bob but not Carl, ignoring case. The rows are sorted
        // before comparing because their order is not part of the check.
        Host.idleUntil(() -> "b".equals(People.getChatUsers().getFilterQuery()) && People.getChatUsers().size() == 3);
        List<String> found = rows(main);
        found.sort(null);
        assertEquals(Arrays.asList("Bea, 30", "Ben, 30", "Bob, 30"), found);

        RecyclerView list = chats.getView().findViewById(R.id.users_list);
        // The first row's id is saved before hiding, because the list drops that user afterwards.
        String first = People.getChatUsers().get(0).getId();
        Host.swipeOpen(list, 0);
        tap(list.getChildAt(0).findViewById(R.id.action_remove));
        Host.idleUntil(() -> mBackend.store().has(mBackend.store().hiddenChats, mViewer.id, first));
        // The three filtered rows minus the hidden chat leave two.
        assertEquals(2, rows(main).size());
    }

    /** A non-VIP user who taps a VIP section gets the paywall, and the free sections open as they are. */
    @Test
    public void vipSectionsOpenThePaywallForOthers() throws Exception {
        // A null expiry makes the viewer non-VIP for this test only.
        mViewer.vipExpiresAt = null;
        AcMain main = startSignedIn(mBackend, mViewer);
        for (int item : new int[]{R.id.navigation_view_viewed_me, R.id.navigation_view_liked_me, R.id.navigation_view_faved_me}) {
            Host.openSection(main, item);
            Host.idleUntil(() -> main.getCurrentFragment() instanceof FrSubscribe);
            // Going back leaves the paywall, and the one-second idle lets the main screen settle
            // before the next pick.
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // My faves needs no VIP, so it opens directly.
        Host.openSection(main, R.id.navigation_view_my_faves);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrMyFaves);
    }

    /** Pages come without repeats until the end; users blocked either way are left out. */
    @Test
    public void listPagesWithoutRepeatsAndLeavesOutBlocked() throws Exception {
        // Twenty-three users view the viewer, which is more than the first page of 20 holds.
        for (int i = 0; i < 23; i++) {
            Host.act(mBackend, seed("User" + i, 30), R.string.view_profile, "userId", mViewer.id);
        }
        Store.User blocked = seed("Bad", 30);
        Host.act(mBackend, blocked, R.string.view_profile, "userId", mViewer.id);
        // The viewer blocks Bad after his view exists, so his view is in the store but must be
        // left out of the list.
        mBackend.store().add(mBackend.store().blocks, mViewer.id, blocked.id);
        AcMain main = startSignedIn(mBackend, mViewer);
        Host.openSection(main, R.id.navigation_view_viewed_me);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrViewedMe && People.getViewedMe().size() == 20);

        RecyclerView list = main.getCurrentFragment().getView().findViewById(R.id.users_list);
        // Scrolling to index 19, the first page's last row, asks for the next page. The remaining
        // three arrive, and hasNextPage turns false.
        list.scrollToPosition(19);
        Host.idleUntil(() -> People.getViewedMe().size() == 23 && !People.getViewedMe().hasNextPage());
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 23; i++) ids.add(People.getViewedMe().get(i).getId());
        // Collecting the 23 ids into a set and getting 23 shows that no id repeats across the
        // pages.
        assertEquals(23, ids.size());
        assertFalse(ids.contains(blocked.id));
    }

    /** A tap on a row whose menu is open only closes the menu; the menu's remove unfaves the user. */
    @Test
    public void swipeMenuOfMyFaves() throws Exception {
        Store.User ben = seed("Ben", 30);
        Host.act(mBackend, mViewer, R.string.add_profile_to_fav, "userId", ben.id);
        AcMain main = startSignedIn(mBackend, mViewer);
        Host.openSection(main, R.id.navigation_view_my_faves);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrMyFaves && People.getMyFaves().size() == 1);
        RecyclerView list = main.getCurrentFragment().getView().findViewById(R.id.users_list);

        Host.swipeOpen(list, 0);
        // With the menu open, tapping the row only closes it: the fragment stays my faves, and the
        // row's second child slides back to x = 0, within half a pixel.
        tap(list.getChildAt(0));
        assertTrue(main.getCurrentFragment() instanceof FrMyFaves);
        assertEquals(0f, ((ViewGroup) list.getChildAt(0)).getChildAt(1).getX(), 0.5f);

        Host.swipeOpen(list, 0);
        // Remove in the swipe menu deletes the favourite from the store, which leaves the list
        // with no rows.
        tap(list.getChildAt(0).findViewById(R.id.action_remove));
        Host.idleUntil(() -> !mBackend.store().has(mBackend.store().favourites, mViewer.id, ben.id));
        assertEquals(Arrays.asList(), rows(main));
    }
}
