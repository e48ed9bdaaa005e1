/*
 * Reads the app name, chooses a measurement system from the device locale and picks which purchase
 * screen to open. Every getPurchaseFragment overload asks the presenter isShowTrialNotSub(). When
 * that is true it builds a free-trial fragment, otherwise a subscribe fragment, passing its
 * arguments on to the matching getInstance factory.
 */
package com.alrobex.utils;

import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.purchases.subs.FrInAppPurchaseBase;
import com.alrobex.fragments.main.purchases.subs.FrSubscribe;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.alrobex.presenters.PresenterBase;

import java.util.Locale;

public final class SystemUtils {

    /**
     * Package-private, so only helpers in this package use it; it reads the string through the
     * application context.
     */
    static String getAppName() {
        return App.getContext().getString(R.string.app_name);
    }

    /**
     * Uses the country of the default locale, upper-cased, so a device set to en_US or es_US gives
     * IMPERIAL. Countries not in the list, and locales with no country (an empty string), fall
     * through to METRIC.
     */
    public static Constants.MeasuresSystem getMetric() {
        String countryCode = Locale.getDefault().getCountry().toUpperCase();
        switch (countryCode) {
            case "US":
            case "GB":
            case "MM":
            case "LR":
            case "AS":
            case "BS":
            case "BZ":
            case "VG":
            case "KY":
            case "DM":
            case "FK":
            case "GD":
            case "GU":
            case "MP":
            case "WS":
            case "LC":
            case "VC":
            case "SH-HL":
            case "KN":
            case "TC":
            case "VI":
                return Constants.MeasuresSystem.IMPERIAL;
            default:
                return Constants.MeasuresSystem.METRIC;
        }
    }

    /**
     * Both fragments receive the listener and the back-stack value. Only the subscribe fragment
     * also gets purchaseType.
     */
    public static FrBase getPurchaseFragment(PresenterBase presenter, int purchaseType, FrInAppPurchaseBase.OnFinishSubscribeListener onFinishSubscribeListener, Constants.SubPurchasePropertyValue backStack) {
        if (presenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(onFinishSubscribeListener, backStack);
        } else {
            return FrSubscribe.getInstance(purchaseType, onFinishSubscribeListener, backStack);
        }
    }

    public static FrBase getPurchaseFragment(PresenterBase presenter, Constants.SubPurchasePropertyValue backStack) {
        if (presenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(backStack);
        } else {
            return FrSubscribe.getInstance(backStack);
        }
    }

    /**
     * The trial branch drops purchaseType and receives only the back-stack value.
     */
    public static FrBase getPurchaseFragment(PresenterBase presenter, int purchaseType, Constants.SubPurchasePropertyValue backStack) {
        if (presenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(backStack);
        } else {
            return FrSubscribe.getInstance(purchaseType, backStack);
        }
    }

    /**
     * The trial fragment receives only purchaseProperty. purchaseType and isBoolAutoSub reach only
     * the subscribe fragment.
     */
    public static FrBase getPurchaseFragment(PresenterBase presenter, int purchaseType, Constants.SubPurchasePropertyValue purchaseProperty, boolean isBoolAutoSub) {
        if (presenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(purchaseProperty);
        } else {
            return FrSubscribe.getInstance(purchaseType, purchaseProperty, isBoolAutoSub);
        }
    }

    /**
     * purchaseTypeTemp and the property go to both fragments, and purchaseType only to the
     * subscribe one.
     */
    public static FrBase getPurchaseFragment(PresenterBase presenter, int purchaseType, int purchaseTypeTemp, Constants.SubPurchasePropertyValue property) {
        if (presenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(purchaseTypeTemp, property);
        } else {
            return FrSubscribe.getInstance(purchaseType, purchaseTypeTemp, property);
        }
    }

    /**
     * Like the overload above, plus the extra message string passed to both fragments.
     */
    public static FrBase getPurchaseFragment(PresenterBase presenter, int purchaseType, int purchaseTypeTemp, String purchaseInfoAddMessage, Constants.SubPurchasePropertyValue property) {
        if (presenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(purchaseTypeTemp, purchaseInfoAddMessage, property);
        } else {
            return FrSubscribe.getInstance(purchaseType, purchaseTypeTemp, purchaseInfoAddMessage, property);
        }
    }

    /**
     * Takes a BackStack value rather than an int second type, and passes it with the message and
     * property to both fragments.
     */
    public static FrBase getPurchaseFragment(PresenterBase presenter, int purchaseType, Constants.BackStack backStack, String purchaseInfoAddMessage, Constants.SubPurchasePropertyValue property) {
        if (presenter.isShowTrialNotSub()) {
            return FrFreeTrialBase.getInstance(backStack, purchaseInfoAddMessage, property);
        } else {
            return FrSubscribe.getInstance(purchaseType, backStack, purchaseInfoAddMessage, property);
        }
    }
}
