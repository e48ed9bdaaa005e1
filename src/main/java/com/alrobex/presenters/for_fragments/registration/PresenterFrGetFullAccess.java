/*
 * Buys an in-app product chosen by the caller on the registration full-access screen, then reads
 * the billing result intent. The flow matches the free-trial presenter, but no screen is closed on
 * failure or cancel. In the success callback, the fragment's finishPurchasing gets false before
 * the purchase.
 */
package com.alrobex.presenters.for_fragments.registration;

import android.app.Activity;
import android.content.Intent;

import com.alrobex.fragments.registration.FrGetFullAccess;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Purchase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.CrashlyticsUtils;

public class PresenterFrGetFullAccess extends PresenterBase {
    private FrGetFullAccess mFragment;

    public PresenterFrGetFullAccess(FrGetFullAccess fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void purchaseProduct(InAppPurchase inAppPurchase){
        mBillingManager.purchaseProduct(mFragment, inAppPurchase, purchase -> {
            // A null or unparsed purchase hides progress and shows the purchase error dialog; the
            // fragment stays open.
            if (purchase != null && purchase.isSuccessParsing()){
                mFragment.finishPurchasing(false, purchase);
            }else {
                mFragment.hideProgress();
                DialogShower.showErrorPurchasingDialog(mFragment.getFragmentManager());
            }
        });
    }

    public void completePurchasing(int resultCode, Intent data){
        if (data != null) {
            // When the extra is absent, -1 lands in the default branch, which reports it and
            // finishes with a null purchase.
            int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
            switch (responseCode) {
                // purchase succeeded
                case 0:
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    Purchase purchase = new Purchase();
                    // Response 0 with a result other than RESULT_OK still finishes with the empty
                    // Purchase, after the result code is reported.
                    if (resultCode == Activity.RESULT_OK) {
                        purchase.setValues(purchaseData);
                    } else {
                        CrashlyticsUtils.trackSubscribeCompletePurchasingResultCode(resultCode);
                    }
                    mBillingManager.finishPurchasing(purchase, false, mFragment);
                    break;
                // user canceled
                case 1:
                    mFragment.hideProgress();
                    // Cancel uses the overload that takes only the activity, so no purchase object
                    // is involved.
                    mBillingManager.finishPurchasing(mFragment.getActivity());
                    break;
                default:
                    CrashlyticsUtils.trackSubscribeCompletePurchasingResponseCode(responseCode);
                    mBillingManager.finishPurchasing(null, false, mFragment);
                    break;
            }
        } else {
            CrashlyticsUtils.trackSubscribeCompletePurchasing();
            mBillingManager.finishPurchasing(null, false, mFragment);
        }
    }
}
