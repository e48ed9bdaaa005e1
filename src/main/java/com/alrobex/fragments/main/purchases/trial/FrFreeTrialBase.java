/*
 * Shared base for the free-trial purchase screens. The factory methods pick a subclass by the
 * design type the presenter reports and pack launch options into the arguments; onCreate unpacks
 * them into the parent's open-after-subscribe fields. Subclasses call the init helpers to build
 * the close bar, price text and footer button. Pressing start shows the progress overlay and asks
 * the presenter for an existing purchase: one that is found goes to the server through
 * finishPurchasing, otherwise the presenter starts a new trial, whose activity result with request
 * code 20 goes back to the presenter. A successful buy marks the cached profile as VIP and ends
 * with an animation or a success dialog; in deletion mode both end in backToPeopleNearby.
 */
package com.alrobex.fragments.main.purchases.trial;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.subs.FrInAppPurchaseBase;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BuyMutation;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Purchase;
import com.alrobex.models.TypePaymentPages;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.presenters.for_fragments.main.purchases.trial.PresenterFrFreeTrial;
import com.alrobex.ui.SubscriptionAnimationHelper;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.PurchaseUtils;
import com.alrobex.utils.UiUtils;

public abstract class FrFreeTrialBase extends FrInAppPurchaseBase{

    private PresenterFrFreeTrial mPresenter;
    /**
     * True only when onCreate finds the DELETION property value. It sends both success paths, and
     * the end of the animation, to backToPeopleNearby.
     */
    boolean mIsDeletionMode;
    private FullScreenProgressBlue mFullScreenProgressBlue;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FrFreeTrialBase(){}

    public static FrFreeTrialBase getInstance(Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        Bundle args = new Bundle();
        args.putSerializable("sub_purchase_property_value", subPurchasePropertyValue);

        FrFreeTrialBase fragment;

        // A PresenterBase is built with null only to read the trial design type. BIG_FONT and
        // IMAGE pick those subclasses, and any other value gives FrFreeTrial.
        switch (new PresenterBase(null).getTypeDesignTrial()) {
            case BIG_FONT:
                fragment = new FrFreeTrialBigFont();
                break;
            case IMAGE:
                fragment = new FrFreeTrialImage();
                break;
            default:
                fragment = new FrFreeTrial();
        }

        // Every other overload starts from this one, so "sub_purchase_property_value" is in the
        // arguments of any fragment made through these factories.
        fragment.setArguments(args);
        return fragment;
    }

    public static FrFreeTrialBase getInstance(FrInAppPurchaseBase.OnFinishSubscribeListener listener,
                                              Constants.SubPurchasePropertyValue subPurchasePropertyValue){
        FrFreeTrialBase fragment = getInstance(subPurchasePropertyValue);
        fragment.setOnFinishSubscribeListener(listener);
        return fragment;
    }

    public static FrFreeTrialBase getInstance(int openAfterSubscribe,
                                              Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrFreeTrialBase freeTrial = getInstance(subPurchasePropertyValue);
        // getArguments returns the Bundle set just above, so keys added here still reach onCreate.
        freeTrial.getArguments().putInt("open_after_subscribe", openAfterSubscribe);
        return freeTrial;
    }

    public static FrFreeTrialBase getInstance(int openAfterSubscribe, String profileId,
                                              Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrFreeTrialBase freeTrial = getInstance(subPurchasePropertyValue);
        Bundle args = freeTrial.getArguments();
        args.putInt("open_after_subscribe", openAfterSubscribe);
        args.putString("open_after_subscribe_profile_id", profileId);
        return freeTrial;
    }

