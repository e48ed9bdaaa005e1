/*
 * Screen for buying and spending profile boosts, with two frames side by side: a status frame
 * (boost count, a countdown while a boost runs, a footer button that uses one) and a buy frame (a
 * promo slider, boost purchase cards and an optional VIP subscription panel). onCreateView wires
 * the views in order, then setActualState picks a frame after layout and slides the frames
 * horizontally with translationX. Purchases go through the presenter, and billing results come
 * back through onActivityResult. finishPurchasingBoostInApp and finishPurchasingVip confirm them
 * with a server mutation and then update the shared Data.PROFILE and the views. A static flag
 * records whether boosts were bought during the current process.
 */
package com.alrobex.fragments.main.purchases.subs;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.adapters.main.purchases.AdBuyBoostsSlider;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BuyMutation;
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.models.Boosts;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.Purchase;
import com.alrobex.models.TypePaymentPages;
import com.alrobex.presenters.for_fragments.main.purchases.subs.PresenterFrBoostProfile;
import com.alrobex.services.UploadPhotosService;
import com.alrobex.ui.SubscriptionAnimationHelper;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.BoostsPhoto;
import com.alrobex.ui.views.BoostsProgressBar;
import com.alrobex.ui.views.CustomCircleIndicator;
import com.alrobex.ui.views.PurchaseCardBoost;
import com.alrobex.ui.views.SmoothScrollViewPager;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.FakePager;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.PurchaseUtils;
import com.alrobex.utils.TimeUtils;

import java.util.List;

public class FrBoostProfile extends FrInAppPurchaseBase {

    /**
     * Static, so it outlives any single instance of this fragment for the life of the process; it
     * is set only in buyBoosts and read through isBoostsBoughtInSession.
     */
    private static boolean mIsBoostsBoughtInSession;

    private PresenterFrBoostProfile mPresenter;
    private ImageView mGetMoreButton;
    private Toolbar mToolbar;
    private BoostsPhoto mPhoto;
    private TextView mBoostProfileTimer;
    private TextView mBoostProfileTitle;
    private TextView mBoostProfileSubtitle;
    private Button mFooterButton;
    /**
     * Self-reposting countdown runnable, built in setTitles only while a boost is active; onResume
     * posts it and onPause removes it.
     */
    private Runnable mBoostsTimer;
    /**
     * One-month default subscription offered in the non-VIP panel, found by initNonVipPanel; the
     * field is overwritten only when the loop finds a match.
     */
    private InAppPurchase mInAppPurchase1Month;
    private FullScreenProgressBlue mFullScreenProgressBlue;
    private View mBuyFrame;
    private View mStatusFrame;
    private BoostsProgressBar mBoostsProgressBar;

    /**
     * Analytics source set when the buy frame is opened from inside this screen; it stays null
     * until then, so getBoostPurchasePropertyValue falls back to the argument.
     */
    private Constants.BoostPurchasePropertyValue mBoostPurchasePropertyValue;

    /**
     * True from the start of the post-VIP-purchase animation until its completion callback;
     * isBackPressedAvailable returns it.
     */
    boolean mIsAnimationStarted;

    /**
     * Stores the analytics source in the arguments under the key that
     * getBoostPurchasePropertyValue reads back.
     */
    public static FrBoostProfile getInstance(Constants.BoostPurchasePropertyValue boostPurchasePropertyValue) {
        FrBoostProfile frBoostProfile = new FrBoostProfile();
        Bundle bundle = new Bundle();
        bundle.putSerializable("boost_purchase_property_value", boostPurchasePropertyValue);
        frBoostProfile.setArguments(bundle);
        return frBoostProfile;
    }

