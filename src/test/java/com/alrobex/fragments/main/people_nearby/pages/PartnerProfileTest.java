/*
 * Exercises a partner's profile and the screens reached from it, under Robolectric against an
 * in-memory backend. start seeds the viewer Sam and a partner Ben, who has three photos and three
 * interests. Each test opens Ben's profile from the people-nearby slider or from the favourites
 * list, taps through the screens and then checks both the store's rows and what the screens show.
 * current() reads the activity's current fragment after each navigation. Waits combine fixed
 * looper idling with Host.idleUntil polling. Popup menu items are reached through
 * WindowManagerGlobal's root views by reflection, because a popup is its own window outside the
 * activity's view tree.
 */
package com.alrobex.fragments.main.people_nearby.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.connections.FrMyFaves;
import com.alrobex.fragments.main.people_nearby.FrBlocked;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider;
import com.alrobex.fragments.main.people_nearby.answers.FrAnswers;
import com.alrobex.fragments.main.people_nearby.answers.FrQuestions;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersAll;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersDifferent;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersSame;
import com.alrobex.fragments.main.people_nearby.interests.FrInterests;
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosSlider;
import com.alrobex.fragments.main.people_nearby.reports.FrReportPhoto;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.fragments.main.people_nearby.reports.FrReportUser;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.dating.justmen.R;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import backend.LocalBackend;
import backend.Store;

