/*
 * Turns store product details into price and saving strings for the payment pages. Every public
 * price method looks up the PurchaseDetails whose product id matches the item's in-app id in the
 * shared Data.PURCHASE_DETAILS list, and yields null when that list is null or has no match. A
 * per-period divisor is taken from the page's denominator fields, chosen by item type and
 * duration. The string-id helpers pick the price-suffix resource that matches the page type.
 */
package com.alrobex.utils;

import androidx.annotation.StringRes;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.PurchaseDetails;
import com.alrobex.models.TypePaymentPages;

public final class PurchaseUtils {

    public static String getPriceForPurchase(TypePaymentPages typePaymentPages, InAppPurchase item) {
        // The divisor depends on the page and the item. It is 0 when no type and duration pair
        // matches.
        float delimiter = getDelimiter(typePaymentPages, item);
        PurchaseDetails existedPurchase = getPurchaseDetails(item);
        return existedPurchase != null ? existedPurchase.getFormattedPrice(delimiter) : null;
    }

    /**
     * Selects the page's denominator for the item's type and duration. Default items cover 1, 3, 6
     * and 12; boost items cover 1, 5 and 10; trial items cover only duration 1. Any other
     * combination leaves 0. The switch unboxes getDurationValue, so the duration must not be null.
     */
    private static float getDelimiter(TypePaymentPages typePaymentPages, InAppPurchase item) {
        float delimiter = 0;
        Integer itemDurationValue = item.getDurationValue();
        if (item.getType().equals(Constants.PurchaseItemTypeEnum.DEFAULT.getTypeValue())) {
            switch (itemDurationValue) {
                case 1:
                    delimiter = typePaymentPages.denominator1month;
                    break;
                case 3:
                    delimiter = typePaymentPages.denominator3months;
                    break;
                case 6:
                    delimiter = typePaymentPages.denominator6months;
                    break;
                case 12:
                    delimiter = typePaymentPages.denominator12months;
                    break;
                default:
                    break;
            }
        } else if (item.getType().equals(Constants.PurchaseItemTypeEnum.BOOST.getTypeValue())) {
            switch (itemDurationValue) {
                case 1:
                    delimiter = typePaymentPages.denominator1boost;
                    break;
                case 5:
                    delimiter = typePaymentPages.denominator5boosts;
                    break;
                case 10:
                    delimiter = typePaymentPages.denominator10boosts;
                    break;
                default:
                    break;
            }
        } else if (item.getType().equals(Constants.PurchaseItemTypeEnum.TRIAL.getTypeValue()) && itemDurationValue == 1) {
            delimiter = typePaymentPages.denominatorTrial;
        }
        return delimiter;
    }

    /**
     * Percentage saved by itemBase compared with itemCompare, as a rounded whole number string;
     * null when either product has no store details.
     */
    public static String getSaveForPurchase(TypePaymentPages typePaymentPages, InAppPurchase itemBase, InAppPurchase itemCompare) {
        PurchaseDetails baseDetails = getPurchaseDetails(itemBase);
        PurchaseDetails compareDetails = getPurchaseDetails(itemCompare);
        if (baseDetails != null && compareDetails != null) {
            float delimiterBase = getDelimiter(typePaymentPages, itemBase);
            float delimiterCompare = getDelimiter(typePaymentPages, itemCompare);

            float basePrice = baseDetails.getPriceForPeriod(delimiterBase).floatValue();
            float comparePrice = compareDetails.getPriceForPeriod(delimiterCompare).floatValue();
            Integer durationBase = itemBase.getDurationValue();
            // On TOTAL pages the base price is first spread over the base duration. With a compare
            // price of 10, a base price of 60 and a duration of 12, this gives (10 - 5) / 10 * 100
            // = "50". On other pages it is (10 - 6) / 10 * 100 = "40" for a base price of 6. A
            // compare price of 0 gives float Infinity or NaN here, which Math.round turns into
            // Integer.MAX_VALUE or 0.
            return String.valueOf(Math.round(
                    typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) ?
                            ((comparePrice - basePrice / durationBase) / comparePrice * 100)
                            : ((comparePrice - basePrice) / comparePrice * 100)));
        }
        return null;
    }

    public static String getTotalPriceForPurchase(InAppPurchase item) {
        PurchaseDetails existedPurchase = getPurchaseDetails(item);
        // A divisor of 1 asks for the undivided price.
        return existedPurchase != null ? existedPurchase.getFormattedPrice(1) : null;
    }

    /**
     * Linear scan that returns the first entry with an equal product id. The stored id is the
     * receiver of equals, so entries must have non-null ids.
     */
    private static PurchaseDetails getPurchaseDetails(InAppPurchase item) {
        if (Data.PURCHASE_DETAILS != null) {
            String productId = item.getInAppId();
            for (PurchaseDetails purchaseDetails : Data.PURCHASE_DETAILS) {
                if (purchaseDetails.getProductId().equals(productId)) {
                    return purchaseDetails;
                }
            }
        }
        return null;
    }

    @StringRes
    public static int getSubscribePerStringId(TypePaymentPages typePaymentPages) {
        // TOTAL, WEEK and MONTH page types map to their suffix strings; any other type yields 0.
        if (typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue())) {
            return R.string.purchase_price_total;
        } else if (typePaymentPages.type.equals(Constants.TypeLocalPageType.WEEK.getValue())) {
            return R.string.purchase_price_per_week;
        } else if (typePaymentPages.type.equals(Constants.TypeLocalPageType.MONTH.getValue())) {
            return R.string.purchase_price_per_month;
        } else {
            return 0;
        }
    }

    @StringRes
    public static int getTrialPerStringId(TypePaymentPages typePaymentPages) {
        // Trial pages have no TOTAL wording. Only WEEK and MONTH map to a string, and anything
        // else yields 0.
        if (typePaymentPages.type.equals(Constants.TypeLocalPageType.WEEK.getValue())) {
            return R.string.purchase_price_per_week;
        } else if (typePaymentPages.type.equals(Constants.TypeLocalPageType.MONTH.getValue())) {
            return R.string.purchase_price_per_month;
        } else {
            return 0;
        }
    }

    @StringRes
    public static int getBoostPerStringId(TypePaymentPages typePaymentPages) {
        // Every non-TOTAL page type shows the per-boost suffix.
        if (typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue())) {
            return R.string.purchase_price_total;
        } else {
            return R.string.purchase_price_per_boost;
        }
    }
}
