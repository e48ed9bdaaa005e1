/*
 * Exercises buying from a signed-in start: subscription plans, boost packs and one-off boosts, the
 * free-trial variant, the trial offered during account deletion, and restoring a subscription to
 * another account. In these tests a buy fails until Billing.answerPaid is called. After that, each
 * buy leaves an intent-sender request, which purchaseScreenAnswers answers with its saved intent
 * as the purchase screen would. Results are checked in three places: the app's in-memory
 * Data.PROFILE, the stored user, and the store's purchases list. The helpers open, shown and
 * completed advance the looper in 300 ms steps inside Host.idleUntil, because screens and the
 * drawer unlock arrive after delays.
 */
package com.alrobex.fragments.main.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.settings.FrAccountSettings;
import com.alrobex.fragments.main.profile.settings.FrDeleteMyAccount;
import com.alrobex.fragments.main.profile.settings.FrSettings;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrial;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.ui.views.PurchaseCardBoost;
import com.alrobex.ui.views.PurchaseCardSub;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Billing;
import backend.LocalBackend;
import backend.Store;

/** Job 28: subscribe, boosts and restore purchase from a signed-in start, against the local backend and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    private LocalBackend mBackend;
    private Store.User mViewer;

    @Before
    public void start() {
        // The People lists are cleared before the backend starts, so no people are carried over
        // from an earlier test.
        People.clearAll();
        mBackend = Host.start();
        // The viewer is made by seed, like the other users in these tests, rather than by
        // Host.completeProfile.
        mViewer = seed("Sam");
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    private Store.User seed(String name) {
        Store.User user = mBackend.seedUser(name, name.toLowerCase() + "@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        user.agreementsAccepted = true;
        // tribe, kidsAtHome, five interests and one photo are written into the stored user before
        // any sign-in.
        user.socialInfo.put("tribe", "tribe_1");
        user.socialInfo.put("kidsAtHome", "kids_1");
        user.interests.addAll(Arrays.asList("int_1", "int_2", "int_3", "int_4", "int_5"));
        mBackend.seedPhoto(user, new byte[]{1});
        return user;
    }

    /**
     * Same two Host.next steps as MyProfileTest.startAndPick, without picking a drawer item.
     */
    private AcMain startSignedIn(Store.User user) throws Exception {
        Host.signIn(mBackend, user);
        return Host.next(Host.next(Host.launch()));
    }

    /** Opens a drawer item as a tap does; the drawer slides without animation here (Robolectric draws no frames). */
    private static <T> T open(AcMain main, int item, Class<T> type) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(item).performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        // No fixed idle here; shown does the waiting for a screen of the requested type.
        return shown(main, type);
    }

    /** Lets the clock run until the screen is on top (screens open after a short delay). */
    private static <T> T shown(AcMain main, Class<T> type) throws Exception {
        Host.idleUntil(() -> {
            // Each poll first runs 300 ms of looper time and then checks the top fragment, so
            // delays are passed in small steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return type.isInstance(main.getCurrentFragment());
        });
        // The fragment is read again after the wait and cast to the requested type.
        return type.cast(main.getCurrentFragment());
    }

    /** The purchase screen the buy intent opened answers as Google Play's does, with the purchase it made. */
    private static void purchaseScreenAnswers(AcMain main, ShadowActivity.IntentSenderRequest before) throws Exception {
        // before is a request seen earlier (null for the first buy). The wait ends when the last
        // request is a different object, meaning a new buy intent was sent.
        Host.idleUntil(() -> shadowOf(main).getLastIntentSenderRequest() != before);
        ShadowActivity.IntentSenderRequest request = shadowOf(main).getLastIntentSenderRequest();
        // The pending intent behind the sender keeps the intent it was built with; that saved
        // intent goes back as the result data.
        Intent answer = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        // RESULT_OK with the request's own code delivers the answer to whatever started the buy.
        shadowOf(main).callOnActivityResult(request.requestCode, Activity.RESULT_OK, answer);
    }

    private static String dialogMessage() throws Exception {
        // Dialogs after a buy arrive asynchronously, so the helper waits for one to be showing
        // before reading its message.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Drawer -> my profile -> the toolbar's settings -> account settings; that screen's view. */
    private static View accountSettings(AcMain main) throws Exception {
        // My profile is opened through the drawer, since the settings button lives in its toolbar.
        View profile = open(main, R.id.navigation_view_my_profile, FrMyProfile.class).getView();
        ArrayList<View> settings = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text containing the given string, ignoring case; get(0)
        // takes the first match and throws if there is none.
        profile.findViewById(R.id.toolbar).findViewsWithText(settings, main.getString(R.string.toolbar_title_settings), View.FIND_VIEWS_WITH_TEXT);
        settings.get(0).performClick();
        shown(main, FrSettings.class).getView().findViewById(R.id.settings_account_settings).performClick();
        return shown(main, FrAccountSettings.class).getView();
    }

    /** After a paid buy's congratulation: the paywall has gone, the drawer is unlocked and its screen is open. */
    private static <T> T completed(AcMain main, Class<T> type) throws Exception {
        // the drawer is locked from VIP's arrival until the congratulation's end runs
        Host.idleUntil(() -> Data.PROFILE.getIsVip());
        // VIP is awaited first, so the unlock waited on next is the one after the congratulation,
        // not the unlocked drawer from before the buy.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Host.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Polls in 300 ms steps until the start drawer is unlocked; then shown waits for the
            // requested screen.
            return drawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
        });
        return shown(main, type);
    }

    /** A plan card's price and, after it, its period, as the card shows them. */
    private static String pricePerPeriod(View card) {
        // For the 3-month plan this gives "$20.0" plus a space and the per-month resource text.
        return ((TextView) card.findViewById(R.id.price)).getText() + " " + ((TextView) card.findViewById(R.id.period)).getText();
    }

    /** The alpha of each card's saving background (its frame), in the order of the cards given. */
    private static List<Integer> frameAlphas(View v, int... cards) {
        List<Integer> alphas = new ArrayList<>();
        for (int card : cards) {
            // Alpha 255 marks the framed, checked card and 0 the others.
            alphas.add(v.findViewById(card).findViewById(R.id.saving_bg).getBackground().getAlpha());
        }
        return alphas;
    }

    /** A view's centre in the window. */
    private static List<Integer> centre(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Integer division: a view at x = 10 with width 101 gives a centre x of 10 + 50 = 60.
        return Arrays.asList(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

    @Test
    public void subscribeEndsUnpaidUntilATestPaysThenVipReachesTheStore() throws Exception {
        // Ben views the viewer's profile on the backend, so Viewed me has one row. Not being VIP,
        // the viewer gets the subscribe screen from that drawer item instead.
        Host.act(mBackend, seed("Ben"), R.string.view_profile, "userId", mViewer.id);
        AcMain main = startSignedIn(mViewer);
        FrSubscribe subscribe = open(main, R.id.navigation_view_viewed_me, FrSubscribe.class);
        View v = subscribe.getView();
        // The 1-, 3- and 6-month cards show; the 12-month card is checked separately.
        for (int card : new int[]{R.id.purchase_card_1_month, R.id.purchase_card_3_months, R.id.purchase_card_6_months}) {
            assertEquals(View.VISIBLE, v.findViewById(card).getVisibility());
        }
        // the 12-month plan is hidden by default
        assertEquals(View.GONE, v.findViewById(R.id.purchase_card_12_months).getVisibility());
        assertEquals("$20.0 " + subscribe.getString(R.string.purchase_price_per_month), pricePerPeriod(v.findViewById(R.id.purchase_card_3_months)));
        // only the checked card is framed: the 6-month one, then the 3-month one after a tap
        int[] cards = {R.id.purchase_card_1_month, R.id.purchase_card_3_months, R.id.purchase_card_6_months};
        // At first [0, 0, 255]: the 6-month card is the checked one.
        assertEquals(Arrays.asList(0, 0, 255), frameAlphas(v, cards));
        ((PurchaseCardSub) v.findViewById(R.id.purchase_card_3_months)).getCardView().performClick();
        // Lets the tap's 300 ms of work run before the frames are read again, giving [0, 255, 0].
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList(0, 255, 0), frameAlphas(v, cards));

        // Before answerPaid the buy fails: a failure message shows, and no VIP appears in the app,
        // the stored user or the purchases list.
        v.findViewById(R.id.footer_button).performClick();
        assertEquals("VIP could not be activated.", dialogMessage());
        assertFalse(Data.PROFILE.getIsVip());
        assertFalse(mViewer.isVip(mBackend.store().now()));
        assertTrue(mBackend.store().purchases.isEmpty());
        // The drawer's activate item shows while the viewer is not VIP and is checked again after
        // the buy.
        View activate = main.findViewById(R.id.navigation_view_activate_subscription);
        assertEquals(View.VISIBLE, activate.getVisibility());

        Billing.answerPaid();
        v.findViewById(R.id.footer_button).performClick();
        // null as before, because no earlier request is being compared with.
        purchaseScreenAnswers(main, null);
        // the congratulation plays, then Viewed me opens with its rows
        RecyclerView rows = completed(main, FrViewedMe.class).getView().findViewById(R.id.users_list);
        // Viewed me now lists Ben's one visit.
        Host.idleUntil(() -> rows.getChildCount() == 1);
        // the drawer offers no subscription to a VIP
        assertEquals(View.GONE, activate.getVisibility());
        assertTrue(Data.PROFILE.getIsVip());
        assertTrue(mViewer.isVip(mBackend.store().now()));
        // One purchase, owned by the viewer; the subscription also gave five boosts.
        assertEquals(1, mBackend.store().purchases.size());
        assertEquals(mViewer.id, mBackend.store().purchases.get(0).userId);
        assertEquals(5, mViewer.boostsCount);
    }

    @Test
    public void subscriptionOwnedOnTheDeviceIsRestoredToAnotherAccount() throws Exception {
        Store.User ben = seed("Ben");
        // answerPaid before start, so Sam's buy below succeeds.
        Billing.answerPaid();
        AcMain main = startSignedIn(mViewer);
        open(main, R.id.navigation_view_activate_subscription, FrSubscribe.class).getView().findViewById(R.id.footer_button).performClick();
        purchaseScreenAnswers(main, null);
        Host.idleUntil(() -> Data.PROFILE.getIsVip());
        // Sam's expiry is kept to compare with Ben's after the move.
        long vipEnd = mViewer.vipExpiresAt;

        // A second AcMain signed in as Ben, using the same Billing, which still holds Sam's
        // purchase.
        AcMain benMain = startSignedIn(ben);
        accountSettings(benMain).findViewById(R.id.account_settings_restore_purchase).performClick();
        assertEquals("Your subscription has been moved to this account.", dialogMessage());
        assertTrue(Data.PROFILE.getIsVip());
        // The move hands Ben Sam's exact expiry, ends Sam's VIP and makes Ben the owner of the one
        // purchase.
        assertEquals(Long.valueOf(vipEnd), ben.vipExpiresAt);
        assertFalse(mViewer.isVip(mBackend.store().now()));
        assertEquals(ben.id, mBackend.store().purchases.get(0).userId);
    }

    @Test
    public void boostsBoughtThenUsedOnce() throws Exception {
        // answerPaid before start, so every buy in this test succeeds.
        Billing.answerPaid();
        AcMain main = startSignedIn(mViewer);
        FrBoostProfile boosts = open(main, R.id.navigation_view_boost_profile, FrBoostProfile.class);
        View v = boosts.getView();
        // The 5-boost card shows $2.4 per boost.
        assertEquals("$2.4 " + boosts.getString(R.string.purchase_price_per_boost), pricePerPeriod(v.findViewById(R.id.purchased_button_5_boosts)));
        // first a boost subscription; then the one-off boosts are offered
        ((PurchaseCardBoost) v.findViewById(R.id.purchased_button_5_boosts)).getCardView().performClick();
        purchaseScreenAnswers(main, null);
        // The 5-boost product is a subscription, giving 5 boosts in both the store and
        // Data.PROFILE.
        Host.idleUntil(() -> mViewer.boostsCount == 5 && Data.PROFILE.getBoosts().getCount() == 5);
        assertTrue(mViewer.boostsSubscription);
        // Kept so the next purchaseScreenAnswers waits for a request other than this one.
        ShadowActivity.IntentSenderRequest first = shadowOf(main).getLastIntentSenderRequest();
        ((PurchaseCardBoost) v.findViewById(R.id.purchased_button_1_boost)).getCardView().performClick();
        // The one-off boost adds one, 5 to 6; purchases holds both product ids in the order
        // bought.
        purchaseScreenAnswers(main, first);
        Host.idleUntil(() -> mViewer.boostsCount == 6 && Data.PROFILE.getBoosts().getCount() == 6);
        assertEquals(Arrays.asList("boost_5_sub", "boost_1"), Arrays.asList(
                mBackend.store().purchases.get(0).productId, mBackend.store().purchases.get(1).productId));

        // Waits for the boost button to be enabled before measuring the layout and tapping it.
        Host.idleUntil(() -> v.findViewById(R.id.boost_profile_now).isEnabled());
        // the ring of boosts is square, around the photo and centred on it
        View ring = v.findViewById(R.id.boosts_progress_bar);
        View photo = v.findViewById(R.id.boost_photo);
        assertEquals(ring.getWidth(), ring.getHeight());
        // With a ring 200 wide, the photo must be wider than 0 and narrower than 175.
        assertTrue(photo.getWidth() > 0 && photo.getWidth() < ring.getWidth() * 7 / 8);
        assertEquals(centre(ring), centre(photo));
        v.findViewById(R.id.boost_profile_now).performClick();
        // Using a boost takes the count from 6 to 5 and activates it; the button stays enabled but
        // now offers more boosts.
        Host.idleUntil(() -> mViewer.boostsCount == 5 && Data.PROFILE.getBoosts().isActivated());
        assertTrue(v.findViewById(R.id.boost_profile_now).isEnabled());
        assertEquals(boosts.getString(R.string.boost_profile_more), ((TextView) v.findViewById(R.id.boost_profile_now)).getText().toString());

        // a boost still running, and none left
        assertEquals("boosts.interval", useBoostError());
        // With the count set to 0 and no last-use time, the refusal changes from the interval key
        // to the no-boosts key.
        mViewer.boostsCount = 0;
        mViewer.boostUsedAt = null;
        assertEquals("boosts.have.not", useBoostError());

        // VIP from the screen's panel: after the congratulation the panel has gone and the free boosts are added
        v.findViewById(R.id.buy_vip_button).performClick();
        // The last request so far is passed as before, so the wait needs the VIP buy's new
        // request.
        purchaseScreenAnswers(main, shadowOf(main).getLastIntentSenderRequest());
        // Identity check: after the congratulation, the same FrBoostProfile instance is on top,
        // not a new one.
        assertTrue(completed(main, FrBoostProfile.class) == boosts);
        assertEquals(View.INVISIBLE, v.findViewById(R.id.subscription_congrats).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.buy_boosts_non_vip_panel).getVisibility());
        // The boost count becomes 5 plus the config's free boosts for a subscription.
        Host.idleUntil(() -> Data.PROFILE.getBoosts().getCount() == 5 + Data.APP_CONFIG.getFreeBoostsForSubscriptionCount());
    }

    @Test
    public void freeTrialEndsUnpaidUntilATestPaysThenVipWithTheTrialUsed() throws Exception {
        // Sets the trial_not_sub test to YES on the backend; with it the activate item opens
        // FrFreeTrial.
        Host.abTests(mBackend, "trial_not_sub", "YES");
        AcMain main = startSignedIn(mViewer);
        open(main, R.id.navigation_view_activate_subscription, FrFreeTrial.class);
        // the trial screen offers the config's trial plan in its dialog
        Map<?, ?> plan = (Map<?, ?>) ((List<?>) mBackend.store().config.get("inAppPurchases")).get(0);
        assertEquals("trial", plan.get("type"));
        View deal = trialDialog(main);
        assertEquals("7 days free, then $" + plan.get("viewPrice") + " " + plan.get("viewPriceText"),
                ((TextView) deal.findViewById(R.id.price)).getText().toString());

        deal.findViewById(R.id.footer_button).performClick();
        // Before answerPaid the trial buy fails the same way the subscription does.
        assertEquals("VIP could not be activated.", dialogMessage());
        assertFalse(Data.PROFILE.getIsVip());
        assertFalse(mViewer.isVip(mBackend.store().now()));
        assertTrue(mBackend.store().purchases.isEmpty());

        Billing.answerPaid();
        // The trial screen is opened again from the drawer for the paid attempt.
        open(main, R.id.navigation_view_activate_subscription, FrFreeTrial.class);
        trialDialog(main).findViewById(R.id.footer_button).performClick();
        purchaseScreenAnswers(main, null);
        // after the congratulation the trial screen has closed
        completed(main, FrPeopleNearbyTiles.class);
        // The trial is marked used, VIP is on, and the purchase's product id is the plan's
        // inAppId.
        assertTrue(mViewer.usedTrial);
        assertTrue(mViewer.isVip(mBackend.store().now()));
        assertEquals(plan.get("inAppId"), mBackend.store().purchases.get(0).productId);
    }

    @Test
    public void freeTrialBoughtInsteadOfDeletingTheAccountReturnsToPeopleNearby() throws Exception {
        AcMain main = startSignedIn(mViewer);
        // Reached through the drawer, my profile, settings and account settings.
        accountSettings(main).findViewById(R.id.account_settings_delete_my_account).performClick();
        View screen = shown(main, FrDeleteMyAccount.class).getView();
        ((EditText) screen.findViewById(R.id.delete_my_account_reason)).setText("Met someone");
        // the first tap offers the trial screen; back, and the second tap asks with a trial button
        screen.findViewById(R.id.footer_button).performClick();
        // The first tap opens the trial offer screen, and back returns to the delete screen.
        shown(main, FrFreeTrialBase.class);
        main.onBackPressed();
        shown(main, FrDeleteMyAccount.class);
        screen.findViewById(R.id.footer_button).performClick();
        // Only waits for the question dialog; its text is not checked.
        dialogMessage();
        // The paid answer is set only now, so just the buy from the dialog's positive button
        // succeeds.
        Billing.answerPaid();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        purchaseScreenAnswers(main, null);
        completed(main, FrPeopleNearbyTiles.class);
        assertTrue(mViewer.isVip(mBackend.store().now()));
        // The account stays: the viewer is VIP and not marked self-deleted.
        assertFalse(mViewer.selfDeleted);
    }

    /** The trial screen's dialog, once shown. */
    private static View trialDialog(AcMain main) throws Exception {
        Host.idleUntil(() -> {
            List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
            // The trial deal is a DialogFragment added last to the activity's fragment manager.
            return fragments.get(fragments.size() - 1) instanceof DialogFragment;
        });
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // The last fragment's view is the dialog's content, where the price and footer button
        // live.
        return fragments.get(fragments.size() - 1).getView();
    }

    /** use_boost through the app's client; the server's error key. */
    private static String useBoostError() throws Exception {
        // A one-element array lets the anonymous observer store a result that the test then reads.
        String[] key = new String[1];
        GraphqlSingleton.mutation(new ObserverBase(null, new GraphqlMutation(R.string.use_boost)) {
            @Override
            public void onNext(GraphqlData data) {
                // none marks success, which neither call in the boosts test expects.
                key[0] = "none";
            }

            @Override
            public void onError(Exception e) {
                // The server's error key sits two causes down in the wrapping exceptions.
                key[0] = e.getCause().getCause().getMessage();
            }
        });
        // Waits until either callback has run.
        Host.idleUntil(() -> key[0] != null);
        return key[0];
    }
}
