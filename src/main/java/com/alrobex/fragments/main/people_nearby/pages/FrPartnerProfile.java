/*
 * Builds a scrolling profile page for another user from the PeopleAroundProfile passed in the
 * arguments. The page holds a photo area, which is either one main photo or, in quick-match mode,
 * a paged inner slider. Below it are sections for like and gift controls, verification badges, a
 * gifts grid, personal details with expandable parts, free text, Instagram photos, interests and
 * answers. onCreate reads the arguments and onViewCreated runs the init steps in a fixed order,
 * because later steps read fields that earlier ones fill. Network work goes through the presenter,
 * and the public update methods let outside code refresh parts of the page after results arrive.
 */
package com.alrobex.fragments.main.people_nearby.pages;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.alrobex.adapters.main.AdInstagramPhotos;
import com.alrobex.adapters.main.people_nearby.pages.AdPartnerPhotosInnerSlider;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.FrInstagramAuthentication;
import com.alrobex.fragments.main.FrPopUpInterests;
import com.alrobex.fragments.main.FrUserBase;
import com.alrobex.fragments.main.people_nearby.FrBlocked;
import com.alrobex.fragments.main.people_nearby.answers.FrAnswers;
import com.alrobex.fragments.main.people_nearby.interests.FrInterests;
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosSlider;
import com.alrobex.fragments.main.quick_match.FrQuickMatchOverlay;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.Gift;
import com.alrobex.models.Interest;
import com.alrobex.models.Partner;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotoBig;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.models.Question;
import com.alrobex.models.SocialInfo;
import com.alrobex.models.SocialInfoMeta;
import com.alrobex.models.SocialInfoType;
import com.alrobex.models.UserGift;
import com.alrobex.models.Verification;
import com.alrobex.presenters.for_fragments.main.people_nearby.pages.PresenterFrPartnerProfile;
import com.alrobex.services.UploadInstagramPhotosService;
import com.alrobex.ui.CustomTypefaceSpan;
import com.alrobex.ui.dialog.DialogBuilder;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.dialog.custom_dialogs.SendGiftManager;
import com.alrobex.ui.views.CompoundButton;
import com.alrobex.ui.views.ExpandableButton;
import com.alrobex.ui.views.GiftView;
import com.alrobex.ui.views.LikeView;
import com.alrobex.ui.views.UpButton;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.PeopleUtils;
import com.alrobex.utils.PhotoUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import me.relex.circleindicator.CircleIndicator;

public class FrPartnerProfile extends FrBase {

    /**
     * Caps how many answers are listed inline and is the threshold for showing the see-answers
     * button. The own-words section also reuses it as its collapsed line limit.
     */
    private static final int DISPLAYED_ANSWERS_COUNT = 5;

    private ViewPager mViewPagerInstagramPhotos;
    private ViewGroup mTopPhotoViewsContainer;
    private ViewGroup mBottomPhotoContainer;
    private ViewGroup mSendGiftFragmentContainer;
    private ImageView mPhoto;
    private FrSendGift mFrSendGift;
    private LikeView mLikeView;
    private ViewGroup mLookingForContainer;
    private ViewGroup mPrivatePhotoContainer;
    private ViewPager mViewPager;
    private AdInstagramPhotos mInstagramPhotosAdapter;
    private AdPartnerPhotosInnerSlider mAdapter;
    private UpButton mUpButton;
    private ViewGroup mGiftsContainer;
    private ExpandableButton mExpandableButtonGifts;
    /**
     * Acts as a three-state flag. It is false before the first row of a section and true once any
     * row has been added. It is null after the personal-information build ends.
     * addItemPersonalInformation unboxes it, so it must be non-null while that method runs.
     */
    private Boolean mIsDrawDivider;
    private LinearLayout mInnerPersonalInformationContainer;
    private TextView mOwnWords;
    private CompoundButton mCompoundButtonSeeAnswers;
    private SendGiftManager mSendGiftManager;
    private CompoundButton mCompoundButtonInstagramPhotos;

    /**
     * Read from the "is_qm_mode" argument. When true, the page shows the paged inner slider in
     * place of the single main photo, and it skips the like view and the photo count.
     */
    private boolean mIsQmMode;
    /**
     * Read from the "up_button_bottom_margin" argument. Zero means the up button keeps the bottom
     * margin it has in the layout.
     */
    private int mUpButtonBottomMargin;
    /**
     * Worked out once in initPhotoContainer. It is reused as a scroll offset when the
     * personal-information section collapses.
     */
    private int mPartnerProfilePhotoContainerHeight;
    /**
     * Height of one gifts row, measured after layout. It stays 0 until the first measurement, and
     * it is the collapsed height of the gifts container.
     */
    private int mGiftsRowHeight;

    /**
     * Nominative and genitive forms of the partner's name or pronoun. They are taken from the
     * profile and fed into the format strings for section headers and interest lines.
     */
    private String mNominativeCase;
    private String mGenitiveCase;
    /**
     * The photo shown in the single-photo area. It is null when the profile has no main photo. The
     * click-to-open slider, the like view and both updatePhotoContainer methods depend on it.
     */
    private PhotosNode mPhotosNode;
    private PresenterFrPartnerProfile mPresenter;
    private PeopleAroundProfile mPeopleAroundProfile;

    /**
     * Index of the selected page of the inner slider. resetPosition moves the pager back to it.
     */
    private int mPosition;

    /**
     * Stores only the profile, so the margin and quick-match flags read in onCreate come back as 0
     * and false. An instance built here therefore opens in single-photo mode with the layout's
     * default up-button margin.
     */
    public static Fragment getInstance(PeopleAroundProfile peopleAroundProfile) {
        Bundle args = new Bundle();
        args.putParcelable("people_around_profile", peopleAroundProfile);

        Fragment fragment = new FrPartnerProfile();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created before the arguments are read. onDestroy releases its
        // subscriptions.
        mPresenter = new PresenterFrPartnerProfile(this);
        Bundle args = getArguments();

        mPeopleAroundProfile = args.getParcelable("people_around_profile");
        mUpButtonBottomMargin = args.getInt("up_button_bottom_margin");
        mIsQmMode = args.getBoolean("is_qm_mode");

        // When no profile was passed, both case strings stay null.
        if (mPeopleAroundProfile != null) {
            mGenitiveCase = mPeopleAroundProfile.getGenitiveCase();
            mNominativeCase = mPeopleAroundProfile.getNominativeCase();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                             Bundle savedInstanceState) {
        // Inflation goes through the inherited initView helper, using this page's layout.
        return initView(inflater, R.layout.fr_page_partner_profile);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These two containers are looked up first because the photo and slider steps below change
        // their visibility.
        mTopPhotoViewsContainer = view.findViewById(R.id.top_photo_views_container);
        mBottomPhotoContainer = view.findViewById(R.id.bottom_photo_container);

        // The order of these calls matters. initPhoto sets mPhotosNode, which initLikeView reads.
        // initPhotoSlider fires its first page selection before initLookingFor assigns
        // mLookingForContainer, so that first call sees null. initProfilePersonalInformation
        // creates the inner container that the expandable button toggles. initCompoundButtons
        // assigns mCompoundButtonSeeAnswers, which updateAnswersButton needs.
        initPhotoContainer(view);
        initPhoto(view);
        initPhotoSlider(view);
        initVerificationChecked(view);
        initLikeView(view);
        initLookingFor(view);
        initPhotoCount(view);
        initPrivatePhotoLayout(view);
        initSendGiftLayout(view);
        initUpButton(view);
        initProfileVerification(view);
        initProfileGifts(view);
        initProfilePersonalInformation(view);
        initProfileOwnWords(view);
        initProfileInstagramPhotos(view);
        initProfileInterests(view);
        initProfileAnswers(view);
        initCompoundButtons(view);
    }

    @Override
    public void onDestroy() {
        // Presenter subscriptions are dropped before the fragment's own teardown.
        mPresenter.unsubscribeAll();

        super.onDestroy();
    }

    /**
     * Simulates a tap on the heart, so it runs the same checks as a real tap. mLikeView is only
     * assigned in single-photo mode when a main photo exists.
     */
    public void performLike() {
        mLikeView.performClick();
    }

    /**
     * The gift manager exists only after showSendGiftDialog has been opened at least once. Before
     * that, this call does nothing.
     */
    public void sendPendingGift() {
        if (mSendGiftManager != null) {
            mSendGiftManager.sendPendingGift();
        }
    }

    /**
     * Hands off to the embedded FrSendGift child that initSendGiftLayout added.
     */
    public void sendPendingGiftFromFragmentContainer() {
        mFrSendGift.sendPendingGift();
    }

    /**
     * Casts the currently selected inner-slider page to FrSendGift. This only works in quick-match
     * mode, where mAdapter exists, and only while the selected page is a send-gift page.
     */
    public void sendPendingGiftFromPhotosInnerSlider() {
        ((FrSendGift) mAdapter.getCurrentFragment(mViewPager)).sendPendingGift();
    }

    /**
     * The photo area fills the screen height minus the status-bar-and-toolbar dimension, a 120dp
     * reserve and a 4dp gap. For example, on a 1920px-tall screen at density 3 with a 240px
     * dimension, the result is 1920 - 240 - 360 - 12 = 1308px.
     */
    private void initPhotoContainer(View view) {
        ViewGroup photoContainer = view.findViewById(R.id.photo_container);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int statusBarInActivity = getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height);
        int buttonUpRemaining = UiUtils.convertDpToPx(120);
        int remaining = UiUtils.convertDpToPx(4);
        mPartnerProfilePhotoContainerHeight = displayMetrics.heightPixels - statusBarInActivity - buttonUpRemaining - remaining;

        // A new LinearLayout.LayoutParams replaces the old ones, which assumes the parent is a
        // LinearLayout. The 0 height is only a placeholder and is overwritten on the next line.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.height = mPartnerProfilePhotoContainerHeight;
        photoContainer.setLayoutParams(layoutParams);
    }

