/*
 * Runs a registration step that sells a subscription. It builds one card for each one-, three-,
 * six- or twelve-month subscription offer in the app config. A tap on a card needs a network
 * connection; it then shows a full-screen progress and asks the presenter whether a purchase
 * already exists. An existing purchase goes straight to finishPurchasing as a restore; otherwise
 * the presenter starts a new purchase, whose result comes back through onActivityResult.
 * finishPurchasing sends the buy mutation, marks the shared profile as VIP, and shows a dialog or
 * an animation before finishActivity advances registration.
 */
package com.alrobex.fragments.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BuyMutation;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Purchase;
import com.alrobex.models.TypePaymentPages;
import com.alrobex.presenters.for_fragments.registration.PresenterFrGetFullAccess;
import com.alrobex.ui.SubscriptionAnimationHelper;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.PurchaseCardReg;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.PurchaseUtils;

import java.util.List;

public class FrGetFullAccess extends FrRegistrationBase {
    private PresenterFrGetFullAccess mPresenter;
    private FullScreenProgressBlue mFullScreenProgressBlue;
    StepProgress mStepProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, because initStepProgress and
        // initPurchaseCards both query it there.
        mPresenter = new PresenterFrGetFullAccess(this);

        AnalyticsUtils.sendSubView(Constants.SubPurchasePropertyValue.STEP, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_get_full_access);

        initButtonClose(view);
        initStepProgress(view);
        initPurchaseCards(view);
        initCancelRecurring(view);


