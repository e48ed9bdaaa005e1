/*
 * Base for the app's fragments: it ties each screen to its host activity and turns that activity's
 * navigation, resource, keyboard and dialog helpers into short calls. onCreate captures the
 * activity and a presenter, then logs the screen to analytics and to a breadcrumb trail for
 * Crashlytics. Subclasses build their layout with initView, which keeps the root for getView and,
 * on a fixed set of list screens, wires an overlay shown while the profile is deactivated. Results
 * reach a target fragment through setResult, and drawer updates go through getAcMain, which gives
 * null once the activity is destroyed.
 */
package com.alrobex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.fragments.main.connections.FrMyFaves;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbySlider;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles;
import com.alrobex.fragments.main.profile.settings.FrBlockedUsers;
import com.alrobex.fragments.main.profile.settings.FrHiddenUsers;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Counters;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.CustomClickableSpan;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.UiUtils;

public abstract class FrBase extends Fragment {
    
    /**
     * Host activity, taken in onCreate; nearly every helper below delegates to it, so none of them
     * may be called before onCreate has run.
     */
    private AcBase mAcBase;
    /**
     * Presenter built on the host activity; in this class it serves the deactivation overlay's
     * button and the recurring-cancel check.
     */
    private PresenterBase mPresenter;
    
    /**
     * Root view stored by initView; it stays null, and so does getView, until a subclass calls
     * initView.
     */
    private View mRootView;
    
    /**
     * Set only for the screens matched in initActivateAccountLayer and null for all others, which
     * turns checkActivateAccountLayer into a no-op there.
     */
    private ViewGroup mActivateAccountLayer;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // The cast requires every host activity to extend AcBase; the fragment is already attached
        // at this point, so getActivity returns the host.
        mAcBase = (AcBase) getActivity();
        mPresenter = new PresenterBase(mAcBase);
    
        AnalyticsUtils.trackGaScreen(this);
    
