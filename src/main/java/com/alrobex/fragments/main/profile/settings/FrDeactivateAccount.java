/*
 * Offers two ways to end an account: deactivation from the footer button, or deletion from a text
 * link that uses a reason passed in through getInstance. Deactivation asks the presenter to
 * deactivate, closes the earlier fragments and opens the profile screen as the new root. Deletion
 * disables the drawer, sends an analytics event, asks the presenter to delete the account and log
 * out fully, and plays a deletion animation whose listener sends the user to the splash screen.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrDeactivateAccount;
import com.alrobex.ui.views.AnimationDeletion;
import com.alrobex.utils.AnalyticsUtils;

public class FrDeactivateAccount extends FrBase {

    private PresenterFrDeactivateAccount mPresenter;
    private String mReason;
    /**
     * Set when deletion is tapped and returned by isBackPressedAvailable.
     */
    private boolean mIsAnimationStarted;

    /**
     * The reason is stored under "reason_text" and read back in onCreate. Fragment arguments are
     * restored when the fragment is recreated.
     */
    public static Fragment getInstance(String reason) {
        Bundle args = new Bundle();
        args.putString("reason_text", reason);

        Fragment fragment = new FrDeactivateAccount();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrDeactivateAccount(this);
        // getArguments is non-null here only when the fragment was built through getInstance.
        mReason = getArguments().getString("reason_text");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_deactivate_account);

        initFooterButton(view);
        initDeleteAccount(view);

        return view;
    }

    private void initFooterButton(View view){
        Button mFooterButton = view.findViewById(R.id.footer_button);
        mFooterButton.setOnClickListener(v -> {
            mPresenter.deactivateAccount(true);
            // Earlier fragments are closed first, so the profile screen opens as the root.
            closeFragmentsBefore();
            openFragmentForResultRootWithoutDelay(FrMyProfile.Companion.newInstance(false), 15);
        });
    }

    private void initDeleteAccount(View view){
        TextView mDeleteAccountTV = view.findViewById(R.id.delete_account);

        mDeleteAccountTV.setOnClickListener(v -> {
            // The flag is set before the activity check, so it stays true even when the steps
            // below are skipped.
            mIsAnimationStarted = true;

            AcMain acMain = (AcMain) getActivity();
            if(acMain != null) {
                acMain.enableDrawer(false);
                AnalyticsUtils.sendDeleteAccount();
                mPresenter.deleteAccount(mReason);

                final AnimationDeletion mAnimationDeletion = view.findViewById(R.id.animation_deletion);
                mAnimationDeletion.setVisibility(View.VISIBLE);

                // Logout is requested right away, and navigation waits for the animation's
                // listener.
                mPresenter.fullLogout(false);

                mAnimationDeletion.setListener(() -> mPresenter.goToSplashScreen());
                mAnimationDeletion.startAnimation();
            }
        });
    }

    public boolean isBackPressedAvailable() {
        return mIsAnimationStarted;
    }
}
