/*
 * Runs the signed-in path up to the main activity and checks what it opens with. Until agreements
 * are accepted, it shows the GDPR popup with the drawer locked and no socket. Once they are
 * accepted, it shows people nearby with a socket. The file also checks that each drawer item opens
 * its section and that a deactivated account gets an overlay. Before each test, the People lists
 * are cleared, the backend is started, and two users with the same city id are seeded: the viewer
 * Sam with a completed profile, and Ben. Each test then sets the viewer's store flags before
 * startSignedIn, so the app reads them at launch.
 */
package com.alrobex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alrobex.Host;
import com.alrobex.fragments.FrGDPRPopup;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.connections.FrMyFaves;
import com.alrobex.fragments.main.events.FrEvents;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.purchases.subs.FrInAppPurchaseBase;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles;
import com.alrobex.managers.pageable_lists.People;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.LocalBackend;
import backend.Store;

/** Jobs 9 and 30: the main screen's GDPR popup and the deactivated-account overlay, from a signed-in start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private LocalBackend mBackend;
    private Store.User mViewer;

    @Before
    public void start() {
        // The People lists are reached through static calls, so they are cleared before each test
        // to drop anything a previous test loaded.
        People.clearAll();
        mBackend = Host.start();
        mViewer = mBackend.seedUser("Sam", "sam@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        // A completed profile makes a signed-in launch go to loading and then to the main screen
        // instead of into registration.
        Host.completeProfile(mBackend, mViewer);
        mBackend.seedUser("Ben", "ben@mail.example", "secret1", "male", "male", "1994-03-01", "C1");
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    /** A user with a complete profile who signed in earlier opens the app: splash, loading, main screen. */
    private AcMain startSignedIn() throws Exception {
        // Signing in before launch lets the splash activity skip registration. The inner Host.next
        // returns the loading activity and the outer one returns the main activity.
        Host.signIn(mBackend, mViewer);
        return Host.next(Host.next(Host.launch()));
    }

    @Test
    public void agreementsNotAcceptedShowPopupUntilAccepted() throws Exception {
        AcMain main = startSignedIn();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(main.getCurrentFragment() instanceof FrGDPRPopup);
        // While the popup is shown, the drawer is locked closed so no other section can be
        // reached, and no socket has been opened yet.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertFalse(mBackend.isSocketConnected(mViewer.id));

        // The OK click is expected to send the acceptance to the backend. Once the screen has
        // moved on, the store flag and the unlocked drawer are checked.
        main.getCurrentFragment().getView().findViewById(R.id.gdpr_popup_dialog_button_ok).performClick();
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrPeopleNearbyTiles);
        assertTrue(mViewer.agreementsAccepted);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        // The socket connects some time after the popup goes, so it is polled rather than asserted
        // once.
        Host.idleUntil(() -> mBackend.isSocketConnected(mViewer.id));
    }

    @Test
    public void acceptedAgreementsOpenPeopleNearbyWithSocket() throws Exception {
        // Setting the flag in the store before launch makes the app read the agreements as
        // accepted and skip the popup.
        mViewer.agreementsAccepted = true;
        AcMain main = startSignedIn();
        assertTrue(main.getCurrentFragment() instanceof FrPeopleNearbyTiles);
        Host.idleUntil(() -> mBackend.isSocketConnected(mViewer.id));
    }

    /** Job 9: each drawer item opens its section once the drawer has closed; VIP sections open the paywall for a non-VIP user. */
    @Test
    public void drawerOpensEachSection() throws Exception {
        mViewer.agreementsAccepted = true;
        AcMain main = startSignedIn();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Each row pairs a drawer item id with the fragment class that should end up current. Each
        // click starts from the section the previous row opened. The viewer has no VIP expiry, so
        // viewed-me is expected to give the purchase screen.
        Object[][] sections = {
                {R.id.item_drawer_search_settings, FrFilter.class},
                {R.id.navigation_view_daily_matches, FrDailyMatches.class},
                {R.id.navigation_view_chats, FrChatUsers.class},
                {R.id.navigation_view_viewed_me, FrInAppPurchaseBase.class},
                {R.id.navigation_view_my_faves, FrMyFaves.class},
                {R.id.navigation_view_my_profile, FrMyProfile.class},
                {R.id.navigation_view_boost_profile, FrBoostProfile.class},
                {R.id.navigation_view_quick_match, FrQuickMatch.class},
                {R.id.navigation_view_events, FrEvents.class},
                {R.id.navigation_view_people_nearby, FrPeopleNearbyTiles.class}};
        for (Object[] section : sections) {
            // Opening and closing without animation lets a single idle settle the drawer.
            drawer.openDrawer(GravityCompat.START, false);
            shadowOf(Looper.getMainLooper()).idle();
            // every drawer row holds a filter icon; the people-nearby row's is the one shown
            View item = main.findViewById(R.id.navigation_view_people_nearby).findViewById((Integer) section[0]);
            (item != null ? item : main.findViewById((Integer) section[0])).performClick();
            drawer.closeDrawer(GravityCompat.START, false);
            // The main screen opens a section only after the drawer has closed and a short wait,
            // so the clock is advanced by one second before the poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // section[1] is cast back to Class because the rows are held in an Object array.
            Host.idleUntil(() -> ((Class<?>) section[1]).isInstance(main.getCurrentFragment()));
        }
    }

    @Test
    public void deactivatedAccountShowsOverlayUntilActivated() throws Exception {
        mViewer.agreementsAccepted = true;
        // Both flags are set before launch, so the agreements popup is skipped and the
        // deactivation overlay is shown instead.
        mViewer.deactivated = true;
        AcMain main = startSignedIn();
        View layer = main.getCurrentFragment().getView().findViewById(R.id.activate_account_layer);
        assertEquals(View.VISIBLE, layer.getVisibility());

        // The overlay hides as soon as the looper idles, while the store flag changes only after
        // the backend request, which is why that part is polled.
        layer.findViewById(R.id.footer_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, layer.getVisibility());
        Host.idleUntil(() -> !mViewer.deactivated);
    }
}