/** Jobs 12, 13, 14 and 16: a partner's profile opened from people nearby or a list, and its actions, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class PartnerProfileTest {

    private LocalBackend mBackend;
    private Store mStore;
    private Store.User mViewer;
    private Store.User mBen;
    /**
     * This is set by startSignedIn and stays null until a test calls it.
     */
    private AcMain mMain;

    @Before
    public void start() {
        // People is cleared first because several tests read Ben as the first cached profile by
        // index.
        People.clearAll();
        mBackend = Host.start();
        mStore = mBackend.store();
        mViewer = seed("Sam");
        mViewer.agreementsAccepted = true;
        mViewer.socialInfo.put("intent", "intent_1");
        Host.completeProfile(mBackend, mViewer);
        mBen = seed("Ben");
        mBen.interests.addAll(Arrays.asList("int_1", "int_6", "int_7"));
        // The loop index makes each photo's bytes different, so the three seeded photos are
        // distinct.
        for (int i = 0; i < 3; i++) {
            mBackend.seedPhoto(mBen, new byte[]{2, (byte) i});
        }
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    private Store.User seed(String name) {
        // Every user here has the same sex, age and city. Ben is the only other user, so he
        // appears first in people nearby.
        return mBackend.seedUser(name, name.toLowerCase() + "@mail.example", "secret1", "male", "male",
                LocalDate.now().minusYears(35).toString(), "C1");
    }

    private void startSignedIn() throws Exception {
        Host.signIn(mBackend, mViewer);
        mMain = Host.next(Host.next(Host.launch()));
    }

    private void idle() {
        // Advancing the clock by a second lets delayed, posted work such as fragment transitions
        // finish before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment current() {
        return mMain.getCurrentFragment();
    }

    /** The main screen's people nearby; a tap on the first tile opens that user's profile page in the slider. */
    private FrPartnerProfile openFromPeopleNearby() throws Exception {
        startSignedIn();
        RecyclerView list = mMain.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        idle();
        // Other page fragments may be held by the slider besides the visible one. Requiring
        // isResumed picks the page on screen.
        for (Fragment f : current().getChildFragmentManager().getFragments()) {
            if (f instanceof FrPartnerProfile && f.isResumed()) return (FrPartnerProfile) f;
        }
        throw new AssertionError("no profile page");
    }

    /** The drawer's favourites list; a tap on the first row opens that user's FrUser. */
    private FrUser openFromFavourites() throws Exception {
        startSignedIn();
        mMain.openFragmentForResultRoot(new FrMyFaves(), 29);
        idle();
        // The favourites list loads asynchronously. Polling until it is current and has a row
        // avoids clicking an empty list.
        Host.idleUntil(() -> current() instanceof FrMyFaves && ((RecyclerView) current().getView().findViewById(R.id.users_list)).getChildCount() > 0);
        ((RecyclerView) current().getView().findViewById(R.id.users_list)).getChildAt(0).performClick();
        idle();
        return (FrUser) current();
    }

    /** Picks an item of the toolbar's context menu, as a tap on the popup does. */
    private static void menu(Fragment fragment, int itemId) throws Exception {
        fragment.getView().findViewById(R.id.context_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // WindowManagerGlobal is not public API, so its singleton and its mViews list of window
        // root views are reached by reflection.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
        // The last root is the most recently added window, which is the popup opened by the click
        // above.
        ListView list = find((View) roots.get(roots.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching by item id rather than position keeps the helper independent of which other
            // items the menu offers.
            if (((MenuItemImpl) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // The view argument is null and the id is the position. Only the position is
                // needed to select the row.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
        }
        // This failure means the item is not offered in the screen's current state.
        throw new AssertionError("menu item not shown");
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void viewLikePhotoWinkFaveChatAndGiftFromPeopleNearby() throws Exception {
        FrPartnerProfile page = openFromPeopleNearby();
        // Opening the page alone is expected to record a view of Ben.
        Host.idleUntil(() -> mStore.has(mStore.views, mViewer.id, mBen.id));

        // a like and a wink also fave the user (the viewer's preference), which the bar shows; a tap unfaves
        page.getView().findViewById(R.id.like_view).performClick();
        Host.idleUntil(() -> mStore.photoLikes.size() == 1 && mStore.has(mStore.favourites, mViewer.id, mBen.id));
        // The like goes to Ben's first photo, the one shown on the page.
        assertEquals(mStore.photosOf(mBen.id).get(0).id, mStore.photoLikes.get(0).photoId);
        // The profile bar belongs to the current fragment, which is the slider holding the page,
        // not the page itself.
        View bar = current().getView();
        TextView fave = bar.findViewById(R.id.profile_bar_fave);
        bar.findViewById(R.id.profile_bar_wink).performClick();
        Host.idleUntil(() -> mStore.has(mStore.winks, mViewer.id, mBen.id));
        // After one wink the wink button is disabled, so a second wink cannot be sent from this
        // bar.
        assertFalse(bar.findViewById(R.id.profile_bar_wink).isEnabled());
        assertEquals(mMain.getString(R.string.profile_bar_fave_on), fave.getText().toString());
        fave.performClick();
        Host.idleUntil(() -> !mStore.has(mStore.favourites, mViewer.id, mBen.id));
        assertEquals(mMain.getString(R.string.profile_bar_fave_off), fave.getText().toString());

        bar.findViewById(R.id.chat_button).performClick();
        idle();
        Host.idleUntil(() -> mStore.has(mStore.delayedChats, mViewer.id, mBen.id));
        assertTrue(current() instanceof FrChat);

        // job 16 in the chat: the gift dialog sends the chosen gift as a chat message
        current().getView().findViewById(R.id.send_gift).performClick();
        idle();
        // Sending straight from the dialog uses its default gift choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.send_gift).performClick();
        Host.idleUntil(() -> mStore.gifts.size() == 1);
        // The last message in the chat between the two carries the same gift id as the stored
        // gift.
        assertEquals(mStore.gifts.get(0).giftId, mStore.chat(mViewer.id, mBen.id).get(mStore.chat(mViewer.id, mBen.id).size() - 1).giftId);
        // The cached profile in People also gets the gift, so the screen reflects it without
        // reloading.
        assertEquals(mStore.gifts.get(0).giftId, People.getPeopleAroundProfiles().get(0).getGifts().get(0).getId());
    }

    /** The gallery pages in the photos the first answer left out, without repeats; a tile picks one, which is reported. */
    @Test
    public void photoGalleryPagesThroughAllPhotosAndReportsOne() throws Exception {
        // Twenty-two more photos make 25 in all, so the first answer, which carries 20, leaves
        // five out.
        for (int i = 3; i < 25; i++) {
            mBackend.seedPhoto(mBen, new byte[]{2, (byte) i});
        }
        FrPartnerProfile page = openFromPeopleNearby();
        PeopleAroundProfile ben = People.getPeopleAroundProfiles().get(0);
        assertEquals(20, ben.getPhotos().getEdges().size());
        page.getView().findViewById(R.id.photo).performClick();
        idle();
        FrPartnerPhotosSlider gallery = (FrPartnerPhotosSlider) current();
        ViewPager pager = gallery.getView().findViewById(R.id.view_pager_partner_photos_slider);
        PeopleAroundProfile shown = ben;
        pager.setCurrentItem(19, false);
        // Index 19 is the last loaded photo. Moving there asks for the remaining five.
        Host.idleUntil(() -> shown.getPhotos().getEdges().size() == 25);
        // A set of the exclude ids with 25 entries means every photo id is distinct, so the second
        // fetch repeated none.
        HashSet<String> ids = new HashSet<>(shown.getPhotos().getExcludeIds());
        assertEquals(25, ids.size());

        // the tiles show them all; a tap on one turns the slider to it
        ((ViewGroup) gallery.getView().findViewById(R.id.button_container)).getChildAt(0).performClick();
        idle();
        RecyclerView tiles = current().getView().findViewById(R.id.recycler_view);
        assertEquals(25, tiles.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for items that are not laid out, so the
        // list is scrolled to position 22 first.
        tiles.scrollToPosition(22);
        idle();
        tiles.findViewHolderForAdapterPosition(22).itemView.performClick();
        idle();
        assertEquals(22, pager.getCurrentItem());
        menu(gallery, R.id.popup_item_report_photo);
        FrReportPhoto report = (FrReportPhoto) current();
        ((RecyclerView) report.getView().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Host.idleUntil(() -> mStore.reports.size() == 1);
        // The report names the photo at index 22, the one selected through the tiles, and not the
        // first photo.
        assertEquals(shown.getPhotos().getEdges().get(22).getNode().getId(), mStore.reports.get(0).photoId);
        assertEquals("pr_1", mStore.reports.get(0).reasonId);
    }

    /** From a list: hide, block and unblock from the menu, and report with the config's reasons. */
    @Test
    public void hideBlockAndReportFromAFavouritesProfile() throws Exception {
        // Ben is added as a favourite so he appears in the favourites list the profile is opened
        // from.
        mStore.add(mStore.favourites, mViewer.id, mBen.id);
        FrUser user = openFromFavourites();
        Host.idleUntil(() -> mStore.has(mStore.views, mViewer.id, mBen.id));

        menu(user, R.id.popup_item_hide);
        Host.idleUntil(() -> mStore.has(mStore.hides, mViewer.id, mBen.id));
        menu(user, R.id.popup_item_block);
        Host.idleUntil(() -> mStore.has(mStore.blocks, mViewer.id, mBen.id));
        // The cached profile's blocked counter is updated by the block, not only the store.
        assertEquals(1, (int) Data.PROFILE.getCounters().blockedUsersCount);
        menu(user, R.id.popup_item_unblock);
        Host.idleUntil(() -> !mStore.has(mStore.blocks, mViewer.id, mBen.id));

        menu(user, R.id.popup_item_report);
        FrReportUser report = (FrReportUser) current();
        RecyclerView reasons = report.getView().findViewById(R.id.recycler_view);
        // The reason rows come from the app config's user reasons, one row each.
        assertEquals(Data.APP_CONFIG.getReportReasons().getUserReason().size(), reasons.getAdapter().getItemCount());
        // The second row is picked, so the report carries the second reason's id.
        reasons.getChildAt(1).performClick();
        Host.idleUntil(() -> mStore.reports.size() == 1);
        assertEquals(mBen.id, mStore.reports.get(0).userId);
        assertEquals("ur_2", mStore.reports.get(0).reasonId);
    }

    /** A favourite who has since blocked the viewer: any action opens FrBlocked. */
    @Test
    public void actionsOnSomeoneWhoBlockedTheViewerOpenFrBlocked() throws Exception {
        mStore.add(mStore.favourites, mViewer.id, mBen.id);
        // Ben blocking the viewer is the only difference from the previous test's setup.
        mStore.add(mStore.blocks, mBen.id, mViewer.id);
        FrUser user = openFromFavourites();
        user.getView().findViewById(R.id.profile_bar_wink).performClick();
        idle();
        assertTrue(current() instanceof FrBlocked);
        assertEquals(mMain.getString(R.string.blocked_description, "Ben"), ((TextView) current().getView().findViewById(R.id.description)).getText().toString());
        // The wink never reaches the store, so FrBlocked is shown instead of the action being
        // sent.
        assertFalse(mStore.has(mStore.winks, mViewer.id, mBen.id));
    }

    /**
     * Tabs compare the partner's answers with the viewer's (all, same, different); play answers or skips the
     * partner's questions the viewer has not answered. The app shows these screens in the Alrobex
     * flavour only, so the test opens FrAnswers with the page's arguments, as the page does.
     */
    @Test
    public void answersTabsCompareWithTheViewersAnswersAndPlayAnswersTheRest() throws Exception {
        answer(mBen, "Q1", 1);
        answer(mBen, "Q2", 1);
        answer(mBen, "Q3", 2);
        answer(mBen, "Q4", 1);
        answer(mViewer, "Q1", 1);
        answer(mViewer, "Q2", 2);
        // The viewer matches Ben on Q1 and differs on Q2, which gives one row each in the same and
        // different tabs. Q3 and Q4 stay unanswered by the viewer, and the all tab counts Ben's
        // four answers.
        FrPartnerProfile page = openFromPeopleNearby();
        FrAnswers answers = new FrAnswers();
        // The page's arguments identify the partner, so FrAnswers loads Ben's answers.
        answers.setArguments(page.getArguments());
        mMain.openFragmentForResult(answers, 10);
        idle();
        // Tabs fill asynchronously. tabCount returns -1 until a tab's view exists, so polling
        // keeps waiting until both have loaded.
        Host.idleUntil(() -> tabCount(answers, FrTabAnswersSame.class) == 1 && tabCount(answers, FrTabAnswersDifferent.class) == 1);
        assertEquals(4, tabCount(answers, FrTabAnswersAll.class));

        // the left answer (1) differs from Ben's on Q3; Q4 is skipped: stored, in neither tab, and no longer asked
        ((ViewGroup) answers.getView().findViewById(R.id.button_container)).getChildAt(0).performClick();
        idle();
        FrQuestions questions = (FrQuestions) current();
        // The choicer appears only after the first unanswered question loads.
        Host.idleUntil(() -> questions.getView().findViewById(R.id.answer_choicer).isShown());
        questions.getView().findViewById(R.id.choicer_foreground_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ArrayList<View> skip = new ArrayList<>();
        // The skip action is found by its text within the toolbar.
        questions.getView().findViewById(R.id.toolbar).findViewsWithText(skip, mMain.getString(R.string.toolbar_action_skip), View.FIND_VIEWS_WITH_TEXT);
        skip.get(0).performClick();
        Host.idleUntil(() -> mStore.answerOf(mViewer.id, "Q3") != null && mStore.answerOf(mViewer.id, "Q4") != null);
        assertEquals(1, mStore.answerOf(mViewer.id, "Q3").answer);
        // A skipped question is stored with answer 0.
        assertEquals(0, mStore.answerOf(mViewer.id, "Q4").answer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(current() instanceof FrAnswers);
        assertEquals(1, tabCount(answers, FrTabAnswersSame.class));
        // Different now holds Q2 and Q3. Same still holds only Q1, and the skipped Q4 is in
        // neither.
        assertEquals(2, tabCount(answers, FrTabAnswersDifferent.class));
        Map<String, Object> unanswered = new HashMap<>();
        unanswered.put("input", mBen.id);
        unanswered.put("type", "noAnswer");
        // The request named by R.string.get_user_answers is sent to the backend directly for Ben
        // with type noAnswer. Empty edges and a zero count confirm no question is left to ask.
        Map<?, ?> data = (Map<?, ?>) mBackend.perform(mViewer, mMain.getString(R.string.get_user_answers), unanswered).get("data");
        Map<?, ?> asked = (Map<?, ?>) ((Map<?, ?>) data.get("node")).get("answers");
        assertEquals(Collections.emptyList(), asked.get("edges"));
        assertEquals(0, asked.get("noAnswerTotalCount"));
    }

    /**
     * Returns the item count of the first tab of the given class that has a view, or -1 when none
     * does yet.
     */
    private static int tabCount(FrAnswers answers, Class<? extends Fragment> tab) {
        for (Fragment f : answers.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
            }
        }
        return -1;
    }

    /**
     * Writes an answer straight into the store, bypassing the app, with a fresh id and the store's
     * current time.
     */
    private void answer(Store.User user, String questionId, int value) {
        Store.Answer a = new Store.Answer();
        a.id = mStore.newId("A");
        a.userId = user.id;
        a.questionId = questionId;
        a.answer = value;
        a.dt = mStore.now();
        mStore.answers.add(a);
    }

    /** Interests the partner has and the viewer lacks are added from the profile; a category screen removes one. */
    @Test
    public void addsThePartnersInterestsAndRemovesOneByCategory() throws Exception {
        FrPartnerProfile page = openFromPeopleNearby();
        page.getView().findViewById(R.id.compound_button_more_interests).performClick();
        idle();
        FrInterests interests = (FrInterests) current();
        RecyclerView different = interests.getView().findViewById(R.id.recycler_view_different_interests);
        // Ben has three interests, but only two rows appear, so the viewer already shares one of
        // them.
        assertEquals(2, different.getAdapter().getItemCount());
        clickRow(different, "Hiking");
        clickRow(interests.getView().findViewById(R.id.recycler_view_by_category), "Popular");
        idle();
        Fragment category = current();
        clickRow(category.getView().findViewById(R.id.recycler_view_category_interests), "Travel");
        ((ViewGroup) category.getView().findViewById(R.id.button_container)).getChildAt(1).performClick();
        Host.idleUntil(() -> !mViewer.interests.contains("int_1"));
        idle();
        ((ViewGroup) interests.getView().findViewById(R.id.button_container)).getChildAt(0).performClick();
        Host.idleUntil(() -> mViewer.interests.contains("int_6"));
        // Equality on the list checks order as well. int_1 leaves the front and int_6 is appended
        // at the end.
        assertEquals(Arrays.asList("int_2", "int_3", "int_4", "int_5", "int_6"), mViewer.interests);
    }

    /**
     * Only attached children are searched, so the wanted row must already be laid out.
     */
    private static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Recursive search for a TextView whose whole text equals the given string.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Without VIP one gift a day: the gallery's gift page sends and counts one, the profile's gift dialog then asks to buy. */
    @Test
    public void oneGiftADayWithoutVip() throws Exception {
        FrPartnerProfile page = openFromPeopleNearby();
        PeopleAroundProfile ben = People.getPeopleAroundProfiles().get(0);
        page.getView().findViewById(R.id.photo).performClick();
        idle();
        FrPartnerPhotosSlider gallery = (FrPartnerPhotosSlider) current();
        ((ViewPager) gallery.getView().findViewById(R.id.view_pager_partner_photos_slider)).setCurrentItem(3, false);
        idle();
        FrSendGift giftPage = null;
        for (Fragment f : gallery.getChildFragmentManager().getFragments()) {
            if (f instanceof FrSendGift) giftPage = (FrSendGift) f;
        }
        giftPage.getView().findViewById(R.id.footer_button).performClick();
        // A positive next-gift time on the cached profile shows the app has taken in the daily
        // limit.
        Host.idleUntil(() -> mStore.gifts.size() == 1 && Data.PROFILE.getNextGiftDt() > 0);
        assertEquals(mStore.gifts.get(0).giftId, ben.getGifts().get(0).getId());
        assertEquals(1, ben.getGifts().get(0).getCount());
        // The delta of 5 allows a few seconds between the send and this check.
        assertEquals(mStore.now() + 24 * 3600, (long) mViewer.nextGiftAt, 5);
        idle();
        // After the send, the gallery closes back to the slider.
        assertTrue(current() instanceof FrPeopleNearbySlider);

        page.getView().findViewById(R.id.compound_button_send_gift).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.send_gift).performClick();
        idle();
        // A second gift the same day leads to the subscribe screen instead of being sent, so the
        // store still holds one.
        assertTrue(current() instanceof FrSubscribe);
        assertEquals(1, mStore.gifts.size());
    }

    /** A VIP sends without waiting; the same gift twice is one entry counted twice. */
    @Test
    public void vipSendsTheSameGiftTwiceCountedOnce() throws Exception {
        // VIP runs until a week past the store's current time.
        mViewer.vipExpiresAt = mStore.now() + 7 * 24 * 3600;
        FrPartnerProfile page = openFromPeopleNearby();
        PeopleAroundProfile ben = People.getPeopleAroundProfiles().get(0);
        for (int i = 0; i < 2; i++) {
            page.getView().findViewById(R.id.compound_button_send_gift).performClick();
            idle();
            RecyclerView gifts = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
            // Row 1 is picked both times, so both sends carry the same gift.
            gifts.getChildAt(1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.send_gift).performClick();
            idle();
        }
        Host.idleUntil(() -> mStore.gifts.size() == 2);
        assertEquals(mStore.gifts.get(0).giftId, mStore.gifts.get(1).giftId);
        assertEquals(1, ben.getGifts().size());
        assertEquals(2, ben.getGifts().get(0).getCount());
        // A VIP send sets no next-gift time, so there is no wait before another gift.
        assertEquals(null, mViewer.nextGiftAt);
    }
}
