/*
 * Runs the account-deletion screen: the user must enter a reason, confirm in one or more dialogs,
 * and is then taken to the deactivation screen with that reason. Non-VIP users whom the presenter
 * flags for the deletion trial are first sent to the free-trial screen, once per fragment
 * instance, either from the reason placeholder or from the first delete press. The trial dialog
 * can also start a purchase: the presenter checks products, and a found purchase goes to
 * finishPurchasing, which sends buyVip. A successful result writes the new VIP state into the
 * shared Data.PROFILE and then plays an animation or shows a success dialog.
 */
package com.alrobex.fragments.main.profile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BuyMutation;
import com.alrobex.models.Profile;
import com.alrobex.models.Purchase;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrDeleteMyAccount;
import com.alrobex.ui.SubscriptionAnimationHelper;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.DateFormatter;
import com.alrobex.utils.NetworkUtils;

import java.util.Date;

public class FrDeleteMyAccount extends FrBase {

    private FullScreenProgressBlue mFullScreenProgressBlue;
    private PresenterFrDeleteMyAccount mPresenter;
    /**
     * Holds the object Data.PROFILE pointed to when the fragment was created, so VIP checks here
     * see the fields that finishPurchasing later sets on Data.PROFILE.
     */
    private Profile mProfile;

    private EditText mReason;
    /**
     * Clickable placeholder over the reason field that opens the trial offer; it is hidden when no
     * offer applies or once the trial has been shown.
     */
    private View mReasonStub;