    private void initPhoto(View view) {
        // Runs only in single-photo mode. mPhotosNode stays null when the profile has no main
        // photo edge.
        if (!mIsQmMode) {
            PhotosEdge photosEdge = mPeopleAroundProfile.getPhotos().getMainPhotosEdge();
            if (photosEdge != null) {
                mPhotosNode = photosEdge.getNode();
            }

            mPhoto = view.findViewById(R.id.photo);
            // Tapping opens the full slider only when a main photo exists. With the stub image, a
            // tap does nothing.
            mPhoto.setOnClickListener(view1 -> {
                if (mPhotosNode != null) {
                    openPartnerPhotosSlider();
                }
            });

            setPhotoImage();
        }
    }

    /**
     * Opens the slider with result request code 8.
     */
    void openPartnerPhotosSlider() {
        openFragmentForResult(getFragmentPartnerPhotosSlider(), 8);
    }

    /**
     * Re-reads the main photo edge, shows it again, then rebuilds the gifts grid.
     */
    void sendGiftFromFragmentContainer() {
        updatePhotoContainer(mPeopleAroundProfile.getPhotos().getMainPhotosEdge().getNode());
        updateProfileGifts();
    }

    /**
     * Refreshes the inner slider pages, jumps back to page 0 without animation, and rebuilds the
     * gifts grid.
     */
    void sendGiftFromPhotosInnerSlider() {
        updateAdapter();
        mPosition = 0;
        resetPosition();
        updateProfileGifts();
    }

    /**
     * A photo counts as locked only when it is private and the current user is not VIP. A locked
     * photo hides the bottom controls at once, and its lock overlay appears once the image has
     * loaded. With no photo, a stub chosen by the partner's sex is shown centered and unscaled.
     */
    private void setPhotoImage() {
        if (mPhotosNode != null) {
            boolean isPrivate = mPhotosNode.getPrivate() && !Data.PROFILE.getIsVip();
            if (isPrivate) {
                mBottomPhotoContainer.setVisibility(View.GONE);
            }
            setPhoto(isPrivate);
        } else {
            mPhoto.setScaleType(ImageView.ScaleType.CENTER);
            ImageUtils.setImageByResourceId(
                    PeopleUtils.getStubId(mPeopleAroundProfile.getSex()), mPhoto);
        }
    }

