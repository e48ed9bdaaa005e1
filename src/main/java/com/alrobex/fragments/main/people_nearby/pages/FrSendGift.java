/*
 * Offers to send one randomly picked gift to a profile. onCreate reads the profile and a Reason
 * from the arguments and picks the gift, and onCreateView fills the background, header, gift image
 * and message from them. A tap on the footer button or the gift image either sends the gift, opens
 * a purchase screen when a non-VIP viewer has not reached the next gift time, or shows a
 * blocked-user dialog. Reason decides which parent type getParentFragment is cast to and which
 * parent method is called after a page tap or a send.
 */
package com.alrobex.fragments.main.people_nearby.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosSlider;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.SendGiftMutation;
import com.alrobex.models.Gift;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotoBig;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.UserGift;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.ToastUtils;

import java.util.List;
import java.util.Random;

public class FrSendGift extends FrBase {

    /**
     * PHOTOS_SLIDER expects a FrPartnerPhotosSlider parent and both PROFILE values expect a
     * FrPartnerProfile parent; a different parent makes the casts below throw ClassCastException.
     */
    public enum Reason {
        PHOTOS_SLIDER,
        PROFILE_GIFT_FRAGMENT,
        PROFILE_PHOTOS_SLIDER
    }

    /**
     * Set once in onCreate and read by the image, message, mutation and analytics steps.
     */
    private Gift mGift;
    /**
     * Kept as a field so the gift image container can run the same click handler through
     * callOnClick.
     */
    private Button mButton;
    private Reason mReason;
    private PresenterBase mPresenter;
    private PeopleAroundProfile mPeopleAroundProfile;