    /**
     * Set by showTrial so the footer button offers the trial only on the first press and goes
     * straight to deletion after that.
     */
    private boolean mTrialShown;
    /**
     * True from the start of the post-purchase animation until its completion callback runs;
     * isBackPressedAvailable reports this value.
     */
    boolean mIsAnimationStarted;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProfile = Data.PROFILE;
        mPresenter = new PresenterFrDeleteMyAccount(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_delete_my_account);
        initToolbar(v);
        initFooterButton(v);
        initVipHeader(v);
        mFullScreenProgressBlue = v.findViewById(R.id.full_screen_progress);
        mReason = v.findViewById(R.id.delete_my_account_reason);
        mReasonStub = v.findViewById(R.id.delete_my_account_reason_stub);
        // Same condition as the footer's first press, minus the shown-once flag, so the
        // placeholder only exists while a trial can be offered.
        if(!mProfile.getIsVip() && mPresenter.isShowTrialDeletion()){
            mReasonStub.setOnClickListener(view -> showTrial());
        } else {
            mReasonStub.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Shows the VIP expiry note only for VIP profiles; the expiry value is in seconds and is
     * multiplied by 1000 to build a Date, so 86400 becomes 86,400,000 ms. A null expiry uses a
     * text fallback instead of a date.
     */
    private void initVipHeader(View v){
        TextView vipExpiresDate = v.findViewById(R.id.delete_my_account_expires_date);
        if(mProfile.getIsVip()){

            boolean hasVipExpiresDate = mProfile.getVipExpiresDate() != null;

            String expiresDate = getString(R.string.delete_my_account_note,
                    hasVipExpiresDate ? DateFormatter.formatDate(new Date((long) mProfile.getVipExpiresDate() * 1000L), R.string.pattern_date_delete_my_account) : "infinity");
            vipExpiresDate.setText(expiresDate);
            vipExpiresDate.setVisibility(View.VISIBLE);
        }else{
            vipExpiresDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the subscription purchase flow
        if (requestCode == 20) {
            mPresenter.completePurchasing(resultCode, data);
        }else {
            // Any other request code is logged before the base class handles it.
            CrashlyticsUtils.trackSubscribeActivityResultRequestCode(requestCode, this);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initToolbar(View v){
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        // The toolbar delete icon clicks the footer button, so both go through the same
        // trial-or-delete logic.
        toolbar.addButton(
                R.drawable.ic_delete_blue_24dp,
                (Toolbar.OnImageClickListener) () -> v.findViewById(R.id.footer_button).callOnClick());
    }

    private void initFooterButton(View v) {
        Button deleteMyAccount = v.findViewById(R.id.footer_button);
        deleteMyAccount.setOnClickListener(view -> tryToShowOverlay(deleteMyAccount));
    }

    private void tryToShowOverlay(View deleteMyAccount) {
        if(!mProfile.getIsVip() && !mTrialShown && mPresenter.isShowTrialDeletion()){
            showTrial();
        }else {
            tryToDeleteMyAccount(deleteMyAccount);
        }
    }

    private void showTrial(){
        mTrialShown = true;
        mReasonStub.setVisibility(View.GONE);
        openFragment(FrFreeTrialBase.getInstance(Constants.SubPurchasePropertyValue.DELETION));
    }

    /**
     * Picks the confirmation path. An empty reason shows a message and stops. A VIP gets one red
     * alert naming the expiry date. A flagged non-VIP gets a dialog offering the trial or
     * deletion. Any other non-VIP goes straight to the second dialog.
     */
    private void tryToDeleteMyAccount(View deleteMyAccount) {
        if(TextUtils.isEmpty(mReason.getText())){
            getDialogBuilder()
                    .setMessage(R.string.delete_my_account_reason_message)
                    .setPositiveButton(R.string.dialog_button_ok)
                    .showDialog();
            return;
        }
        if(mProfile.getIsVip()){
            String expiresDate = mProfile.getVipExpiresDate() != null
                    ? DateFormatter.formatDate(new Date((long) mProfile.getVipExpiresDate() * 1000L), R.string.pattern_date_delete_my_account)
                    : "the second coming of Christ";
            String alert = getString(R.string.delete_my_account_alert, expiresDate);
            Spannable spanText = new SpannableString(alert);
            // Colors the whole alert red, from index 0 to its full length.
            spanText.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.app_base_red)),
                    0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            getDialogBuilder()
                    .setTitle(R.string.delete_my_account_question)
                    .setMessage(spanText)
                    .setNegativeButton(R.string.delete_my_account_delete, (dialog, which) -> showDeactivateAccountScreen())
                    .setPositiveButton(R.string.dialog_button_cancel)
                    .showDialog();
        } else {
            // A flagged non-VIP who chooses deletion sees two dialogs in a row, this one and then
            // showDeleteMyAccountDialog.
            if(mPresenter.isShowTrialDeletion()){
                getDialogBuilder()
                        .setTitle(R.string.delete_my_account_question)
                        .setMessage(R.string.delete_my_account_note_free_first)
                        .setNegativeButton(R.string.delete_my_account_delete_account, (dialog, which) -> showDeleteMyAccountDialog())
                        .setPositiveButton(R.string.delete_my_account_start_free_trial, (dialog, which) -> {
                            // Without a network the purchase is not attempted and the
                            // check-internet dialog is shown, given the footer button.
                            if(NetworkUtils.isNetworkAvailable()){
                                showProgress();
                                // If the product check returns an existing purchase, it is sent to
                                // the server with purchasing false, which ends in the success
                                // dialog; with null, a new free-trial purchase is started instead.
                                mPresenter.checkProducts(FrDeleteMyAccount.this, purchase -> {
                                    if (purchase != null) {
                                        finishPurchasing(purchase, false);
                                    } else {
                                        mPresenter.purchaseFreeTrial();
                                    }
                                });
                            }else {
                                DialogShower.showCheckInternetDialog(getFragmentManager(), deleteMyAccount);
                            }
                        })
                        .showDialog();
            } else {
                showDeleteMyAccountDialog();
            }
        }
    }

    private void showDeleteMyAccountDialog(){
        getDialogBuilder().setTitle(R.string.delete_my_account_question)
                .setMessage(R.string.delete_my_account_note_free_second)
                .setNegativeButton(R.string.delete_my_account_delete, (dialog1, which1) -> showDeactivateAccountScreen())
                .setPositiveButton(R.string.dialog_button_cancel)
                .showDialog();
    }

    private void showDeactivateAccountScreen() {
        hideKeyboard();
        // Passes null rather than an empty string when no reason text is present.
        openFragment(FrDeactivateAccount.getInstance(TextUtils.isEmpty(mReason.getText()) ? null : mReason.getText().toString()));
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    /**
     * Public so the presenter and the purchase observer can dismiss the progress overlay that
     * showProgress opened.
     */
    public void hideProgress(){
        mFullScreenProgressBlue.hide();
    }

    /**
     * Sends the purchase through buyVip. The purchasing flag selects the ending: true plays the
     * trial animation, false shows a success dialog.
     */
    public void finishPurchasing(Purchase purchase, boolean purchasing){
        mPresenter.buyVip(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_vip, purchase)) {
            @Override
            public void onError(Exception error) {
                // On error only the progress overlay is removed; the profile is left unchanged.
                hideProgress();
            }

            @Override
            public void onNext(GraphqlData data) {
                hideProgress();
                // Copies the server's expiry and sets VIP on the shared profile, so later checks
                // in this fragment take the VIP branches.
                Data.PROFILE.setVipExpiresDate(data.buyVip.viewer.getProfile().getVipExpiresDate());
                Data.PROFILE.setIsVip(true);
                boolean subscriptionMoved = data.buyVip.subscriptionMoved;
                // The trial-start event is sent only when the server reports that the subscription
                // was not moved.
                if(!subscriptionMoved) {
                    AnalyticsUtils.sendTrialStart(Constants.SubPurchasePropertyValue.DELETION);
                }

                FrDeleteMyAccount.this.updateSubscribeButton();
                if (purchasing) {
                    mIsAnimationStarted = true;
                    AcMain activity = (AcMain) getActivity();
                    if (activity != null) {
                        // The drawer is disabled while the animation runs and re-enabled in its
                        // completion callback before returning to the people-nearby screen.
                        activity.enableDrawer(false);
                        SubscriptionAnimationHelper animationHelper = new SubscriptionAnimationHelper(getView());
                        animationHelper.setTrialMode();
                        animationHelper.startAnimation(() -> {
                            mIsAnimationStarted = false;
                            activity.enableDrawer(true);
                            backToPeopleNearby();
                        });
                    }
                }  else {
                    // The dialog text depends on whether the subscription was moved; closing it
                    // returns to the people-nearby screen.
                    int titleId = !subscriptionMoved ? R.string.dialog_message_restore_purchase_success : R.string.dialog_message_restore_purchase_subscription_moved;
                    DialogShower.showSuccessPurchasingDialog(getFragmentManager(), titleId, (dialog, which) -> backToPeopleNearby());
                }
            }
        });
    }

    public boolean isBackPressedAvailable() {
        return mIsAnimationStarted;
    }
}
