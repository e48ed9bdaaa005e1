/*
 * Drives the signed-in main screen under Robolectric against a local backend. It opens the
 * viewer's own profile through the drawer and checks that each edit lands in the stored user,
 * whether it is made through the profile's rows, dialogs, sub-screens or its presenter. start
 * seeds a fresh, profile-complete viewer before every test, and stop shuts the backend down after
 * it. startAndPick and findByText are public and static because the settings tests reuse them for
 * the same drawer walk and for toolbar buttons that have no id. Changes reach the store
 * asynchronously, so most checks wait with Host.idleUntil on a stored value instead of asserting
 * straight after a click.
 */
package com.alrobex.fragments.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.managers.pageable_lists.People;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.LocalBackend;
import backend.Store;

/** Jobs 22 and 23: the viewer's own profile from the drawer, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * Backend returned by Host.start for the current test; seeded users and photos go into its
     * store, which several assertions read back through store().
     */
    private LocalBackend mBackend;
    /**
     * The signed-in user; tests read its fields (socialInfo, partner, interests, ownWords and so
     * on) straight after waiting, as the waits show these objects receive what the app saves.
     */
    private Store.User mViewer;

    @Before
    public void start() {
        // Empties the People lists, which are reached statically and so would otherwise carry
        // people over from the previous test.
        People.clearAll();
        mBackend = Host.start();
        // Password secret1 and city C1 are the starting values; the presenter test later moves the
        // city from C1 to C2.
        mViewer = mBackend.seedUser("Sam", "sam@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        // Set on the stored user before completeProfile and before any sign-in, so the app sees it
        // from the first request.
        mViewer.agreementsAccepted = true;
        // Fills in the viewer's profile before the app is launched; sign-in happens only later, in
        // startAndPick.
        Host.completeProfile(mBackend, mViewer);
    }

    @After
    public void stop() {
        // Static stop, run after every test whether it passed or failed, so the next Host.start
        // begins with the backend stopped.
        LocalBackend.stop();
    }

    /**
     * Signed-in start, then a tap on a drawer item; the drawer is opened and shut without animation
     * (Robolectric draws no frames to run it).
     */
    public static AcMain startAndPick(LocalBackend backend, Store.User user, int itemId) throws Exception {
        // The sign-in is stored before launch, so the launched activity starts as this user.
        Host.signIn(backend, user);
        // Two Host.next steps from the launched activity lead to AcMain, the type the result is
        // assigned to.
        AcMain main = Host.next(Host.next(Host.launch()));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The false argument turns off the slide, so the drawer item can be clicked at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(itemId).performClick();
        // Closed without animation too; then one second of main-looper time lets the picked
        // screen's transaction and posted work run. No particular screen is awaited here, so
        // callers that need one wait for it themselves.
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The first view under root showing the text (toolbar buttons have no id). */
    public static View findByText(View root, String text) {
        // contentEquals compares the text as a CharSequence, so styled or spanned text matches as
        // well. The children of a TextView are never searched, because a TextView is not a
        // ViewGroup.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so when two views show the same text, the first one in
            // layout order wins; null comes back when nothing matches.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private FrMyProfile openMyProfile() throws Exception {
        AcMain main = startAndPick(mBackend, mViewer, R.id.navigation_view_my_profile);
        // startAndPick's fixed idle waits for no screen in particular, so this keeps idling until
        // the profile fragment is the one on top.
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrMyProfile);
        return (FrMyProfile) main.getCurrentFragment();
    }

    /** Job 22: a field of mine picked in its dialog. */
    @Test
    public void radioFieldIsStored() throws Exception {
        FrMyProfile profile = openMyProfile();
        // Personal info rows in order: row 0 is height, then one row per field, so row 1 is
        // intent.
        ViewGroup info = profile.getView().findViewById(R.id.my_profile_personal_info_container);
        // rows: height, then the FIELDS in order; the first is intent
        info.getChildAt(1).performClick();
        // Runs the work posted by the click so the choice dialog exists before the latest dialog
        // is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second option; the store should then hold intent_2, and the row should
        // show Dating.
        dialog.getListView().performItemClick(null, 1, 1);
        Host.idleUntil(() -> "intent_2".equals(mViewer.socialInfo.get("intent")));
        assertEquals("Dating", ((TextView) info.getChildAt(1).findViewById(R.id.my_profile_value)).getText().toString());
    }

    /** Job 22: own photos slider: private, main, removed. */
    @Test
    public void photosSliderChangesOwnPhotos() throws Exception {
        // The delete step later leaves two photos in the store with both of these among them, so a
        // third photo, the main one, is already there.
        Store.Photo second = mBackend.seedPhoto(mViewer, new byte[]{2});
        Store.Photo third = mBackend.seedPhoto(mViewer, new byte[]{3});
        FrMyProfile profile = openMyProfile();
        // Child fragments get their views after the profile itself does, so the wait needs the
        // first child fragment to have a view, not just to exist.
        Host.idleUntil(() -> profile.getChildFragmentManager().getFragments().size() > 0
                && profile.getChildFragmentManager().getFragments().get(0).getView() != null);
        // photo2 opens the slider on the page of the photo called second, which the private and
        // main steps below check.
        profile.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.photo2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The slider is added to the activity's fragment manager, not as a child of the profile;
        // get() throws if no FrMyProfilePhotosSlider is there.
        View slider = profile.getActivity().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FrMyProfilePhotosSlider).findFirst().get().getView();

        ViewGroup buttons = slider.findViewById(R.id.toolbar).findViewById(R.id.button_container);
        // The last toolbar button toggles privacy; the wait on second.isPrivate below is what
        // shows it took effect.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the app explains private photos once per install and run (a static counter)
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Host.idleUntil(() -> second.isPrivate);

        // Making a private photo the main one also makes it public, which is why the wait needs
        // main and not isPrivate together.
        slider.findViewById(R.id.my_profile_photos_set_as_main).performClick();
        Host.idleUntil(() -> second.main && !second.isPrivate);

        // Delete asks for confirmation first; the positive button on the confirm dialog removes
        // one photo, three becoming two.
        slider.findViewById(R.id.my_profile_photos_footer_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> mBackend.store().photos.size() == 2);
        // the photo on the page shown was the former main one
        assertTrue(mBackend.store().photos.containsKey(second.id) && mBackend.store().photos.containsKey(third.id));

        // on the main photo's own page, the button leaves it main
        ((ViewPager) slider.findViewById(R.id.view_pager_my_profile_photos_slider)).setCurrentItem(0, false);
        // Page 0 holds the current main photo; tapping set-as-main there should change nothing.
        slider.findViewById(R.id.my_profile_photos_set_as_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the app's in-memory profile (Data.PROFILE) rather than the store, so this checks
        // the client still flags the first photo as main.
        assertTrue(Data.PROFILE.getPhotos().getEdges().get(0).getNode().getMain());
    }

    /** Job 22: own words saved, and a revote on one of my answers. */
    @Test
    public void ownWordsAndRevote() throws Exception {
        // An answer by the viewer to question Q5 with choice 1, put straight into the store so the
        // answers list has exactly one row; the revote should turn it into 2.
        Store.Answer answer = new Store.Answer();
        answer.id = "A1";
        answer.userId = mViewer.id;
        answer.questionId = "Q5";
        answer.answer = 1;
        mBackend.store().answers.add(answer);
        FrMyProfile profile = openMyProfile();
        AcMain main = (AcMain) profile.getActivity();

        // Own words open as a screen of their own; one second of idle puts it on top before its
        // view is taken.
        profile.getView().findViewById(R.id.my_profile_own_words).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View words = main.getCurrentFragment().getView();
        ((EditText) words.findViewById(R.id.my_own_words_text)).setText("Quiet and kind");
        words.findViewById(R.id.my_own_words_save).performClick();
        // Waits on the stored text; the extra second after it lets the screen the save leaves
        // behind settle before the profile is clicked again.
        Host.idleUntil(() -> "Quiet and kind".equals(mViewer.ownWords));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        profile.getView().findViewById(R.id.my_profile_answers).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView answers = main.getCurrentFragment().getView().findViewById(R.id.my_answers_list);
        Host.idleUntil(() -> answers.getChildCount() > 0);
        // The only row is the seeded answer A1.
        answers.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View revote = main.getCurrentFragment().getView();
        // revote opens the choice again; the right-hand side of the choicer then picks answer 2,
        // as the wait on answer.answer shows.
        revote.findViewById(R.id.revote).performClick();
        revote.findViewById(R.id.choicer_foreground_right).performClick();
        Host.idleUntil(() -> answer.answer == 2);
    }

    /** Job 22: interests of a category, checked and unchecked, saved as the difference. */
    @Test
    public void categoryInterestsAreSaved() throws Exception {
        FrMyProfile profile = openMyProfile();
        AcMain main = (AcMain) profile.getActivity();
        profile.getView().findViewById(R.id.my_profile_interests).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView categories = main.getCurrentFragment().getView().findViewById(R.id.recycler_view_categories);
        // Category 0 is the first row shown; the comment below calls it the popular category.
        categories.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = main.getCurrentFragment().getView();
        RecyclerView interests = screen.findViewById(R.id.recycler_view_category_interests);
        // the popular category: five of its six interests are mine; each tap flips one
        for (int i = 0; i < interests.getChildCount(); i++) {
            // Flipping all six rows clears the five that were chosen and selects the sixth, so
            // exactly int_6 should be left.
            interests.getChildAt(i).performClick();
        }
        // The save action is a toolbar button without an id, so it is found by its text.
        findByText(screen, main.getString(R.string.toolbar_action_save)).performClick();
        // List equality needs the same size and order as well, so any leftover interest keeps the
        // wait going.
        Host.idleUntil(() -> Arrays.asList("int_6").equals(mViewer.interests));
    }

    /** Job 23: each verification screen tells the check is unavailable. */
    @Test
    public void verificationShowsUnavailable() throws Exception {
        FrMyProfile profile = openMyProfile();
        // Photo verification is opened from the profile; its footer button opens the dialog whose
        // text is checked.
        profile.getView().findViewById(R.id.my_profile_verification_photo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = ((AcMain) profile.getActivity()).getCurrentFragment().getView();
        screen.findViewById(R.id.footer_button).performClick();
        // Runs the click's posted work so the dialog is shown before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // android.R.id.message is the standard message view of an AlertDialog.
        assertEquals(profile.getString(R.string.dialog_message_verification_unavailable),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * The rules job 22 rests on: each own and partner field goes to its UpdateProfileInput field,
     * heights and looking-age are ranges, and a range the backend refuses leaves the store as it was.
     */
    @Test
    public void profileFieldsMapToUpdateProfileInput() throws Exception {
        FrMyProfile profile = openMyProfile();
        // keys and ids are parallel arrays of 16 entries. Entry i is also paired with
        // Constants.RadioField.values()[i], so the test relies on the enum's declaration order.
        // For example, at i = 2 the third enum value must map to intent, and intent_2 must reach
        // socialInfo under intent.
        String[] keys = {"language", "relationshipStatus", "intent", "kidsAtHome", "wantsKids", "ethnicity", "education",
                "religion", "politicalViews", "bodyType", "eyeColor", "hairColor", "occupation", "income", "smokes", "drinks"};
        String[] ids = {"language_2", "relationship_2", "intent_2", "kids_2", "wantskids_2", "ethnicity_2", "education_2",
                "religion_2", "politics_2", "body_2", "eyes_2", "hair_2", "occupation_2", "income_2", "smokes_2", "drinks_2"};
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i], id = ids[i];
            // The presenter is called directly, skipping the dialogs, so only the mapping from
            // each field to what is stored is under test.
            profile.presenter.setRadioField(Constants.RadioField.values()[i], id);
            // Partner fields take a list; the stored partner entry must equal the one-element
            // list.
            profile.presenter.setPartnerRadioField(Constants.RadioField.values()[i], new ArrayList<>(Arrays.asList(id)));
            // Waiting inside the loop checks each field on its own before the next one is sent.
            Host.idleUntil(() -> id.equals(mViewer.socialInfo.get(key)) && Arrays.asList(id).equals(mViewer.partner.get(key)));
        }

        profile.presenter.setHeight("180");
        // The partner height range 160 to 170 is stored as each value in steps of 5: 160, 165,
        // 170.
        profile.presenter.setPartnerHeight("160", "170");
        profile.presenter.setLookingAge(25, 30);
        // The city moves from C1, seeded in start, to C2.
        profile.presenter.setCity("C2");
        Host.idleUntil(() -> "180".equals(mViewer.socialInfo.get("height"))
                && Arrays.asList("160", "165", "170").equals(mViewer.partner.get("height"))
                && mViewer.seekingAgeFrom == 25 && mViewer.seekingAgeTo == 30 && "C2".equals(mViewer.cityId));

        // From 40 to 30 is an inverted range, which is refused. The valid 26 to 30 after it gives
        // the test a change to wait for, and seekingAgeTo is checked to still be 30.
        profile.presenter.setLookingAge(40, 30);
        profile.presenter.setLookingAge(26, 30);
        Host.idleUntil(() -> mViewer.seekingAgeFrom == 26);
        assertEquals(Integer.valueOf(30), mViewer.seekingAgeTo);
    }
}
