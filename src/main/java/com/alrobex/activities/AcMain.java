/*
 * Runs the main screen once a session is loaded and routes notification intents to screens.
 * onCreate sends the user back to the splash screen when no profile is loaded, then places the
 * root fragment and holds back the socket, the drawer and intents until the agreements are
 * accepted. handleIntent either parks an intent in mPendingIntent, logs in with a token and keeps
 * the link in the static sEmailDeepLinkData until errorLogIn or the next intent picks it up, or
 * hands it to EventHandler. The AcBase open methods are overridden to post through mHandler, so
 * onDestroy can drop every queued open in one call.
 */
package com.alrobex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.constants.Extras;
import com.alrobex.constants.FragmentArguments;
import com.alrobex.fragments.FrGDPRPopup;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.listeners.DrawerListener;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.notifications.EventHandler;
import com.alrobex.presenters.for_activities.PresenterAcMain;
import com.alrobex.socket.SocketWrapper;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.navigation_view.Navigation;

/**
 * Main screen: people nearby as the root fragment, the drawer with the Navigation, the socket and
 * the screens asked for by notifications. Fragments opened here wait OPEN_FRAGMENT_DELAY (so a
 * closing drawer or fragment finishes first) unless a "WithoutDelay" variant is used.
 */
public class AcMain extends AcBase {

    private static final long OPEN_FRAGMENT_DELAY = Constants.ANIMATION_DURATION;

    private PresenterAcMain mPresenter;
    private Navigation mNavigation;
    private SocketWrapper mSocketWrapper;
    private DrawerLayout mDrawerLayout;
    private View mLoadingScreen;

