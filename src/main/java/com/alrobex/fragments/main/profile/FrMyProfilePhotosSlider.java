/*
 * Full-screen slider over the profile's photos, opened at a given position, with controls to make
 * the current photo main, delete it, or toggle it private. Each edit changes Data.PROFILE's photo
 * edges in place, sends the change through PresenterFrMyProfilePhotosSlider and sets
 * mPhotosChanged. The page-change listener keeps the title, lock icon and footer in step with the
 * page, and edits call it directly to redraw for the current page. On back, the current page and
 * whether photos changed are returned as RESULT_OK data.
 */
package com.alrobex.fragments.main.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.adapters.main.profile.AdMyProfilePhotosSlider;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.PhotosEdge;
import com.alrobex.presenters.for_fragments.main.profile.PresenterFrMyProfilePhotosSlider;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.ZoomableViewPager;
import com.alrobex.utils.AnimationUtils;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class FrMyProfilePhotosSlider extends FrBase {

    private ViewPager.OnPageChangeListener mListener;
    private AdMyProfilePhotosSlider mAdapter;
    private Toolbar mToolbar;
    private TextView mSetAsMain;
    private ImageView mLockButton;
    private ViewGroup mToolbarLayout;
    private View mFooter;
    private View mFooterDelete;
    private ZoomableViewPager mViewPager;
    /**
     * Index of the page shown. It starts from the view_pager_position argument and is updated on
     * every page selection, so the lock button acts on the page on screen.
     */
    private int mPosition;
    private PresenterFrMyProfilePhotosSlider mPresenter;
    private boolean mIsHidingModeEnable = false;
    /**
     * Set by any privacy change, main swap or delete, and returned as photos_changed on back.
     */
    private boolean mPhotosChanged = false;

    public FrMyProfilePhotosSlider() {
    }

    public static FrMyProfilePhotosSlider getInstance(int viewPagerPosition) {
        FrMyProfilePhotosSlider fragment = new FrMyProfilePhotosSlider();
        Bundle args = new Bundle();
        args.putInt("view_pager_position", viewPagerPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrMyProfilePhotosSlider(this);
        mPosition = getArguments().getInt("view_pager_position");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = initView(inflater, R.layout.fr_my_profile_photos_slider);
        mToolbarLayout = view.findViewById(R.id.toolbar_layout);
        // The toolbar and footer must be set up before the pager, because initViewPager may call
        // onPageSelected at once, and that uses mToolbar, mLockButton, mSetAsMain and
        // mFooterDelete.
        initToolbar(view);
        initFooter(view);
        initViewPager(view);
        return view;
    }

    public void notifyDataChanged() {
        mAdapter.notifyFragments();
    }

    @Override
    public void onBackPressed() {
        int currentItem = mViewPager.getCurrentItem();
        Intent data = new Intent();
        data.putExtra("photo_position", currentItem);
        data.putExtra("photos_changed", mPhotosChanged);
        setResult(Activity.RESULT_OK, data);
    }

    private void initToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setTranslucentMode();
        mLockButton = mToolbar.addButton(R.drawable.ic_lock_24dp, (Toolbar.OnImageClickListener) () -> {
            // Positions past the loaded edges do nothing, even though the title counts from
            // getTotalCount. A photo with a null privacy flag is treated as private, so a tap
            // makes it public. A public photo becomes private, after a yes/no dialog when the
            // presenter says the note should be shown. With a null node, setPhotoPrivate returns
            // without change.
            if (mPosition < Data.PROFILE.getPhotos().getEdges().size()) {
                PhotosEdge edge = Data.PROFILE.getPhotos().getEdges().get(mPosition);
                if (edge.getNode() == null || edge.getNode().getPrivate() == null || edge.getNode().getPrivate()) {
                    setPhotoPrivate(edge, false);
                } else {
                    if (mPresenter.isShowMakePrivateNote()) {
                        getDialogBuilder().setTitle(R.string.my_profile_make_photo_private)
                                .setMessage(R.string.my_profile_make_photo_private_message)
                                .setNegativeButton(R.string.dialog_button_no)
                                .setPositiveButton(R.string.dialog_button_yes, (dialog, which) -> {
                                    setPhotoPrivate(edge, true);
                                }).showDialog();
                    } else {
                        setPhotoPrivate(edge, true);
                    }
                }
            }
        });
    }

    private void setPhotoPrivate(PhotosEdge edge, boolean isPrivate) {
        if (edge.getNode() == null) {
            return;
        }
        // The flag is changed locally before the request, then onPageSelected redraws the lock
        // icon for the new state.
        edge.getNode().setPrivate(isPrivate);
        mPresenter.makePhotoPrivate(edge.getNode().getId(), isPrivate);
        mListener.onPageSelected(mViewPager.getCurrentItem());
        mPhotosChanged = true;
    }

    private void initViewPager(View view) {
        mAdapter = new AdMyProfilePhotosSlider(getChildFragmentManager());
        mListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                mToolbar.setTitle(String.format(getString(R.string.toolbar_title_photos_slider),
                        String.valueOf(mPosition + 1), String.valueOf(Data.PROFILE.getPhotos().getTotalCount())));
                // Public photos get the lock icon and private ones the unlock icon; a null node or
                // null flag counts as public here.
                if (position < Data.PROFILE.getPhotos().getEdges().size()) {
                    PhotosEdge edge = Data.PROFILE.getPhotos().getEdges().get(position);
                    if (edge.getNode() == null || edge.getNode().getPrivate() == null || !edge.getNode().getPrivate()) {
                        mLockButton.setImageResource(R.drawable.ic_lock_24dp);
                    } else {
                        mLockButton.setImageResource(R.drawable.ic_unlock_24dp);
                    }
                }
                // Page 0 holds the main photo, so the delete and lock controls fade out and the
                // label says the photo is already main.
                if (position == 0) {
                    mSetAsMain.setText(R.string.my_profile_main_photo);
                    AnimationUtils.fadeOutViewWithCheckEnabled(mFooterDelete);
                    AnimationUtils.fadeOutViewWithCheckEnabled(mLockButton);
                } else {
                    mSetAsMain.setText(R.string.my_profile_set_as_main);
                    AnimationUtils.fadeInViewWithCheckEnabled(mFooterDelete);
                    AnimationUtils.fadeInViewWithCheckEnabled(mLockButton);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager = view.findViewById(R.id.view_pager_my_profile_photos_slider);
        // 8 dp gap between pages, converted to pixels.
        mViewPager.setPageMargin(UiUtils.convertDpToPx(8.0F));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mListener);
        // ViewPager does not report a selection when the requested page is already current, as
        // with position 0. The listener is therefore called by hand to draw the first page's title
        // and controls.
        if (mViewPager.getCurrentItem() != mPosition) {
            mViewPager.setCurrentItem(mPosition, false);
        } else {
            mListener.onPageSelected(mPosition);
        }
    }

    private void initFooter(View view) {
        mFooter = view.findViewById(R.id.my_profile_photos_footer);
        mSetAsMain = view.findViewById(R.id.my_profile_photos_set_as_main);
        mSetAsMain.setOnClickListener(v -> {
            List<PhotosEdge> photos = Data.PROFILE.getPhotos().getEdges();
            // The current edge moves to index 0 and the old main takes its slot; for example,
            // making page 3 main puts the old page 0 at page 3. Main flags are switched on both
            // nodes, and the new main is forced public, which is why the lock icon is reset below.
            // The activity must be an AcMain for the navigation refresh.
            if (mViewPager.getCurrentItem() < photos.size()) {
                PhotosEdge newMain = photos.get(mViewPager.getCurrentItem());
                PhotosEdge oldMain = photos.get(0);

                photos.set(0, newMain);
                oldMain.getNode().setMain(false);
                newMain.getNode().setMain(true);
                photos.set(mViewPager.getCurrentItem(), oldMain);

                newMain.getNode().setPrivate(false);
                mPresenter.makePhotoMain(newMain.getNode().getId());

                mPhotosChanged = true;
                mAdapter.notifyDataSetChanged();
                mLockButton.setImageResource(R.drawable.ic_lock_24dp);
                ((AcMain) getActivity()).getNavigation().refreshMyInfo();
            }
        });
        mFooterDelete = view.findViewById(R.id.my_profile_photos_footer_delete);
        mFooterDelete.setOnClickListener(v -> getDialogBuilder()
                .setMessage(getString(R.string.my_profile_delete_photo_question))
                .setNegativeButton(R.string.dialog_button_no)
                .setPositiveButton(R.string.dialog_button_yes, (dialog, which) -> {
                    // Removing the edge shifts later photos down, so the same pager index now
                    // shows the next photo and onPageSelected redraws for it. The total count
                    // drops by one to keep the title right.
                    if (mViewPager.getCurrentItem() < Data.PROFILE.getPhotos().getEdges().size()) {
                        PhotosEdge photo = Data.PROFILE.getPhotos().getEdges().remove(mViewPager.getCurrentItem());
                        Data.PROFILE.getPhotos().setTotalCount(Data.PROFILE.getPhotos().getTotalCount() - 1);
                        mPresenter.removePhoto(photo.getNode().getId());
                        mAdapter.notifyDataSetChanged();
                        mListener.onPageSelected(mViewPager.getCurrentItem());
                        mPhotosChanged = true;
                    }
                }).showDialog());
    }

    /**
     * Toggles the toolbar and footer between shown and hidden; mIsHidingModeEnable records which
     * state is current.
     */
    public void changeHidingMode() {
        if (mIsHidingModeEnable) {
            AnimationUtils.fadeInViewWithCheckEnabled(mToolbarLayout);
            AnimationUtils.fadeInViewWithCheckEnabled(mFooter);
            mIsHidingModeEnable = false;
        } else {
            AnimationUtils.fadeOutViewWithCheckEnabled(mToolbarLayout);
            AnimationUtils.fadeOutViewWithCheckEnabled(mFooter);
            mIsHidingModeEnable = true;
        }
    }

    /**
     * For callers that changed photo data elsewhere: rebind the pages, then redraw the controls
     * for the current page.
     */
    public void updateAdapter() {
        mAdapter.notifyDataSetChanged();
        mListener.onPageSelected(mViewPager.getCurrentItem());
    }
}
