/*
 * Shows another user's photos as a swipeable, zoomable pager, with a like view, a message sender,
 * a purchase footer button and a toolbar menu on top of it. onCreate reads the profile and start
 * photo from the arguments and sets mPosition before onCreateView builds the pager, because the
 * pager jumps to that position when it is set up. Every page change updates mPosition and
 * refreshes the toolbar title, the like state and the bottom views, and it asks the presenter for
 * more photos near the end. A position equal to the photo total count means the page after the
 * last photo. Screens opened for a result report back through onActivityResult by request code.
 */
package com.alrobex.fragments.main.people_nearby.photos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.alrobex.adapters.main.people_nearby.pages.AdPartnerPhotosSlider;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrPopUpInterests;
import com.alrobex.fragments.main.people_nearby.FrBlocked;
import com.alrobex.fragments.main.people_nearby.pages.FrSendGift;
import com.alrobex.fragments.main.people_nearby.reports.FrReportPhoto;
import com.alrobex.fragments.main.quick_match.FrQuickMatchOverlay;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.for_fragments.main.people_nearby.photos.PresenterFrPartnerPhotosSlider;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.LikeView;
import com.alrobex.ui.views.MessageSender;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.ZoomableViewPager;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.AnimationUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrPartnerPhotosSlider extends FrBase {

    private PeopleAroundProfile mPeopleAroundProfile;
    private ViewGroup mToolbarLayout;
    private Toolbar mToolbar;
    private ZoomableViewPager mViewPager;
    private AdPartnerPhotosSlider mAdapter;
    private LikeView mLikeView;
    private MessageSender mMessageSender;
    private Button mFooterButton;
    private PresenterFrPartnerPhotosSlider mPresenter;

    /**
     * Index of the current pager page, shared by the toolbar, like, report and back handlers; it
     * equals the photo total count when the page after the last photo is shown.
     */
    private int mPosition;
    /**
     * True while the overlay views are faded out; fade-ins elsewhere check it so a page change
     * does not bring them back.
     */
    private boolean mIsHidingModeEnable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrPartnerPhotosSlider(this);
        // The profile must be read before initStartPosition, which searches its photo edges.
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
        initStartPosition();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_partner_photos_slider);
        mToolbarLayout = view.findViewById(R.id.toolbar_layout);
        initToolbar(view);
        initLikeView(view);
        initMessageSender(view);
        initFooterButton(view);
        initViewPager(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (Data.PROFILE.getIsVip() && mPeopleAroundProfile.hasPrivatePhotos()) {
            redownloadPhotos();
        } else {
            loadAllPhotos();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the presenter's pending requests before the fragment is torn down, so no result
        // arrives after destruction.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 21:
                // -1 is the value of Activity.RESULT_OK, used by every case below.
                if (resultCode == -1) {
                    redownloadPhotos();
                }
                break;
            case 9:
                // The adapter is refreshed before the jump so the pager knows the current page
                // count when it moves to the position picked in the tiles screen.
                updateAdapter();
                if (resultCode == -1) {
                    int pos = data.getIntExtra("photo_position", 0);
                    mViewPager.setCurrentItem(pos, false);
                }
                break;
            case 26:
                if (resultCode == -1) {
                    // Returning from the like purchase screen replays the tap, so the like that
                    // was blocked is now sent.
                    mLikeView.performClick();
                }
                break;
            case 23:
                Fragment fragment = mAdapter.getCurrentFragment(mViewPager);
                // The pending gift is sent only when the visible page is the gift page, the result
                // is OK and the user is now VIP.
                if (fragment instanceof FrSendGift && resultCode == -1 && Data.PROFILE.getIsVip()) {
                    ((FrSendGift) fragment).sendPendingGift();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Photos photos = mPeopleAroundProfile.getPhotos();
        Integer totalCount = photos.getTotalCount();
        List<PhotosEdge> photosEdgesList = photos.getEdges();

        Intent i = new Intent();

        // Pages at or past the total count have no photo, so null is returned for them; for
        // example, with 5 photos, position 5 yields null.
        boolean isOnPhotoPage = mPosition < totalCount;
        Parcelable photosNode = isOnPhotoPage ? photosEdgesList.get(mPosition).getNode() : null;
        i.putExtra("photo", photosNode);
        // 0 is the value of Activity.RESULT_CANCELED; the caller still receives the photo that was
        // on screen.
        setResult(0, i);
    }

    private void initStartPosition() {
        String startPhotoId = getArguments().getString("photo_node_id");
        Photos photos = mPeopleAroundProfile.getPhotos();
        // If the id is not among the loaded edges, mPosition keeps its default of 0; with edge ids
        // a, b, c and start id b, mPosition becomes 1.
        if (startPhotoId != null) {
            List<PhotosEdge> photosEdgesList = photos.getEdges();
            for (int i = 0; i < photosEdgesList.size(); i++) {
                PhotosEdge item = photosEdgesList.get(i);
                if (item.getNode().getId().equals(startPhotoId)) {
                    mPosition = i;
                    break;
                }
            }
        } else {
            // With no start photo, the slider opens on the page after the photos.
            mPosition = photos.getTotalCount();
        }
    }

    private void loadAllPhotos() {
        List<PhotosEdge> photosEdgesList = mPeopleAroundProfile.getPhotos().getEdges();
        int listSize = photosEdgesList.size();
        // Pages within the offscreen limit are built by the pager itself, so caching starts after
        // them; with limit 1 and 5 edges, indices 2, 3 and 4 are cached.
        int offset = mViewPager.getOffscreenPageLimit() + 1;
        if (listSize > offset) {
            for (int i = offset; i < listSize; i++) {
                PhotosEdge photosEdge = photosEdgesList.get(i);
                String photoUrl = photosEdge.getNode().getPhotoBig().getUrl();
                ImageUtils.cacheImage(photoUrl);
            }
        }
    }

    private void initToolbar(View v) {
        mToolbar = v.findViewById(R.id.toolbar);
        mToolbar.setTranslucentMode();
        // Request code 9 brings back a chosen photo position, handled in onActivityResult.
        mToolbar.addButton(R.drawable.ic_gallery_24dp, (Toolbar.OnImageClickListener) () -> openFragmentForResult(getFragmentPartnerPhotosTiles(), 9));
        mToolbar.showContextMenu(R.drawable.ic_context_menu_vertical_white_24dp, R.menu.popup_partner_photos_slider, item -> {
            switch (item.getItemId()) {
                case R.id.popup_item_view_all:
                    openFragmentForResult(getFragmentPartnerPhotosTiles(), 9);
                    return true;
                case R.id.popup_item_report_photo:
                    openFragment(getFragmentReportPhoto());
                    return true;
            }
            return false;
        });
    }

    private Fragment getFragmentPartnerPhotosTiles() {
        FrPartnerPhotosTiles fragment = new FrPartnerPhotosTiles();
        Bundle args = new Bundle();
        args.putParcelable("people_around_profile", mPeopleAroundProfile);
        fragment.setArguments(args);
        return fragment;
    }

    private Fragment getFragmentReportPhoto() {
        FrReportPhoto fragment = new FrReportPhoto();
        // Uses mPosition directly, so this is only valid while a photo page is shown;
        // updateToolbar hides the report item otherwise.
        PhotosEdge photosEdge = mPeopleAroundProfile.getPhotos().getEdges().get(mPosition);
        PhotosNode node = photosEdge.getNode();
        Bundle args = new Bundle();
        args.putString("photo_node_id", node.getId());
        fragment.setArguments(args);
        return fragment;
    }

    private void initViewPager(View view) {
        mAdapter = new AdPartnerPhotosSlider(getChildFragmentManager(), mPeopleAroundProfile);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                AnalyticsUtils.viewUserPhoto();
                mPosition = position;
                Photos photos = mPeopleAroundProfile.getPhotos();
                Integer totalCount = photos.getTotalCount();

                updateToolbar(totalCount);
                updateLikeView(totalCount);
                toggleBottomViews(totalCount);

                // load the next page when close to the end of the list
                List<String> excludeIds = photos.getExcludeIds();
                if (excludeIds.size() <= 1000 && photos.getPageInfo().getHasNextPage() && position >= mAdapter.getCount() - 2) {
                    mPresenter.getUserPhotos(mPeopleAroundProfile, excludeIds, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        mViewPager = view.findViewById(R.id.view_pager_partner_photos_slider);
        mViewPager.setPageMargin(UiUtils.convertDpToPx(8));
        mViewPager.setAdapter(mAdapter);
        // The listener is added before setCurrentItem so that jumping to a non-zero start position
        // fires onPageSelected.
        mViewPager.addOnPageChangeListener(listener);
        if (mPosition != 0)
            mViewPager.setCurrentItem(mPosition, false);
        else
            listener.onPageSelected(mPosition);
    }

    private void updateToolbar(Integer totalCount) {
        if (mPosition < totalCount) {
            // The title shows a 1-based index; position 2 of 7 photos shows 3 and 7.
            mToolbar.setTitle(String.format(getString(R.string.toolbar_title_photos_slider), String.valueOf(mPosition + 1), String.valueOf(totalCount)));
        }
        List<Integer> excludeMenuIds = new ArrayList<>();
        // Short-circuiting keeps getPhotoNode from being called on the page after the photos,
        // where no edge exists at mPosition.
        if (mPosition == totalCount || getPhotoNode().getPrivate()) {
            excludeMenuIds.add(R.id.popup_item_report_photo);
        }
        mToolbar.setNotVisibleMenuResIds(excludeMenuIds);
    }

    private void initLikeView(View v) {
        mLikeView = v.findViewById(R.id.like_view);
        mLikeView.setPeopleAroundProfile(mPeopleAroundProfile);
        // Checks run in this order: the viewer blocked the user, then the user blocked the viewer,
        // then the non-VIP like cooldown, and only then is the like applied.
        mLikeView.setOnViewClickListener(isLike -> {
            ProfileViewerRelated viewerRelated = mPeopleAroundProfile.getViewerRelated();
            if (!viewerRelated.getBlocked()) {
                if (!viewerRelated.getUserBlockedViewer()) {
                    // The next like time is in seconds, so the current time is converted from
                    // milliseconds before comparing.
                    if (!Data.PROFILE.getIsVip() && isLike && (int) (System.currentTimeMillis() / 1000) < Data.PROFILE.getNextLikeDt()) {
                        // The like view is reverted because the tap already toggled it; request 26
                        // replays the tap after a purchase.
                        mLikeView.unlike();
                        openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 6, Constants.SubPurchasePropertyValue.UNLIM_LIKES, true), 26);
                    } else {
                        PhotosNode node = getPhotoNode();
                        String nodeId = node.getId();
                        node.getViewerRelated().setLiked(isLike);
                        if (isLike) {
                            People.getLikedUsers().add(0, mPeopleAroundProfile);
                            boolean isNew = true;
                            Boolean liked = viewerRelated.getLiked();
                            // The profile-level like flag is set only on the first like of this
                            // user, and isNew records that, so later photo likes do not create
                            // another match.
                            if (liked == null || !liked) {
                                viewerRelated.setLiked(true);
                                refreshDailyMatches(mPeopleAroundProfile, true);
                            } else {
                                isNew = false;
                            }
                            mPresenter.likePhoto(nodeId);

                            boolean isMutualLike = mPeopleAroundProfile.getViewerRelated().getUserLikedViewer();
                            // A new like from a user who already liked the viewer creates a match:
                            // a match message, updated counters, a chat list entry and the match
                            // overlay.
                            if (isMutualLike && isNew) {
                                mPeopleAroundProfile.addMatchMessage();
                                updateNotificationsCounters();
                                People.getChatUsers().add(0, mPeopleAroundProfile);
                                openFragment(FrQuickMatchOverlay.getInstance(mPeopleAroundProfile));
                            } else {
                                boolean isShowPopupInterests = mPresenter.isShowPopupInterests(mPeopleAroundProfile);
                                if (isShowPopupInterests) {
                                    List<?> interests = mPresenter.getPopupInterests(mPeopleAroundProfile);
                                    ArrayList interestList = new ArrayList<>(interests);
                                    // The interests popup targets the parent fragment, so its
                                    // result goes there and not to this slider.
                                    openFragmentWithTarget(FrPopUpInterests.Companion.getInstance(mPeopleAroundProfile, interestList, false, false), getParentFragment());
                                }
                            }

                            // With the auto-favourite preference on, a liked user is added to
                            // favourites once, at the front of the list.
                            if (Data.PROFILE.getPreferences().addUserToFavAfterEvent) {
                                if (!viewerRelated.getFaved()) {
                                    viewerRelated.setFaved(true);
                                    People.getMyFaves().add(0, mPeopleAroundProfile);
                                }
                            }
                        } else {
                            mPresenter.unlikePhoto(nodeId);
                        }
                    }
                } else {
                    openFragment(FrBlocked.getInstance(mPeopleAroundProfile));
                }
            } else {
                DialogShower.showBlockedUserDialog(getFragmentManager(), mPeopleAroundProfile);
            }
        });
    }

    private PhotosNode getPhotoNode() {
        // Assumes mPosition indexes a loaded edge; callers check mPosition < totalCount first.
        PhotosEdge photosEdge = mPeopleAroundProfile.getPhotos().getEdges().get(mPosition);
        return photosEdge.getNode();
    }

    private void updateLikeView(Integer totalCount) {
        if (mPosition < totalCount) {
            PhotosNode node = getPhotoNode();
            // Non-VIP users cannot like private photos, so the like view is hidden for them.
            if (node.getPrivate() && !Data.PROFILE.getIsVip()) {
                AnimationUtils.fadeOutViewWithCheckEnabled(mLikeView);
            } else {
                if (node.getViewerRelated().getLiked()) {
                    mLikeView.like();
                } else {
                    mLikeView.unlike();
                }
                // During hiding mode the like state is still updated but the view stays faded out.
                if (!mIsHidingModeEnable) {
                    AnimationUtils.fadeInViewWithCheckEnabled(mLikeView);
                }
            }
        } else {
            AnimationUtils.fadeOutViewWithCheckEnabled(mLikeView);
        }
    }

    /**
     * For a private photo and a non-VIP user, the purchase footer button replaces the message
     * sender; on the page after the photos both are hidden.
     */
    public void toggleBottomViews(Integer totalCount) {
        if (mPosition < totalCount) {
            if (getPhotoNode().getPrivate() && !Data.PROFILE.getIsVip()) {
                AnimationUtils.fadeOutViewWithCheckEnabled(mMessageSender);
                AnimationUtils.fadeInViewWithCheckEnabled(mFooterButton);
            } else {
                if (!mIsHidingModeEnable) {
                    AnimationUtils.fadeInViewWithCheckEnabled(mMessageSender);
                }
                AnimationUtils.fadeOutViewWithCheckEnabled(mFooterButton);
            }
        } else {
            AnimationUtils.fadeOutViewWithCheckEnabled(mMessageSender);
            AnimationUtils.fadeOutViewWithCheckEnabled(mFooterButton);
        }
    }

    private void initMessageSender(View v) {
        mMessageSender = v.findViewById(R.id.message_sender);
        mMessageSender.setOnViewClickListener(v1 -> {
            ProfileViewerRelated viewerRelated = mPeopleAroundProfile.getViewerRelated();
            if (!viewerRelated.getBlocked()) {
                if (!viewerRelated.getUserBlockedViewer()) {
                    // delayedChat is called before the purchase check, so it runs whether the chat
                    // or the purchase screen opens.
                    mPresenter.delayedChat(mPeopleAroundProfile);
                    if (!Data.PROFILE.getIsVip() && !viewerRelated.getCanSendMessage() && !mPresenter.isShowBuyVipOnTapWordNotClickButtonChat()) {
                        // Request 21 makes an OK result redownload the photos in onActivityResult.
                        openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 1, R.id.open_chat_after_subscribe, mPeopleAroundProfile.getId(), Constants.SubPurchasePropertyValue.PHOTO_COMMENT), 21);
                    } else {
                        openFragment(FrChat.getInstance(mPeopleAroundProfile));
                    }
                } else {
                    openFragment(FrBlocked.getInstance(mPeopleAroundProfile));
                }
            } else {
                DialogShower.showBlockedUserDialog(getFragmentManager(), mPeopleAroundProfile);
            }
        });
    }

    private void initFooterButton(View v) {
        mFooterButton = v.findViewById(R.id.footer_button);
        mFooterButton.setOnClickListener(v1 -> {
            // Uses request 21 too, so buying access to private photos reloads the photo list on
            // return.
            openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 9, Constants.SubPurchasePropertyValue.PRIVATE_PHOTO), 21);
        });
    }

    /**
     * Switches hiding mode; when it leaves hiding mode with isSaveLikeView true, the like view
     * stays hidden while the toolbar and message sender return.
     */
    public void changeHidingMode(boolean isSaveLikeView) {
        if (mIsHidingModeEnable) {
            AnimationUtils.fadeInViewWithCheckEnabled(mToolbarLayout);
            AnimationUtils.fadeInViewWithCheckEnabled(mMessageSender);
            if (!isSaveLikeView) {
                AnimationUtils.fadeInViewWithCheckEnabled(mLikeView);
            }
            mIsHidingModeEnable = false;
        } else {
            AnimationUtils.fadeOutViewWithCheckEnabled(mToolbarLayout);
            AnimationUtils.fadeOutViewWithCheckEnabled(mMessageSender);
            AnimationUtils.fadeOutViewWithCheckEnabled(mLikeView);
            mIsHidingModeEnable = true;
        }
    }

    /**
     * Toolbar-only variant: the message sender and like view are left as they are, but the shared
     * flag still flips.
     */
    public void changeHidingMode() {
        if (mIsHidingModeEnable) {
            AnimationUtils.fadeInViewWithCheckEnabled(mToolbarLayout);
            mIsHidingModeEnable = false;
        } else {
            AnimationUtils.fadeOutViewWithCheckEnabled(mToolbarLayout);
            mIsHidingModeEnable = true;
        }
    }

    public void closeSlider() {
        // Position is reset to 0 before close runs.
        mPosition = 0;
        close();
    }

    public void updateAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    private void redownloadPhotos() {
        // Reloads as many photos as are loaded now, starting from the first, because the exclude
        // list is empty.
        int limit = mPeopleAroundProfile.getPhotos().getEdges().size();
        // The request is capped at 200; since later photos are dropped, the position moves back to
        // 0, so 250 loaded photos give limit 200 and position 0.
        if (limit > 200) {
            mPosition = 0;
            limit = 200;
        }

        mPresenter.getUserPhotos(mPeopleAroundProfile, new ArrayList<>(), limit);
    }

    public void resetPosition() {
        // Jumps without animation to the stored mPosition, for example after redownloadPhotos
        // changed it.
        mViewPager.setCurrentItem(mPosition, false);
    }
}
