/*
 * Drives the people-nearby list on the main screen under Robolectric against an in-memory backend.
 * Each test seeds users into the backend's store and signs the viewer in. It then launches the
 * activity and checks what the list, pager or adapter shows, or what the store recorded. start
 * clears the static People lists before anything else, because several assertions read them by
 * index or size and would otherwise see profiles left from an earlier test. Loads finish
 * asynchronously, so checks wait either by idling the main looper or by polling a condition with
 * Host.idleUntil.
 */
package com.alrobex.fragments.main.people_nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.models.AdapterItem;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Promotion;
import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputLayout;
import com.rey.material.widget.Slider;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.LocalBackend;
import backend.Store;

/** Jobs 10, 11 and 21: people nearby as tiles and as slider, and the filter, from a signed-in start, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class PeopleNearbyTest {

    private LocalBackend mBackend;
    private Store.User mViewer;

    @Before
    public void start() {
        People.clearAll();
        mBackend = Host.start();
        // The viewer is a 36-year-old in city C1. Agreements and an intent are set before
        // completeProfile, so the viewer starts with a complete profile, which startSignedIn needs
        // to reach the main screen.
        mViewer = seed("Sam", "male", born(36), "C1");
        mViewer.agreementsAccepted = true;
        mViewer.socialInfo.put("intent", "intent_1");
        Host.completeProfile(mBackend, mViewer);
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    /**
     * Only the sex, birthdate and city vary between seeds. The email is built from the lower-cased
     * name, so two seeds with the same name would share an email.
     */
    private Store.User seed(String name, String sex, String birthdate, String cityId) {
        return mBackend.seedUser(name, name.toLowerCase() + "@mail.example", "secret1", sex, "male", birthdate, cityId);
    }

    /** A birthdate that gives the age today. */
    private static String born(int age) {
        // The extra month puts the birthday safely in the past, so the age comes out exactly right
        // even on the birthday itself. For example, born(32) gives a date 32 years and one month
        // ago, which is 32 full years.
        return LocalDate.now().minusYears(age).minusMonths(1).toString();
    }

    /** A user with a complete profile who signed in earlier opens the app: splash, loading, main screen. */
    static AcMain startSignedIn(LocalBackend backend, Store.User user) throws Exception {
        Host.signIn(backend, user);
        return Host.next(Host.next(Host.launch()));
    }

    private static List<String> tiles(AcMain main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Idling first lets pending adapter updates and layout run, so the children read below
        // match the current data.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_age);
            // Any row without a name_age view is skipped rather than failing the lookup.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        // Sorting makes the result independent of the order the backend returns, so the expected
        // lists are written alphabetically.
        names.sort(null);
        return names;
    }

    @Test
    public void showsPeopleNearbyMatchingTheSearch() throws Exception {
        seed("Ben", "male", born(32), "C1");
        seed("Carl", "male", born(38), "C2");
        seed("Eve", "female", born(35), "C1");
        seed("Lou", "male", born(35), "C4");
        Store.User hal = seed("Hal", "male", born(35), "C1");
        Store.User bob = seed("Bob", "male", born(35), "C1");
        mBackend.store().add(mBackend.store().hides, mViewer.id, hal.id);
        // With these seeds, the assertion below expects the search to leave out Eve (female), Lou
        // (city C4), Hal (hidden by the viewer) and Bob (who blocked the viewer).
        mBackend.store().add(mBackend.store().blocks, bob.id, mViewer.id);

        AcMain main = startSignedIn(mBackend, mViewer);

        assertTrue(main.getCurrentFragment() instanceof FrPeopleNearbyTiles);
        assertEquals(Arrays.asList("Ben, 32", "Carl, 38"), tiles(main));

        // pull to refresh asks again from the start and shows who is new
        seed("Abe", "male", born(33), "C1");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection lets the test call the same handler a pull gesture would, without simulating
        // touches.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Three means Abe plus the two earlier results, so the refresh has replaced the list
        // rather than appending to it.
        Host.idleUntil(() -> People.getPeopleAroundProfiles().size() == 3);
        assertEquals(Arrays.asList("Abe, 33", "Ben, 32", "Carl, 38"), tiles(main));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageWithoutRepeats() throws Exception {
        // Twenty-five users against a first page of 20, as asserted below, leave five for a second
        // page.
        for (int i = 0; i < 25; i++) {
            seed("User" + i, "male", born(35), "C1");
        }
        AcMain main = startSignedIn(mBackend, mViewer);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(20, list.getAdapter().getItemCount());

        // Index 19 is the last loaded item. Reaching it is what asks for the next page.
        list.scrollToPosition(19);
        Host.idleUntil(() -> People.getPeopleAroundProfiles().size() == 25 && list.getAdapter().getItemCount() == 25);
        // Collecting ids into a set catches repeats. If any of the five second-page users repeated
        // a first-page one, the size would fall below 25.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            ids.add(People.getPeopleAroundProfiles().get(i).getId());
        }
        assertEquals(25, ids.size());
    }

    @Test
    public void winkAndChatFromATile() throws Exception {
        Store.User ben = seed("Ben", "male", born(32), "C1");
        AcMain main = startSignedIn(mBackend, mViewer);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Ben is the only other seeded user, so the first child is his tile.
        View tile = list.getChildAt(0);

        tile.findViewById(R.id.wink).performClick();
        Host.idleUntil(() -> mBackend.store().has(mBackend.store().winks, mViewer.id, ben.id));

        tile.findViewById(R.id.chat).performClick();
        // Advancing the looper clock by a second lets work posted with a delay run before the
        // store and the current screen are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.idleUntil(() -> mBackend.store().has(mBackend.store().delayedChats, mViewer.id, ben.id));
        assertTrue(main.getCurrentFragment() instanceof FrChat);
    }

    /** Job 10: for a non-VIP user, context ads sit after every interval of tiles in the configured order; a VIP user sees none. */
    @Test
    public void contextAdsFollowEachIntervalForNonVipOnly() throws Exception {
        Host.abTests(mBackend, "NO", "YES", "9", "3");
        // a new app process: no boosts bought in this session yet (another test's purchase may have set it)
        Field boostsBought = FrBoostProfile.class.getDeclaredField("mIsBoostsBoughtInSession");
        boostsBought.setAccessible(true);
        // The field is static, so it is set with a null target.
        boostsBought.set(null, false);
        for (int i = 0; i < 20; i++) {
            seed("User" + i, "male", born(35), "C1");
        }
        AcMain main = startSignedIn(mBackend, mViewer);
        // Positions are read from the adapter's items, not from laid-out children, so off-screen
        // ads are counted too.
        List<AdapterItem> items = ((FrPeopleNearbyTiles) main.getCurrentFragment()).mAdapter.getItems();
        Map<Integer, Constants.ContextAdSequence> ads = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getValue() instanceof Promotion) {
                ads.put(i, ((Promotion) items.get(i).getValue()).getContextAdSequence());
            }
        }
        // Ads at 6, 13 and 20 mean six tiles before each ad. Twenty tiles plus three ads give 23
        // items, with the last two tiles after the ad at 20.
        Map<Integer, Constants.ContextAdSequence> expected = new LinkedHashMap<>();
        expected.put(6, Constants.ContextAdSequence.BOOSTS);
        expected.put(13, Constants.ContextAdSequence.PRIVATE_PHOTOS);
        expected.put(20, Constants.ContextAdSequence.SEND_MESSAGES);
        assertEquals(expected, ads);
        // The first activity is finished before a second launch for the VIP run.
        main.finish();

        // Clearing People makes the second launch load afresh instead of reusing the non-VIP list.
        People.clearAll();
        // Setting the VIP expiry later than the store's current time makes the viewer VIP.
        mViewer.vipExpiresAt = mBackend.store().now() + 86_400_000L;
        main = startSignedIn(mBackend, mViewer);
        // Twenty items equals the twenty seeded users, so no promotion entries were inserted.
        assertEquals(20, ((FrPeopleNearbyTiles) main.getCurrentFragment()).mAdapter.getItemCount());
    }

    /** Job 11: with the slider design (remote config 2) people nearby are pages, each one viewed, paged as it nears the end. */
    @Test
    public void sliderDesignPagesThroughPeopleAndViewsEach() throws Exception {
        Host.abTests(mBackend, "0", "2");
        for (int i = 0; i < 22; i++) {
            seed("User" + i, "male", born(35), "C1");
        }
        AcMain main = startSignedIn(mBackend, mViewer);
        FrPeopleNearbySlider slider = (FrPeopleNearbySlider) main.getCurrentFragment();
        ViewPager pager = slider.getView().findViewById(R.id.view_pager);
        // Twenty pages is the first page of the 22 users. The remaining two come only after
        // paging.
        assertEquals(20, pager.getAdapter().getCount());
        String first = People.getPeopleAroundProfiles().get(0).getId();
        // Opening the slider records a view of the first person without any swipe.
        Host.idleUntil(() -> mBackend.store().has(mBackend.store().views, mViewer.id, first));

        // the last page (no next page) is the end marker
        pager.setCurrentItem(18, false);
        // Twenty-three pages is the 22 people plus the end marker page.
        Host.idleUntil(() -> People.getPeopleAroundProfiles().size() == 22 && pager.getAdapter().getCount() == 23);
        String eighteenth = People.getPeopleAroundProfiles().get(18).getId();
        Host.idleUntil(() -> mBackend.store().has(mBackend.store().views, mViewer.id, eighteenth));
        // Exactly two views means only the first page and the one at index 18 were recorded. The
        // pages skipped by setCurrentItem without smooth scrolling were not.
        assertEquals(2, mBackend.store().views.size());
    }

    /** Job 21: the filter edits the search settings and the list asks again with them. */
    @Test
    public void filterNarrowsTheList() throws Exception {
        seed("Ben", "male", born(32), "C1");
        seed("Dan", "male", born(44), "C1");
        // Once ageTo becomes 40, Dan at 44 is expected to drop out. Ben and Ned stay within the
        // distance set below.
        seed("Ned", "male", born(33), "C3");
        AcMain main = startSignedIn(mBackend, mViewer);
        assertEquals(Arrays.asList("Ben, 32", "Dan, 44", "Ned, 33"), tiles(main));

        ViewGroup buttons = main.getCurrentFragment().getView().findViewById(R.id.button_container);
        // The first button in the container opens the filter.
        buttons.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FrFilter filter = (FrFilter) main.getCurrentFragment();
        TextInputLayout age = filter.getView().findViewById(R.id.layout_editor_age).findViewById(R.id.text_input_layout);
        age.getEditText().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the age picker opened by the click on the age field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker_age_to)).setValue(40);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the US locale measures in miles: Newark is 14 km (9 mi) from New York
        assertTrue(((TextView) filter.getView().findViewById(R.id.slider_max_value)).getText().toString().endsWith(" mi"));
        ((Slider) filter.getView().findViewById(R.id.slider)).setValue(10, false);
        // The footer button saves the settings and returns to the list, which then asks the
        // backend again.
        filter.getView().findViewById(R.id.footer_button).performClick();

        Host.idleUntil(() -> People.getPeopleAroundProfiles().size() == 2);
        assertTrue(main.getCurrentFragment() instanceof FrPeopleNearbyTiles);
        assertEquals(Arrays.asList("Ben, 32", "Ned, 33"), tiles(main));
        // These two checks read the backend's copy of the viewer, confirming the edits were sent
        // and not only shown.
        assertEquals(40, mViewer.searchSettings.get("ageTo"));
        assertEquals(10, mViewer.searchSettings.get("distance"));
    }
}
