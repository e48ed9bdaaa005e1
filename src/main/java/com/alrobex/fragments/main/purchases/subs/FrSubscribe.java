/*
 * Runs the subscription purchase screen: a looping slider of feature slides, one selectable card
 * per subscription plan taken from the app config, and a footer buy button. onCreate reads the
 * launch arguments and sends a view event, and onCreateView then builds the slider, the cards and
 * the footer button. A tap on the already checked card, or on the footer, goes through
 * startPurchasing. That path checks the network, asks the presenter for an existing purchase, and
 * then either finishes with that purchase or buys the checked plan. finishPurchasing sends the buy
 * mutation, updates the shared Data.PROFILE, and then plays an animation for a new purchase or
 * shows a dialog for a restored one.
 */
package com.alrobex.fragments.main.purchases.subs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.adapters.main.purchases.AdSubscribeSlider;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BuyMutation;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.Purchase;
import com.alrobex.models.TypePaymentPages;
import com.alrobex.presenters.for_fragments.main.purchases.subs.PresenterFrSubscribe;
import com.alrobex.ui.SubscriptionAnimationHelper;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.CustomCircleIndicator;
import com.alrobex.ui.views.PurchaseCardSub;
import com.alrobex.ui.views.SmoothScrollViewPager;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.FakePager;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.PurchaseUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrSubscribe extends FrInAppPurchaseBase {

    public static final int SEND_MESSAGES = 1;
    public static final int VIEWED_YOU = 2;
    public static final int INTERESTED_YOU = 3;
    public static final int ADVANCED_SEARCH = 5;
    public static final int UNLIMITED_LIKES = 6;
    public static final int REWIND_ACTION = 7;
    public static final int UNLIMITED_GIFTS = 8;
    public static final int VIEW_PRIVATE_PHOTOS = 9;

    /**
     * Puts no subscribe_slide into the arguments, so initSlider reads the default 0 and starts
     * automatic rotation.
     */
    public static FrSubscribe getInstance(Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("sub_purchase_property_value", subPurchasePropertyValue);
        FrSubscribe instance = new FrSubscribe();
        instance.setArguments(arguments);
        return instance;
    }

    /**
     * Builds through the slide overload first, so getArguments() already returns a Bundle when
     * open_after_subscribe is added.
     */
    public static FrSubscribe getInstance(int slide, int openAfterSubscribe, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribe instance = getInstance(slide, subPurchasePropertyValue);
        instance.getArguments().putInt("open_after_subscribe", openAfterSubscribe);
        return instance;
    }

    public static FrSubscribe getInstance(int slide, int openAfterSubscribe, String profileId, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribe instance = getInstance(slide, subPurchasePropertyValue);
        Bundle args = instance.getArguments();
        args.putInt("open_after_subscribe", openAfterSubscribe);
        args.putString("open_after_subscribe_profile_id", profileId);
        return instance;
    }

    /**
     * The enum is stored as its ordinal, and onCreate turns it back with
     * BackStack.values()[ordinal], so the stored int must stay a valid index into that array.
     */
    public static FrSubscribe getInstance(int slide, Constants.BackStack openAfterSubscribeBackStack, String profileId, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribe instance = getInstance(slide, subPurchasePropertyValue);
        Bundle args = instance.getArguments();
        args.putInt("open_after_subscribe_back_stack", openAfterSubscribeBackStack.ordinal());
        args.putString("open_after_subscribe_profile_id", profileId);
        return instance;
    }

    public static FrSubscribe getInstance(int slide, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        Bundle arguments = new Bundle();
        arguments.putInt("subscribe_slide", slide);
        arguments.putSerializable("sub_purchase_property_value", subPurchasePropertyValue);
        FrSubscribe instance = new FrSubscribe();
        instance.setArguments(arguments);
        return instance;
    }

    /**
     * The guest-stack flag is stored under the limit_spent key, and initSlider passes it to the
     * slider adapter.
     */
    public static FrSubscribe getInstance(int slide, Constants.SubPurchasePropertyValue subPurchasePropertyValue, boolean isFromGuestStack) {
        Bundle arguments = new Bundle();
        arguments.putInt("subscribe_slide", slide);
        arguments.putBoolean("limit_spent", isFromGuestStack);
        arguments.putSerializable("sub_purchase_property_value", subPurchasePropertyValue);
        FrSubscribe instance = new FrSubscribe();
        instance.setArguments(arguments);
        return instance;
    }

    /**
     * The listener is set on the instance, not put into the Bundle, so it is not part of the
     * fragment's arguments.
     */
    public static FrSubscribe getInstance(int slide, final FrInAppPurchaseBase.OnFinishSubscribeListener listener, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        FrSubscribe instance = getInstance(slide, subPurchasePropertyValue);
        instance.setOnFinishSubscribeListener(listener);
        return instance;
    }

    /**
     * Created in onCreate, so every method below that uses the presenter relies on onCreate having
     * run.
     */
    private PresenterFrSubscribe mPresenter;
    private FullScreenProgressBlue mFullScreenProgressBlue;
    /**
     * Filled in list order by initPurchaseCard; the selection, fallback and lookup helpers all
     * read this list.
     */
    private List<PurchaseCardSub> mPurchaseCards;
    private Button mFooterButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the presenter is created and before the arguments are read, and only when
        // the host AcMain and its navigation exist.
        checkActivateSubscription();
        mPresenter = new PresenterFrSubscribe(this);
        if (getArguments() != null) {
            mOpenAfterSubscribe = getArguments().getInt("open_after_subscribe", 0);
            mOpenAfterSubscribeProfileId = getArguments().getString("open_after_subscribe_profile_id", null);
            // When the key is absent, this falls back to the ordinal of BackStack.DEFAULT, which
            // maps back to DEFAULT.
            mOpenAfterSubscribeBackStack = Constants.BackStack.values()[getArguments().getInt("open_after_subscribe_back_stack", Constants.BackStack.DEFAULT.ordinal())];
            AnalyticsUtils.sendSubView((Constants.SubPurchasePropertyValue)getArguments().getSerializable("sub_purchase_property_value"), false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, final Bundle savedInstanceState) {
        // initButtons runs before initFooterButton. setMargins also uses mFooterButton, but only
        // inside the slider's posted runnable, which runs after onCreateView has returned and the
        // button is set.
        View view = initView(inflater, R.layout.fr_subscribe);
        mFullScreenProgressBlue = view.findViewById(R.id.full_screen_progress);
        initSlider(view);
        initButtons(view);
        initFooterButton(view);
        initCancelRecurring(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 20 is handed to the presenter to complete the purchase flow. Any other code
        // is logged and then passed to the base class.
        if (requestCode == 20) {
            mPresenter.completePurchasing(resultCode, data);
        } else {
            CrashlyticsUtils.trackSubscribeActivityResultRequestCode(requestCode, this);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkActivateSubscription() {
        AcMain activity = (AcMain) getActivity();
        if (activity != null && activity.getNavigation() != null) {
            activity.getNavigation().checkActivateSubscription();
        }
    }

    private void initSlider(View fullView) {
        CustomCircleIndicator indicator = fullView.findViewById(R.id.subscribe_slider_indicator);
        mSlider = fullView.findViewById(R.id.subscribe_slider);
        mSlider.post(() -> {
            // Posted so that the parent height is measured. For example, a parent of 900px over a
            // 500px slide gives 1.8 > 1.5, so the slider is centred; a 700px parent gives 1.4, so
            // the tighter margins are used instead.
            if (((double) ((View) mSlider.getParent()).getHeight() / getDimensionPixelOffset(R.dimen.in_app_slide_height)) > 1.5) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSlider.getLayoutParams();
                // -1 is the value RelativeLayout uses for a true verb rule, so this turns on
                // CENTER_IN_PARENT.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                mSlider.setLayoutParams(layoutParams);
            } else {
                setMargins(fullView, indicator);
            }
        });
        int currentSlide = 0;
        boolean isFromGuestStack = false;
        if (getArguments() != null) {
            currentSlide = getArguments().getInt("subscribe_slide", 0);
            isFromGuestStack = getArguments().getBoolean("limit_spent", false);
        }

        mAdapter = new AdSubscribeSlider(getChildFragmentManager(), isFromGuestStack, currentSlide);
        mSlider.setAdapter(mAdapter);
        // Starts far into the pager so the user can swipe backwards many times; with 9 real slides
        // the start item is 900, a multiple of the count.
        mSlider.setCurrentItem(mAdapter.getCountWithoutFakePages () * 100, false);
        // A separate pager sized to the real slide count drives the circle indicator. The circular
        // listener added below keeps it in step with the real slider.
        final ViewPager pager = FakePager.get(getActivity(), mAdapter.getCountWithoutFakePages());
        indicator.setIndicatorBackgroundResIds(new int[]{
                R.drawable.circle_subscribe_indicator_1,
                R.drawable.circle_subscribe_indicator_2,
                R.drawable.circle_subscribe_indicator_3,
                R.drawable.circle_subscribe_indicator_4,
                R.drawable.circle_subscribe_indicator_5,
                R.drawable.circle_subscribe_indicator_6,
                R.drawable.circle_subscribe_indicator_7,
                R.drawable.circle_subscribe_indicator_8,
                R.drawable.circle_subscribe_indicator_9});
        indicator.setViewPager(pager);
        mSlider.addOnPageChangeListener(getCircularViewPagerListener(mAdapter.getCountWithoutFakePages(), pager));
        // subscribe_slide is treated as 1-based, with 0 meaning none. Slide 3 calls
        // setCurrentItem(2) and skips automatic rotation, while 0 starts rotation.
        if (currentSlide > 0) {
            mSlider.setCurrentItem(currentSlide - 1);
        } else {
            startSliderRotation();
        }
        initSliderLayoutHandler(fullView);
    }

    /**
     * Used only on shorter screens, where it cuts the indicator, card container and footer margins
     * down to 6, 8 and 12 dp.
     */
    private void setMargins(View fullView, CustomCircleIndicator indicator) {
        final int marginGuideline = UiUtils.convertDpToPx(12);
        final int smallMarginGuideline = UiUtils.convertDpToPx(8);
        final int minimalMarginGuideline = UiUtils.convertDpToPx(6);
        LinearLayout.LayoutParams indicatorLayoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        indicatorLayoutParams.bottomMargin = smallMarginGuideline;
        indicator.setLayoutParams(indicatorLayoutParams);
        View purchaseContainer = fullView.findViewById(R.id.purchase_cards_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) purchaseContainer.getLayoutParams();
        layoutParams.leftMargin = minimalMarginGuideline;
        layoutParams.topMargin = minimalMarginGuideline;
        layoutParams.rightMargin = minimalMarginGuideline;
        purchaseContainer.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) mFooterButton.getLayoutParams();
        buttonLayoutParams.leftMargin = smallMarginGuideline;
        buttonLayoutParams.topMargin = marginGuideline;
        buttonLayoutParams.rightMargin = smallMarginGuideline;
        buttonLayoutParams.bottomMargin = marginGuideline;
        mFooterButton.setLayoutParams(buttonLayoutParams);
    }

    private void initButtons(View fullView) {
        List<InAppPurchase> inAppPurchases = Data.APP_CONFIG.getInAppPurchasesByTypes(mPresenter, Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION);
        InAppPurchase monthPurchase = null;
        // The first plan with a duration of 1 is taken as the monthly reference for the save
        // percentage in the local-currency branch. It stays null if no such plan exists.
        for (InAppPurchase inAppPurchase : inAppPurchases) {
            if (inAppPurchase.getDurationValue() == 1) {
                monthPurchase = inAppPurchase;
                break;
            }
        }

        int i = 0;
        mPurchaseCards = new ArrayList<>(inAppPurchases.size());
        ((ViewGroup)fullView.findViewById(R.id.purchase_cards_container)).setVisibility(View.VISIBLE);
        // Only durations 1, 3, 6 and 12 have a card view; other durations are skipped. i still
        // counts every entry, so positionCard is the index in the full list.
        for (InAppPurchase inAppPurchase : inAppPurchases) {
            switch (inAppPurchase.getDurationValue()) {
                case 1: {
                    initPurchaseCard(fullView, R.id.purchase_card_1_month, inAppPurchase, monthPurchase, i, inAppPurchases.size());
                    break;
                }
                case 3: {
                    initPurchaseCard(fullView, R.id.purchase_card_3_months, inAppPurchase, monthPurchase, i, inAppPurchases.size());
                    break;
                }
                case 6: {
                    initPurchaseCard(fullView, R.id.purchase_card_6_months, inAppPurchase, monthPurchase, i, inAppPurchases.size());
                    break;
                }
                case 12: {
                    initPurchaseCard(fullView, R.id.purchase_card_12_months, inAppPurchase, monthPurchase, i, inAppPurchases.size());
                    break;
                }
            }
            i++;
        }
    }

    /**
     * Shows one plan on its card, stores the plan as the card's tag for
     * getSelectedInAppPurchaseCard, and adds the card to mPurchaseCards.
     */
    private void initPurchaseCard(View fullView, @IdRes int idRes, final InAppPurchase inAppPurchase, InAppPurchase monthPurchase, final int positionCard, int sizeCard) {
        TypePaymentPages typePaymentPages = mPresenter.getTypePaymentPages();
        final PurchaseCardSub purchaseButton = fullView.findViewById(idRes);
        purchaseButton.setTag(inAppPurchase);
        purchaseButton.setVisibility(View.VISIBLE);
        // The first tap on a card checks it and unchecks the others. A tap on a card that is
        // already checked starts the purchase.
        purchaseButton.setOnClickListener(v -> {
            if (purchaseButton.isChecked()) {
                startPurchasing(purchaseButton.getCardView());
            } else {
                uncheckPurchaseButtons(purchaseButton);
                purchaseButton.setChecked(true, true);
            }
        });
        int bestPlan = mPresenter.getBestPlan();
        int selectedPlanByDefault = mPresenter.getSelectedPlanByDefault();
        int monthCount = inAppPurchase.getDurationValue();
        purchaseButton.setMonthCount(String.valueOf(monthCount));
        purchaseButton.setMonthCountLabel(String.valueOf(inAppPurchase.getDurationText()));
        purchaseButton.showBestValue(bestPlan == monthCount);
        // With the default currency type or no PURCHASE_DETAILS, the prices are the config's own
        // text. Otherwise they are computed by PurchaseUtils from the page type.
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT ||
                Data.PURCHASE_DETAILS == null) {
            if (inAppPurchase.getPercentSave() != 0) {
                purchaseButton.setPercentage(inAppPurchase.getPercentText());
            }
            purchaseButton.setPrice(inAppPurchase.getViewPriceTextWithCurrency());
            purchaseButton.setPeriod(inAppPurchase.getViewPriceText());
            // A total price is added only when the page type is not TOTAL, showTotalPrice is set,
            // and the card is not the 1-month plan on a MONTH page.
            if (!typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue())
                    && typePaymentPages.showTotalPrice
                    && !(monthCount == 1 && typePaymentPages.type.equals(Constants.TypeLocalPageType.MONTH.getValue()))) {
                purchaseButton.setTotalPrice(inAppPurchase.getPriceTextWithCurrency());
            }
        } else {
            if (inAppPurchase.getPercentSave() != 0) {
                purchaseButton.setPercentage(PurchaseUtils.getSaveForPurchase(typePaymentPages, inAppPurchase, monthPurchase));
            }
            purchaseButton.setPrice(PurchaseUtils.getPriceForPurchase(typePaymentPages, inAppPurchase));
            purchaseButton.setPeriod(getString(PurchaseUtils.getSubscribePerStringId(typePaymentPages)));
            if (!typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue())
                    && typePaymentPages.showTotalPrice
                    && !(monthCount == 1 && typePaymentPages.type.equals(Constants.TypeLocalPageType.MONTH.getValue()))) {
                purchaseButton.setTotalPrice(PurchaseUtils.getTotalPriceForPurchase(inAppPurchase));
            }
        }
        // The last card is checked when no plan has been checked by default
        boolean isDefaultPlan = selectedPlanByDefault == monthCount || (positionCard == sizeCard - 1 && isNoOnePlanChecked());
        purchaseButton.setChecked(isDefaultPlan, false);
        mPurchaseCards.add(purchaseButton);
    }

    /**
     * Returns true for an empty list as well.
     */
    private boolean isNoOnePlanChecked() {
        for (PurchaseCardSub purchaseCard : mPurchaseCards) {
            if (purchaseCard.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The excepted card is matched by reference. Only cards that are checked are unchecked, with
     * animation.
     */
    private void uncheckPurchaseButtons(View exceptionCard) {
        for (PurchaseCardSub purchaseCard : mPurchaseCards) {
            if (purchaseCard != exceptionCard && purchaseCard.isChecked()) {
                purchaseCard.setChecked(false, true);
            }
        }
    }

    private void initFooterButton(final View fullView) {
        mFooterButton = fullView.findViewById(R.id.footer_button);
        mFooterButton.setOnClickListener(v -> startPurchasing(mFooterButton));
    }

    /**
     * The progress overlay is shown before the product check. Without a network, only the dialog
     * appears and the progress stays hidden.
     */
    private void startPurchasing(final View buttonView) {
        if (NetworkUtils.isNetworkAvailable()) {
            showProgress();
            mPresenter.checkProducts(this, purchase -> {
                // A non-null purchase from the check is finished as an earlier purchase. A null
                // result buys the checked plan and records the buy-button press first.
                if (purchase != null) {
                    finishPurchasing(true, purchase);
                } else {
                    final InAppPurchase finalPurchase = getSelectedInAppPurchaseCard();
                    AnalyticsUtils.sendPressBuyButton(finalPurchase);
                    mPresenter.purchaseProduct(finalPurchase);
                }
            });
        } else {
            DialogShower.showCheckInternetDialog(getFragmentManager(), buttonView);
        }
    }

    /**
     * Returns the tag of the first checked card in list order, or null when no card is checked,
     * for example when no card was built.
     */
    private InAppPurchase getSelectedInAppPurchaseCard() {
        for (PurchaseCardSub purchaseCard : mPurchaseCards) {
            if (purchaseCard.isChecked()) {
                return (InAppPurchase) purchaseCard.getTag();
            }
        }
        return null;
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }

    /**
     * isPurchasedEarlier is true when startPurchasing found an existing purchase. It decides
     * between the animation and the restore dialog below.
     */
    public void finishPurchasing(final boolean isPurchasedEarlier, final Purchase purchase) {
        mPresenter.buyVip(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_vip, purchase)) {
            @Override
            public void onNext(GraphqlData result) {
                hideProgress();
                // Writes straight into the shared Data.PROFILE, so other screens reading it see
                // VIP status without a reload.
                Data.PROFILE.setVipExpiresDate(result.buyVip.viewer.getProfile().getVipExpiresDate());
                Data.PROFILE.setIsVip(true);
                Data.PROFILE.getVerification().setVip(true);
                boolean isAddedBoostsAfterSubMoved = false;
                // When the subscription was not moved, 5 boosts are added and the success event is
                // sent. A moved subscription adds no boosts and only sets the flag that picks the
                // dialog message.
                if (!result.buyVip.subscriptionMoved) {
                    Data.PROFILE.getBoosts().setCount(Data.PROFILE.getBoosts().getCount() + 5);
                    AnalyticsUtils.sendGetFullAccessSuccess(purchase, (Constants.SubPurchasePropertyValue)getArguments().getSerializable("sub_purchase_property_value"), result.buyVip.amountReceived, false);
                } else {
                    isAddedBoostsAfterSubMoved = true;
                }

                // updateSubscribeButton runs on both branches before the new-purchase and restore
                // paths split.
                updateSubscribeButton();
                // For a new purchase, the drawer is disabled and purchaseCompletion runs after the
                // animation. If the activity is gone, nothing runs after updateSubscribeButton.
                if (!isPurchasedEarlier) {
                    mIsAnimationStarted = true;
                    final AcMain activity = (AcMain) getActivity();
                    if (activity != null) {
                        activity.enableDrawer(false);
                        new SubscriptionAnimationHelper(getView()).startAnimation(() -> purchaseCompletion(activity));
                    }
                } else {
                    // Restored purchases show a success dialog. The message depends on whether the
                    // subscription was moved, and the dialog is given mListener.
                    int messageId = !isAddedBoostsAfterSubMoved ? R.string.dialog_message_restore_purchase_success :
                                                                    R.string.dialog_message_restore_purchase_subscription_moved;
                    DialogShower.showSuccessPurchasingDialog(getFragmentManager(), messageId, mListener);
                }
            }

            @Override
            public void onError(Exception e) {
                // On error only the progress overlay is hidden; the profile is left unchanged.
                hideProgress();
            }
        });
    }
}
