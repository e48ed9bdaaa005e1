/*
 * Offers a free-trial subscription from the delete-account screen. purchaseFreeTrial looks up the
 * single configured trial subscription and starts the billing flow through the base presenter's
 * mBillingManager. completePurchasing later handles the returned activity-result intent: it sorts
 * it by RESPONSE_CODE, logs unexpected outcomes, and hands a parsed, empty or null Purchase to the
 * billing manager.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;

import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.settings.FrDeleteMyAccount;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Purchase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.CrashlyticsUtils;

import java.util.List;

public class PresenterFrDeleteMyAccount extends PresenterBase {

    /**
     * Used as the billing host and UI target in both the purchase callback and completePurchasing.
     */
    private FrDeleteMyAccount mFragment;

    public PresenterFrDeleteMyAccount(FrDeleteMyAccount frDeleteMyAccount) {
        super(frDeleteMyAccount.getActivity());
        mFragment = frDeleteMyAccount;
    }

    /**
     * Returns a purchase only when exactly one trial subscription is configured. Zero or two or
     * more matches give null.
     */
    private InAppPurchase getFreeTrialPurchase() {
        List<InAppPurchase> array = Data.APP_CONFIG.getInAppPurchasesByTypes(this, Constants.PurchaseItemTypeEnum.TRIAL, Constants.PurchaseTypeEnum.SUBSCRIPTION);
        if (array.size() == 1) {
            return array.get(0);
        }
        return null;
    }

    public void purchaseFreeTrial() {
        InAppPurchase purchase = getFreeTrialPurchase();
        // With no unique trial purchase the call does nothing: there is no progress change and no
        // dialog.
        if (purchase != null) {
            mBillingManager.purchaseProduct(mFragment, purchase, parsedPurchase -> {
                // A null or unparsed result hides progress and shows the purchase-error dialog.
                // Otherwise the fragment finishes with the parsed purchase and true.
                if (parsedPurchase == null || !parsedPurchase.isSuccessParsing()) {
                    mFragment.hideProgress();
                    DialogShower.showErrorPurchasingDialog(mFragment.getFragmentManager());
                } else {
                    mFragment.finishPurchasing(parsedPurchase, true);
                }
            });
        }
    }

    public void completePurchasing(int resultCode, Intent intent) {
        if (intent != null) {
            // A missing extra defaults to -1, which falls into the default branch.
            int responseCode = intent.getIntExtra("RESPONSE_CODE", -1);
            switch (responseCode) {
                case 0: // billing OK
                    String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                    Purchase purchase = new Purchase();
                    // For example, RESPONSE_CODE 0 with RESULT_CANCELED logs the result code and
                    // still passes on a Purchase that never received values.
                    if (resultCode == Activity.RESULT_OK) {
                        purchase.setValues(purchaseData);
                    } else {
                        CrashlyticsUtils.trackSubscribeCompletePurchasingResultCode(resultCode);
                    }
                    // Passes false as the second argument; the boost presenter passes true in the
                    // same branch.
                    mBillingManager.finishPurchasing(purchase, false, mFragment);
                    break;
                // A cancellation only hides progress and uses the activity-based finish overload;
                // nothing is logged.
                case 1: // user canceled
                    mFragment.hideProgress();
                    mBillingManager.finishPurchasing(mFragment.getActivity());
                    break;
                // Any other code, including -1 from a missing extra, is logged and finishes with a
                // null purchase.
                default:
                    CrashlyticsUtils.trackSubscribeCompletePurchasingResponseCode(responseCode);
                    mBillingManager.finishPurchasing((Purchase) null, false, mFragment);
                    break;
            }
        } else {
            // A missing intent is logged separately but ends the same way as the default branch,
            // with a null purchase.
            CrashlyticsUtils.trackSubscribeCompletePurchasing();
            mBillingManager.finishPurchasing((Purchase) null, false, mFragment);
        }
    }
}
