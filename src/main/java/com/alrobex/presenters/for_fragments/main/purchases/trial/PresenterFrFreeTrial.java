/*
 * Runs the free-trial subscription purchase for a trial screen: it picks the one trial
 * subscription from the app config, starts the billing flow through the inherited billing manager,
 * and later reads the billing result intent handed back to the fragment. Success in the callback
 * goes to the fragment's finishPurchasing. The result intent is passed to the billing manager's
 * finishPurchasing. On failure or cancel, only a fragment of the concrete FrFreeTrial type is also
 * closed.
 */
package com.alrobex.presenters.for_fragments.main.purchases.trial;

import android.app.Activity;
import android.content.Intent;

import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrial;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Purchase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.CrashlyticsUtils;

import java.util.List;

public class PresenterFrFreeTrial extends PresenterBase{
    private FrFreeTrialBase mFragment;

    public PresenterFrFreeTrial(FrFreeTrialBase fragment){
        super(fragment.getActivity());
        mFragment = fragment;
    }

    /**
     * Returns a purchase only when exactly one trial subscription is configured; zero, two or more
     * matches give null.
     */
    public InAppPurchase getFreeTrialPurchase(){
        List<InAppPurchase> list = Data.APP_CONFIG.
                getInAppPurchasesByTypes(this, Constants.PurchaseItemTypeEnum.TRIAL, Constants.PurchaseTypeEnum.SUBSCRIPTION);
        if (list.size()==1){
            return list.get(0);
        }else {
            return null;
        }
    }

    public void purchaseFreeTrial(){
        InAppPurchase inAppPurchase = getFreeTrialPurchase();
        // With no single trial configured nothing happens at all: progress stays shown and no
        // error dialog appears.
        if (inAppPurchase != null){
            mBillingManager.purchaseProduct(mFragment, inAppPurchase, purchase -> {
                // A null purchase takes the same error path as one that failed to parse.
                if (purchase != null && purchase.isSuccessParsing()){
                    mFragment.finishPurchasing(purchase, true);
                }else {
                    mFragment.hideProgress();
                    DialogShower.showErrorPurchasingDialog(mFragment.getFragmentManager());
                    // Other FrFreeTrialBase subclasses stay open after the error dialog.
                    if (mFragment instanceof FrFreeTrial){
                        mFragment.close();
                    }
                }
            });
        }
    }

    public void completePurchasing(int resultCode, Intent data){
        if (data != null) {
            // A missing extra gives -1, which falls to the default branch. There it is reported
            // and finished with a null purchase.
            int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
            switch (responseCode) {
                // purchase succeeded
                case 0:
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    Purchase purchase = new Purchase();
                    // A success response with a result other than RESULT_OK still finishes with an
                    // empty Purchase, after the result code is reported.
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
                    mBillingManager.finishPurchasing(mFragment.getActivity());
                    if (mFragment instanceof FrFreeTrial){
                        mFragment.close();
                    }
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