    /**
     * Reuses the one-argument factory and adds a flag to the same Bundle so onCreateView can open
     * straight on the buy frame; fragments made by the other factory read this flag as false.
     */
    public static FrBoostProfile getInstance(Constants.BoostPurchasePropertyValue boostPurchasePropertyValue, boolean openBuyBoosts) {
        FrBoostProfile frBoostProfile = getInstance(boostPurchasePropertyValue);
        Bundle bundle = frBoostProfile.getArguments();
        bundle.putBoolean("open_buy_boosts_frame", openBuyBoosts);
        return frBoostProfile;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the presenter exists; it is skipped when the host activity or its navigation
        // is null.
        checkBoostProfile();
        mPresenter = new PresenterFrBoostProfile(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_boost_profile);

        Bundle args = getArguments();
        // getBoolean returns false when the flag was never stored, so the screen then chooses its
        // frame from the boost state.
        boolean openBuyBoosts = args.getBoolean("open_buy_boosts_frame");
        mFullScreenProgressBlue = v.findViewById(R.id.full_screen_progress);

        // Order matters: the toolbar, labels and footer button must exist before setActualState,
        // because that method calls setTitles at once and its posted frame choice touches
        // mGetMoreButton.
        initToolbar(v, openBuyBoosts);
        initPhoto(v);
        initBoostsProgress(v);
        initLabels(v);
        initFooterButton(v);
        initSlider(v);
        initBoostCards(v);
        initNonVipPanel(v);
        // Only the frame choice is deferred until after layout; the titles are set synchronously
        // inside this call.
        setActualState(v, openBuyBoosts);
        initCancelRecurring(v);

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 20 go to the presenter to finish billing; any other code is
        // logged with the request code and passed to the base class.
        if(requestCode == 20)
            mPresenter.completePurchasing(resultCode, data);
        else {
            CrashlyticsUtils.trackSubscribeActivityResultRequestCode(requestCode, this);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        // Restarts the countdown when the screen returns; onPause removes the runnable so it stops
        // reposting itself while the fragment is paused.
        mBoostProfileTimer.post(mBoostsTimer);
        super.onResume();
    }

    @Override
    public void onPause() {
        mBoostProfileTimer.removeCallbacks(mBoostsTimer);
        super.onPause();
    }

    /**
     * Lets other code ask whether any boost purchase completed on this screen in the current
     * process.
     */
    public static boolean isBoostsBoughtInSession() {
        return mIsBoostsBoughtInSession;
    }

    private void checkBoostProfile() {
        // Both the activity and its navigation are null-checked, so nothing happens while the
        // fragment is detached.
        AcMain acMain = ((AcMain)getActivity());
        if(acMain != null && acMain.getNavigation() != null)
            acMain.getNavigation().checkBoostProfile();
    }

    private void setActualState(View v, boolean openBuyBoosts) {
        // Posted so it runs after the root view is laid out, because both frame setters translate
        // by v.getWidth(), which is zero before layout.
        v.post(() -> {
            mBuyFrame = v.findViewById(R.id.boost_profile_buy_frame);
            mStatusFrame = v.findViewById(R.id.boost_profile_status_frame);
            // A forced buy frame wins; otherwise the status frame is shown if at least one boost
            // is left or one is running. For example, a count of 0 with no active boost falls
            // through to the buy frame.
            if (openBuyBoosts)
                setBuyFrame(v);
            else {
                if (getBoosts().getCount() > 0 || getBoosts().isActivated())
                    setStatusFrame(v);
                else {
                    setBuyFrame(v);
                }
            }
        });
        // Runs before the posted lambda, so the labels are right even before a frame is chosen.
        setTitles();
    }

    private void setStatusFrame(View v) {
        mStatusFrame.setVisibility(View.VISIBLE);
        mGetMoreButton.setVisibility(View.VISIBLE);
        // A zero-duration move parks the buy frame just past the right edge, ready to slide in; it
        // is made visible from the animation start callback, once the move has begun.
        mBuyFrame.animate().translationX(v.getWidth()).setDuration(0).setListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mBuyFrame.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    /**
     * Mirror of setStatusFrame: the buy frame sits at x 0, the status frame is pushed past the
     * left edge, the get-more button is hidden, and a boost view event is sent with the current
     * source.
     */
    private void setBuyFrame(View v) {
        mBuyFrame.setVisibility(View.VISIBLE);
        mBuyFrame.animate().translationX(0).setDuration(0).start();
        mGetMoreButton.setVisibility(View.INVISIBLE);
        mStatusFrame.animate().translationX(-v.getWidth()).setDuration(0).start();
        AnalyticsUtils.sendBoostView(getBoostPurchasePropertyValue());
    }

    private void initToolbar(View v, boolean openBuyBoosts) {
        mToolbar = v.findViewById(R.id.toolbar);
        // The toolbar's add button opens the buy frame with the GET_MORE source and turns the
        // close button into a back button.
        mGetMoreButton = mToolbar.addButton(R.drawable.ic_add_boost_24dp, (Toolbar.OnImageClickListener) () -> {
            openBuyBoosts(Constants.BoostPurchasePropertyValue.GET_MORE);
            invertToolbar();
        });

        // When opened straight on the buy frame, the toolbar is inverted only if the user has
        // boosts or one running, so back leads to the status frame; without boosts the default
        // close stays.
        if(openBuyBoosts) {
            if (getBoosts().getCount() > 0 || getBoosts().isActivated())
                invertToolbar();
            mGetMoreButton.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * The back listener slides to the status frame and then restores the default close listener
     * and icon, so the inversion lasts for a single press.
     */
    private void invertToolbar() {
        mToolbar.getClose().setImageResource(R.drawable.ic_back_blue_24dp);
        mToolbar.getClose().setOnClickListener(v -> {
            openBoostsStatus();
            mToolbar.setDefaultOnCloseListener();
            mToolbar.getClose().setImageResource(R.drawable.ic_close_blue_24dp);
        });
    }

    private void initPhoto(View v) {
        mPhoto = v.findViewById(R.id.boost_photo);
        // While the main photo is still uploading, the image is set only when the upload listener
        // reports success; a failed upload leaves the view as it was.
        if(UploadPhotosService.isMainPhotoUploading()) {
            UploadPhotosService.addUploadPhotoMainListener(new UploadPhotosService.UploadStatusListener() {
                @Override
                public void photoUploaded(String localNodeId, PhotosNode node, boolean uploaded) {
                    if(uploaded) {
                        String url = null;
                        if(node != null && node.getPhotoBig() != null)
                            url = node.getPhotoBig().getUrl();
                        // A null url is passed when the uploaded node has no big photo, together
                        // with the profile sex.
                        ImageUtils.setCircleImageForUserFace(url, mPhoto, Data.PROFILE.getSex());
                    }
                }
            });
        } else {
            PhotosEdge mainPhoto = Data.PROFILE.getPhotos().getMainPhotosEdge();
            String url = null;
            // Each link of the chain is null-checked, so a profile without a main photo passes a
            // null url.
            if(mainPhoto != null && mainPhoto.getNode() != null && mainPhoto.getNode().getPhotoBig() != null)
                url = mainPhoto.getNode().getPhotoBig().getUrl();
            ImageUtils.setCircleImageForUserFace(url, mPhoto, Data.PROFILE.getSex());
        }
        // The boost count badge is set in both branches, independently of the photo load.
        mPhoto.setBoosts(getBoosts().getCount());
    }

    private void initBoostsProgress(View v) {
        mBoostsProgressBar = v.findViewById(R.id.boosts_progress_bar);
        mBoostsProgressBar.initBoosts(getBoosts().getCount());
    }

    private void initLabels(View v) {
        mBoostProfileTimer = v.findViewById(R.id.boost_profile_status_timer);
        mBoostProfileTitle = v.findViewById(R.id.boost_profile_status_title);
        mBoostProfileSubtitle = v.findViewById(R.id.boost_profile_status_subtitle);
    }

    private void initFooterButton(View v) {
        mFooterButton = v.findViewById(R.id.boost_profile_now);
        // A click while a boost is running opens the buy frame. With boosts left and an active
        // account, it asks the presenter to use one. A deactivated account gets a dialog instead.
        // With no boosts and none running, the click does nothing.
        mFooterButton.setOnClickListener(v1 -> {
            if (getBoosts().isActivated()) {
                openBuyBoosts(Constants.BoostPurchasePropertyValue.GET_MORE_BOOSTS);
                invertToolbar();
            }
            else if (getBoosts().getCount() > 0) {
                if (!Data.PROFILE.getDeactivated())
                {
                    mPresenter.useBoost();
                    // Disabled to block repeated use requests while one is pending;
                    // releaseFooterButton is the only way it is re-enabled.
                    lockFooterButton();
                }
                else
                    showActivateDialog();
            }

        });
    }

    private void showActivateDialog() {
        getDialogBuilder()
                .setTitle(R.string.dialog_title_account_deactivated)
                .setMessage(R.string.dialog_message_account_deactivated)
                .setPositiveButton(R.string.dialog_button_activate, (d, i) -> {
                    // After the presenter call, the footer click is replayed so the use-boost
                    // branch is tried again; whether it proceeds depends on
                    // Data.PROFILE.getDeactivated at that moment.
                    mPresenter.deactivateAccount(false);
                    mFooterButton.callOnClick();
                })
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .showDialog();
    }

    private void setTitles() {
        // Skipped while detached, because ContextCompat.getDrawable needs the activity as context.
        if(getActivity() != null) {
            if (getBoosts().isActivated()) {
                mBoostProfileTimer.setVisibility(View.VISIBLE);
                // While a boost is active, the runnable rewrites the remaining time from
                // getLastUsed every 1000 ms. Once the boost has ended, it stops rescheduling and
                // calls setActualState to pick the frame again.
                mBoostsTimer = () -> {
                    if (getBoosts().isActivated()) {
                        mBoostProfileTimer.setText(TimeUtils.getBoostTimeLeft(getBoosts().getLastUsed()));
                        mBoostProfileTimer.postDelayed(mBoostsTimer, 1000);
                    } else {
                        // The chain is not reposted here; setActualState ends in setTitles, which
                        // now sees no active boost, hides the timer and builds no new runnable.
                        setActualState(getView(), false);
                    }
                };
                mBoostProfileTimer.post(mBoostsTimer);
                mBoostProfileTitle.setText(R.string.boost_profile_boosted);
                mBoostProfileSubtitle.setText(R.string.boost_profile_timeout);
                mFooterButton.setText(R.string.boost_profile_more);
                mFooterButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selector_footer_button_red));
            } else {
                // The inactive layout hides the timer but keeps its space, since INVISIBLE is used
                // rather than GONE.
                mBoostProfileTimer.setVisibility(View.INVISIBLE);
                mBoostProfileTitle.setText(R.string.boost_profile_get_more);
                mBoostProfileSubtitle.setText(R.string.boost_profile_raise_profile);
                mFooterButton.setText(R.string.boost_profile_now);
                mFooterButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selector_footer_button_green_new));
            }
        }
    }