    public static FrFreeTrialBase getInstance(Constants.BackStack backStackEnum, String profileId,
                                              Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrFreeTrialBase freeTrial = getInstance(subPurchasePropertyValue);

        Bundle args = freeTrial.getArguments();
        // The enum is stored by ordinal and onCreate turns it back with values()[...]. Reordering
        // the BackStack constants would change what a stored value means.
        args.putInt("open_after_subscribe_back_stack", backStackEnum.ordinal());
        args.putString("open_after_subscribe_profile_id", profileId);

        return freeTrial;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new PresenterFrFreeTrial(this);

        if (getArguments() != null) {
            // Missing keys fall back to 0, null and BackStack.DEFAULT, so the one-argument factory
            // leaves all open-after-subscribe fields at those defaults.
            mOpenAfterSubscribe = getArguments().getInt("open_after_subscribe", 0);
            mOpenAfterSubscribeProfileId = getArguments().getString("open_after_subscribe_profile_id", null);
            mOpenAfterSubscribeBackStack = Constants.BackStack.values()[getArguments().getInt("open_after_subscribe_back_stack", Constants.BackStack.DEFAULT.ordinal())];

            Constants.SubPurchasePropertyValue propertyValue = (Constants.SubPurchasePropertyValue) getArguments().getSerializable("sub_purchase_property_value");

            if (propertyValue == Constants.SubPurchasePropertyValue.DELETION) {
                mIsDeletionMode = true;
            }

            // Sent from onCreate, so the view event fires each time the fragment is created with
            // arguments.
            AnalyticsUtils.sendTrialView(propertyValue);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 20 goes to the presenter; any other code is logged and then handled by
        // the parent.
        if (requestCode == 20) {
            mPresenter.completePurchasing(resultCode, data);
        } else {
            CrashlyticsUtils.trackSubscribeActivityResultRequestCode(requestCode, this);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void initClose(View view) {
        int closeBackground;
        int closeDrawable;

        // The bar is as tall as the status bar plus the toolbar, and its top padding equals the
        // status bar height. This leaves a toolbar-tall area below the status bar for the close
        // icon.
        int dt = UiUtils.getStatusBarHeight(getActivity()) + getDimensionPixelOffset(R.dimen.toolbar_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dt);

        // Js mode uses the dark icon and no background, because a resource id of 0 clears the
        // background. Every other profile gets the light icon over a gradient.
        if (isJsMode()) {
            closeDrawable = R.drawable.ic_close_trial_24dp;
            closeBackground = 0;
        } else {
            closeDrawable = R.drawable.ic_close_trial_light_24dp;
            closeBackground = R.drawable.free_trial_top_gradient;
        }

        ViewGroup close = view.findViewById(R.id.close_container);
        close.setPaddingRelative(0, UiUtils.getStatusBarHeight(this.getActivity()), 0, 0);
        close.setLayoutParams(params);
        close.setBackgroundResource(closeBackground);

        ImageView closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(v -> close());
        closeButton.setImageResource(closeDrawable);
    }

    boolean isJmMode() {
        String sex = Data.PROFILE.getSex();
        String lookingFor = Data.PROFILE.getLookingFor();

        // This mode, and the Js one below, need exact string matches on the cached profile's sex
        // and lookingFor; any other pair gives false.
        return sex.equals(Constants.Sex.male.toString())
                && lookingFor.equals("male");
    }

    boolean isJsMode() {
        String sex = Data.PROFILE.getSex();
        String lookingFor = Data.PROFILE.getLookingFor();

        return sex.equals(Constants.Sex.female.toString())
                && lookingFor.equals("female");
    }

    @SuppressLint("SetTextI18n")
    void initPrice(View view, boolean isMultiLine) {
        // Without a trial purchase, or with the NO_TEXT button type, the method returns early and
        // the price view keeps its layout visibility.
        InAppPurchase trialPurchase = mPresenter.getFreeTrialPurchase();
        if (trialPurchase == null) {
            return;
        }

        if (mPresenter.getTypeButtonText() == Constants.TypeButtonText.NO_TEXT) {
            return;
        }

        TypePaymentPages typePaymentPages = mPresenter.getTypePaymentPages();

        TextView price = view.findViewById(R.id.price);
        price.setVisibility(View.VISIBLE);

        // Example for PERIOD_PRICE with isMultiLine false, price P and period Q. The days-count
        // string is formatted with "7", then ",%s%s %s %s" appends ", ", the free_trial_then text,
        // " P Q". With isMultiLine true, the space after the comma becomes a newline.
        switch (mPresenter.getTypeButtonText()) {
            case ONLY_PRICE:
                price.setText(
                        getString(R.string.free_trial_then) +
                                " " +
                                getPrice(trialPurchase, typePaymentPages) +
                                " " +
                                getPricePeriod(trialPurchase, typePaymentPages));

                break;

            case PERIOD_PRICE:

                price.setText(String.format(getString(R.string.free_trial_days_count),
                        "7")
                        + String.format(",%s%s %s %s",
                        isMultiLine ? "\n" : " ",
                        getString(R.string.free_trial_then),
                        getPrice(trialPurchase, typePaymentPages),
                        getPricePeriod(trialPurchase, typePaymentPages)
                ));

                break;

            case ONLY_PERIOD:

                price.setText(String.format(getString(R.string.free_trial_days_count),
                        "7"));

                break;
        }
    }

    private String getPrice(InAppPurchase trialPurchase, TypePaymentPages typePaymentPages){
        // Uses the purchase's own price text when the local-currency type is DEFAULT or no
        // purchase details are cached. Otherwise PurchaseUtils formats the price for this page
        // type.
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT
                || Data.PURCHASE_DETAILS == null) {
            return trialPurchase.getViewPriceTextWithCurrency();
        }
        return PurchaseUtils.getPriceForPurchase(typePaymentPages, trialPurchase);
    }

    private String getPricePeriod(InAppPurchase trialPurchase, TypePaymentPages typePaymentPages){
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT
                || Data.PURCHASE_DETAILS == null) {
            return trialPurchase.getViewPriceText();
        }
        int perId = PurchaseUtils.getTrialPerStringId(typePaymentPages);
        // An id of 0 means no period string, so the suffix is empty; getString(0) would throw
        // instead.
        String period = perId != 0 ? getString(perId) : "";
        return period;
    }

    protected void initFooterButton(View view, int topExtraMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getDimensionPixelOffset(R.dimen.free_trial_image_button_height));
        // Side margins are 24 dp and the top margin is the caller's value in dp. The bottom margin
        // is 8 dp when the presenter reports recurring cancel as available, and 24 dp otherwise.
        params.setMargins(
                UiUtils.convertDpToPx(24),
                UiUtils.convertDpToPx(topExtraMargin),
                UiUtils.convertDpToPx(24),
                mPresenter.isRecurringCancelAvailable()? UiUtils.convertDpToPx(8) : UiUtils.convertDpToPx(24));

        ViewGroup button = view.findViewById(R.id.footer_button_inner_container);
        button.setLayoutParams(params);

        Button tryFreeButton = view.findViewById(R.id.footer_button);
        // The same params object goes to both the container and the button, so both get the same
        // height and margins.
        tryFreeButton.setLayoutParams(params);
        tryFreeButton.setOnClickListener(mStartTrialListener);
    }