    public static Fragment getInstance(PeopleAroundProfile peopleAroundProfile, Reason reason) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("people_around_profile", peopleAroundProfile);
        bundle.putSerializable("send_gift_reason", reason);
        Fragment fragment = new FrSendGift();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
        mReason = (Reason) getArguments().getSerializable("send_gift_reason");
        // Picked in onCreate, before onCreateView, because initGiftImage and initGiftMessage read
        // mGift.
        initRandomGift();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_page_send_gift);
        // This overload takes the inflated View and only attaches the page-wide tap handler; it is
        // distinct from the inflater overload on the line above.
        initView(v);
        initBackground(v);
        initHeader(v);
        initGiftImage(v);
        initGiftMessage(v);
        initButton(v);
        return v;
    }

    private void initRandomGift() {
        List<Gift> gifts = Data.APP_CONFIG.getGiftsBySex(mPeopleAroundProfile.getSex());
        // The list must not be empty, since Random.nextInt(0) throws IllegalArgumentException;
        // with five gifts, nextInt(5) returns 0 to 4, each a valid index.
        mGift = gifts.get(new Random().nextInt(gifts.size()));
    }

    private void initView(View v) {
        // PROFILE_PHOTOS_SLIDER has no case here, so a tap on the page does nothing for that
        // reason.
        v.setOnClickListener(view -> {
            switch (mReason) {
                case PHOTOS_SLIDER:
                    FrPartnerPhotosSlider fr = (FrPartnerPhotosSlider) getParentFragment();
                    fr.changeHidingMode();
                    break;
                case PROFILE_GIFT_FRAGMENT:
                    FrPartnerProfile frProfile = (FrPartnerProfile) getParentFragment();
                    frProfile.openPartnerPhotosSlider();
                    break;
            }
        });
    }

    private void initBackground(View v) {
        PhotosEdge edge = mPeopleAroundProfile.getPhotos().getMainPhotosEdge();
        // Without a main photo edge the background ImageView keeps what the layout gives it.
        if (edge != null) {
            PhotoBig photoBig = edge.getNode().getPhotoBig();
            ImageView ivMainPhoto = v.findViewById(R.id.send_gift_background);
            ImageUtils.setImageByUrl(photoBig.getUrl(), ivMainPhoto);
        }
    }

    private void initHeader(View v) {
        TextView tvHeader = v.findViewById(R.id.send_gift_header);
        // Any value other than "male" selects the female header; a null sex makes equals throw
        // NullPointerException.
        tvHeader.setText(mPeopleAroundProfile.getSex().equals("male") ? R.string.send_gift_header_male : R.string.send_gift_header_female);
    }

    private void initGiftImage(View v) {
        ViewGroup imageContainer = v.findViewById(R.id.send_gift_image_container);
        // mButton is read at tap time, so this works because initButton assigns it later in the
        // same onCreateView.
        imageContainer.setOnClickListener(view -> mButton.callOnClick());
        ImageView ivGift = v.findViewById(R.id.send_gift_image);
        ImageUtils.setImageByUrlInGoodQuality(mGift.getImgUrl(), ivGift);
    }

    private void initGiftMessage(View v) {
        TextView tvMessage = v.findViewById(R.id.send_gift_gift_message);
        tvMessage.setText(mGift.getMessage());
    }

    private void initButton(View v) {
        mButton = v.findViewById(R.id.footer_button);
        mButton.setOnClickListener(view -> {
            // A blocked profile gets the dialog instead of any send or purchase path.
            if (!mPeopleAroundProfile.getViewerRelated().getBlocked()) {
                // The comparison treats getNextGiftDt as whole seconds: with now at 1,000,000 and
                // a next gift time of 1,000,060, a non-VIP viewer still has 60 seconds to wait and
                // is sent to the purchase screen.
                int now = (int) (System.currentTimeMillis() / 1000L);
                if (Data.PROFILE.getIsVip() || now >= Data.PROFILE.getNextGiftDt()) {
                    sendPendingGift();
                } else {
                    // Every Reason value has a case below, so 0 is never passed on; a null mReason
                    // would throw at the switch first.
                    int resultCode = 0;
                    switch (mReason) {
                        case PHOTOS_SLIDER:
                            resultCode = 23;
                            break;
                        case PROFILE_GIFT_FRAGMENT:
                            resultCode = 24;
                            break;
                        case PROFILE_PHOTOS_SLIDER:
                            resultCode = 25;
                            break;
                    }
                    openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 8,
                            Constants.SubPurchasePropertyValue.UNLIM_GIFTS, true), resultCode);
                }
            } else {
                DialogShower.showBlockedUserDialog(getFragmentManager(), mPeopleAroundProfile);
            }
        });
    }

    /**
     * Updates the local profile first (gift count, a message entry and the gallery flag), then
     * starts the mutation, shows a toast, logs analytics and finally notifies the parent per
     * Reason; nothing here rolls the local changes back if the request fails.
     */
    public void sendPendingGift() {
        String giftId = mGift.getId();
        saveGift(giftId);
        mPeopleAroundProfile.addMessage(null, giftId, null);
        mPeopleAroundProfile.getPhotos().setGiftAlreadySentFromGallery(true);
        sendGift();
        showToast();
        AnalyticsUtils.sendGift(mGift, Constants.GiftPropertyValue.GALLERY);
        switch (mReason) {
            case PHOTOS_SLIDER:
                FrPartnerPhotosSlider fr = (FrPartnerPhotosSlider) getParentFragment();
                fr.updateAdapter(); // the gift page is gone from the pager
                fr.closeSlider();
                break;
            case PROFILE_GIFT_FRAGMENT:
                FrPartnerProfile frProfile = (FrPartnerProfile) getParentFragment();
                frProfile.sendGiftFromFragmentContainer();
                break;
            case PROFILE_PHOTOS_SLIDER:
                FrPartnerProfile frPartnerProfile = (FrPartnerProfile) getParentFragment();
                frPartnerProfile.sendGiftFromPhotosInnerSlider();
                break;
        }
    }

    /**
     * Increments an existing entry with the same id or appends a new one with count 1; sending g2
     * to a profile holding g1×1 and g2×3 gives g2×4, while g5 adds g5×1.
     */
    private void saveGift(String giftId) {
        boolean foundGift = false;
        List<UserGift> gifts = mPeopleAroundProfile.getGifts();
        for (UserGift gift : gifts) {
            if (gift.getId().equals(giftId)) {
                gift.incrementCount();
                foundGift = true;
                break;
            }
        }
        if (!foundGift) {
            UserGift gift = new UserGift();
            gift.setId(giftId);
            gift.setCount(1);
            gifts.add(gift);
        }
    }

    private void sendGift() {
        // Only onNext is overridden: it copies the server's next gift time into Data.PROFILE,
        // which the footer button's time check reads on its next tap.
        GraphqlSingleton.mutation(new ObserverStub(mPresenter, new SendGiftMutation(mPeopleAroundProfile.getId(), mGift.getId())) {
            @Override
            public void onNext(GraphqlData graphqlData) {
                Data.PROFILE.setNextGiftDt(graphqlData.sendGift.viewer.getProfile().getNextGiftDt());
            }
        });
    }

    private void showToast() {
        // toast_send_gift is a format string filled with the profile's nominative-case name.
        String giftMessage = String.format(getString(R.string.toast_send_gift), mPeopleAroundProfile.getNominativeCase());
        ToastUtils.showToast(getActivity(), giftMessage, R.drawable.ic_toast_gift_40dp);
    }
}