    private void initSlider(View v) {
        mSlider = v.findViewById(R.id.buy_boosts_slider);
        mAdapter = new AdBuyBoostsSlider(getChildFragmentManager());
        mSlider.setAdapter(mAdapter);
        // Starting at 100 times the real page count puts the slider far from both ends, so it can
        // be swiped either way. For example, 3 real pages start at item 300.
        mSlider.setCurrentItem(mAdapter.getCountWithoutFakePages() * 100, false);
        // The indicator follows a separate fake pager sized to the real page count, rather than
        // the slider itself.
        ViewPager viewPagerFake = FakePager.get(getActivity(), mAdapter.getCountWithoutFakePages());
        CustomCircleIndicator indicator = v.findViewById(R.id.buy_boosts_slider_indicator);
        indicator.setIndicatorBackgroundResIds(new int[]{R.drawable.circle_boost_indicator_1, R.drawable.circle_boost_indicator_2, R.drawable.circle_boost_indicator_3});
        indicator.setViewPager(viewPagerFake);
        // The listener built for the real count and the fake pager is attached to the slider.
        mSlider.addOnPageChangeListener(getCircularViewPagerListener(mAdapter.getCountWithoutFakePages(), viewPagerFake));
        startSliderRotation();
        initSliderLayoutHandler(v);
    }

