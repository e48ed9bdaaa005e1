/*
 * Builds the RecyclerView tiles for a nearby-people grid: view type 1 is a profile tile, 6 a
 * promotion card and 2 a footer progress row. Profile tiles show photo, name and age, a
 * verification badge, a chat action and a wink action. Tapping wink collapses the wink button,
 * then pulses the chat button. Promotion cards choose icon, text and target screen from the
 * promotion's ad sequence; a missing image URL is filled with a random one from Data.APP_CONFIG
 * and kept on the promotion. User actions go to the fragment, display switches come from the
 * presenter, and the current user's data is read from Data.PROFILE.
 */
package com.alrobex.adapters.main.people_nearby;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles;
import com.alrobex.listeners.AnimationListener;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.AppConfig;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotoPreview;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.Profile;
import com.alrobex.models.Promotion;
import com.alrobex.models.Verification;
import com.alrobex.presenters.for_fragments.main.people_nearby.PresenterFrPeopleNearbyTiles;
import com.alrobex.utils.AnimationUtils;
import com.alrobex.utils.ImageUtils;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class AdPeopleNearbyTiles extends AdRecyclerBase {

    /**
     * Receives every navigation and action call made from the tiles and promotion cards: chat,
     * wink, favorite, boost and purchase screens.
     */
    private FrPeopleNearbyTiles mFragment;
    private PresenterFrPeopleNearbyTiles mPresenter;

    public AdPeopleNearbyTiles(List<AdapterItem> items,
                               FrPeopleNearbyTiles fragment,
                               PresenterFrPeopleNearbyTiles presenter) {
        super(items);
        mFragment = fragment;
        mPresenter = presenter;
    }

    /**
     * Returns null for any view type other than 1, 6 or 2. Only profile tiles get a root click
     * listener, the one stored under key 1 in mOnClickListeners; promotion and progress rows
     * handle their own clicks or none.
     */
    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_nearby_tile, parent, false);
            view.setOnClickListener(mOnClickListeners.get(1));
            holder = new ItemViewHolder(view);
        } else if (viewType == 6) {
            View promotionLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion, parent, false);
            holder = new PromotionViewHolder(promotionLayout);
        } else if (viewType == 2) {
            View progressLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_progress_grid_gray, parent, false);
            holder = new ProgressViewHolder(progressLayout);
        }
        return holder;
    }

    private class PromotionViewHolder extends ViewHolder<Promotion> {

        private ImageView mImage;
        private ImageView mIcon;
        private TextView mText;
        private Button mButton;

        PromotionViewHolder(View view) {
            super(view);
            this.mImage = view.findViewById(R.id.promotion_image);
            this.mIcon = view.findViewById(R.id.promotion_icon);
            this.mText = view.findViewById(R.id.promotion_text);
            this.mButton = view.findViewById(R.id.footer_button);
        }

        /**
         * The promotion is stored as the tag so root-level handlers can reach it. A sequence value
         * outside these four cases leaves the views as the previous bind set them.
         */
        @Override
        public void fillData(Promotion promotion, int position) {
            itemView.setTag(promotion);
            switch (promotion.getContextAdSequence()) {
                case BOOSTS:
                    setPromotionBoosts();
                    break;
                case PRIVATE_PHOTOS:
                    setPromotionPrivatePhotos(promotion);
                    break;
                case SEND_MESSAGES:
                    setPromotionSendMessages(promotion);
                    break;
                case LIKED_ME:
                    setPromotionLikedMe(promotion);
                    break;
            }
        }

        /**
         * Shows the current user's own main photo, not a promotion image. The url stays null when
         * there is no main photo edge or no preview, and is passed on as null along with the
         * user's sex.
         */
        private void setPromotionBoosts() {

            Profile profile = Data.PROFILE;
            String sex = profile.getSex();

            String url = null;
            PhotosEdge mainPhotosEdge = profile.getPhotos().getMainPhotosEdge();
            if (mainPhotosEdge != null) {
                PhotoPreview photoPreview = mainPhotosEdge.getNode().getPhotoPreview();
                if (photoPreview != null)
                    url = photoPreview.getUrl();
            }

            ImageUtils.setCircleImageForUserFace(url, mImage, sex);
            // Tapping the image runs the same action as the button, here and in the other three
            // promotion setups.
            mImage.setOnClickListener(view -> PromotionViewHolder.this.mButton.callOnClick());
            mIcon.setImageResource(R.drawable.ic_promotion_boost_36dp);
            mText.setText(R.string.promotion_text_boosts);
            mButton.setText(R.string.promotion_button_boosts);
            mButton.setOnClickListener(view -> mFragment.openBoostProfileFragment());
        }

        private void setPromotionPrivatePhotos(Promotion promotion) {
            ImageUtils.setCircleImageByUrl(getUrl(promotion, Constants.ContextAdSequence.PRIVATE_PHOTOS), mImage);
            mImage.setOnClickListener(view -> PromotionViewHolder.this.mButton.callOnClick());
            mIcon.setImageResource(R.drawable.ic_promotion_private_photos_36dp);
            mText.setText(R.string.promotion_text_private_photos);
            mButton.setText(R.string.promotion_button_private_photos);
            mButton.setOnClickListener(view -> mFragment.openPurchaseFragment(9, Constants.SubPurchasePropertyValue.AD_PHOTO_SEARCH));
        }

        private void setPromotionSendMessages(Promotion promotion) {
            ImageUtils.setCircleImageByUrl(getUrl(promotion, Constants.ContextAdSequence.SEND_MESSAGES), mImage);
            mImage.setOnClickListener(view -> PromotionViewHolder.this.mButton.callOnClick());
            mIcon.setImageResource(R.drawable.ic_promotion_send_messages_36dp);
            mText.setText(R.string.promotion_text_send_messages);
            mButton.setText(R.string.promotion_button_send_messages);
            mButton.setOnClickListener(view -> mFragment.openPurchaseFragment(1, Constants.SubPurchasePropertyValue.AD_CHAT_SEARCH));
        }

        private void setPromotionLikedMe(Promotion promotion) {
            ImageUtils.setCircleImageByUrl(getUrl(promotion, Constants.ContextAdSequence.LIKED_ME), mImage);
            mImage.setOnClickListener(view -> PromotionViewHolder.this.mButton.callOnClick());
            mIcon.setImageResource(R.drawable.ic_promotion_liked_me_36dp);
            mText.setText(R.string.promotion_text_liked_me);
            mButton.setText(R.string.promotion_button_liked_me);
            mButton.setOnClickListener(view -> mFragment.openPurchaseFragment(3, Constants.SubPurchasePropertyValue.AD_LIKES_SEARCH));
        }

        /**
         * A URL already on the promotion wins. Otherwise one is drawn at random from the list
         * matching both the user's search sex and the ad type, then saved on the promotion, so
         * rebinding the same promotion shows the same image instead of a new random pick. A sex
         * other than "male" or "female" leaves url null, and null is saved, so the next bind tries
         * again.
         */
        private String getUrl(Promotion promotion, Constants.ContextAdSequence searchType) {
            String url = promotion.getUrl();
            if (url == null) {
                AppConfig appConfig = Data.APP_CONFIG;
                String sexProfile = Data.PROFILE.getSearchSettings().getSex();
                switch (sexProfile) {
                    case "male":
                        if (searchType == Constants.ContextAdSequence.PRIVATE_PHOTOS) {
                            int randomIndex = getRandomIndex(appConfig.vipFeaturesAdsImagesMalePrivate);
                            url = appConfig.vipFeaturesAdsImagesMalePrivate.get(randomIndex);
                        } else if (searchType == Constants.ContextAdSequence.SEND_MESSAGES) {
                            int randomIndex = getRandomIndex(appConfig.vipFeaturesAdsImagesMaleChat);
                            url = appConfig.vipFeaturesAdsImagesMaleChat.get(randomIndex);
                        } else if (searchType == Constants.ContextAdSequence.LIKED_ME) {
                            int randomIndex = getRandomIndex(appConfig.vipFeaturesAdsImagesMaleLike);
                            url = appConfig.vipFeaturesAdsImagesMaleLike.get(randomIndex);
                        }
                        break;
                    case "female":
                        if (searchType == Constants.ContextAdSequence.PRIVATE_PHOTOS) {
                            int randomIndex = getRandomIndex(appConfig.vipFeaturesAdsImagesFemalePrivate);
                            url = appConfig.vipFeaturesAdsImagesFemalePrivate.get(randomIndex);
                        } else if (searchType == Constants.ContextAdSequence.SEND_MESSAGES) {
                            int randomIndex = getRandomIndex(appConfig.vipFeaturesAdsImagesFemaleChat);
                            url = appConfig.vipFeaturesAdsImagesFemaleChat.get(randomIndex);
                        } else if (searchType == Constants.ContextAdSequence.LIKED_ME) {
                            int randomIndex = getRandomIndex(appConfig.vipFeaturesAdsImagesFemaleLike);
                            url = appConfig.vipFeaturesAdsImagesFemaleLike.get(randomIndex);
                        }
                        break;
                }
                promotion.setUrl(url);
                return url;
            } else
                return url;
        }

        /**
         * The upper bound of nextInt is exclusive, so a list of 3 URLs gives 0, 1 or 2. An empty
         * list makes nextInt throw IllegalArgumentException.
         */
        private int getRandomIndex(List<String> imageUrls) {
            return ThreadLocalRandom.current().nextInt(0, imageUrls.size());
        }

    }

    private class ItemViewHolder extends ViewHolder<PeopleAroundProfile> {

        private ImageView mPhoto;
        /**
         * The scale type from the layout, captured once so initPhoto can undo the CENTER set for
         * placeholders.
         */
        private ImageView.ScaleType mPhotoScaleType;
        private TextView mNameAge;
        private ImageView mVerificationChecked;
        private TextView mChat;
        private TextView mWink;

        /**
         * Original wink text color, kept so restoreWinkState can undo the fade to transparent that
         * runs when the wink collapses.
         */
        private int mWinkTextColor;

        ItemViewHolder(View view) {
            super(view);
            this.mPhoto = view.findViewById(R.id.photo);
            this.mPhotoScaleType = mPhoto.getScaleType();
            this.mNameAge = view.findViewById(R.id.name_age);
            this.mVerificationChecked = view.findViewById(R.id.verification_checked);
            this.mChat = view.findViewById(R.id.chat);
            this.mWink = view.findViewById(R.id.wink);

            // In a new holder the field is always 0 here, so the wink's layout text color is
            // captured before any bind changes it.
            if (mWinkTextColor == 0)
                mWinkTextColor = mWink.getCurrentTextColor();
        }

        /**
         * Every view is reset on each bind because holders are recycled across profiles.
         */
        @Override
        public void fillData(PeopleAroundProfile profile, int position) {
            itemView.setTag(profile);
            initPhoto(profile);
            initNameAge(profile);
            initVerificationChecked(profile);
            initChat(profile);
            initWink(profile);
        }

        private void initPhoto(PeopleAroundProfile profile) {
            // Checked first because the chain below assumes a main photo edge with a preview
            // exists.
            if (profile.hasPhotoEdges()) {
                String url = profile.getPhotos().getMainPhotosEdge().getNode().getPhotoPreview().getUrl();
                mPhoto.setScaleType(mPhotoScaleType);
                ImageUtils.setImageByUrl(url, mPhoto);
            } else {
                String sex = profile.getSex();
                // Empty-photo placeholders are centered rather than scaled. The url branch restores
                // the layout's scale type, so a recycled view does not keep CENTER.
                int drawableId = sex.equals(Constants.Sex.male.toString()) ? R.drawable.empty_photos_male_168dp : R.drawable.empty_photos_female_168dp;
                mPhoto.setScaleType(ImageView.ScaleType.CENTER);
                ImageUtils.setImageByResourceId(drawableId, mPhoto);
            }
        }

        @SuppressLint("SetTextI18n")
        private void initNameAge(PeopleAroundProfile profile) {
            String name = profile.getFirstName();
            Integer age = profile.getFullYears();
            // The age is an Integer, so a null age prints as "null" through string concatenation.
            mNameAge.setText(name + ", " + age);
        }

        private void initVerificationChecked(PeopleAroundProfile profile) {
            // When the presenter turns verification off, visibility is not touched and keeps its
            // layout or previous value.
            if (mPresenter.isShowVerification()) {
                Verification verification = profile.getVerification();
                mVerificationChecked.setVisibility(verification.hasVerifications() ? View.VISIBLE : View.GONE);
            }
        }

        private void initChat(PeopleAroundProfile profile) {
            mChat.setOnClickListener(view -> mFragment.openChat(profile));
        }

        private void initWink(PeopleAroundProfile profile) {
            boolean winked = profile.getViewerRelated().getWinked();

            // Hidden when the profile is already winked or the presenter turns wink off.
            mWink.setVisibility(winked || !mPresenter.isShowWinkFave() ? View.GONE : View.VISIBLE);

            // For a recycled view, restoreWinkState undoes the collapse and disabled state left by
            // an earlier wink on another profile.
            if (!winked) {
                mWink.setOnClickListener(view -> {
                    // Disabled first so repeated taps during the 300 ms collapse cannot send the
                    // wink twice; only the next bind enables it again.
                    mWink.setEnabled(false);
                    collapseWinkWithAnimation();
                    mFragment.setWink(profile);
                    if (Data.PROFILE.getPreferences().addUserToFavAfterEvent)
                        mFragment.addToFavorite(profile);
                });
                restoreWinkState();
            }
        }

        /**
         * Collapse leaves width 0 and weight 0; with weight back to 1, the zero width lets
         * LinearLayout give the wink its share of the row again.
         */
        private void restoreWinkState() {
            mWink.setEnabled(true);
            ((LinearLayout.LayoutParams) mWink.getLayoutParams()).weight = 1.0f;
            mWink.requestLayout();
            mWink.setTextColor(mWinkTextColor);
        }

        /**
         * The wink's weighted width is frozen into an explicit pixel width with weight 0, so that
         * width alone sets its size. It then shrinks to 0 over 300 ms while its text fades out at
         * the same pace.
         */
        private void collapseWinkWithAnimation() {
            final int measuredWidth = mWink.getMeasuredWidth();
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mWink.getLayoutParams();
            layoutParams.width = measuredWidth;
            layoutParams.weight = 0;
            mWink.requestLayout();

            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    ViewGroup.LayoutParams params = mWink.getLayoutParams();
                    // With a measured width of 200 px, interpolatedTime 0.5 gives 200 - 100 = 100
                    // px and 1.0 gives 0 px.
                    params.width = measuredWidth - (int) (measuredWidth * interpolatedTime);
                    mWink.requestLayout();
                }
            };

            animation.setDuration(300);
            // Factor 2 starts the shrink slowly and speeds it up toward the end.
            animation.setInterpolator(new AccelerateInterpolator(2));
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs only after the wink has fully collapsed. One pass plus 5 repeats in
                    // REVERSE mode makes 6 passes of 150 ms (900 ms); an even count of passes ends
                    // at scale 1.0.
                    ObjectAnimator objectAnimator = ObjectAnimator
                            .ofPropertyValuesHolder(mChat,
                                    PropertyValuesHolder.ofFloat("scaleX", 1.25f),
                                    PropertyValuesHolder.ofFloat("scaleY", 1.25f));
                    objectAnimator.setDuration(150);
                    objectAnimator.setRepeatCount(5);
                    objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    objectAnimator.start();
                }
            });

            mWink.startAnimation(animation);
            // Runs alongside the width animation; restoreWinkState later sets mWinkTextColor back.
            AnimationUtils.animateTextColor(mWink, mWinkTextColor, Color.TRANSPARENT, 300);
        }

    }

}
