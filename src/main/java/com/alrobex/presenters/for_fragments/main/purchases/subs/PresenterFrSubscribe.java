/*
 * Runs subscription purchases for the subscribe screen. purchaseProduct starts billing through the
 * base presenter's mBillingManager and passes a successfully parsed result to the fragment.
 * completePurchasing later turns the billing activity-result intent into a parsed, empty or null
 * Purchase for the billing manager, and logs unexpected outcomes.
 */
package com.alrobex.presenters.for_fragments.main.purchases.subs;

import android.app.Activity;
import android.content.Intent;

import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Purchase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.CrashlyticsUtils;

public class PresenterFrSubscribe extends PresenterBase {

    /**
     * Acts as the billing host and receives both success and failure UI calls.
     */
    private FrSubscribe mFragment;

    public PresenterFrSubscribe(FrSubscribe frSubscribe) {
        super(frSubscribe.getActivity());
        mFragment = frSubscribe;
    }

    public void purchaseProduct(InAppPurchase purchase) {
        mBillingManager.purchaseProduct(mFragment, purchase, parsedPurchase -> {
            // A null or unparsed result hides progress and shows the error dialog. Otherwise the
            // fragment finishes with false and the parsed purchase.
            if (parsedPurchase == null || !parsedPurchase.isSuccessParsing()) {
                mFragment.hideProgress();
                DialogShower.showErrorPurchasingDialog(mFragment.getFragmentManager());
            } else {
                mFragment.finishPurchasing(false, parsedPurchase);
            }
        });
    }

    public void completePurchasing(int resultCode, Intent intent) {
        if (intent != null) {
            // A missing extra defaults to -1 and falls into the default branch.
            int responseCode = intent.getIntExtra("RESPONSE_CODE", -1);
            switch (responseCode) {
                case 0: // billing OK
                    String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                    Purchase purchase = new Purchase();
                    // With a non-OK result code the Purchase keeps no values but is still handed
                    // on, after the result code is logged.
                    if (resultCode == Activity.RESULT_OK) {
                        purchase.setValues(purchaseData);
                    } else {
                        CrashlyticsUtils.trackSubscribeCompletePurchasingResultCode(resultCode);
                    }
                    mBillingManager.finishPurchasing(purchase, false, mFragment);
                    break;
                // A cancellation only hides progress and uses the activity-based finish overload.
                case 1: // user canceled
                    mFragment.hideProgress();
                    mBillingManager.finishPurchasing(mFragment.getActivity());
                    break;
                default:
                    // An unrecognised code, including -1, is logged and finished with a null
                    // purchase.
                    CrashlyticsUtils.trackSubscribeCompletePurchasingResponseCode(responseCode);
                    mBillingManager.finishPurchasing((Purchase) null, false, mFragment);
                    break;
            }
        } else {
            // A missing intent is logged and finished the same way as an unrecognised code.
            CrashlyticsUtils.trackSubscribeCompletePurchasing();
            mBillingManager.finishPurchasing((Purchase) null, false, mFragment);
        }
    }
}