    private void initBoostCards(View v) {
        // Users without an active boosts subscription are offered subscription boost products;
        // users who already have one get one-time payment products.
        List<InAppPurchase> sortedInAppPurchases = Data.APP_CONFIG.getInAppPurchasesByTypes(mPresenter, Constants.PurchaseItemTypeEnum.BOOST,
        !Data.PROFILE.getHasActiveBoostsSubscription() ? Constants.PurchaseTypeEnum.SUBSCRIPTION : Constants.PurchaseTypeEnum.PAYMENT);
        // First pass: finds the one-boost product used as the base for savings text; it stays null
        // if the list has none.
        InAppPurchase product1Month = null;
        for (InAppPurchase sortedInAppPurchase : sortedInAppPurchases) {
            if (sortedInAppPurchase.getDurationValue() == 1) {
                product1Month = sortedInAppPurchase;
                break;
            }
        }
        for (InAppPurchase product : sortedInAppPurchases) {
            // Second pass: only durations 1, 5 and 10 have a card, and any other duration is
            // ignored. This method runs again after a purchase, so the product type can change
            // once the subscription flag is set.
            switch (product.getDurationValue()) {
                case 1:
                    initBoostCard(v, R.id.purchased_button_1_boost, product, product1Month);
                    break;
                case 5:
                    initBoostCard(v, R.id.purchased_button_5_boosts, product, product1Month);
                    break;
                case 10:
                    initBoostCard(v, R.id.purchased_button_10_boosts, product, product1Month);
                    break;
            }
        }
    }

