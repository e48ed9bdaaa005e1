/*
 * Account settings screen that wires each row to an action: sub-screens for email, password,
 * account deletion and quick replies, a switch that hides the profile, a confirmed logout, and a
 * restore-purchase flow. The presenter created in onCreate does the server work, while the shared
 * Data.PROFILE object is updated locally so other screens see the change. Restoring shows the
 * full-screen progress, asks the presenter for a product sku, sends a buy mutation with it, and
 * then updates the profile and shows a dialog; each of the shown outcomes hides the progress
 * again.
 */
package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BuyMutation;
import com.alrobex.models.Boosts;
import com.alrobex.models.Profile;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrAccountSettings;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;

public class FrAccountSettings extends FrBase {

    private PresenterFrAccountSettings mPresenter;
    private FullScreenProgressBlue mFullScreenProgressBlue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrAccountSettings(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = initView(inflater, R.layout.fr_account_settings);

        mFullScreenProgressBlue = rootView.findViewById(R.id.full_screen_progress);

        initChangeFields(rootView);
        initDeleteMyAccount(rootView);
        initQuickReply(rootView);
        initHideProfile(rootView);
        initFooterButton(rootView);

        return rootView;
    }

    private void initChangeFields(View rootView) {
        rootView.findViewById(R.id.account_settings_change_email).setOnClickListener(v -> openFragment(new FrChangeEmail()));
        rootView.findViewById(R.id.account_settings_change_password).setOnClickListener(v -> openFragment(new FrChangePassword()));
        // A user already marked VIP gets the plain success dialog without any network call.
        rootView.findViewById(R.id.account_settings_restore_purchase).setOnClickListener(v -> {
            if (!Data.PROFILE.getIsVip()) {
                showProgress();
                // A null sku is treated as nothing to restore and leads to the error dialog
                // instead of a mutation.
                mPresenter.checkProducts(this, sku -> {
                    if (sku != null) {
                        mPresenter.buyVip(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_vip, sku)) {
                            @Override
                            public void onError(Exception e) {
                                hideProgress();
                            }

                            @Override
                            public void onNext(GraphqlData data) {
                                hideProgress();

                                // Only the expiry date is copied from the server's profile; the
                                // VIP flags are set locally to true.
                                Profile profile = data.buyVip.viewer.getProfile();
                                Data.PROFILE.setVipExpiresDate(profile.getVipExpiresDate());
                                Data.PROFILE.setIsVip(true);
                                Data.PROFILE.getVerification().setVip(true);
                                boolean subscriptionMoved = data.buyVip.subscriptionMoved;
                                // Boosts are only granted when the subscription was not moved from
                                // elsewhere, e.g. a count of 2 becomes 7; a moved subscription
                                // gets no boosts and a different message.
                                if (!subscriptionMoved) {
                                    Boosts boosts = Data.PROFILE.getBoosts();
                                    boosts.setCount(boosts.getCount() + 5);
                                }

                                updateSubscribeButton();
                                showRestorePurchaseSuccessDialog(subscriptionMoved);
                            }
                        });
                    } else {
                        hideProgress();
                        showRestorePurchaseErrorDialog();
                    }
                });
            } else {
                showRestorePurchaseSuccessDialog(false);
            }
        });
    }

    /**
     * False selects the normal success message and true the subscription-moved message.
     */
    final void showRestorePurchaseSuccessDialog(boolean subscriptionMoved) {
        getDialogBuilder()
            .setMessage(!subscriptionMoved ? R.string.dialog_message_restore_purchase_success : R.string.dialog_message_restore_purchase_subscription_moved)
            .setPositiveButton(R.string.dialog_button_ok)
            .showDialog();
    }

    private void showRestorePurchaseErrorDialog() {
        getDialogBuilder()
            .setMessage(R.string.dialog_message_restore_purchase_error)
            .setPositiveButton(R.string.dialog_button_ok)
            .showDialog();
    }

    private void initDeleteMyAccount(View rootView) {
        rootView.findViewById(R.id.account_settings_delete_my_account).setOnClickListener(v -> openFragment(new FrDeleteMyAccount()));
    }

    private void initQuickReply(View rootView) {
        // When quick reply is unavailable the whole bar is hidden, so its row needs no click
        // listener.
        if (mPresenter.isQuickReplyAvailable()) {
            rootView.findViewById(R.id.account_settings_quick_reply_settings).setOnClickListener(v -> {
                openFragment(new FrQuickReplySettings());
            });
        } else {
            rootView.findViewById(R.id.account_settings_quick_reply_settings_bar).setVisibility(View.GONE);
        }
    }

    private void initHideProfile(View rootView) {
        SwitchCompat hideProfile = rootView.findViewById(R.id.account_settings_hide_profile);
        // The checked state is set before the listener is attached, so showing the current value
        // does not send a hide request.
        hideProfile.setChecked(Data.PROFILE.getHidden());
        hideProfile.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPresenter.hideProfile(isChecked);
            // The shared profile flag is set right after the presenter call, without waiting for a
            // server result.
            Data.PROFILE.setHidden(isChecked);
        });
    }

    private void initFooterButton(View rootView) {
        rootView.findViewById(R.id.account_settings_logout).setOnClickListener(view ->
            getDialogBuilder()
                .setTitle(R.string.account_settings_logout_title)
                .setMessage(R.string.account_settings_logout_message)
                .setNegativeButton(R.string.dialog_button_cancel)
                .setPositiveButton(R.string.account_settings_logout, (dialog, which) -> {
                    // Analytics is sent before the full logout starts.
                    AnalyticsUtils.sendLogout();
                    mPresenter.fullLogout(true);
                })
                .showDialog());
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }

}
