/*
 * Wraps the Play Store in-app billing service (AIDL API version 3) in three flows that each bind,
 * call and unbind: loading SKU details into Data.PURCHASE_DETAILS, finding an owned subscription
 * that matches a configured product, and launching a purchase. Each public entry point binds with
 * its own ServiceConnection. Its onServiceConnected callback stores the binder in
 * mIInAppBillingService, makes the remote calls and then hands off to a finish step that unbinds
 * and nulls that field. All three flows share that one field. The purchase flow only opens the
 * Play purchase screen, so a caller must later call finishPurchasing to notify the listener,
 * optionally consume the purchase, and unbind.
 */
package com.alrobex.managers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.alrobex.App;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Purchase;
import com.alrobex.models.PurchaseDetails;
import com.alrobex.models.PurchaseInfo;
import com.alrobex.utils.CrashlyticsUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import static com.alrobex.constants.Constants.PurchaseItemTypeEnum.DEFAULT;
import static com.alrobex.constants.Constants.PurchaseItemTypeEnum.TRIAL;
import static com.alrobex.constants.Constants.PurchaseTypeEnum.PAYMENT;
import static com.alrobex.constants.Constants.PurchaseTypeEnum.SUBSCRIPTION;

public class InAppBillingManager {

    /**
     * Bundle key for the integer status of a billing call; ifServiceConnectedCheck reads it and
     * only accepts BILLING_RESPONSE_RESULT_OK.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";

    public static final String IN_APP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    /**
     * JSON field names found inside each purchase data string.
     */
    public static final String IN_APP_PURCHASE_DATA_ORDER_ID = "orderId";
    public static final String IN_APP_PURCHASE_DATA_PRODUCT_ID = "productId";
    public static final String IN_APP_PURCHASE_DATA_PURCHASE_TOKEN = "purchaseToken";

    public static final int RESPONSE_CODE_DEFAULT = -1;
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public static final String CONTENT_TYPE_INAPP = "ITEM_TYPE_INAPP";
    public static final String CONTENT_TYPE_SUBS = "ITEM_TYPE_SUBS";

    /**
     * Shared by all three flows; it is set on connect and reset to null by every finish step, so
     * it is only usable between those two points.
     */
    private IInAppBillingService mIInAppBillingService;
    private ServiceConnection mServiceConnectionDetailsProduct;
    private ServiceConnection mServiceConnectionCheckProducts;
    private ServiceConnection mServiceConnectionPurchaseProduct;

    /**
     * Kept in a field because the purchase result is not known inside the connection callback;
     * finishPurchasing reads it later, and finishPurchasing(Activity) clears it.
     */
    private OnFinishListener mListenerPurchaseProduct;

    /**
     * Passed to every remote call as the billing API version.
     */
    private final static int API_VERSION = 3;

    public InAppBillingManager()
    {
        // EMPTY
    }