    private void initBoostCard(View v, @IdRes int id, final InAppPurchase product, InAppPurchase product1Month) {
        TypePaymentPages typePaymentPages = mPresenter.getTypePaymentPages();
        PurchaseCardBoost purchaseCardBoost = v.findViewById(id);
        purchaseCardBoost.setVisibility(View.VISIBLE);
        purchaseCardBoost.setBoostCount(String.valueOf(product.getDurationValue()));
        purchaseCardBoost.setBoostCountLabel(String.valueOf(product.getDurationText()));
        // A click needs the network; it then shows the full-screen progress, records analytics and
        // hands the product to the presenter. When offline, it shows the check-internet dialog
        // anchored on the card.
        purchaseCardBoost.setOnClickListener(v1 -> {
            if (NetworkUtils.isNetworkAvailable()) {
                showProgress();
                AnalyticsUtils.sendPressBuyButton(product);
                mPresenter.purchaseProduct(product);
            } else
                DialogShower.showCheckInternetDialog(getFragmentManager(), purchaseCardBoost.getCardView());
        });

        int productDurationValue = product.getDurationValue();
        // Uses the product's own price strings when the local currency type is DEFAULT or no
        // purchase details are loaded; otherwise PurchaseUtils derives the strings from the page
        // type.
        if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT || Data.PURCHASE_DETAILS == null) {
            purchaseCardBoost.setPrice(product.getViewPriceTextWithCurrency());
            purchaseCardBoost.setPeriod(product.getViewPriceText());
            // A total price appears only when the page type is not TOTAL, showTotalPrice is set
            // and the card is not the one-boost product. For example, the 5-boost card can show a
            // total, but the 1-boost card never does.
            if (!typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) && typePaymentPages.showTotalPrice && productDurationValue != 1)
                purchaseCardBoost.setTotalPrice(product.getPriceTextWithCurrency());
            if (product.getPercentSave() != 0)
                purchaseCardBoost.setSaving(product.getPercentText());
        } else {
            purchaseCardBoost.setPrice(PurchaseUtils.getPriceForPurchase(typePaymentPages, product));
            purchaseCardBoost.setPeriod(getString(PurchaseUtils.getBoostPerStringId(typePaymentPages)));
            if (!typePaymentPages.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) && typePaymentPages.showTotalPrice && productDurationValue != 1)
                purchaseCardBoost.setTotalPrice(PurchaseUtils.getTotalPriceForPurchase(product));
            // Savings appear only when percentSave is non-zero; in this branch they are computed
            // against product1Month, which may be null.
            if(product.getPercentSave() != 0)
                purchaseCardBoost.setSaving(PurchaseUtils.getSaveForPurchase(typePaymentPages, product, product1Month));
        }
    }

    final void buyBoosts(int count) {
        // Adds to the locally held count instead of refetching it. For example, holding 2 boosts
        // and buying 5 gives 7, which then goes to the photo badge.
        getBoosts().setCount(getBoosts().getCount() + count);
        mPhoto.setBoosts(getBoosts().getCount());
        // Slides back to the status frame and resets the toolbar, undoing any invertToolbar.
        openBoostsStatus();
        mToolbar.setDefaultOnCloseListener();
        mToolbar.getClose().setImageResource(R.drawable.ic_close_blue_24dp);

        mIsBoostsBoughtInSession = true;

        // The footer banner advances only while attached, and the cast assumes the host is AcMain.
        if(getActivity() != null)
            ((AcMain)getActivity()).getNavigation().getFooterBanner().showNextBanner();
    }

    private void openBoostsStatus() {
        // Both frames move over 400 ms, and updateBoosts runs when the status slide ends, so the
        // count and titles refresh after the motion. getView must be non-null here.
        mBuyFrame.animate().translationX(getView().getWidth()).setDuration(400);
        mStatusFrame.setVisibility(View.VISIBLE);
        mStatusFrame.animate().translationX(0).setDuration(400).setListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                updateBoosts();
            }
        });
        mGetMoreButton.setVisibility(View.VISIBLE);
    }

    private void openBuyBoosts(Constants.BoostPurchasePropertyValue boostPurchasePropertyValue) {
        // Stored so later view and purchase-success analytics report where the buy frame was
        // opened from, instead of the argument value.
        mBoostPurchasePropertyValue = boostPurchasePropertyValue;

        // Slides the buy frame in from the right and pushes the status frame past the left edge
        // over 400 ms.
        mBuyFrame.animate().translationX(0).setDuration(400);
        mStatusFrame.animate().translationX(-getView().getWidth()).setDuration(400);
        mBuyFrame.setVisibility(View.VISIBLE);
        mGetMoreButton.setVisibility(View.INVISIBLE);

        AnalyticsUtils.sendBoostView(getBoostPurchasePropertyValue());
    }

    final void initNonVipPanel(View v) {
        View nonVipPanel = v.findViewById(R.id.buy_boosts_non_vip_panel);
        // Shown only to non-VIP users; called again after a VIP purchase, when the profile flag is
        // true and the panel becomes GONE.
        if (!Data.PROFILE.getIsVip()) {
            for (InAppPurchase inAppPurchase : Data.APP_CONFIG.getInAppPurchasesByTypes(mPresenter, Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION))
                if (inAppPurchase.getDurationValue() == 1) {
                    mInAppPurchase1Month = inAppPurchase;
                    break;
                }
            // If no one-month subscription exists, the panel keeps the visibility it has in the
            // layout.
            if (mInAppPurchase1Month != null) {
                TypePaymentPages typePaymentPages = mPresenter.getTypePaymentPages();
                nonVipPanel.setVisibility(View.VISIBLE);

                ((TextView) v.findViewById(R.id.boost_profile_buy_vip_title)).setText(getString(R.string.buy_vip_title, Data.APP_CONFIG.getFreeBoostsForSubscriptionCount()));
                TextView price = v.findViewById(R.id.boost_profile_buy_vip_price);
                TextView pricePer = v.findViewById(R.id.boost_profile_buy_vip_price_per);
                TextView priceTotal = v.findViewById(R.id.boost_profile_buy_vip_price_total);
                if (mPresenter.getTypeLocalCurrency() == Constants.TypeLocalCurrency.DEFAULT || Data.PURCHASE_DETAILS == null) {
                    price.setText(mInAppPurchase1Month.getViewPriceTextWithCurrency());
                    pricePer.setText(mInAppPurchase1Month.getViewPriceText());
                    // Here, unlike on the boost cards, the total price needs the WEEK page type
                    // together with showTotalPrice.
                    if (typePaymentPages.type.equals(Constants.TypeLocalPageType.WEEK.getValue()) && typePaymentPages.showTotalPrice) {
                        priceTotal.setText(mInAppPurchase1Month.getPriceTextWithCurrency());
                        priceTotal.setVisibility(View.VISIBLE);
                    }
                } else {
                    price.setText(PurchaseUtils.getPriceForPurchase(typePaymentPages, mInAppPurchase1Month));
                    pricePer.setText(PurchaseUtils.getSubscribePerStringId(typePaymentPages));
                    if (typePaymentPages.type.equals(Constants.TypeLocalPageType.WEEK.getValue()) && typePaymentPages.showTotalPrice) {
                        priceTotal.setText(PurchaseUtils.getTotalPriceForPurchase(mInAppPurchase1Month));
                        priceTotal.setVisibility(View.VISIBLE);
                    }
                }
                View buyButton = v.findViewById(R.id.buy_vip_button);
                buyButton.setOnClickListener(v1 -> {
                    if (NetworkUtils.isNetworkAvailable()) {
                        showProgress();
                        // Before any new purchase, the presenter checks existing products. A VIP
                        // purchase found there is sent to the server as an earlier purchase, which
                        // skips billing; otherwise the one-month subscription is bought.
                        mPresenter.checkProducts(this, vipPurchase -> {
                            if (vipPurchase != null)
                                finishPurchasingVip(true, vipPurchase);
                            else {
                                AnalyticsUtils.sendPressBuyButton(mInAppPurchase1Month);
                                mPresenter.purchaseProduct(mInAppPurchase1Month);
                            }
                        });
                    } else
                        DialogShower.showCheckInternetDialog(getFragmentManager(), buyButton);
                });
                View pricePanel = v.findViewById(R.id.boost_profile_buy_vip_price_panel);
                View titlePanel = v.findViewById(R.id.boost_profile_buy_vip_title_panel);
                // Split the button width between the price and title panels in a 13:28 ratio
                pricePanel.post(() -> {
                    FrameLayout.LayoutParams pricePanelParams = (FrameLayout.LayoutParams) pricePanel.getLayoutParams();
                    // Worked example: a 410 px button gives a price panel of round(13 * 410 / 41)
                    // = 130 px and a title panel of round(28 * 410 / 41) = 280 px, which together
                    // fill the width apart from rounding.
                    pricePanelParams.width = Math.round(13f * buyButton.getWidth() / 41f);
                    pricePanel.setLayoutParams(pricePanelParams);

                    FrameLayout.LayoutParams titlePanelParams = (FrameLayout.LayoutParams) titlePanel.getLayoutParams();
                    titlePanelParams.width = Math.round(28f * buyButton.getWidth() / 41f);
                    titlePanel.setLayoutParams(titlePanelParams);
                });
            }
        } else
            nonVipPanel.setVisibility(View.GONE);
    }

    private void showProgress() {
        mFullScreenProgressBlue.show();
    }

    private Constants.BoostPurchasePropertyValue getBoostPurchasePropertyValue() {
        // Prefers the source set inside this screen and otherwise uses the value given to the
        // factory.
        return mBoostPurchasePropertyValue == null ? (Constants.BoostPurchasePropertyValue) getArguments().getSerializable("boost_purchase_property_value") : mBoostPurchasePropertyValue;
    }

    public void hideProgress() {
        mFullScreenProgressBlue.hide();
    }

    public void finishPurchasingBoostSub(InAppPurchase inAppPurchase, Purchase purchase) {
        // Same confirmation path as a one-time purchase, but it also marks the boosts subscription
        // active.
        finishPurchasingBoostInApp(inAppPurchase, purchase, true);
    }

    public void finishPurchasingBoostInApp(InAppPurchase inAppPurchase, Purchase purchase, boolean activateBoostsSubscription) {
        // The server mutation confirms the purchase. On success, the subscription flag is set
        // before initBoostCards so the cards switch product type, analytics get the amount the
        // server reports, and the product's duration value is added as boosts. On error, only the
        // progress is hidden and the count is unchanged.
        mPresenter.buyBoosts(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_boosts, purchase)) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                hideProgress();
                if(activateBoostsSubscription)
                    Data.PROFILE.setHasActiveBoostsSubscription(true);
                initBoostCards(getView());
                AnalyticsUtils.sendBuyBoostSuccess(inAppPurchase, purchase, getBoostPurchasePropertyValue(), graphqlData.buyBoosts.amountReceived);
                buyBoosts(inAppPurchase.getDurationValue());
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
            }
        });
    }

    public void finishPurchasingVip(boolean purchasedEarlier, Purchase purchase) {
        // purchasedEarlier is true on the restore path from the VIP button. On success, the
        // server's expiry date is stored and the profile is marked VIP before the panel and the
        // subscribe button are refreshed.
        mPresenter.buyVip(new ObserverBase(mPresenter, new BuyMutation(R.string.buy_vip, purchase)) {
            @Override
            public void onError(Exception e) {
                hideProgress();
            }

            @Override
            public void onNext(GraphqlData graphqlData) {
                hideProgress();
                Data.PROFILE.setVipExpiresDate(graphqlData.buyVip.viewer.getProfile().getVipExpiresDate());
                Data.PROFILE.setIsVip(true);
                boolean subscriptionMoved = graphqlData.buyVip.subscriptionMoved;
                // Only a subscription that was not moved counts as a new sale: it sends analytics
                // and adds the configured free boosts. A moved subscription grants no boosts here.
                if (!subscriptionMoved) {
                    AnalyticsUtils.sendGetFullAccessSuccess(purchase, Constants.SubPurchasePropertyValue.BOOST, graphqlData.buyVip.amountReceived, false);
                    buyBoosts(Data.APP_CONFIG.getFreeBoostsForSubscriptionCount());
                }
                initNonVipPanel(getView());
                updateSubscribeButton();
                // A new purchase plays the success animation with the drawer disabled and the back
                // flag set; a restored purchase shows a dialog whose text depends on whether the
                // subscription was moved.
                if (!purchasedEarlier) {
                    mIsAnimationStarted = true;
                    AcMain activity = (AcMain) getActivity();
                    if (activity != null) {
                        activity.enableDrawer(false);
                        SubscriptionAnimationHelper subAnimHelper = new SubscriptionAnimationHelper(getView());
                        // The completion callback clears the flag, re-enables the drawer and hides
                        // the animation screen.
                        subAnimHelper.startAnimation(() -> {
                            mIsAnimationStarted = false;
                            activity.enableDrawer(true);
                            subAnimHelper.hideScreenAnimation();
                        });
                    }
                }  else {
                    int resStringId = subscriptionMoved ? R.string.dialog_message_restore_purchase_subscription_moved : R.string.dialog_message_restore_purchase_success;
                    DialogShower.showSuccessPurchasingDialog(getFragmentManager(), resStringId, null);
                }
            }
        });
    }

    /**
     * Refreshes every count-driven view from Data.PROFILE; setTitles also rebuilds the countdown
     * when a boost is active.
     */
    public void updateBoosts() {
        mBoostsProgressBar.setBoosts(getBoosts().getCount());
        mPhoto.setBoosts(getBoosts().getCount());
        setTitles();
    }

    /**
     * Reads the profile on every call, so a count changed elsewhere appears on the next read.
     */
    private Boosts getBoosts() {
        return Data.PROFILE.getBoosts();
    }

    private void lockFooterButton() {
        // Disabled by the use-boost click until releaseFooterButton is called.
        mFooterButton.setEnabled(false);
    }

    public void releaseFooterButton() {
        mFooterButton.setEnabled(true);
    }

    @Override
    public boolean isBackPressedAvailable() {
        // Returns the animation flag, which is true only while the post-VIP animation is running.
        return mIsAnimationStarted;
    }
}