    /**
     * Loads the big photo by URL and, once the bitmap arrives, scales it around the stored face
     * position. The private-photo overlay is made visible only inside that callback, after the
     * image is set.
     */
    private void setPhoto(boolean isPrivate) {
        PhotoBig photoBig = mPhotosNode.getPhotoBig();
        ImageUtils.setImageByUrl(this, photoBig.getUrl(), bitmap -> {
            PhotoUtils.scaleFace(bitmap, mPhoto, photoBig.getFacePosition());
            if (isPrivate) {
                mPrivatePhotoContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Passes the profile and the current photo's id. The id is null when there is no main photo.
     */
    private Fragment getFragmentPartnerPhotosSlider() {
        Fragment fragment = new FrPartnerPhotosSlider();

        Bundle args = new Bundle();
        args.putParcelable("people_around_profile", mPeopleAroundProfile);
        args.putString("photo_node_id", mPhotosNode != null ? mPhotosNode.getId() : null);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Runs only in quick-match mode. It builds the paged inner slider, a page counter, and paging
     * that loads more photos near the end.
     */
    private void initPhotoSlider(View view) {
        if (mIsQmMode) {
            TextView currentPhoto = view.findViewById(R.id.current_photo);
            currentPhoto.setVisibility(View.VISIBLE);

            ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mPosition = position;
                    Photos photos = mPeopleAroundProfile.getPhotos();
                    Integer totalCount = photos.getTotalCount();
                    // Pages at or past the photo total are not photos. For example, with
                    // totalCount 3, positions 0 to 2 read "1/3" to "3/3", while position 3 hides
                    // the counter and the looking-for block. This relies on edges holding an entry
                    // for each index below totalCount.
                    if (mPosition < totalCount) {
                        mTopPhotoViewsContainer.setVisibility(View.VISIBLE);
                        currentPhoto.setText(getString(R.string.partner_current_photo,
                                String.valueOf(mPosition + 1), String.valueOf(totalCount)));

                        // The null check is needed because the first manual call below runs before
                        // initLookingFor. initLookingFor also only sets the container when an
                        // intent text exists. The looking-for block is hidden over private photos.
                        if (mLookingForContainer != null) {
                            PhotosNode photosNode = photos.getEdges().get(mPosition).getNode();
                            mLookingForContainer.setVisibility(photosNode.getPrivate() ? View.GONE : View.VISIBLE);
                        }
                    } else {
                        mTopPhotoViewsContainer.setVisibility(View.GONE);
                        if (mLookingForContainer != null) {
                            mLookingForContainer.setVisibility(View.GONE);
                        }
                    }

                    // Requests the next batch once the selection is within two pages of the end.
                    // For example, with 10 pages, positions 8 and 9 trigger it. This happens only
                    // while the server reports another page and no more than 1000 ids are
                    // excluded. The loaded ids are passed as exclusions, with no explicit count.
                    List<String> photoIds = photos.getExcludeIds();
                    if (photoIds.size() <= 1000 && photos.getPageInfo().getHasNextPage()) {
                        if (position >= mAdapter.getCount() - 2) {
                            mPresenter.getUserPhotos(mPeopleAroundProfile, photoIds, null);
                        }
                    }
                }
            };

            mAdapter = new AdPartnerPhotosInnerSlider(getChildFragmentManager(), mPeopleAroundProfile);
            mViewPager = view.findViewById(R.id.view_pager_partner_photos_inner_slider);
            mViewPager.setVisibility(View.VISIBLE);
            mViewPager.setAdapter(mAdapter);
            mViewPager.addOnPageChangeListener(onPageChangeListener);

            // ViewPager does not report the initial page to a newly added listener, so page 0 is
            // selected by hand to set up the counter and visibility.
            onPageChangeListener.onPageSelected(0);
        }
    }

    /**
     * The small badge over the photo appears only when the presenter allows verification display
     * and at least one verification is present.
     */
    private void initVerificationChecked(View view) {
        if (mPresenter.isShowVerification() && mPeopleAroundProfile.getVerification().hasVerifications()) {
            TextView verificationChecked = view.findViewById(R.id.verification_checked);
            verificationChecked.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set up only in single-photo mode with a main photo. The click handler first checks blocks: a
     * user the viewer blocked gets a dialog, and a user who blocked the viewer opens FrBlocked.
     */
    private void initLikeView(View view) {
        if (!mIsQmMode && mPhotosNode != null) {
            mLikeView = view.findViewById(R.id.like_view);
            mLikeView.setVisibility(View.VISIBLE);
            mLikeView.setPeopleAroundProfile(mPeopleAroundProfile);

            mLikeView.setOnViewClickListener(like -> {
                ProfileViewerRelated viewerRelated = mPeopleAroundProfile.getViewerRelated();

                if (!viewerRelated.getBlocked()) {
                    if (!viewerRelated.getUserBlockedViewer()) {

                        // Non-VIP users may like only once the stored next-like time has passed.
                        // The time is compared in Unix seconds. For example, with now = 1000 and
                        // next = 1600, the heart is reset and the purchase screen opens with
                        // request 26. Unlikes and VIP users skip this check.
                        if (!Data.PROFILE.getIsVip()) {
                            if (like) {
                                int now = (int) (System.currentTimeMillis() / 1000);
                                if (now < Data.PROFILE.getNextLikeDt()) {
                                    mLikeView.unlike();
                                    openFragmentSingleForResult(SystemUtils.getPurchaseFragment(
                                            mPresenter, 6,
                                            Constants.SubPurchasePropertyValue.UNLIM_LIKES, true),
                                            26);
                                    return;
                                }
                            }
                        }

                        // The photo's liked flag is updated before any server call, so the UI
                        // state leads the presenter request.
                        mPhotosNode.getViewerRelated().setLiked(like);
                        String photoId = mPhotosNode.getId();

                        // Liking moves the profile out of the new-matches list and inserts it at
                        // the top of the liked list, at index 0.
                        if (like) {
                            // Фильтр Quick Match -> Новые
                            People.getQuickMatches().remove(mPeopleAroundProfile);
                            // Фильтр Quick Match -> Понравившиеся
                            People.getLikedUsers().add(0, mPeopleAroundProfile);

                            boolean isFirstTimeLikeOfDay = false;

                            // Вы уже лайкали этого пользователя?
                            Boolean isAlreadyLiked = viewerRelated.getLiked();

                            // Null counts as not liked. Only the first like of this user, as
                            // opposed to this photo, sets the user-level flag and refreshes daily
                            // matches. That is also the only path that makes isFirstTimeLikeOfDay
                            // true.
                            if (isAlreadyLiked == null || !isAlreadyLiked) {
                                isFirstTimeLikeOfDay = true;
                                viewerRelated.setLiked(true);

                                refreshDailyMatches(mPeopleAroundProfile, true);
                            }
                            mPresenter.likePhoto(photoId);

                            // A mutual first like adds a match message, updates counters, puts the
                            // user at the head of the chat list and opens the match overlay
                            // targeted at the parent fragment. The interests popup is considered
                            // only when that does not happen, so at most one of the two opens.
                            if (viewerRelated.getUserLikedViewer() && isFirstTimeLikeOfDay) {
                                mPeopleAroundProfile.addMatchMessage();
                                updateNotificationsCounters();
                                // Фильтр Quick Match -> Чат
                                People.getChatUsers().add(0, mPeopleAroundProfile);
                                openFragmentWithTarget(FrQuickMatchOverlay.getInstance(mPeopleAroundProfile),
                                        getParentFragment());
                            } else if (mPresenter.isShowPopupInterests(mPeopleAroundProfile)) {
                                ArrayList<Interest> differentInterests = new ArrayList<>(mPresenter.getPopupInterests(mPeopleAroundProfile));
                                openFragmentWithTarget(FrPopUpInterests.Companion.getInstance(
                                        mPeopleAroundProfile, differentInterests, false, false), getParentFragment());
                            }

                            // With auto-fave enabled, a not-yet-faved user is put at the top of
                            // the faves list. If the parent is an FrUserBase, its updateFaveButton
                            // is called. Otherwise the faved flag is set directly here.
                            if (Data.PROFILE.getPreferences().addUserToFavAfterEvent) {
                                if (!viewerRelated.getFaved()) {
                                    People.getMyFaves().add(0, mPeopleAroundProfile);
                                    Fragment fragment = getParentFragment();
                                    if (fragment instanceof FrUserBase) {
                                        FrUserBase frUserBase = (FrUserBase) fragment;
                                        frUserBase.updateFaveButton();
                                    } else {
                                        viewerRelated.setFaved(true);
                                    }
                                }
                            }
                        } else {
                            // Unliking only tells the presenter. The user-level liked flag and the
                            // quick-match lists stay as they are.
                            mPresenter.unlikePhoto(photoId);
                        }
                    } else {
                        openFragment(FrBlocked.getInstance(mPeopleAroundProfile));
                    }
                } else {
                    DialogShower.showBlockedUserDialog(getFragmentManager(), mPeopleAroundProfile);
                }
            });

            // The heart starts in the state stored on the main photo.
            if (mPhotosNode.getViewerRelated().getLiked()) {
                mLikeView.like();
            }
        }
    }

    /**
     * Mirrors the current photo's liked flag onto the heart. It needs both mPhotosNode and
     * mLikeView to be set, which only holds in single-photo mode with a photo.
     */
    private void updateLikeView() {
        if (mPhotosNode.getViewerRelated().getLiked()) {
            mLikeView.like();
        } else {
            mLikeView.unlike();
        }
    }

    /**
     * The intent id is turned into text through the config metadata. Only a non-empty text assigns
     * mLookingForContainer and shows the title and value. The container's own visibility is left
     * alone here.
     */
    private void initLookingFor(View view) {
        SocialInfoMeta socialInfoMeta = Data.APP_CONFIG.getSocialInfoMeta();
        SocialInfo socialInfo = mPeopleAroundProfile.getSocialInfo();
        String intentValueDescription = socialInfoMeta.getValueById(socialInfoMeta.getIntent(), socialInfo.getIntent());

        if (!TextUtils.isEmpty(intentValueDescription)) {
            mLookingForContainer = view.findViewById(R.id.looking_for_container);
            TextView lookingForTitle = view.findViewById(R.id.looking_for_title);
            lookingForTitle.setVisibility(View.VISIBLE);

            TextView lookingForValue = view.findViewById(R.id.looking_for_value);
            lookingForValue.setText(intentValueDescription);
            lookingForValue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the plural form by count. For example, 1 uses the one-photo string and 3 uses the
     * many-photos string, each formatted with the number.
     */
    private void initPhotoCount(View view) {
        if (!mIsQmMode && mPeopleAroundProfile.hasPhotoEdges()) {
            Integer totalCount = mPeopleAroundProfile.getPhotos().getTotalCount();
            int stringId = totalCount > 1 ? R.string.partner_photos_count_many
                    : R.string.partner_photos_count_one;

            TextView photoCount = view.findViewById(R.id.photo_count);
            photoCount.setVisibility(View.VISIBLE);
            photoCount.setText(String.format(getString(stringId), totalCount));
        }
    }

    /**
     * The lock text names the partner by first name. The upgrade button opens the private-photo
     * purchase screen with request code 21.
     */
    private void initPrivatePhotoLayout(View view) {
        mPrivatePhotoContainer = view.findViewById(R.id.private_photo_container);

        TextView lockDescription = view.findViewById(R.id.lock_description);
        lockDescription.setText(String.format(getString(R.string.lock_description),
                mPeopleAroundProfile.getFirstName()));

        Button upgradeToView = view.findViewById(R.id.upgrade_to_view);
        upgradeToView.setOnClickListener(v -> openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter,
                9, Constants.SubPurchasePropertyValue.PRIVATE_PHOTO),
                21));
    }

    /**
     * The send-gift page is added as a child fragment up front and kept hidden.
     * updatePhotoContainer shows it when it is given a null photo. commit() is asynchronous, so
     * the child attaches on a later pass.
     */
    private void initSendGiftLayout(View view) {
        mFrSendGift = (FrSendGift) FrSendGift.getInstance(mPeopleAroundProfile,
                FrSendGift.Reason.PROFILE_GIFT_FRAGMENT);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.send_gift_fragment_container, mFrSendGift);
        transaction.commit();

        mSendGiftFragmentContainer = view.findViewById(R.id.send_gift_fragment_container);
        mSendGiftFragmentContainer.setVisibility(View.GONE);
    }

    /**
     * The up button is tied to the scroll view, and its scroll tracking is paused and resumed
     * elsewhere.
     */
    private void initUpButton(View view) {
        NestedScrollView scrollView = view.findViewById(R.id.scroll_view);
        mUpButton = view.findViewById(R.id.up_button);
        mUpButton.setNestedScrollView(scrollView);

        // Changes the existing params object in place, and only when a non-zero margin was passed.
        if (mUpButtonBottomMargin != 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mUpButton.getLayoutParams();
            layoutParams.bottomMargin = mUpButtonBottomMargin;
        }
    }

    /**
     * Skips the whole section when the presenter disallows verification display.
     */
    private void initProfileVerification(View view) {
        if (!mPresenter.isShowVerification()) {
            return;
        }

        Verification verification = mPeopleAroundProfile.getVerification();
        if (verification.hasVerifications()) {
            ViewGroup mVerificationContainer = view.findViewById(R.id.profile_verification_container);
            mVerificationContainer.setVisibility(View.VISIBLE);

            initProfileHeaderVerification(view);
            initProfileVerificationItems(view, verification);
        }
    }

    private void initProfileHeaderVerification(View view) {
        TextView profileHeaderVerification = view.findViewById(R.id.profile_header_verification);
        profileHeaderVerification.setText(R.string.profile_header_verification);
    }

    /**
     * Each of the four flags is checked on its own. A true flag shows that row with its "on" icon,
     * and rows for false flags keep their layout state.
     */
    private void initProfileVerificationItems(View view, Verification verification) {
        if (verification.getPhoto()) {
            initProfileVerificationItem(view, R.id.verification_photo, R.drawable.ic_verification_photo_on_40dp);
        }
        if (verification.getPhone()) {
            initProfileVerificationItem(view, R.id.verification_phone_number, R.drawable.ic_verification_phone_number_on_40dp);
        }
        if (verification.getFacebook()) {
            initProfileVerificationItem(view, R.id.verification_facebook, R.drawable.ic_verification_facebook_on_40dp);
        }
        if (verification.getInstagram()) {
            initProfileVerificationItem(view, R.id.verification_instagram, R.drawable.ic_verification_instagram_on_40dp);
        }
    }

    /**
     * The icon goes on the left as a compound drawable at its intrinsic size.
     */
    private void initProfileVerificationItem(View view, @IdRes int id, @DrawableRes int resourceId) {
        Drawable drawable = ContextCompat.getDrawable(getActivity(), resourceId);

        TextView tv = view.findViewById(id);
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * An empty gift list leaves the section untouched. The grid packs at most four gifts per row,
     * and the expand button depends on the same limit.
     */
    private void initProfileGifts(View view) {
        List<UserGift> gifts = mPeopleAroundProfile.getGifts();

        if (!gifts.isEmpty()) {
            ViewGroup profileGiftsContainer = view.findViewById(R.id.profile_gifts_container);
            profileGiftsContainer.setVisibility(View.VISIBLE);

            int MAX_GIFTS_COUNT = 4;

            initProfileHeaderGifts(view);
            initGiftsContainer(view, gifts, MAX_GIFTS_COUNT);
            initExpandableButtonGifts(view, gifts, MAX_GIFTS_COUNT);
        }
    }

    /**
     * Clears the old rows before rebuilding from the profile's current gifts. It reads getView(),
     * so it must run while the view exists.
     */
    public void updateProfileGifts() {
        if (mGiftsContainer != null) {
            mGiftsContainer.removeAllViews();
        }
        initProfileGifts(getView());
    }

    private void initProfileHeaderGifts(View view) {
        TextView profileHeaderGifts = view.findViewById(R.id.profile_header_gifts);
        String text = String.format(getString(R.string.profile_header_gifts), mGenitiveCase);
        profileHeaderGifts.setText(text);
    }

    /**
     * Starts a new row whenever i % maxGiftsCount is 0 and attaches the row when it is full or
     * holds the last gift. For example, with 6 gifts the first row gets indices 0 to 3 and is
     * added at i = 3, and the second gets 4 and 5 and is added at i = 5.
     */
    private void initGiftsContainer(View view, List<UserGift> gifts, int maxGiftsCount) {
        mGiftsContainer = view.findViewById(R.id.gifts_container);
        ViewGroup.LayoutParams layoutParams;
        FrameLayout giftFrame;
        LinearLayout linearLayout = null;

        // Four or more gifts center every row, including a partial last row. Fewer gifts stay
        // left-aligned.
        boolean centered = gifts.size() >= maxGiftsCount;

        for (int i = 0; i < gifts.size(); i++) {
            UserGift userGift = gifts.get(i);
            final String giftId = userGift.getId();
            String imgUrl = Data.APP_CONFIG.getGiftUrlById(giftId);
            int count = userGift.getCount();

            int remaining = i % maxGiftsCount;

            if (remaining == 0) {
                linearLayout = new LinearLayout(getActivity());

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                if (centered) {
                    // 4 и более подарков
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                } // иначе, если подарков меньше четырёх, выравниваем по левому краю

                linearLayout.setLayoutParams(layoutParams);
            }

            GiftView giftView = new GiftView(getActivity());
            giftView.setFragment(this);
            giftView.setGift(imgUrl, count);
            giftView.setOnClickListener(view1 -> {
                showSendGiftDialog(giftId);
            });

            int horizontalPadding = UiUtils.convertDpToPx(6);
            int bottomPadding = UiUtils.convertDpToPx(8);
            giftFrame = new FrameLayout(getActivity());
            giftFrame.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding);
            giftFrame.addView(giftView);
            linearLayout.addView(giftFrame);

            if (remaining == maxGiftsCount - 1 || i == gifts.size() - 1) {
                mGiftsContainer.addView(linearLayout);
            }
        }

        // Uses the last row built, which is never null here because the caller passes a non-empty
        // list.
        setContainerHeight(linearLayout);
    }

    /**
     * Unless the grid is currently expanded, this waits for layout with post, measures one row
     * once, caches the height and clamps the container to a single row. For example, two 90px rows
     * show as 90px until expanded. A rebuild while expanded keeps the current height.
     */
    private void setContainerHeight(LinearLayout linearLayout) {
        if (mExpandableButtonGifts == null || !mExpandableButtonGifts.isExpanded()) { // Для первого раза
            linearLayout.post(() -> {
                if (mGiftsRowHeight == 0) {
                    mGiftsRowHeight = linearLayout.getHeight();
                }
                setGiftsContainerHeight(mGiftsRowHeight);
            });
        }
    }

    /**
     * Assumes the container's parent is a LinearLayout, since the params are cast to that type.
     */
    private void setGiftsContainerHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGiftsContainer.getLayoutParams();
        layoutParams.height = height;
        mGiftsContainer.setLayoutParams(layoutParams);
    }

    /**
     * The button appears only when gifts spill past the first row, for example with 5 gifts and 4
     * per row. Expanding sets the height to WRAP_CONTENT, and collapsing returns it to the cached
     * row height.
     */
    private void initExpandableButtonGifts(View view, List<UserGift> gifts, int maxGifts) {
        // Кнопка отображается только если подарков больше, чем помещается в один ряд
        if (gifts.size() > maxGifts) {
            mExpandableButtonGifts = view.findViewById(R.id.expandable_button_gifts);
            mExpandableButtonGifts.setVisibility(View.VISIBLE);

            mExpandableButtonGifts.setOnViewClickListener(expanded -> {
                if (expanded) {
                    setGiftsContainerHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // Раскрываем полностью
                } else {
                    setGiftsContainerHeight(mGiftsRowHeight);
                }
            });
        }
    }

    /**
     * Header first, then rows, then the button. The button toggles the inner container that the
     * rows step creates.
     */
    private void initProfilePersonalInformation(View view) {
        initProfileHeaderPersonalInformation(view);
        initPersonalInformationContainer(view);
        initExpandableButtonPersonalInformation(view);
    }

    private void initProfileHeaderPersonalInformation(View view) {
        TextView profileHeaderPersonalInformation =
                view.findViewById(R.id.profile_header_personal_information);
        String text = String.format(getString(R.string.profile_header_personal_information),
                mGenitiveCase);
        profileHeaderPersonalInformation.setText(text);
    }

    /**
     * City, relationship, optional flavor rows, children, wanting kids, ethnicity and education
     * are always visible. Everything from religion on goes into a hidden inner container. A row
     * whose metadata lookup returns null is skipped.
     */
    private void initPersonalInformationContainer(View view) {
        ViewGroup profilePersonalInformationContainer =
                view.findViewById(R.id.profile_personal_information_container);
        SocialInfoMeta socialInfoMeta = Data.APP_CONFIG.getSocialInfoMeta();

        SocialInfo socialInfo = mPeopleAroundProfile.getSocialInfo();

        // Resetting the flag keeps a divider off the first visible row.
        mIsDrawDivider = false;
        addItemPersonalInformation(profilePersonalInformationContainer, R.string.social_info_city,
                mPeopleAroundProfile.getCity().getName());
        addItemPersonalInformation(profilePersonalInformationContainer,
                R.string.social_info_relationship,
                socialInfoMeta.getValueById(socialInfoMeta.getRelationshipStatus(),
                        socialInfo.getRelationshipStatus()));

        // The extra pair of rows depends on both the app flavor and the presenter's
        // describe-yourself flag. When neither branch matches, no extra rows are added.
        if (FlavorUtils.isJustMenFlavor() && mPresenter.isNewDescribeYourselfModeAvailable()) {
            addItemPersonalInformation(profilePersonalInformationContainer,
                    R.string.social_info_tribe,
                    socialInfoMeta.getValueById(socialInfoMeta.getTribe(),
                            socialInfo.getTribe()));
            addItemPersonalInformation(profilePersonalInformationContainer,
                    R.string.social_info_role,
                    socialInfoMeta.getValueById(socialInfoMeta.getRole(),
                            socialInfo.getRole()));
        } else if (FlavorUtils.isJustSheFlavor() && mPresenter.isNewDescribeYourselfModeAvailable()) {
            addItemPersonalInformation(profilePersonalInformationContainer,
                    R.string.social_info_sexuality,
                    socialInfoMeta.getValueById(socialInfoMeta.getSexuality(),
                            socialInfo.getSexuality()));
            addItemPersonalInformation(profilePersonalInformationContainer,
                    R.string.social_info_gender,
                    socialInfoMeta.getValueById(socialInfoMeta.getGender(),
                            socialInfo.getGender()));
        }


        addItemPersonalInformation(profilePersonalInformationContainer,
                R.string.social_info_children,
                socialInfoMeta.getValueById(socialInfoMeta.getKidsAtHome(),
                        socialInfo.getKidsAtHome()));

        addItemPersonalInformation(profilePersonalInformationContainer,
                R.string.social_info_want_kids,
                socialInfoMeta.getValueById(socialInfoMeta.getWantsKids(),
                        socialInfo.getWantsKids()));

        addItemPersonalInformation(profilePersonalInformationContainer,
                R.string.social_info_ethnicity,
                socialInfoMeta.getValueById(socialInfoMeta.getEthnicity(),
                        socialInfo.getEthnicity()));

        addItemPersonalInformation(profilePersonalInformationContainer,
                R.string.social_info_education,
                socialInfoMeta.getValueById(socialInfoMeta.getEducation(),
                        socialInfo.getEducation()));

        // The inner container is created in code, hidden, and appended after the visible rows. The
        // expandable button toggles its visibility.
        mInnerPersonalInformationContainer = new LinearLayout(getActivity());
        mInnerPersonalInformationContainer.setOrientation(LinearLayout.VERTICAL);
        mInnerPersonalInformationContainer.setVisibility(View.GONE);
        profilePersonalInformationContainer.addView(mInnerPersonalInformationContainer);

        // The divider flag is not reset here. The first hidden row draws a divider whenever any
        // visible row was added; for example, a non-null city gives the religion row a divider.
        addItemPersonalInformation(mInnerPersonalInformationContainer, R.string.social_info_religion,
                socialInfoMeta.getValueById(socialInfoMeta.getReligion(),
                        socialInfo.getReligion()));

        String zodiacSignValue = Constants.getZodiacSignValue(mPeopleAroundProfile.getZodiacSign());
        addItemPersonalInformation(mInnerPersonalInformationContainer,
                R.string.social_info_zodiac_sign, zodiacSignValue);

        addItemPersonalInformation(mInnerPersonalInformationContainer,
                R.string.social_info_political_views,
                socialInfoMeta.getValueById(socialInfoMeta.getPoliticalViews(),
                        socialInfo.getPoliticalViews()));

        addItemPersonalInformation(mInnerPersonalInformationContainer,
                R.string.social_info_language,
                socialInfoMeta.getValueById(socialInfoMeta.getLanguage(), socialInfo.getLanguage()));

        // The appearance header appears when at least one of the four fields is non-null. Each row
        // is still skipped if its description is null.
        if (socialInfo.getBodyType() != null || socialInfo.getHeight() != null
                || socialInfo.getEyeColor() != null || socialInfo.getHairColor() != null) {

            createHeader(R.string.profile_header_appearance);

            mIsDrawDivider = false;
            addItemPersonalInformation(mInnerPersonalInformationContainer,
                    R.string.social_info_body_type,
                    socialInfoMeta.getValueById(socialInfoMeta.getBodyType(),
                            socialInfo.getBodyType()));
            addItemPersonalInformation(mInnerPersonalInformationContainer,
                    R.string.social_info_height,
                    socialInfoMeta.getValueById(socialInfoMeta.getHeight(),
                            socialInfo.getHeight()));
            addItemPersonalInformation(mInnerPersonalInformationContainer,
                    R.string.social_info_eye_color,
                    socialInfoMeta.getValueById(socialInfoMeta.getEyeColor(),
                            socialInfo.getEyeColor()));
            addItemPersonalInformation(mInnerPersonalInformationContainer,
                    R.string.social_info_hair_color,
                    socialInfoMeta.getValueById(socialInfoMeta.getHairColor(),
                            socialInfo.getHairColor()));
        }

        if (socialInfo.getOccupation() != null || socialInfo.getIncome() != null
                || socialInfo.getSmokes() != null || socialInfo.getDrinks() != null) {

            createHeader(R.string.profile_header_lifestyle);

            mIsDrawDivider = false;
            addItemPersonalInformation(mInnerPersonalInformationContainer,
                    R.string.social_info_occupation,
                    socialInfoMeta.getValueById(socialInfoMeta.getOccupation(),
                            socialInfo.getOccupation()));
            addItemPersonalInformation(mInnerPersonalInformationContainer,
                    R.string.social_info_income,
                    socialInfoMeta.getValueById(socialInfoMeta.getIncome(),
                            socialInfo.getIncome()));
            addItemPersonalInformation(mInnerPersonalInformationContainer,
                    R.string.social_info_smoking,
                    socialInfoMeta.getValueById(socialInfoMeta.getSmokes(),
                            socialInfo.getSmokes()));
            addItemPersonalInformation(mInnerPersonalInformationContainer,
                    R.string.social_info_drinking,
                    socialInfoMeta.getValueById(socialInfoMeta.getDrinks(),
                            socialInfo.getDrinks()));
        }

        // Perfect-match rows come from the partner preference lists. They are joined with "; ",
        // except height, which passes " - " as its separator.
        Partner partner = mPeopleAroundProfile.getPartner();
        if (partner.hasPerfectMatches()) {

            createHeader(R.string.profile_header_perfect_match);

            mIsDrawDivider = false;
            initItemPersonalInformation(partner.getBodyType(), socialInfoMeta.getBodyType(),
                    R.string.social_info_body_type);

            initItemPersonalInformation(partner.getHeight(), socialInfoMeta.getHeight(),
                    R.string.social_info_height, " - ");
            initItemPersonalInformation(partner.getEyeColor(), socialInfoMeta.getEyeColor(),
                    R.string.social_info_eye_color);
            initItemPersonalInformation(partner.getHairColor(), socialInfoMeta.getHairColor(),
                    R.string.social_info_hair_color);

            initItemPersonalInformation(partner.getSmokes(), socialInfoMeta.getSmokes(),
                    R.string.social_info_smoking);
            initItemPersonalInformation(partner.getDrinks(), socialInfoMeta.getDrinks(),
                    R.string.social_info_drinking);

            initItemPersonalInformation(partner.getOccupation(), socialInfoMeta.getOccupation(),
                    R.string.social_info_occupation);
            initItemPersonalInformation(partner.getIncome(), socialInfoMeta.getIncome(),
                    R.string.social_info_income);

            initItemPersonalInformation(partner.getIntent(), socialInfoMeta.getIntent(),
                    R.string.social_info_intent);

            initItemPersonalInformation(partner.getRelationshipStatus(), socialInfoMeta.getRelationshipStatus(), R.string.social_info_relationship);

            if (FlavorUtils.isJustMenFlavor() && mPresenter.isNewDescribeYourselfModeAvailable()) {
                initItemPersonalInformation(partner.getTribe(), socialInfoMeta.getTribe(),
                        R.string.social_info_tribe);
                initItemPersonalInformation(partner.getRole(), socialInfoMeta.getRole(),
                        R.string.social_info_role);
            } else if (FlavorUtils.isJustSheFlavor() && mPresenter.isNewDescribeYourselfModeAvailable()) {
                initItemPersonalInformation(partner.getSexuality(), socialInfoMeta.getSexuality(),
                        R.string.social_info_sexuality);
                initItemPersonalInformation(partner.getGender(), socialInfoMeta.getGender(),
                        R.string.social_info_gender);
            }

            initItemPersonalInformation(partner.getKidsAtHome(), socialInfoMeta.getKidsAtHome(), R.string.social_info_children);
            initItemPersonalInformation(partner.getWantsKids(), socialInfoMeta.getWantsKids(), R.string.social_info_want_kids);

            initItemPersonalInformation(partner.getLanguage(), socialInfoMeta.getLanguage(), R.string.social_info_language);
            initItemPersonalInformation(partner.getEducation(), socialInfoMeta.getEducation(), R.string.social_info_education);
            initItemPersonalInformation(partner.getReligion(), socialInfoMeta.getReligion(), R.string.social_info_religion);
        }

        // Null marks the build as finished. It must be set back to false before
        // addItemPersonalInformation is used again, or unboxing fails.
        mIsDrawDivider = null;
    }

    /**
     * Default overload that joins multiple values with "; ".
     */
    private void initItemPersonalInformation(List<String> valuesIds, List<SocialInfoType> socialInfoTypes,
                                             @StringRes int stringId) {

        initItemPersonalInformation(valuesIds, socialInfoTypes, stringId, "; ");
    }

    private void initItemPersonalInformation(List<String> valuesIds, List<SocialInfoType> socialInfoTypes,
                                             @StringRes int stringId, String separator) {
        // A null or empty id list adds nothing. Otherwise the ids are mapped to text through the
        // metadata and the row always goes into the inner container.
        if (checkValues(valuesIds)) {
            SocialInfoMeta socialInfoMeta = Data.APP_CONFIG.getSocialInfoMeta();
            addItemPersonalInformation(mInnerPersonalInformationContainer, stringId,
                    socialInfoMeta.getValuesByIds(socialInfoTypes, valuesIds, separator));
        }
    }

    private boolean checkValues(List<String> valuesIds) {
        return valuesIds != null && !valuesIds.isEmpty();
    }

    /**
     * Inflating with attachToRoot false applies the parent's layout params without adding the
     * view. It is then appended explicitly after the rows already there.
     */
    private void createHeader(@StringRes int stringId) {
        TextView header = (TextView) getActivity().getLayoutInflater().inflate(
                R.layout.layout_profile_header, mInnerPersonalInformationContainer, false);
        header.setText(String.format(getString(stringId), mGenitiveCase));

        mInnerPersonalInformationContainer.addView(header);
    }

    /**
     * A null description adds nothing and leaves the divider flag unchanged, while an empty string
     * still adds a row. After each added row the flag becomes true, so only a section's first row
     * lacks a divider.
     */
    private void addItemPersonalInformation(ViewGroup container, @StringRes int stringId, String description) {
        if (description != null) {
            ViewGroup itemPersonalInformation = (ViewGroup) getActivity().getLayoutInflater().inflate
                    (R.layout.item_personal_information, container, false);

            if (!mIsDrawDivider) {
                View divider = itemPersonalInformation.findViewById(R.id.divider);
                divider.setVisibility(View.GONE);
            }

            TextView itemHeader = itemPersonalInformation.findViewById(R.id.item_header);
            itemHeader.setText(stringId);

            TextView itemDescription = itemPersonalInformation.findViewById(R.id.item_description);
            itemDescription.setText(description);

            container.addView(itemPersonalInformation);

            mIsDrawDivider = true;
        }
    }

    /**
     * Toggles the hidden rows. On collapse, it checks the marker's on-screen y position against
     * the status-bar-and-toolbar height. If the marker is above it, the view scrolls to the
     * marker's top within its parent plus the photo container height. The up button's own scroll
     * handling is paused around that programmatic scroll.
     */
    private void initExpandableButtonPersonalInformation(View view) {
        ExpandableButton expandableButtonPersonalInformation =
                view.findViewById(R.id.expandable_button_personal_information);
        expandableButtonPersonalInformation.setOnViewClickListener(expanded -> {
            mInnerPersonalInformationContainer.setVisibility(expanded ?
                    View.VISIBLE : View.GONE);

            int[] location = new int[2];
            View scrollToPosition = view.findViewById(R.id.scroll_position);
            scrollToPosition.getLocationOnScreen(location);
            int statusBarHeight = getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height);
            if (!expanded && location[1] < statusBarHeight) { // Сворачиваем только если доскроллились до кнопки
                NestedScrollView scrollView = view.findViewById(R.id.scroll_view);
                mUpButton.pauseScroll();
                scrollView.scrollTo(0, scrollToPosition.getTop() + mPartnerProfilePhotoContainerHeight);
                mUpButton.playScroll();
            }
        });
    }

    /**
     * The emptiness check uses a trimmed copy, but the original text is shown. The collapsed line
     * limit reuses DISPLAYED_ANSWERS_COUNT, which is 5.
     */
    private void initProfileOwnWords(View view) {
        String ownWords = mPeopleAroundProfile.getOwnWords();
        if (ownWords != null && !ownWords.trim().isEmpty()) { // Строка только из пробелов считается пустой
            ViewGroup profileOwnWordsContainer = view.findViewById(R.id.profile_own_words_container);
            profileOwnWordsContainer.setVisibility(View.VISIBLE);

            initProfileHeaderOwnWords(view);
            initOwnWordsText(view, ownWords);
            initExpandableButtonOwnWords(view, DISPLAYED_ANSWERS_COUNT);
        }
    }

    private void initProfileHeaderOwnWords(View view) {
        TextView profileHeaderOwnWords = view.findViewById(R.id.profile_header_own_words);
        String text = String.format(getString(R.string.profile_header_own_words), mGenitiveCase);
        profileHeaderOwnWords.setText(text);
    }

    private void initOwnWordsText(View view, String ownWords) {
        mOwnWords = view.findViewById(R.id.own_words);
        mOwnWords.setText(ownWords);
    }

    /**
     * post defers the check until the text has been laid out, since getLineCount is 0 before
     * layout. Only text longer than maxLines is clamped and gets the button. Expanding lifts the
     * limit to Integer.MAX_VALUE.
     */
    private void initExpandableButtonOwnWords(View view, final int maxLines) {
        mOwnWords.post(() -> {
            int ownWordsLines = mOwnWords.getLineCount();
            if (ownWordsLines > maxLines) {
                mOwnWords.setMaxLines(maxLines);

                ExpandableButton expandableButtonOwnWords =
                        view.findViewById(R.id.expandable_button_own_words);
                expandableButtonOwnWords.setVisibility(View.VISIBLE);
                expandableButtonOwnWords.setOnViewClickListener(expanded ->
                        mOwnWords.setMaxLines(expanded ? Integer.MAX_VALUE : maxLines));
            }
        });
    }

    /**
     * Shown only when the presenter allows Instagram and the partner has photo URLs. The dot
     * indicator is attached only when the adapter spans several pages.
     */
    private void initProfileInstagramPhotos(View view) {
        if (mPresenter.isInstagramAvailable()) {
            List<String> photosUrls = mPeopleAroundProfile.getInstagramPhotos();
            if (photosUrls != null && !photosUrls.isEmpty()) {
                ViewGroup profileInstagramPhotosContainer = view.findViewById(R.id.profile_instagram_photos_container);
                profileInstagramPhotosContainer.setVisibility(View.VISIBLE);

                initProfileHeaderInstagramPhotos(view);

                mInstagramPhotosAdapter = new AdInstagramPhotos(getChildFragmentManager(), photosUrls);
                mViewPagerInstagramPhotos = view.findViewById(R.id.view_pager_my_profile_instagram);
                mViewPagerInstagramPhotos.setAdapter(mInstagramPhotosAdapter);

                if (mInstagramPhotosAdapter.isMultiPageMode()) {
                    CircleIndicator circleIndicator = view.findViewById(R.id.circle_indicator_instagram);
                    circleIndicator.setViewPager(mViewPagerInstagramPhotos);
                    circleIndicator.setVisibility(View.VISIBLE);
                }

                // The connect button appears only when the viewer has no Instagram photos loaded
                // and the upload service is not running. It opens authentication with request code
                // 38, and updateCompoundButtonInstagramPhotos hides it later.
                if (Data.PROFILE.getInstagramPhotos() == null && !UploadInstagramPhotosService.isServiceRunning) {
                    mCompoundButtonInstagramPhotos = view.findViewById(R.id.compound_button_instagram_photos);
                    mCompoundButtonInstagramPhotos.setVisibility(View.VISIBLE);
                    mCompoundButtonInstagramPhotos.setOnClickListener(v -> openFragmentForResult(
                            new FrInstagramAuthentication(), 38));
                }
            }
        }
    }

    /**
     * Only the exact value "male" selects the "his" header. Any other value selects the "her"
     * header.
     */
    private void initProfileHeaderInstagramPhotos(View view) {
        TextView profileHeaderInstagramPhotos = view.findViewById(R.id.profile_header_instagram_photos);
        profileHeaderInstagramPhotos.setText(getString(mPeopleAroundProfile.getSex().equals("male")
                ? R.string.profile_header_instagram_photos_his : R.string.profile_header_instagram_photos_her));
    }

    private void initProfileInterests(View view) {
        List<String> interests = mPeopleAroundProfile.getInterests();
        if (interests != null && !interests.isEmpty()) {
            ViewGroup profileInterestsContainer = view.findViewById(R.id.profile_interests_container);
            profileInterestsContainer.setVisibility(View.VISIBLE);

            initProfileHeaderInterests(view);
            initInterestsTexts(view, interests);
        }
    }

    private void initProfileHeaderInterests(View view) {
        TextView profileHeaderInterests = view.findViewById(R.id.profile_header_interests);
        String text = String.format(getString(R.string.profile_header_interests), mGenitiveCase);
        profileHeaderInterests.setText(text);
    }

    /**
     * getLikes returns shared interests at index 0, partner-only interests at index 1 and all
     * interests at index 2. For example, with partner [A,B,C] and viewer [B], the lines show
     * shared "B" and also-likes "A, C". With viewer [], shared is null and the single line lists
     * "A, B, C".
     */
    private void initInterestsTexts(View view, List<String> interests) {
        List<String> likes = getLikes(interests);
        String bothLike = likes.get(0);
        if (bothLike != null) {
            TextView interestsBothLike = view.findViewById(R.id.interests_both_like);
            interestsBothLike.setVisibility(View.VISIBLE);
            String text = getString(R.string.partner_interests_both_like);
            SpannableStringBuilder spannableLikes = getSpannableInterests(
                    bothLike, text, R.color.partner_interests_both_like);
            interestsBothLike.setText(spannableLikes);

            String alsoLike = likes.get(1);
            if (alsoLike != null) {
                TextView interestsAlsoLikes = view.findViewById(R.id.interests_also_likes);
                interestsAlsoLikes.setVisibility(View.VISIBLE);
                text = String.format(getString(R.string.partner_interests_also_likes),
                        mNominativeCase.toLowerCase());
                spannableLikes = getSpannableInterests(alsoLike, text, android.R.color.black);
                interestsAlsoLikes.setText(spannableLikes);
            }
        } else {
            String partnerLike = likes.get(2);
            TextView interestsPartnerLikes = view.findViewById(R.id.interests_partner_likes);
            interestsPartnerLikes.setVisibility(View.VISIBLE);
            String text = String.format(getString(R.string.partner_interests_partner_likes),
                    mNominativeCase);
            SpannableStringBuilder spannableInterests = getSpannableInterests(
                    partnerLike, text, android.R.color.black);
            interestsPartnerLikes.setText(spannableInterests);
        }
    }

    /**
     * Each partner interest is compared with every viewer interest and sorted into shared or
     * partner-only, and it is always added to the all list. Titles come from the config. A
     * duplicate id in the partner list appears twice.
     */
    private List<String> getLikes(List<String> partnerInterests) {
        List<String> likes = new ArrayList<>();

        List<String> profileInterests = Data.PROFILE.getInterests();
        StringBuilder bothLike = new StringBuilder();
        StringBuilder partnerLike = new StringBuilder();
        StringBuilder allLike = new StringBuilder();

        String separator = ", ";
        for (String partnerInterest : partnerInterests) {
            boolean exist = false;

            for (String profileInterest : profileInterests) {
                if (partnerInterest.equals(profileInterest)) {
                    exist = true;

                    bothLike.append(Data.APP_CONFIG.getInterestTitleById(partnerInterest));
                    bothLike.append(separator);

                    break;
                }
            }

            if (!exist) {
                partnerLike.append(Data.APP_CONFIG.getInterestTitleById(partnerInterest));
                partnerLike.append(separator);
            }

            allLike.append(Data.APP_CONFIG.getInterestTitleById(partnerInterest));
            allLike.append(separator);
        }

        likes.add(getStringFromBuilder(bothLike, separator));
        likes.add(getStringFromBuilder(partnerLike, separator));
        likes.add(getStringFromBuilder(allLike, separator));

        return likes;
    }

    /**
     * Drops the trailing separator, so "A, B, " becomes "A, B". An empty builder returns null,
     * which the callers treat as no interests of that kind.
     */
    @Nullable
    private String getStringFromBuilder(StringBuilder stringBuilder, String separator) {
        return stringBuilder.length() != 0 ?
                stringBuilder.substring(0, stringBuilder.toString().length() - separator.length())
                : null;
    }

    /**
     * Bold and color cover only the header. SPAN_EXCLUSIVE_EXCLUSIVE keeps the interests inserted
     * at the header's end outside both spans, so they show in the default style.
     */
    private SpannableStringBuilder getSpannableInterests(String interests, String header, @ColorRes int colorId) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.insert(0, header);
        int headerLength = header.length();
        Typeface bold = ResourcesCompat.getFont(getActivity(), R.font.noto_sans_bold);
        builder.setSpan(new CustomTypefaceSpan(bold), 0, headerLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getColour(colorId)), 0, headerLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.insert(headerLength, interests);
        return builder;
    }

    private void initProfileAnswers(View view) {
        Answers answers = mPeopleAroundProfile.getAnswersAll();
        // Answers are shown only in the Alrobex flavor and only when the server sent a total
        // count.
        if (answers != null && answers.getTotalCount() != null && FlavorUtils.isAlrobexFlavor()) {
            initProfileHeaderAnswers(view);
            initAnswersContainer(view, answers);
        }
    }

    private void initProfileHeaderAnswers(View view) {
        TextView profileHeaderAnswers = view.findViewById(R.id.profile_header_answers);
        profileHeaderAnswers.setVisibility(View.VISIBLE);
        String profileHeaderAnswersText = String.format(getString(R.string.profile_header_answers),
                mGenitiveCase);
        profileHeaderAnswers.setText(profileHeaderAnswersText);
    }

    /**
     * Lists at most five answers. The node's answer is a 1-based index into the question's
     * options, so an answer of 2 reads answersList.get(1). Only the first row lacks a divider.
     */
    private void initAnswersContainer(View view, Answers answers) {
        ViewGroup answersContainer = view.findViewById(R.id.profile_answers_container);
        List<AnswersEdge> edges = answers.getEdges();

        int edgesCount = edges.size();
        if (edgesCount > DISPLAYED_ANSWERS_COUNT) {
            edgesCount = DISPLAYED_ANSWERS_COUNT;
        }

        boolean isDrawDivider = false;
        for (int i = 0; i < edgesCount; i++) {
            AnswersNode node = edges.get(i).getNode();
            Question question = node.getQuestion();
            List<String> answersList = question.getAnswers();
            int answerIndex = node.getAnswer() - 1;
            addItemAnswers(answersContainer, isDrawDivider, question.getQuestion(),
                    answersList.get(answerIndex));

            isDrawDivider = true;
        }
    }

    private void addItemAnswers(ViewGroup container, boolean isDrawDivider, String question,
                                String answer) {
        ViewGroup itemAnswer = (ViewGroup) getActivity().getLayoutInflater().inflate(
                R.layout.item_answer, container, false);

        if (!isDrawDivider) {
            View divider = itemAnswer.findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
        }

        TextView itemQuestion = itemAnswer.findViewById(R.id.item_question);
        itemQuestion.setText(question);

        TextView itemAnswer1 = itemAnswer.findViewById(R.id.item_answer);
        itemAnswer1.setText(answer);

        container.addView(itemAnswer);
    }

    /**
     * The three action buttons below the sections are set up independently.
     */
    private void initCompoundButtons(View view) {
        initCompoundButtonSendGift(view);
        initCompoundButtonMoreInterests(view);
        initCompoundButtonSeeAnswers(view);
    }

    /**
     * One random gift is picked per view creation. The button shows that gift's image, and the
     * same gift id is used on click.
     */
    private void initCompoundButtonSendGift(View view) {
        Gift randomGift = getRandomGift();

        CompoundButton compoundButtonSendGift = view.findViewById(R.id.compound_button_send_gift);
        compoundButtonSendGift.setImage(randomGift.getImgUrl());
        compoundButtonSendGift.setOnClickListener(view1 -> showSendGiftDialog(randomGift.getId()));
    }

    /**
     * Picks uniformly from the config gifts for the partner's sex. An empty list makes nextInt
     * throw IllegalArgumentException.
     */
    private Gift getRandomGift() {
        List<Gift> appConfigGifts = Data.APP_CONFIG.getGiftsBySex(mPeopleAroundProfile.getSex());
        return appConfigGifts.get(new Random().nextInt(appConfigGifts.size()));
    }

    /**
     * Applies the same block checks as the like handler. Each call replaces mSendGiftManager with
     * a new manager, which sendPendingGift then uses. The gifts grid is rebuilt after sending only
     * if the fragment is still attached.
     */
    private void showSendGiftDialog(String giftId) {
        ProfileViewerRelated viewerRelated = mPeopleAroundProfile.getViewerRelated();
        if (!viewerRelated.getBlocked()) {
            if (!viewerRelated.getUserBlockedViewer()) {
                DialogBuilder dialogBuilder = getDialogBuilder();

                mSendGiftManager = new SendGiftManager(this, dialogBuilder, mPeopleAroundProfile,
                        giftId, Constants.GiftPropertyValue.PROFILE, userGiftsEdge -> {
                    if (isAdded()) {
                        updateProfileGifts();
                    }
                });
                View mCustomView = mSendGiftManager.getCustomView();

                dialogBuilder.setView(mCustomView).showDialog();
            } else {
                openFragment(FrBlocked.getInstance(mPeopleAroundProfile));
            }
        } else {
            DialogShower.showBlockedUserDialog(getFragmentManager(), mPeopleAroundProfile);
        }
    }

    /**
     * Hidden when the partner lists no interests. Otherwise it opens the interests screen with
     * request code 5.
     */
    private void initCompoundButtonMoreInterests(View view) {
        CompoundButton compoundButtonMoreInterests = view.findViewById(R.id.compound_button_more_interests);

        List<String> interests = mPeopleAroundProfile.getInterests();
        if (interests != null && !interests.isEmpty()) {
            compoundButtonMoreInterests.setOnClickListener(view1 ->
                    openFragmentForResult(getFragmentInterests(), 5));
        } else {
            compoundButtonMoreInterests.setVisibility(View.GONE);
        }
    }

    /**
     * The cast holds because getDifferentInterests always builds an ArrayList.
     */
    private Fragment getFragmentInterests() {
        Bundle args = new Bundle();
        args.putStringArrayList("different_interests", (ArrayList<String>) getDifferentInterests());
        args.putString("genitive_case", mGenitiveCase);

        FrInterests frInterests = new FrInterests();
        frInterests.setArguments(args);

        return frInterests;
    }

    /**
     * Returns the partner's interests minus the viewer's, in the partner's order. For example,
     * [A,B,C] minus [B] gives [A,C]. Removing through the iterator avoids a
     * concurrent-modification error during the loop.
     */
    private List<String> getDifferentInterests() {
        List<String> partnerInterests = mPeopleAroundProfile.getInterests();
        List<String> res = new ArrayList<>();

        if (partnerInterests != null && !partnerInterests.isEmpty()) {
            res.addAll(partnerInterests);

            List<String> profileInterests = Data.PROFILE.getInterests();
            Iterator<String> resIterator = res.iterator();
            while (resIterator.hasNext()) {
                String id = resIterator.next();
                for (String profileInterest : profileInterests) {
                    if (id.equals(profileInterest)) {
                        resIterator.remove();
                        break;
                    }
                }
            }
        }

        return res;
    }

    /**
     * Visible only in the Alrobex flavor when the total exceeds the five listed inline. It opens
     * the full answers screen with request code 10.
     */
    private void initCompoundButtonSeeAnswers(View view) {
        mCompoundButtonSeeAnswers = view.findViewById(R.id.compound_button_see_answers);

        Answers answers = mPeopleAroundProfile.getAnswersAll();
        boolean isAnswerExist = answers != null && answers.getTotalCount() != null;
        if (isAnswerExist && answers.getTotalCount() > DISPLAYED_ANSWERS_COUNT
                && FlavorUtils.isAlrobexFlavor()) {
            mCompoundButtonSeeAnswers.setTitle(String.format(getString(R.string.compound_button_title_see_answers),
                    mGenitiveCase));

            mCompoundButtonSeeAnswers.setSubtitle(getSubtitle(answers));

            mCompoundButtonSeeAnswers.setOnClickListener(view1 ->
                    openFragmentForResult(getFragmentAnswers(), 10));
        } else {
            mCompoundButtonSeeAnswers.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two optional parts: the answers not shown inline, and those matching the viewer. For
     * example, total 12 and same 3 give the first part with 7 and the second with 3, joined by ",
     * ". Total 5 and same 0 give an empty string.
     */
    private String getSubtitle(Answers answers) {
        String partAnswers = "";
        Integer total = answers.getTotalCount();
        int ost = total - DISPLAYED_ANSWERS_COUNT;
        if (ost > 0) {
            partAnswers = String.format(getString(R.string.compound_button_subtitle_see_answers_first_part),
                    ost);
        }

        String partAnswersSame = "";
        Integer same = answers.getSameTotalCount();
        if (same != null && same > 0) {
            partAnswersSame = String.format(getString(R.string.compound_button_subtitle_see_answers_second_part),
                    same);
        }

        String separator = !partAnswers.isEmpty() && !partAnswersSame.isEmpty() ? ", " : "";

        return partAnswers + separator + partAnswersSame;
    }

    private Fragment getFragmentAnswers() {
        FrAnswers frAnswers = new FrAnswers();

        Bundle args = new Bundle();
        args.putParcelable("people_around_profile", mPeopleAroundProfile);
        frAnswers.setArguments(args);

        return frAnswers;
    }

    /**
     * Acts only on a private current photo. It clears the image, hides the lock and asks the
     * presenter to fetch that photo again by id. A public photo makes this a no-op, and
     * mPhotosNode must be non-null.
     */
    public void updatePhotoContainer() {
        // Свойство private меняется только с true на false
        if (mPhotosNode.getPrivate()) {
            String phId = mPhotosNode.getId();
            mPhotosNode = null;
            mPhoto.setImageDrawable(null);
            mPrivatePhotoContainer.setVisibility(View.GONE);
            mPresenter.getPhoto(phId);
        }
    }

    /**
     * A null photo hides all photo views and shows the embedded send-gift page. A visible photo
     * restores the controls, reloads the image and syncs the heart. A locked photo hides the
     * bottom controls and shows the lock once the image loads. updateLikeView needs mLikeView,
     * which exists only in single-photo mode.
     */
    public void updatePhotoContainer(PhotosNode photosNode) {
        mPhotosNode = photosNode;
        mPhoto.setImageDrawable(null);
        if (mPhotosNode != null) {
            mTopPhotoViewsContainer.setVisibility(View.VISIBLE);
            mSendGiftFragmentContainer.setVisibility(View.GONE);

            if (!mPhotosNode.getPrivate() || Data.PROFILE.getIsVip()) {
                mPrivatePhotoContainer.setVisibility(View.GONE);
                mBottomPhotoContainer.setVisibility(View.VISIBLE);
                setPhoto(false);
                updateLikeView();
            } else {
                mBottomPhotoContainer.setVisibility(View.GONE);
                setPhoto(true);
            }
        } else {
            mPrivatePhotoContainer.setVisibility(View.GONE);
            mTopPhotoViewsContainer.setVisibility(View.GONE);
            mBottomPhotoContainer.setVisibility(View.GONE);
            mSendGiftFragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every interest line before rebuilding, so a line from the old shared/partner split
     * cannot remain when the new split differs.
     */
    public void updateInterests() {
        View view = getView();
        if (view != null) {
            ViewGroup profileInterestsContainer = view.findViewById(R.id.profile_interests_container);
            profileInterestsContainer.setVisibility(View.GONE);

            TextView interestsBothLike = view.findViewById(R.id.interests_both_like);
            interestsBothLike.setVisibility(View.GONE);

            TextView interestsAlsoLikes = view.findViewById(R.id.interests_also_likes);
            interestsAlsoLikes.setVisibility(View.GONE);

            TextView interestsPartnerLikes = view.findViewById(R.id.interests_partner_likes);
            interestsPartnerLikes.setVisibility(View.GONE);

            initProfileInterests(view);
        }
    }

    /**
     * Refreshes only the subtitle, not the button's visibility. It needs onViewCreated to have
     * assigned mCompoundButtonSeeAnswers.
     */
    public void updateAnswersButton() {
        if (mPeopleAroundProfile != null) {
            Answers answers = mPeopleAroundProfile.getAnswersAll();
            boolean isAnswerExist = answers != null && answers.getTotalCount() != null;
            if (isAnswerExist) {
                mCompoundButtonSeeAnswers.setSubtitle(getSubtitle(answers));
            }
        }
    }

    /**
     * Re-requests as many photos as are loaded, capped at 200, with no exclusions. For example,
     * 250 loaded edges give a request for 200 and reset mPosition to 0, while 50 loaded edges give
     * 50 and keep the position.
     */
    public void redownloadPhotos() {
        Photos photos = mPeopleAroundProfile.getPhotos();
        int first = photos.getEdges().size();

        if (first > 200) {
            mPosition = 0;
            first = 200;
        }

        mPresenter.getUserPhotos(mPeopleAroundProfile, new ArrayList<>(), first);
    }

    public void resetPosition() {
        // Jumps without animation.
        mViewPager.setCurrentItem(mPosition, false);
    }

    public void updateAdapter() {
        // Makes the inner slider re-read its pages.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the Instagram connect button once it is no longer needed, if it was ever shown.
     */
    public void updateCompoundButtonInstagramPhotos() {
        if (mCompoundButtonInstagramPhotos != null) {
            mCompoundButtonInstagramPhotos.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter maps a photo index to the page that holds it, and the pager jumps there without
     * animation.
     */
    public void updateInstagramPhotosSlider(int photoPosition) {
        int page = mInstagramPhotosAdapter.getPageByPhotoIndex(photoPosition);
        mViewPagerInstagramPhotos.setCurrentItem(page, false);
    }
}