    /**
     * Every delayed open is queued on this handler, so removeCallbacksAndMessages in onDestroy
     * cancels all of them together.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mIsNotFirstSession;
    /**
     * An intent that came while the agreements were not accepted; resetPendingIntent handles it.
     */
    private Intent mPendingIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Data.PROFILE == null) {
            // The process was started straight into this screen (e.g. from a notification), so the
            // session is loaded by the splash screen first.
            startActivity(new Intent(this, AcSplashScreen.class));
            finish();
            return;
        }

        setContentView(R.layout.ac_main);

        mPresenter = new PresenterAcMain(this);
        // Read before setFirstSession marks the session; with the two calls swapped, this flag
        // would always be true.
        mIsNotFirstSession = !mPresenter.isFirstSession();
        mPresenter.setFirstSession();

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mLoadingScreen = findViewById(R.id.loading_screen);
        mNavigation = new Navigation(this, mPresenter.isEventsAvailable());
        mSocketWrapper = new SocketWrapper(this);

        // On recreation the fragment manager restores the stack itself, so the root is only placed
        // on a fresh start.
        if (savedInstanceState == null) {
            setRootFragment(getPeopleNearbyFragment());
            // Runs the root transaction now, so the popup or a deep link opened next lands above
            // it and getRootFragment can find it.
            getSupportFragmentManager().executePendingTransactions();
        }

        if (Data.PROFILE.getAgreementsAccepted()) {
            connectSocket();
        } else {
            // The popup blocks the app until the agreements are accepted; FrGDPRPopup then turns
            // the drawer and the socket on.
            enableDrawer(false);
            // Opened without delay so it covers the root at once; after recreation it is already
            // in the restored stack.
            if (savedInstanceState == null) {
                openFragment(new FrGDPRPopup(), false);
            }
        }

        // A recreated activity already handled its intent, and handling it again would reopen the
        // same screen.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued opens keeps a delayed commit from running on a destroyed activity;
        // mSocketWrapper is null when onCreate finished early for a missing profile.
        mHandler.removeCallbacksAndMessages(null);
        if (mSocketWrapper != null) {
            disconnectSocket();
        }
        super.onDestroy();
    }

    /**
     * Reads the extras a notification puts (Notificator): with a token the user is logged in with
     * it first, and the screen is opened once that session is loaded.
     */
    private void handleIntent(Intent intent) {
        if (!Data.PROFILE.getAgreementsAccepted()) {
            // Only the latest intent is kept; a second one before acceptance replaces the first.
            mPendingIntent = intent;
            return;
        }

        // Read before branching so the token branch can park it while the log in runs.
        EmailDeepLinkData deepLinkData = new EmailDeepLinkData(intent);
        String token = intent.getStringExtra(Extras.TOKEN);

        if (token != null) {
            sEmailDeepLinkData = deepLinkData;
            // The loading screen covers the UI until the log in ends, in errorLogIn on failure.
            showLoadingScreen();
            mPresenter.logIn(token);
        } else if (sEmailDeepLinkData != null) {
            // This screen was opened by the log in of an earlier intent.
            EmailDeepLinkData pendingData = sEmailDeepLinkData;
            // Cleared before handling so a later intent without a token cannot replay this link;
            // the parked link wins over this intent's own extras.
            sEmailDeepLinkData = null;
            handleDeepLink(pendingData);
        } else {
            handleDeepLink(deepLinkData);
        }
    }

    private void handleDeepLink(EmailDeepLinkData deepLinkData) {
        // Only mBackStack is checked: without it nothing opens, even when a profile id or event
        // node is set.
        if (deepLinkData.mBackStack != null) {
            new EventHandler(this).handleEvent(deepLinkData, this);
        }
    }

    public void resetPendingIntent() {
        if (mPendingIntent != null) {
            Intent intent = mPendingIntent;
            // Cleared before handleIntent, so if the agreements are still not accepted it is
            // simply parked again.
            mPendingIntent = null;
            handleIntent(intent);
        }
    }

    /**
     * The token was not accepted: the current session stays and the screen is opened in it.
     */
    public void errorLogIn() {
        hideLoadingScreen();

        EmailDeepLinkData pendingData = sEmailDeepLinkData;
        // Cleared so the link is handled once.
        sEmailDeepLinkData = null;
        if (pendingData != null) {
            handleDeepLink(pendingData);
        }
    }

    private Fragment getPeopleNearbyFragment() {
        if (mPresenter.isNewTypeDesignSearchOfUserAvailable()) {
            Fragment fragment = new FrPeopleNearbySlider();
            Bundle args = new Bundle();
            // The slider starts on its first page.
            args.putInt(FragmentArguments.VIEW_PAGER_POSITION, 0);
            fragment.setArguments(args);
            return fragment;
        }
        return new FrPeopleNearbyTiles();
    }

    /**
     * Closes the drawer first. Leaving a purchase screen moves the drawer's check back to the
     * previous item, and going back to the root checks people nearby.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }

        // Captured before super.onBackPressed pops, since afterwards they would describe the
        // screen below.
        Fragment fragment = getCurrentFragment();
        boolean isLocked = isBackPressedLocked(fragment);
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        super.onBackPressed();

        // A locked back pops nothing and a count of 0 closes the activity, so the drawer check
        // stays as it is. With root plus FrSubscribe the count is 1 and the fragment is
        // FrSubscribe, so the previous item is checked instead of people nearby.
        if (!isLocked && backStackCount > 0) {
            if (fragment instanceof FrSubscribe || fragment instanceof FrBoostProfile) {
                mNavigation.checkPreviousItem();
            } else if (backStackCount == 1) {
                mNavigation.checkPeopleNearby();
            }
        }
    }

    private void openWithDelay(Runnable opening) {
        mHandler.postDelayed(opening, OPEN_FRAGMENT_DELAY);
    }

    @Override
    public void openFragment(Fragment fragment) {
        // The one-argument open is delayed by default; the flag lets onCreate show the popup at
        // once.
        openFragment(fragment, true);
    }

    public void openFragment(Fragment fragment, boolean withDelay) {
        if (withDelay) {
            // super here is AcBase's version, which adds directly; calling this.openFragment would
            // post a second delay.
            openWithDelay(() -> super.openFragment(fragment));
        } else {
            super.openFragment(fragment);
        }
    }

    @Override
    public void openFragmentWithTarget(Fragment fragment, Fragment target) {
        openWithDelay(() -> super.openFragmentWithTarget(fragment, target));
    }

    @Override
    public void openFragmentForResult(Fragment fragment, int requestCode) {
        // getCurrentFragment is read in AcBase when the runnable runs, so the target is the
        // fragment on top after the delay, not at this call.
        openWithDelay(() -> super.openFragmentForResult(fragment, requestCode));
    }

    public void openFragmentForResultWithoutDelay(Fragment fragment, int requestCode) {
        super.openFragmentForResult(fragment, requestCode);
    }

    @Override
    public void openFragmentForResultWithTarget(Fragment fragment, Fragment target, int requestCode) {
        openWithDelay(() -> super.openFragmentForResultWithTarget(fragment, target, requestCode));
    }

    public void openFragmentForResultWithTargetWithoutDelay(Fragment fragment, Fragment target, int requestCode) {
        super.openFragmentForResultWithTarget(fragment, target, requestCode);
    }

    /**
     * The root fragment (people nearby) gets the result.
     */
    public void openFragmentForResultRoot(Fragment fragment, int requestCode) {
        // The root is looked up when the runnable runs, after the delay.
        openWithDelay(() -> super.openFragmentForResultWithTarget(fragment, getRootFragment(), requestCode));
    }

    public void openFragmentForResultRootWithoutDelay(Fragment fragment, int requestCode) {
        super.openFragmentForResultWithTarget(fragment, getRootFragment(), requestCode);
    }

    @Override
    public void openFragmentSingle(Fragment fragment) {
        openWithDelay(() -> super.openFragmentSingle(fragment));
    }

    public void openFragmentSingleWithoutDelay(Fragment fragment) {
        super.openFragmentSingle(fragment);
    }

    @Override
    public void openFragmentSingleForResult(Fragment fragment, int requestCode) {
        // The same-class check is made when the runnable runs, against the top at that moment.
        openWithDelay(() -> super.openFragmentSingleForResult(fragment, requestCode));
    }

    public void openFragmentSingleForResultWithoutDelay(Fragment fragment, int requestCode) {
        super.openFragmentSingleForResult(fragment, requestCode);
    }

    @Override
    public void openWebFragment(@StringRes int toolbarTitle, String url) {
        openWithDelay(() -> super.openWebFragment(toolbarTitle, url));
    }

    public void openWebFragmentWithoutDelay(@StringRes int toolbarTitle, String url) {
        super.openWebFragment(toolbarTitle, url);
    }

    public void addDrawerListener(DrawerListener listener) {
        mDrawerLayout.addDrawerListener(listener);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * The listener hears only this closing.
     */
    public void closeDrawer(DrawerListener listener) {
        // Added before closing and removed on its first call, so it hears only one closing.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                mDrawerLayout.removeDrawerListener(this);
                listener.onDrawerClosed(drawerView);
            }
        });
        closeDrawer();
    }

    public void enableDrawer(boolean enable) {
        // LOCK_MODE_LOCKED_CLOSED also closes an open drawer and keeps it from being swiped open.
        mDrawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public Navigation getNavigation() {
        return mNavigation;
    }

    public PresenterAcMain getPresenter() {
        return mPresenter;
    }

    public boolean isNotFirstSession() {
        return mIsNotFirstSession;
    }

    public void connectSocket() {
        mSocketWrapper.connect();
    }

    public void disconnectSocket() {
        mSocketWrapper.disconnect();
    }

    /**
     * Refreshes the menu badge of every toolbar on the fragments' screens.
     */
    public void updateBadge() {
        // Fragments are added, not replaced, so screens below the top keep their views and
        // toolbars and are refreshed too.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (view != null) {
                View toolbar = view.findViewById(R.id.toolbar);
                if (toolbar instanceof Toolbar) {
                    ((Toolbar) toolbar).updateBadge();
                }
            }
        }
    }

    /**
     * Reloads the daily matches and the counters; an open daily matches screen takes the new list.
     */
    public void updateDailyMatches(PresenterAcMain.UpdateDailyMatchesListener listener) {
        mPresenter.updateDailyMatches(() -> {
            // Checked when the reload finishes, against the fragment on top then.
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof FrDailyMatches) {
                ((FrDailyMatches) fragment).updateDailyMatches();
            }
            if (listener != null) {
                listener.onUpdated();
            }
        });
    }

    /**
     * True when the loaded daily matches are older than their next generation time (unix seconds)
     * or none were loaded.
     */
    public static boolean isDailyMatchesNeedUpdate() {
        Integer nextGenerationTime = People.getDailyMatches().getNextGenerationTime();
        // Seconds are turned into milliseconds as a long: 3,000,000 s gives 3,000,000,000 ms,
        // which is more than an int can hold.
        return nextGenerationTime == null || nextGenerationTime * 1000L <= System.currentTimeMillis();
    }

    public void markNotificationAsViewed(String profileId, Constants.NotificationType notificationType) {
        mPresenter.markNotificationAsViewed(profileId, notificationType);
    }

    private void showLoadingScreen() {
        mLoadingScreen.setVisibility(View.VISIBLE);
    }

    public void hideLoadingScreen() {
        mLoadingScreen.setVisibility(View.GONE);
    }

    public void showErrorMessageDialog(String message) {
        getDialogBuilder()
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
    }
}
