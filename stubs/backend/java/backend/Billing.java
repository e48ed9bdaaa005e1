/*
 * Stand-in for Google Play's billing service (In-app Billing v3) for local runs and tests: it knows the
 * products of the backend's app config and owns nothing; a buy attempt ends unpaid.
 */
package backend;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Billing extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Store mStore;

    public Billing(Store store) {
        mStore = store;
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
        result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }
}
