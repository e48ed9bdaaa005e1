package com.alrobex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Extras;
import com.alrobex.constants.RequestCodes;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.FrWebInformation;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.profile.settings.FrDeactivateAccount;
import com.alrobex.fragments.main.profile.settings.FrDeleteMyAccount;
import com.alrobex.fragments.main.purchases.subs.FrInAppPurchaseBase;
import com.alrobex.fragments.registration.FrRegistrationMain;
import com.alrobex.models.EventsNode;
import com.alrobex.ui.dialog.DialogBuilder;

/**
 * Base for the app's activities. Fragments are stacked in R.id.fragment_container: the first one is
 * the root (added without a back stack entry), every other one is added on top of it and popped by
 * back. Results of "ForResult" opens go straight to the target fragment (see FrBase.setResult).
 */
public abstract class AcBase extends AppCompatActivity {

    /**
     * Tag for the root, so getRootFragment finds it whatever fragments lie above it.
     */
    static final String ROOT_FRAGMENT_TAG = "root_fragment";

    /**
     * A deep link that waits for the session it needs (token log in, data loading); AcMain hands it
     * to EventHandler once it runs with that session.
     */
    static EmailDeepLinkData sEmailDeepLinkData;

    /**
     * Set in onStop and cleared in onStart, so it is true only between the two. It starts as
     * false.
     */
    private boolean mIsActivityStopped;
    /**
     * Only stored and returned here; null until setScreensSequence is called.
     */
    private String mScreensSequence;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens draw under the status bar: layouts pad their status_bar_padding_layout by its
        // height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsActivityStopped = false;
    }

    @Override
    protected void onStop() {
        mIsActivityStopped = true;
        super.onStop();
    }

    public boolean isActivityStopped() {
        return mIsActivityStopped;
    }

    /**
     * The current fragment gets its own back action first (FrBase.onBackPressed sets its result),
     * then it is popped. With only the root left, the activity closes.
     */
    @Override
    public void onBackPressed() {
        // Read before anything pops, so the lock check and the back action both apply to the
        // screen the user sees.
        Fragment fragment = getCurrentFragment();

        // A locked screen stays, and its own onBackPressed is not called either.
        if (isBackPressedLocked(fragment)) {
            return;
        }

        if (fragment instanceof FrBase) {
            ((FrBase) fragment).onBackPressed();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The root has no back stack entry, so a count of zero means only the root is left and the
        // default back closes the activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These screens return true from isBackPressedAvailable while a request or an animation runs;
     * back is ignored then.
     */
    protected boolean isBackPressedLocked(Fragment fragment) {
        if (fragment instanceof FrRegistrationMain) {
            return ((FrRegistrationMain) fragment).isBackPressedAvailable();
        } else if (fragment instanceof FrInAppPurchaseBase) {
            return ((FrInAppPurchaseBase) fragment).isBackPressedAvailable();
        } else if (fragment instanceof FrDeactivateAccount) {
            return ((FrDeactivateAccount) fragment).isBackPressedAvailable();
        } else if (fragment instanceof FrDeleteMyAccount) {
            return ((FrDeleteMyAccount) fragment).isBackPressedAvailable();
        }
        // Any other fragment, null included, is never locked.
        return false;
    }

    /**
     * The billing screen is started by the activity (InAppBillingManager) and the storage
     * permission is asked by the activity (FrTeachToUploadPhotos), so their answers are handed to
     * the fragment on top.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment fragment = getCurrentFragment();
        // Only PURCHASE results are forwarded. With no fragment in the container the result is
        // dropped here.
        if (requestCode == RequestCodes.PURCHASE && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Fragment fragment = getCurrentFragment();
        // Only PERMISSION_REQUEST answers are forwarded, and only while the container holds a
        // fragment.
        if (requestCode == RequestCodes.PERMISSION_REQUEST && fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Puts the fragment in the container as the root, with no back stack entry.
     */
    protected void setRootFragment(Fragment fragment) {
        // replace removes every fragment now in the container. The commit runs later, so
        // getRootFragment and getCurrentFragment can return null until it has run; AcMain calls
        // executePendingTransactions right after.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, ROOT_FRAGMENT_TAG)
                .commit();
    }

    @Nullable
    protected Fragment getRootFragment() {
        return getSupportFragmentManager().findFragmentByTag(ROOT_FRAGMENT_TAG);
    }

    /**
     * Every open goes through here; the public variants call no other public variant, so
     * AcMain can delay each of them once.
     */
    private void addFragment(Fragment fragment) {
        // the entry is named as its fragment is tagged: screens close themselves by popping the top entry's name
        // and find the fragment by it (FrInstagramAuthentication, FrPhotoRequirements)
        String name = fragment.getClass().getName();
        // add keeps the lower fragments alive under the new one. Two open screens of one class
        // share a tag and an entry name, so a lookup by that name cannot tell them apart. commit
        // throws IllegalStateException once the state is saved, and a delayed open from AcMain can
        // run then.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, name)
                .addToBackStack(name)
                .commit();
    }

    public void openFragment(Fragment fragment) {
        addFragment(fragment);
    }

    public void openFragmentWithTarget(Fragment fragment, Fragment target) {
        // Request code 0, so a target that checks codes should not use 0 for its own requests.
        fragment.setTargetFragment(target, 0);
        addFragment(fragment);
    }

    /**
     * The fragment on top now gets the result.
     */
    public void openFragmentForResult(Fragment fragment, int requestCode) {
        // The top fragment is read before the new one is added, so the screen beneath becomes the
        // target. It is null when the container is empty.
        fragment.setTargetFragment(getCurrentFragment(), requestCode);
        addFragment(fragment);
    }

    public void openFragmentForResultWithTarget(Fragment fragment, Fragment target, int requestCode) {
        fragment.setTargetFragment(target, requestCode);
        addFragment(fragment);
    }

    /**
     * Does nothing when a fragment of the same class is already on top, so a second tap does not
     * stack the same screen twice.
     */
    public void openFragmentSingle(Fragment fragment) {
        // Only the class is compared, so a screen of the same class with other arguments is
        // skipped too.
        if (!isOnTop(fragment)) {
            addFragment(fragment);
        }
    }

    public void openFragmentSingleForResult(Fragment fragment, int requestCode) {
        if (!isOnTop(fragment)) {
            // The target is set only when the fragment really opens, so a skipped open leaves it
            // untouched.
            fragment.setTargetFragment(getCurrentFragment(), requestCode);
            addFragment(fragment);
        }
    }

    private boolean isOnTop(Fragment fragment) {
        Fragment currentFragment = getCurrentFragment();
        // Exact class match: a subclass of the top fragment's class does not count.
        return currentFragment != null && currentFragment.getClass() == fragment.getClass();
    }

    public void openWebFragment(@StringRes int toolbarTitle, String url) {
        addFragment(FrWebInformation.getInstance(toolbarTitle, url));
    }

    /**
     * Closes every fragment above the root.
     */
    public void closeFragmentsBefore() {
        // A null name with INCLUSIVE empties the whole back stack. The root stays because it has
        // no entry. The pop runs later, not within this call.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Nullable
    public Fragment getCurrentFragment() {
        // findFragmentById returns the most recently added fragment in the container, i.e. the top
        // of the stack.
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public boolean hasChatInBackStack() {
        // getFragments lists every fragment the manager holds, the root included, not only back
        // stack entries.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FrChat) {
                return true;
            }
        }
        return false;
    }

    /**
     * The argument only names the class looked for (FrChat passes a new FrUser).
     */
    public boolean isUserFragmentFound(FrUser frUser) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Exact class match, so a subclass of FrUser is not found.
            if (fragment.getClass() == frUser.getClass()) {
                return true;
            }
        }
        return false;
    }

    public String getScreensSequence() {
        return mScreensSequence;
    }

    public void setScreensSequence(String screensSequence) {
        mScreensSequence = screensSequence;
    }

    /**
     * These lookups throw Resources.NotFoundException for an unknown id.
     */
    public int getColour(@ColorRes int id) {
        return ContextCompat.getColor(this, id);
    }

    public int getInteger(@IntegerRes int id) {
        return getResources().getInteger(id);
    }

    public float getDimension(@DimenRes int id) {
        return getResources().getDimension(id);
    }

    public int getDimensionPixelOffset(@DimenRes int id) {
        return getResources().getDimensionPixelOffset(id);
    }

    public boolean getBoolean(@BoolRes int id) {
        return getResources().getBoolean(id);
    }

    public DialogBuilder getDialogBuilder() {
        return DialogBuilder.getInstance(getSupportFragmentManager());
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // This is a toggle: with the keyboard already shown, the call can hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // showSoftInput acts on the focused view, so focus is asked for first. SHOW_IMPLICIT
            // lets the system decline.
            v.requestFocus();
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            // With nothing focused, the decor view's token is used so the keyboard of this window
            // still hides.
            if (view == null) {
                view = getWindow().getDecorView();
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called by FrStart once its video is ready. When the activity was opened from the splash
     * screen, the splash cover fades out and the start screen fades in.
     */
    public void startSplashAnimation(View view) {
        View cover = findViewById(R.id.splash_cover);
        // The cover is visible only when AcRegistration showed it for a start from the splash
        // screen. Otherwise the view's alpha is left as it is.
        if (cover != null && cover.getVisibility() == View.VISIBLE) {
            view.setAlpha(0f);
            // Both animations use one duration, so the screen becomes opaque as the cover becomes
            // transparent. GONE at the end removes the cover from layout and drawing.
            view.animate().alpha(1f).setDuration(Constants.ANIMATION_DURATION);
            cover.animate()
                    .alpha(0f)
                    .setDuration(Constants.ANIMATION_DURATION)
                    .withEndAction(() -> cover.setVisibility(View.GONE));
        }
    }

    /**
     * @param isClearTask true closes every activity of the task (registration, loading, an old
     *                    main screen), so the new main screen is the only one.
     */
    public void startMainActivity(boolean isClearTask) {
        Intent intent = new Intent(this, AcMain.class);
        if (isClearTask) {
            // CLEAR_TASK takes effect only together with NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        // It must follow startActivity directly to apply to this transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // finish so this screen leaves the stack even when the task is not cleared.
        finish();
    }

    /**
     * After a log in: a complete profile loads the user's data and opens the main screen, an
     * incomplete one goes on with the registration steps.
     */
    public void successLogIn(boolean isProfileFull) {
        Intent intent = new Intent(this, isProfileFull ? AcLoadingScreen.class : AcRegistration.class);
        if (!isProfileFull) {
            // AcRegistration reads this to skip FrStart and go straight to the steps.
            intent.putExtra(Extras.START_STEPS, true);
        }
        // Always clears the task, so back from loading or registration cannot return to the log in
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * The screen a notification or an e-mail link asks for, as EventHandler.handleEvent reads it.
     */
    public static class EmailDeepLinkData {
        public String mBackStack;
        public String mVipFeature;
        public String mProfileId;
        public EventsNode mEventsNode;

        /**
         * Each field is null when its extra is absent. AcMain drops the whole link when mBackStack
         * is null.
         */
        EmailDeepLinkData(Intent intent) {
            mBackStack = intent.getStringExtra(Extras.BACK_STACK);
            mVipFeature = intent.getStringExtra(Extras.VIP_FEATURE);
            mProfileId = intent.getStringExtra(Extras.PROFILE_ID);
            mEventsNode = intent.getParcelableExtra(Extras.EVENT_NODE);
        }
    }
}