    /**
     * The package is set because bindService on Android 5.0 and later rejects implicit service
     * intents with IllegalArgumentException.
     */
    private Intent getServicesIntent() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        return serviceIntent;
    }

    // INFO: START :: Get Skus Details

    public void getDetailsProduct(Activity activity)
    {
        // With a null activity nothing is bound and Data.PURCHASE_DETAILS is left unchanged.
        if (activity != null){
            mServiceConnectionDetailsProduct = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ifServiceConnectedGetDetails(service, activity);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    ifServiceDisconnectedGetDetails(activity);
                }
            };

            // ServiceConnection callbacks arrive on the main thread, so the remote calls made in
            // ifServiceConnectedGetDetails run there too.
            activity.bindService(getServicesIntent(), mServiceConnectionDetailsProduct, Context.BIND_AUTO_CREATE);
        }
    }

    private void ifServiceConnectedGetDetails(IBinder service, Activity activity) {

        mIInAppBillingService = IInAppBillingService.Stub.asInterface(service);

        // Subscriptions and one-time payments are queried separately because getSkuDetails accepts
        // one billing type per call.
        List<InAppPurchase> subscriptionGoods = Data.APP_CONFIG.getInAppPurchasesByType(SUBSCRIPTION);
        List<InAppPurchase> paymentGoods = Data.APP_CONFIG.getInAppPurchasesByType(PAYMENT);

        List<PurchaseDetails> purchaseDetailsList = new ArrayList<>();
        addDetailsInList(subscriptionGoods, SUBSCRIPTION, purchaseDetailsList);
        addDetailsInList(paymentGoods, PAYMENT, purchaseDetailsList);

        // Replaces the global list outright, so failed queries leave it empty rather than stale.
        Data.PURCHASE_DETAILS = purchaseDetailsList;

        // Every query above is synchronous, so unbinding right away is safe.
        finishGettingDetails(activity);
    }

    private void addDetailsInList(List<InAppPurchase> goods, Constants.PurchaseTypeEnum purchaseType, List<PurchaseDetails> purchaseDetailsList){
        // For goods with ids "a" and "b", ITEM_ID_LIST becomes ["a", "b"], sent to the service in
        // one request.
        ArrayList<String> skuList = new ArrayList<> (goods.size());
        for (InAppPurchase good : goods) {
            skuList.add(good.getInAppId());
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        // After a RemoteException this stays null and the product type adds nothing to the list.
        Bundle skuDetails = null;
        try {
            skuDetails = mIInAppBillingService.getSkuDetails(API_VERSION, App.getContext().getPackageName(), Constants.PurchaseTypeEnum.getBillingType(purchaseType.getTypeValue()), querySkus);
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }

        if (skuDetails != null) {
            List<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            if (responseList != null) {
                for (String thisResponse : responseList) {
                    Gson gson = new Gson();
                    // Each DETAILS_LIST entry is one JSON string mapped by Gson; entries that map
                    // to null are skipped.
                    PurchaseDetails details = gson.fromJson(thisResponse, PurchaseDetails.class);
                    if (details != null){
                        purchaseDetailsList.add(details);
                    }
                }
            }
        }
    }

    /**
     * A disconnect before the query completes still unbinds and clears the binder.
     */
    private void ifServiceDisconnectedGetDetails(Activity activity) {
        finishGettingDetails(activity);
    }

    private void finishGettingDetails(Activity activity){

        unbindService(activity, mServiceConnectionDetailsProduct);
        mIInAppBillingService = null;
    }

    // INFO: FINISH :: Get Skus Details

    // INFO: START :: Check Products

    public void checkProducts(Fragment fragment, OnFinishListener listener)
    {
        // A detached fragment returns null here; then nothing is bound and the listener is never
        // called.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            mServiceConnectionCheckProducts = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ifServiceConnectedCheck(service, listener, fragment);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    ifServiceDisconnectedCheck(listener, fragment);
                }
            };

            activity.bindService(getServicesIntent(), mServiceConnectionCheckProducts, Context.BIND_AUTO_CREATE);
        }
    }

    private void ifServiceConnectedCheck(IBinder service, OnFinishListener listener, Fragment fragment) {

        mIInAppBillingService = IInAppBillingService.Stub.asInterface(service);

        Bundle ownedItems = null;
        try {
            // Only subscriptions are read, and the null continuation token means only the first
            // page of owned items is examined.
            ownedItems = mIInAppBillingService.getPurchases(API_VERSION, App.getContext().getPackageName(), "subs", null);
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }

        Purchase resultPurchase = null;
        if (ownedItems != null)
        {
            if (ownedItems.getInt(RESPONSE_CODE) == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                if (ownedSkus != null) {
                    List<InAppPurchase> appPurchases = new ArrayList<>();
                    // Candidate products are the configured subscriptions of both DEFAULT and
                    // TRIAL item type.
                    List<InAppPurchase> subscribeDefaultGoods = Data.APP_CONFIG.getInAppPurchasesByTypes(null, DEFAULT, SUBSCRIPTION);
                    List<InAppPurchase> subscribeTrialGoods = Data.APP_CONFIG.getInAppPurchasesByTypes(null, TRIAL, SUBSCRIPTION);

                    appPurchases.addAll(subscribeDefaultGoods);
                    appPurchases.addAll(subscribeTrialGoods);

                    // The first owned item that parses successfully and whose product id matches a
                    // candidate wins, and the loop stops there.
                    for (String thisResponse : ownedSkus) {
                        Purchase purchase = new Purchase();
                        purchase.setValues(thisResponse);

                        if (purchase.isSuccessParsing()) {

                            if (isPurchaseSuitable(appPurchases, purchase)){
                                resultPurchase = purchase;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Reached with null both when nothing matches and on any error, so the listener cannot
        // tell those cases apart.
        finishChecking(listener, resultPurchase, fragment);
    }

    /**
     * Matches by exact product id against each configured in-app id in turn.
     */
    private boolean isPurchaseSuitable(List<InAppPurchase> appPurchases, Purchase purchase){
        for (InAppPurchase appPurchase : appPurchases) {
            if (appPurchase.getInAppId().equals(purchase.getProductId())){
                return true;
            }
        }
        return false;
    }

    private void ifServiceDisconnectedCheck(OnFinishListener listener, Fragment fragment) {

        finishChecking(listener, null, fragment);
    }

    private void finishChecking(OnFinishListener listener, Purchase purchase, Fragment fragment){

        unbindService(fragment.getActivity(), mServiceConnectionCheckProducts);
        mIInAppBillingService = null;

        // If the fragment is no longer attached, the result is dropped and the listener is never
        // called.
        if (fragment.isAdded()){
            listener.onFinish(purchase);
        }
    }

    // INFO: FINISH :: Check Products

    // INFO: START :: Purchase Product

    public void purchaseProduct(Fragment fragment, InAppPurchase purchase, OnFinishListener listener) {

        Activity activity = fragment.getActivity();
        if (activity != null) {
            mListenerPurchaseProduct = listener;
            mServiceConnectionPurchaseProduct = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ifServiceConnectedPurchase(service, purchase, fragment);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    ifServiceDisconnectedPurchase(fragment);
                }
            };

            activity.bindService(getServicesIntent(), mServiceConnectionPurchaseProduct, Context.BIND_AUTO_CREATE);
        }

    }

    private void ifServiceConnectedPurchase(IBinder service, InAppPurchase purchase, Fragment fragment) {

        mIInAppBillingService = IInAppBillingService.Stub.asInterface(service);

        String mProductId = purchase.getInAppId();
        String mPurchaseType = Constants.PurchaseTypeEnum.getBillingType(purchase.getPurchaseType());

        // The developer payload is the JSON of a PurchaseInfo built from the current profile's
        // database id, so the purchase carries that id.
        String devPayLoad = new Gson().toJson(new PurchaseInfo(Data.PROFILE.getDbId()));

        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = mIInAppBillingService.getBuyIntent(API_VERSION, App.getContext().getPackageName(), mProductId, mPurchaseType, devPayLoad);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (buyIntentBundle != null) {
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (pendingIntent != null) {
                IntentSender intentSender = pendingIntent.getIntentSender();
                Intent intent = new Intent();

                try {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        // Request code 20 routes the result to the activity's onActivityResult.
                        // The service stays bound so finishPurchasing can still consume through
                        // it.
                        activity.startIntentSenderForResult(intentSender, 20, intent, 0, 0, 0, null);
                    } else {
                        // Every failure path reports null without consuming, which also unbinds
                        // and clears the listener.
                        finishPurchasing(null, false, fragment);
                    }
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    finishPurchasing(null, false, fragment);
                }
            } else {
                finishPurchasing(null, false, fragment);
            }
        } else {
            finishPurchasing(null, false, fragment);
        }
    }

    private void ifServiceDisconnectedPurchase(Fragment fragment) {
        finishPurchasing(null, false, fragment);
    }

    /**
     * The listener is told the result only while the fragment is attached. If
     * finishPurchasing(Activity) has already cleared the listener, the purchase is tracked through
     * CrashlyticsUtils instead.
     */
    public void finishPurchasing(Purchase purchase, boolean isNeedToConsume, Fragment fragment){

        if (mListenerPurchaseProduct != null) {
            if(fragment.isAdded()) {
                mListenerPurchaseProduct.onFinish(purchase);
            }
        } else {
            CrashlyticsUtils.trackSubscribeFinishPurchasing(purchase);
        }

        // When consuming, unbinding waits until the consume call returns; otherwise it happens at
        // once.
        if (isNeedToConsume){
            consumePurchase(purchase, fragment);
        } else {
            finishPurchasing(fragment.getActivity());
        }

    }

    @SuppressLint("CheckResult")
    private void consumePurchase(Purchase purchase, Fragment fragment){
        // getConsumeResponse runs immediately on the calling thread while just() is being built;
        // subscribeOn only moves the delivery of its result to the io scheduler.
        Observable.just(getConsumeResponse(purchase))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> finishPurchasing(fragment.getActivity()),
                                    throwable -> {
                                        throwable.printStackTrace();
                                        finishPurchasing(fragment.getActivity());
                        });
    }

    /**
     * Returns the service's response code for the consume call, or null if the remote call throws.
     */
    private Integer getConsumeResponse(Purchase purchase){
        Integer purchaseResponse;
        try {
            // Consuming by purchase token removes ownership of the item so it can be bought again.
            purchaseResponse = mIInAppBillingService.consumePurchase(API_VERSION, App.getContext().getPackageName(), purchase.getPurchaseToken());
        } catch (RemoteException exception) {
            exception.printStackTrace();
            purchaseResponse = null;
        }

        return purchaseResponse;
    }

    /**
     * Ends the purchase flow. After this, finishPurchasing(Purchase, ...) no longer has a listener
     * and takes the tracking branch.
     */
    public void finishPurchasing(Activity activity){
        unbindService(activity, mServiceConnectionPurchaseProduct);
        mListenerPurchaseProduct = null;
        mIInAppBillingService = null;
    }

    /**
     * A null activity skips unbinding. Unbinding a connection that is not bound throws
     * IllegalArgumentException, which is ignored here, so finishing a flow twice has no effect.
     */
    private void unbindService(Activity activity, ServiceConnection mServiceConn){

        if (activity != null) {
            try {
                activity.unbindService(mServiceConn);
            } catch (IllegalArgumentException ignored) {

            }
        }
    }

    // INFO: FINISH :: Purchase Product

    public interface OnFinishListener
    {
        /**
         * Receives the matched or purchased item, or null on failure or when nothing matched.
         */
        void onFinish(Purchase purchase);
    }

}