        // The click listeners use this view only when tapped, so assigning it after the cards are
        // wired is enough.
        mFullScreenProgressBlue = view.findViewById(R.id.full_screen_progress);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 20 is the request code of the purchase flow
        if (requestCode == 20) {
            // Returning here skips super, so only the presenter handles the purchase result.
            mPresenter.completePurchasing(resultCode, data);
            return;
        } else {

            // Any other request code is reported to Crashlytics and then still passed on to super.
            CrashlyticsUtils.trackSubscribeActivityResultRequestCode(requestCode, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }

    private void initButtonClose(View view) {
        ((ImageView) view.findViewById(R.id.close)).setOnClickListener(v -> {
            AnalyticsUtils.sendStepSubscribe("close");
            // Closing goes through the same finishActivity route as a finished purchase, so the
            // close event and the step advance happen either way.
            finishActivity();
        });
    }

    private void initStepProgress(View view) {
        mStepProgress = view.findViewById(R.id.step_progress);

        // When the profile is loaded and quick reply is available, there is one more step, so the
        // bar shows 3 of 4; otherwise the quick-reply step is hidden and it shows 2 of 3. A later
        // successful buy adds one, for example 3 to 4.
        if (Data.PROFILE != null && mPresenter.isQuickReplyAvailable()) {
            mStepProgress.setTotalCount(4);
            mStepProgress.setProgress(3);
        } else {
            view.findViewById(R.id.full_access_step_quick_reply).setVisibility(View.GONE);
            mStepProgress.setTotalCount(3);
            mStepProgress.setProgress(2);
        }
    }


    private void initPurchaseCards(View view) {

        // Only default-type subscription offers are turned into cards.
        List<InAppPurchase> inAppPurchases = Data.APP_CONFIG.getInAppPurchasesByTypes(
                mPresenter,
                Constants.PurchaseItemTypeEnum.DEFAULT,
                Constants.PurchaseTypeEnum.SUBSCRIPTION);

        // The one-month plan is the baseline for the savings shown on the other cards
        InAppPurchase basePurchase = null;

        // Takes the first offer with a duration of 1 as the base; if no such offer exists,
        // basePurchase stays null and is passed on as is.
        for (InAppPurchase inAppPurchase : inAppPurchases) {
            if (inAppPurchase.getDurationValue().equals(1)) {
                basePurchase = inAppPurchase;
                break;
            }
        }

        for (InAppPurchase inAppPurchase : inAppPurchases) {

            // Only durations 1, 3, 6 and 12 have a card, and other offers are ignored. A card is
            // made visible only when an offer matches it. Two offers with the same duration would
            // both configure the same card.
            switch (inAppPurchase.getDurationValue()) {
                case 1:
                    initPurchaseCard(view, R.id.purchase_card_1_month, inAppPurchase, basePurchase);
                    break;
                case 3:
                    initPurchaseCard(view, R.id.purchase_card_3_months, inAppPurchase, basePurchase);
                    break;
                case 6:
                    initPurchaseCard(view, R.id.purchase_card_6_months, inAppPurchase, basePurchase);
                    break;
                case 12:
                    initPurchaseCard(view, R.id.purchase_card_12_months, inAppPurchase, basePurchase);
                    break;
            }
        }
    }

    /**
     * The listener keeps the offer and its card, so the offline dialog can use the tapped card's
     * view.
     */
    private View.OnClickListener getPurchaseListener(InAppPurchase purchase, View cardView) {
        return v -> {
            if (NetworkUtils.isNetworkAvailable()) {
                showProgress();
                // A non-null result means the store already holds a purchase, so it is restored
                // instead of being bought again; the progress stays shown in both branches.
                mPresenter.checkProducts(FrGetFullAccess.this, existingPurchase -> {
                    if (existingPurchase != null) {
                        finishPurchasing(true, existingPurchase);
                    } else {
                        AnalyticsUtils.sendPressBuyButton(purchase);
                        mPresenter.purchaseProduct(purchase);
                    }
                });
            } else {
                // When offline, no progress is shown and nothing is sent to the presenter.
                DialogShower.showCheckInternetDialog(
                        getFragmentManager(),
                        cardView);
            }
        };
    }

    private void initPurchaseCard(View view, @IdRes int cardResId, InAppPurchase purchase, InAppPurchase basePurchase) {
        TypePaymentPages typePaymentPages = mPresenter.getTypePaymentPages();

        PurchaseCardReg purchaseCard = view.findViewById(cardResId);
        purchaseCard.setVisibility(View.VISIBLE);
        purchaseCard.setOnClickListener(getPurchaseListener(purchase, purchaseCard.getCardView()));
        // Only the card whose duration equals the presenter's best plan gets the badge; for
        // example, a best plan of 12 marks just the twelve-month card.
        int bestPlan = mPresenter.getBestPlan();
        if (bestPlan == purchase.getDurationValue()) {
            purchaseCard.setBestValue();
        }


        purchaseCard.setMonthCount(String.valueOf(purchase.getDurationValue()));
        purchaseCard.setMonthCountLabel(String.valueOf(purchase.getDurationText()));

        // Prices are formatted by PurchaseUtils only when a non-default local currency is set and
        // the purchase details have loaded; otherwise the offer's own text fields are used.
        if (mPresenter.getTypeLocalCurrency() != Constants.TypeLocalCurrency.DEFAULT && Data.PURCHASE_DETAILS != null) {

            purchaseCard.setPrice(PurchaseUtils.getPriceForPurchase(typePaymentPages, purchase));
            purchaseCard.setPeriod(getString(PurchaseUtils.getSubscribePerStringId(typePaymentPages)));
            // Shows a total only on pages that are not of the TOTAL type and have showTotalPrice
            // on, leaving out the one-month card on a MONTH page. For example, a MONTH page with
            // totals on shows them on the 3, 6 and 12 cards.
            if (
                    !typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue())
                            && typePaymentPages.showTotalPrice
                            && !(purchase.getDurationValue() == 1 && typePaymentPages.type.equals(Constants.TypeLocalPageType.MONTH.getValue()))
            ) {
                purchaseCard.setTotalPrice(PurchaseUtils.getTotalPriceForPurchase(purchase));
            }
            if (purchase.getPercentSave() != 0) {
                // The saving is worked out against the one-month base offer found in
                // initPurchaseCards.
                purchaseCard.setSaving(PurchaseUtils.getSaveForPurchase(typePaymentPages, purchase, basePurchase));
            }

        } else {
            purchaseCard.setPrice(purchase.getViewPriceTextWithCurrency());
            purchaseCard.setPeriod(purchase.getViewPriceText());
            // Uses the same total-price rule as the local-currency branch, but with the offer's
            // own price text.
            if (
                    !typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue())
                            && typePaymentPages.showTotalPrice
                            && !(purchase.getDurationValue() == 1 && typePaymentPages.type.equals(Constants.TypeLocalPageType.MONTH.getValue()))
            ) {
                purchaseCard.setTotalPrice(purchase.getPriceTextWithCurrency());
            }
            if (purchase.getPercentSave() != 0) {
                purchaseCard.setSaving(purchase.getPercentText());
            }
        }
    }

    public void finishPurchasing(boolean isRestoredPurchase, Purchase purchase) {
        // The observer's callbacks run after the server handles the buy mutation for this
        // purchase.
        mPresenter.buyVip(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_vip, purchase)) {
            @Override
            public void onNext(@NonNull GraphqlData graphqlData) {
                hideProgress();
                // Copies the server's expiry date into the shared profile, then sets both VIP
                // flags locally.
                Data.PROFILE.setVipExpiresDate(graphqlData.buyVip.viewer.getProfile().getVipExpiresDate());
                Data.PROFILE.setIsVip(true);
                Data.PROFILE.getVerification().setVip(true);
                boolean isSubscriptionMoved = graphqlData.buyVip.subscriptionMoved;

                // The success event is sent only for a real new charge, not when the server
                // reports that the subscription was moved.
                if (!isSubscriptionMoved) {
                    AnalyticsUtils.sendGetFullAccessSuccess(purchase, Constants.SubPurchasePropertyValue.STEP,graphqlData.buyVip.amountReceived, true);
                }

                // Moves the step bar forward one place to mark this step as done.
                mStepProgress.incrementProgress();
                if (isRestoredPurchase) {
                    // A restore shows a dialog whose message depends on whether the subscription
                    // was moved; its button continues registration. A new purchase plays the
                    // animation and continues when it ends.
                    int messageId = isSubscriptionMoved ? R.string.dialog_message_restore_purchase_subscription_moved : R.string.dialog_message_restore_purchase_success;
                    DialogShower.showSuccessPurchasingDialog(
                            getFragmentManager(),
                            messageId,
                            (dialog, which) -> finishActivity());
                } else {
                    new SubscriptionAnimationHelper(getView())
                            .startAnimation(FrGetFullAccess.this::finishActivity);
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the overlay is removed and the cards stay tappable, so the user can
                // try again.
                hideProgress();
            }
        });
    }

    /**
     * Does not close the activity. It sends the close event and moves to the next registration
     * step. It is reached from the close button, the restore dialog and the end of the animation.
     */
    final void finishActivity() {
        AnalyticsUtils.sendGetFullAccessClose();
        nextRegistrationStepByStep();
    }
}
