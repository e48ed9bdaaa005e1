/*
 * Drives purchases and use of boosts on the boost screen. purchaseProduct starts billing and, on a
 * good parse, picks the fragment's finishing method from the purchase's item type and purchase
 * type. completePurchasing handles the billing activity result, as the other purchase presenters
 * do. useBoost spends a boost on the server, then copies the returned boost count into
 * Data.PROFILE and refreshes the fragment.
 */
package com.alrobex.presenters.for_fragments.main.purchases.subs;

import android.app.Activity;
import android.content.Intent;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Purchase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.CrashlyticsUtils;

public class PresenterFrBoostProfile extends PresenterBase {

    private FrBoostProfile mFragment;

    public PresenterFrBoostProfile(FrBoostProfile frBoostProfile) {
        super(frBoostProfile.getActivity());
        mFragment = frBoostProfile;
    }

    /**
     * The purchase passed in, not the parsed result, decides which finishing path runs.
     */
    public void purchaseProduct(InAppPurchase purchase) {
        mBillingManager.purchaseProduct(mFragment, purchase, parsedPurchase -> {
            if (parsedPurchase == null || !parsedPurchase.isSuccessParsing()) {
                mFragment.hideProgress();
                DialogShower.showErrorPurchasingDialog(mFragment.getFragmentManager());
            } else {
                // A boost subscription, a one-time boost payment and a default subscription
                // (finished as VIP) each get their own call. Any other combination, such as a
                // default payment, leaves this callback without calling the fragment.
                if (purchase.getType().equals(Constants.PurchaseItemTypeEnum.BOOST.getTypeValue()) &&
                        purchase.getPurchaseType().equals(Constants.PurchaseTypeEnum.SUBSCRIPTION.getTypeValue()))
                    mFragment.finishPurchasingBoostSub(purchase, parsedPurchase);
                else if (purchase.getType().equals(Constants.PurchaseItemTypeEnum.BOOST.getTypeValue()) &&
                        purchase.getPurchaseType().equals(Constants.PurchaseTypeEnum.PAYMENT.getTypeValue()))
                    mFragment.finishPurchasingBoostInApp(purchase, parsedPurchase, false);
                else if (purchase.getType().equals(Constants.PurchaseItemTypeEnum.DEFAULT.getTypeValue())
                && purchase.getPurchaseType().equals(Constants.PurchaseTypeEnum.SUBSCRIPTION.getTypeValue()))
                    mFragment.finishPurchasingVip(false, parsedPurchase);
            }
        });
    }

    public void completePurchasing(int resultCode, Intent intent) {
        if (intent != null) {
            int responseCode = intent.getIntExtra("RESPONSE_CODE", -1);
            switch (responseCode) {
                case 0: // billing OK
                    String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                    Purchase purchase = new Purchase();
                    if (resultCode == Activity.RESULT_OK) {
                        purchase.setValues(purchaseData);
                    } else {
                        CrashlyticsUtils.trackSubscribeCompletePurchasingResultCode(resultCode);
                    }
                    // Unlike the subscribe and delete-account presenters, this branch passes true
                    // as the second argument.
                    mBillingManager.finishPurchasing(purchase, true, mFragment);
                    break;
                // A cancellation hides progress and uses the activity-based finish overload
                // without logging.
                case 1: // user canceled
                    mFragment.hideProgress();
                    mBillingManager.finishPurchasing(mFragment.getActivity());
                    break;
                // An unknown code, or -1 from a missing extra, is logged and finished with a null
                // purchase.
                default:
                    CrashlyticsUtils.trackSubscribeCompletePurchasingResponseCode(responseCode);
                    mBillingManager.finishPurchasing((Purchase) null, false, mFragment);
                    break;
            }
        } else {
            // A missing intent is logged and treated like an unknown response code.
            CrashlyticsUtils.trackSubscribeCompletePurchasing();
            mBillingManager.finishPurchasing((Purchase) null, false, mFragment);
        }
    }

    /**
     * The caller builds the observer and its request; this method only dispatches it.
     */
    public void buyBoosts(ObserverBase observer) {
        GraphqlSingleton.mutation(observer);
    }

    public void useBoost() {
        GraphqlSingleton.mutation(new ObserverBase(this, new GraphqlMutation(R.string.use_boost)) {
            @Override
            public void onNext(GraphqlData data) {
                // The reply must include useBoost.viewer with a profile. Its boost count replaces
                // the cached one before the fragment redraws, so updateBoosts shows the server
                // value.
                Data.PROFILE.setBoosts(data.useBoost.viewer.getProfile().getBoosts());
                // Sets result code 30 with no data before the UI refresh steps.
                mFragment.setResult(30, null);
                mFragment.updateBoosts();
                mFragment.releaseFooterButton();
                mFragment.showNextDrawerFooterBanner();
            }

            @Override
            public void onError(Exception e) {
                // On failure only the footer button is released; the cached boost count and the
                // result are left unchanged.
                mFragment.releaseFooterButton();
            }
        });
    }
}
