/*
 * Stand-in for Google Play's billing service (In-app Billing v3) for local runs and tests: it knows the
 * products of the backend's app config and at first owns nothing; a buy attempt ends unpaid. Only a test's own call
 * (answerPaid) makes the buys of this service's run end paid: the buy intent's purchase screen then answers a
 * purchase, which the service owns until it is consumed.
 */
package backend;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Billing extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Set by a test's own call alone; every new service starts unpaid. */
    private static boolean sPaid;

    private final Store mStore;
    private final Context mContext;
    /** Purchase data of the purchases owned, and their types ("subs", "inapp"), by purchase token. */
    private final Map<String, JsonObject> mOwned = new LinkedHashMap<>();
    private final Map<String, String> mOwnedTypes = new LinkedHashMap<>();
    private int mBuys;

    public Billing(Store store, Context context) {
        mStore = store;
        mContext = context;
        sPaid = false;
    }

    /** For a test: the buys of this run end paid. */
    public static void answerPaid() {
        sPaid = true;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (Object item : (List<?>) mStore.config.get("inAppPurchases")) {
            Map<?, ?> purchase = (Map<?, ?>) item;
            if (skus != null && skus.contains(purchase.get("inAppId"))) {
                double price = ((Number) purchase.get("price")).doubleValue();
                JsonObject json = new JsonObject();
                json.addProperty("productId", (String) purchase.get("inAppId"));
                json.addProperty("type", type);
                json.addProperty("price", String.format(java.util.Locale.US, "$%.2f", price));
                json.addProperty("price_amount_micros", Math.round(price * 1_000_000));
                json.addProperty("price_currency_code", "USD");
                details.add(json.toString());
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        if (!sPaid) {
            result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return result;
        }
        mBuys++;
        JsonObject purchase = new JsonObject();
        purchase.addProperty("orderId", "GPA.local-" + mBuys);
        purchase.addProperty("packageName", packageName);
        purchase.addProperty("productId", sku);
        purchase.addProperty("purchaseTime", System.currentTimeMillis());
        purchase.addProperty("purchaseState", 0);
        purchase.addProperty("developerPayload", developerPayload);
        purchase.addProperty("purchaseToken", UUID.randomUUID().toString());
        mOwned.put(purchase.get("purchaseToken").getAsString(), purchase);
        mOwnedTypes.put(purchase.get("purchaseToken").getAsString(), type);
        // The purchase screen's answer, which the screen returns to the activity that started it
        Intent screen = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "");
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, mBuys, screen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JsonObject purchase : mOwned.values()) {
            if (mOwnedTypes.get(purchase.get("purchaseToken").getAsString()).equals(type)) {
                items.add(purchase.get("productId").getAsString());
                data.add(purchase.toString());
                signatures.add("");
            }
        }
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        mOwnedTypes.remove(purchaseToken);
        return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
