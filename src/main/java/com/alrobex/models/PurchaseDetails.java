/*
 * Computes a per-period price from price_amount_micros and splices it into the store's display
 * price string in place of the original number.
 */
package com.alrobex.models;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PurchaseDetails {

    private String productId;
    private String price;
    private long price_amount_micros;

    public String getProductId() {
        return productId;
    }

    public String getFormattedPrice(float monthsNumber) {
        // Commas become dots and then all but the last dot are stripped, so "€1.234,56" becomes
        // "€1234.56" and the regex sees a single number.
        String mFormattedPriceString = price.replaceAll(",", ".");

        int count = getDotCount(mFormattedPriceString);

        while (count > 1) {
            int firstDotIndex = mFormattedPriceString.indexOf(".");
            mFormattedPriceString = mFormattedPriceString.substring(0, firstDotIndex) + mFormattedPriceString.substring(firstDotIndex + 1);
            count = getDotCount(mFormattedPriceString);
        }

        Matcher matcher = Pattern.compile("(\\d+(?:\\.\\d+)?)").matcher(mFormattedPriceString);
        if (matcher.find()) {
            BigDecimal priceForPeriodDecimal = getPriceForPeriod(monthsNumber);

            // The "#.##" pattern with DOWN drops trailing zeros and uses the default locale's
            // decimal separator. For example, micros 11_990_000 over 3 months gives 3.99, so
            // "€11,99" becomes "€3.99" in a locale that uses dots, while 15.00 would print as
            // "15".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            return mFormattedPriceString.replace(matcher.group(1), decimalFormat.format(priceForPeriodDecimal));
        }
        // Returned when the price string holds no digits.
        return null;
    }

    private int getDotCount(String string) {
        int origLen = string.length();
        int newLen = string.replace(".", "").length();
        return origLen - newLen;
    }

    public BigDecimal getPriceForPeriod(float monthsNumber) {
        BigDecimal priceDecimal = getPriceDecimal();
        // The result is truncated to two decimals; a monthsNumber of 0 throws ArithmeticException.
        return priceDecimal.divide(new BigDecimal(monthsNumber), 2, RoundingMode.DOWN); // price/months
    }

    private BigDecimal getPriceDecimal() {
        BigDecimal mPriceDecimal = new BigDecimal(price_amount_micros);
        return mPriceDecimal.divide(new BigDecimal(1_000_000), 2, RoundingMode.DOWN);
    }

}