        // Runs after mAcBase is set, since trackLastScreen reads and updates the screen sequence
        // kept on the activity.
        trackLastScreen();
    }
    
    /**
     * Returns the view stored by initView rather than the one the framework holds, so callers see
     * null until initView has run.
     */
    @Override
    public View getView() {
        return mRootView;
    }
    
    /**
     * Appends this screen to the breadcrumb string kept on the activity and sends the whole trail
     * to Crashlytics under the activity's simple name.
     */
    private void trackLastScreen() {
        if (mAcBase != null) {
            String fullName = getClass().getName();
            String simpleName = getClass().getSimpleName();
        
            // Classes in a package containing ".pages." or named with the prefix "FrTab" are left
            // out of the trail; the others lose a leading "Fr".
            if (!fullName.contains(".pages.") && !simpleName.startsWith("FrTab")) {
                if (simpleName.startsWith("Fr")) {
                    simpleName = simpleName.substring(2);
                }
            
                // Example: a trail of "PeopleNearbyTiles" followed by FrQuickMatch becomes
                // "PeopleNearbyTiles  >  QuickMatch", and Crashlytics gets that string with a
                // trailing period; with no earlier trail the name stands alone.
                final String lastScreen = mAcBase.getScreensSequence();

                if (lastScreen != null) {
                    simpleName = lastScreen + "  >  " + simpleName;
                }

                mAcBase.setScreensSequence(simpleName);
    
                CrashlyticsUtils.trackLastScreen(
                        mAcBase.getClass().getSimpleName(),
                        simpleName + "."
                );
            }
        }
    }
    
    /**
     * Default back handling reports RESULT_CANCELED with no data to the target fragment, if one is
     * set; subclasses override this to change it.
     */
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, null);
    }
    
    /**
     * Subclasses call this from onCreateView to inflate their layout; the root must be stored
     * before the overlay is wired, because that step searches mRootView.
     */
    protected View initView(LayoutInflater inflater, @LayoutRes int layoutId) {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied
        // here.
        mRootView = inflater.inflate(layoutId, null);
        // A clickable root consumes touches, so taps on empty space do not fall through to a
        // fragment beneath it.
        mRootView.setClickable(true);
        
        View statusBarPaddingLayout = mRootView.findViewById(R.id.status_bar_padding_layout);
        if (statusBarPaddingLayout != null) {
            statusBarPaddingLayout.setPadding(0, UiUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        
        View fakeLayout = mRootView.findViewById(R.id.fake_layout_for_adjust_resize);
        if (fakeLayout != null) {
            // The cast requires this view's parent to be a LinearLayout; the negative bottom
            // margin equals the status bar height.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fakeLayout.getLayoutParams();
            params.bottomMargin = -UiUtils.getStatusBarHeight(getActivity());
            fakeLayout.setLayoutParams(params);
        }
        
        initActivateAccountLayer();
        
        return mRootView;
    }
    
    /**
     * Picks a toolbar title by the concrete class; a title of 0 means the screen has no
     * deactivation overlay and nothing else is done.
     */
    private void initActivateAccountLayer() {
        int toolbarTitle = 0;
        if (checkClass(FrPeopleNearbyTiles.class) || checkClass(FrPeopleNearbySlider.class)) {
            toolbarTitle = R.string.toolbar_title_people_nearby;
            
        } else if (checkClass(FrDailyMatches.class)) {
            toolbarTitle = R.string.toolbar_title_daily_matches;
            
        } else if (checkClass(FrQuickMatch.class)) {
            toolbarTitle = R.string.toolbar_title_quick_match;
        
        } else if (checkClass(FrChatUsers.class)) {
            toolbarTitle = R.string.toolbar_title_chats;
    
        } else if (checkClass(FrViewedMe.class)) {
            toolbarTitle = R.string.toolbar_title_viewed_me;
    
        } else if (checkClass(FrLikedMe.class)) {
            toolbarTitle = R.string.toolbar_title_liked_me;
    
        } else if (checkClass(FrFavedMe.class)) {
            toolbarTitle = R.string.toolbar_title_faved_me;
        
        } else if (checkClass(FrMyFaves.class)) {
            toolbarTitle = R.string.toolbar_title_my_faves;
    
        } else if (checkClass(FrBlockedUsers.class)) {
            toolbarTitle = R.string.toolbar_title_blocked_users;
    
        } else if (checkClass(FrHiddenUsers.class)) {
            toolbarTitle = R.string.toolbar_title_hidden_users;
        }
        
        if (toolbarTitle != 0) {
            // Each matched screen's layout must contain activate_account_layer holding a toolbar
            // and a footer_button, since the steps below look them up without null checks.
            mActivateAccountLayer = (ViewGroup) mRootView.findViewById(R.id.activate_account_layer);
            initActivateAccountLayerToolbar(toolbarTitle);
            initActivateAccountLayerFooterButton();
            checkActivateAccountLayer();
        }
    }
    
    /**
     * Compares simple names only, so a subclass of a listed fragment does not match, while a class
     * with the same simple name in any package does.
     */
    private boolean checkClass(Class clazz) {
        return getClass().getSimpleName().equals(clazz.getSimpleName());
    }
    
    private void initActivateAccountLayerToolbar(@StringRes int titleId) {
        Toolbar mToolbar = (Toolbar) mActivateAccountLayer.findViewById(R.id.toolbar);
        mToolbar.setTitle(titleId);
    }
    
    private void initActivateAccountLayerFooterButton() {
        Button mFooterButton = (Button) mActivateAccountLayer.findViewById(R.id.footer_button);
        mFooterButton.setOnClickListener(v -> {
            // After the presenter call the overlay's visibility is re-read from the profile's
            // deactivated flag as it stands at that moment.
            mPresenter.deactivateAccount(false);
            checkActivateAccountLayer();
        });
    }
    
    /**
     * Shows the overlay while the profile is deactivated and hides it otherwise; subclasses can
     * call this again whenever that flag may have changed.
     */
    protected void checkActivateAccountLayer() {
        if (mActivateAccountLayer != null) {
            mActivateAccountLayer.setVisibility(Data.PROFILE.getDeactivated() ? View.VISIBLE : View.GONE);
        }
    }
    
    protected void openWebFragment(@StringRes int toolbarTitle, String url) {
        mAcBase.openWebFragment(toolbarTitle, url);
    }
    
    protected void openFragment(Fragment fragment) {
        mAcBase.openFragment(fragment);
    }
    
    protected void openFragmentWithTarget(Fragment fragment, Fragment target) {
        mAcBase.openFragmentWithTarget(fragment, target);
    }
    
    public void openFragmentForResult(Fragment fragment, int resultCode) {
        mAcBase.openFragmentForResult(fragment, resultCode);
    }
    
    /**
     * Unlike the other open helpers, this casts the current activity to AcMain instead of going
     * through mAcBase.
     */
    protected void openFragmentForResultRootWithoutDelay(Fragment fragment, int resultCode) {
        ((AcMain) getActivity()).openFragmentForResultRootWithoutDelay(fragment, resultCode);
    }
    
    protected void openFragmentSingle(FrBase fragment) {
        mAcBase.openFragmentSingle(fragment);
    }
    
    public void openFragmentSingleForResult(FrBase fragment, int resultCode) {
        mAcBase.openFragmentSingleForResult(fragment, resultCode);
    }
    
    protected void openFragmentForResultWithTarget(Fragment fragment, Fragment target, int resultCode) {
        mAcBase.openFragmentForResultWithTarget(fragment, target, resultCode);
    }
    
    /**
     * Hands the result straight to the target's onActivityResult with the stored request code,
     * then clears the target so later calls deliver nothing; with no target the call does nothing.
     */
    public void setResult(int resultCode, Intent intent) {
        Fragment targetFragment = getTargetFragment();

        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), resultCode, intent);

            setTargetFragment(null, resultCode);
        }
    }
    
    public void close() {
        mAcBase.onBackPressed();
    }
    
    protected void closeFragmentsBefore() {
        mAcBase.closeFragmentsBefore();
    }
    
    protected int getColour(@ColorRes int id) {
        return mAcBase.getColour(id);
    }
    
    protected int getInteger(@IntegerRes int id) {
        return mAcBase.getInteger(id);
    }
    
    protected Drawable getDrawable(@DrawableRes int id) {
        return mAcBase.getDrawable(id);
    }
    
    protected float getDimension(@DimenRes int id) {
        return mAcBase.getDimension(id);
    }
    
    protected int getDimensionPixelOffset(@DimenRes int id) {
        return mAcBase.getDimensionPixelOffset(id);
    }
    
    protected boolean getBoolean(@BoolRes int id) {
        return mAcBase.getBoolean(id);
    }
    
    public DialogBuilder getDialogBuilder() {
        return mAcBase.getDialogBuilder();
    }
    
    protected void showKeyboard()  {
        mAcBase.showKeyboard();
    }
    
    protected void showKeyboard(View v)  {
        mAcBase.showKeyboard(v);
    }
    
    public void hideKeyboard() {
        mAcBase.hideKeyboard();
    }
    
    protected void hideFocus(View v) {
        // Lets v take focus in touch mode, drawing it away from whatever held it, then turns that
        // flag back off.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setFocusableInTouchMode(false);
    }
    
    protected void showErrorMessageDialog(String message) {
        getDialogBuilder()
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
    }
    
    public void updateSubscribeButton() {
        AcMain activityMain = getAcMain();
        
        if (activityMain != null) {
            activityMain.getNavigation().updateSubscribeButton();
        }
    }
    
    protected void checkDrawerItemFilter() {
        AcMain activityMain = getAcMain();
        
        if (activityMain != null) {
            activityMain.getNavigation().checkDrawerItemFilter();
        }
    }
    
    /**
     * Both counters drop by one only when the profile is in the daily-matches list and
     * reDrawIfNeed is set; the badge and drawer refresh whenever the main activity is alive.
     */
    public void refreshDailyMatches(PeopleAroundProfile profile, boolean reDrawIfNeed) {
        if (People.getDailyMatches().contains(profile) && reDrawIfNeed) {
            Data.PROFILE.getCounters().newDailyMatchesCount--;
            Data.PROFILE.getCounters().newNotificationsCount--;
        }
    
        AcMain activityMain = getAcMain();
        if (activityMain != null) {
            activityMain.updateBadge();
            activityMain.getNavigation().refreshDailyMatches();
        }
    }
    
    public void updateNotificationsCounters() {
        AcMain activityMain = getAcMain();
    
        if (activityMain != null) {
            activityMain.updateBadge();
            activityMain.getNavigation().updateNotificationsCounters();
        }
    }
    
    protected boolean hasChatInBackStack() {
        return mAcBase.hasChatInBackStack();
    }
    
    protected void backToPeopleNearby() {
        AcMain activityMain = getAcMain();
        
        if (activityMain != null) {
            activityMain.closeFragmentsBefore();
            activityMain.getNavigation().checkPeopleNearby();
        }
    }
    
    public void showNextDrawerFooterBanner() {
        AcMain activityMain = getAcMain();
    
        if (activityMain != null) {
            activityMain.getNavigation().getFooterBanner().showNextBanner();
        }
    }
    
    @Nullable
    private AcMain getAcMain() {
        // Falls back to the activity saved in onCreate once this fragment is detached, and returns
        // null if that activity has been destroyed.
        Activity activity = getActivity();
        
        if (activity == null) {
            activity = mAcBase;
        }
        
        return !activity.isDestroyed() ? (AcMain) activity : null;
    }
    
    /**
     * Builds a horizontal shake of five 40 ms steps, 200 ms in all, moving 3 dp: right, across to
     * left, back to centre, right, then across to left again.
     */
    protected AnimationSet getErrorFieldAnimationSet() {
        TranslateAnimation anim1 = new TranslateAnimation(0, UiUtils.convertDpToPx(3), 0, 0);
        anim1.setDuration(40);
        
        TranslateAnimation anim2 = new TranslateAnimation(UiUtils.convertDpToPx(3), -UiUtils.convertDpToPx(3), 0, 0);
        anim2.setDuration(40);
        // Start offsets are sums of earlier durations, giving starts at 0, 40, 80, 120 and 160 ms
        // so the steps run one after another.
        anim2.setStartOffset(anim1.getDuration());
        
        TranslateAnimation anim3 = new TranslateAnimation(-UiUtils.convertDpToPx(3), 0, 0, 0);
        anim3.setDuration(40);
        anim3.setStartOffset(anim1.getDuration() + anim2.getDuration());
        
        TranslateAnimation anim4 = new TranslateAnimation(0, UiUtils.convertDpToPx(3), 0, 0);
        anim4.setDuration(40);
        anim4.setStartOffset(anim1.getDuration() + anim2.getDuration() + anim3.getDuration());
        
        TranslateAnimation anim5 = new TranslateAnimation(UiUtils.convertDpToPx(3), -UiUtils.convertDpToPx(3), 0, 0);
        anim5.setDuration(40);
        anim5.setStartOffset(anim1.getDuration() + anim2.getDuration() + anim3.getDuration() + anim4.getDuration());
        
        // Passing false lets each step keep its own interpolator instead of sharing the set's.
        AnimationSet anim = new AnimationSet(false);
        anim.addAnimation(anim1);
        anim.addAnimation(anim2);
        anim.addAnimation(anim3);
        anim.addAnimation(anim4);
        anim.addAnimation(anim5);
        
        return anim;
    }
    
    /**
     * Uses a fixed grey for header and description and the registration clickable colour for the
     * links.
     */
    protected void initCancelRecurring(View view) {
        initCancelRecurring(view,
                Color.parseColor("#4a4a4a"),
                Color.parseColor("#4a4a4a"),
                ContextCompat.getColor(view.getContext(), R.color.registration_text_secondary_clickable));
    }
    
    protected void initCancelRecurring(View view, int headerColor, int descriptionColor, int termsColor) {
        // When recurring cancel isn't available or the profile is VIP, the block's visibility is
        // left as the layout sets it.
        if (mPresenter.isRecurringCancelAvailable() && !Data.PROFILE.getIsVip()) {
            ViewGroup mCancelRecurringContainer = (ViewGroup) view.findViewById(R.id.cancel_recurring_container);
            mCancelRecurringContainer.setVisibility(View.VISIBLE);
            
            TextView mCancelRecurringHeader = (TextView) view.findViewById(R.id.cancel_recurring_header);
            mCancelRecurringHeader.setTextColor(headerColor);
            
            // The string marks the terms link between two #1# tags and the privacy link between
            // two #2# tags; all tags are stripped from the displayed text.
            String description = getString(R.string.cancel_recurring_description);
            
            String cleanStr = description.replaceAll("#1#", "").replaceAll("#2#", "");
            
            CustomClickableSpan termsSpan = new CustomClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openWebFragment(R.string.toolbar_title_terms_of_use, Data.APP_CONFIG.getOriginalTermsLink());
                }
            };
            
            CustomClickableSpan privateSpan = new CustomClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openWebFragment(R.string.toolbar_title_privacy_policy, Data.APP_CONFIG.getPrivacyLink());
                }
            };
            
            // Span bounds are shifted by the length of the "#n#" tags removed before them
            SpannableString ss = new SpannableString(cleanStr);
            // Example: for "a #1#b#1# c #2#d#2#" the clean text is "a b c d"; the terms span runs
            // from 2 to 6 - 3 = 3 over "b" and the privacy span from 12 - 6 = 6 to 16 - 3 - 6 = 7
            // over "d", which holds only when both #1# tags come before the #2# tags.
            ss.setSpan(termsSpan, description.indexOf("#1#"), description.lastIndexOf("#1#") - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(privateSpan, description.indexOf("#2#") - 6, description.lastIndexOf("#2#") - 3 - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            TextView mCancelRecurringDescription = (TextView) view.findViewById(R.id.cancel_recurring_description);
            mCancelRecurringDescription.setText(ss, TextView.BufferType.SPANNABLE);
            mCancelRecurringDescription.setTextColor(descriptionColor);
            // LinkMovementMethod is what makes the clickable spans respond to taps.
            mCancelRecurringDescription.setMovementMethod(LinkMovementMethod.getInstance());
            mCancelRecurringDescription.setLinkTextColor(termsColor);
        }
    }
}