    void initFullScreenProgress(View view) {
        // Must run while the view is built: showProgress and hideProgress use this field, and the
        // start listener and purchase callbacks call them.
        mFullScreenProgressBlue = view.findViewById(R.id.full_screen_progress);
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }

    /**
     * Used both by the footer button and by FrFreeTrial.startTrial. Offline, a check-internet
     * dialog appears, and its button closes only FrFreeTrial. Online, a purchase found by
     * checkProducts takes the restore path (buyProcess false); with no purchase, the presenter
     * starts a new trial.
     */
    View.OnClickListener mStartTrialListener = view -> {
        if (NetworkUtils.isNetworkAvailable()) {
            showProgress();
            mPresenter.checkProducts(FrFreeTrialBase.this, purchase -> {
                if (purchase != null) {
                    finishPurchasing(purchase, false);
                } else {
                    mPresenter.purchaseFreeTrial();
                }
            });
        } else {
            DialogShower.showCheckInternetDialog(getFragmentManager(), view,
                    (dialog, which) -> {
                        if (this instanceof FrFreeTrial) {
                            close();
                        }
                    });
        }
    };

    public void finishPurchasing(Purchase purchase, boolean buyProcess) {
        // On success the cached profile gets the server's VIP expiry and the VIP, used-trial and
        // verification flags before any UI change.
        mPresenter.buyVip(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_vip, purchase)) {
            @Override
            public void onNext(GraphqlData data) {
                hideProgress();

                Data.PROFILE.setVipExpiresDate(data.buyVip.viewer.getProfile().getVipExpiresDate());
                Data.PROFILE.setIsVip(true);
                Data.PROFILE.setUsedTrial(true);
                Data.PROFILE.getVerification().setVip(true);

                // When the server reports the subscription as moved, the trial-start analytics
                // event is skipped and the restore path shows the moved message.
                boolean isSubscriptionMoved = data.buyVip.subscriptionMoved;

                if (!isSubscriptionMoved) {
                    AnalyticsUtils.sendTrialStart((Constants.SubPurchasePropertyValue) getArguments().getSerializable("sub_purchase_property_value"));
                }

                updateSubscribeButton();

                // Purchase path: the drawer is disabled and an animation plays. When it ends,
                // deletion mode clears the flag, re-enables the drawer and calls
                // backToPeopleNearby; otherwise purchaseCompletion takes over. With no activity,
                // nothing follows the progress being hidden.
                if (buyProcess) {
                    mIsAnimationStarted = true;
                    AcMain activity = ((AcMain) getActivity());
                    if (activity != null) {
                        activity.enableDrawer(false);

                        SubscriptionAnimationHelper helper = new SubscriptionAnimationHelper(getView());
                        helper.setTrialMode();

                        helper.startAnimation(() -> {
                            if (mIsDeletionMode) {
                                mIsAnimationStarted = false;
                                activity.enableDrawer(true);
                                backToPeopleNearby();
                            } else {
                                purchaseCompletion(activity);
                            }
                        });
                    }
                } else {
                    int message = !isSubscriptionMoved ? R.string.dialog_message_restore_purchase_success : R.string.dialog_message_restore_purchase_subscription_moved;

                    FragmentManager fragmentManager = getFragmentManager();

                    DialogInterface.OnClickListener clickListener;

                    // Restore path: the dialog's button calls backToPeopleNearby in deletion mode,
                    // and otherwise the inherited mListener.
                    if (mIsDeletionMode) {
                        clickListener = (dialog, which) -> backToPeopleNearby();
                    } else {
                        clickListener = mListener;
                    }

                    DialogShower.showSuccessPurchasingDialog(
                            fragmentManager,
                            message,
                            clickListener);
                }
            }

            @Override
            public void onError(Exception exception) {
                hideProgress();

                // After an error the progress is hidden, but only FrFreeTrial closes itself; the
                // other variants stay open.
                if (FrFreeTrialBase.this instanceof FrFreeTrial) {
                    close();
                }
            }
        });
    }
}
