/*
 * Pages through nearby people's profiles in a ViewPager, asks the presenter for more as the user
 * nears the end, and keeps the toolbar, profile bar and no-result view in step with the selected
 * page. The presenter's download callback feeds updateAdapter, which refreshes the adapter and
 * reselects mPosition. Both swipes and forced reselections run the same onPageSelected chain.
 * onActivityResult dispatches results from child screens by request code, updating either the
 * current page or every drawn partner-profile page. mPosition is shared by the listener, the
 * result handling and getPeopleAroundProfile, and indexes the global People list.
 */
package com.alrobex.fragments.main.people_nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.alrobex.adapters.main.people_nearby.pages.AdPeopleNearbySlider;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.FrUserBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfile;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.managers.pageable_lists.PeopleAroundProfiles;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.people_nearby.PresenterFrPeopleNearbySlider;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.UiUtils;

public class FrPeopleNearbySlider extends FrUserBase {

    private AdPeopleNearbySlider mAdapter;

    private PresenterFrPeopleNearbySlider mPresenter;

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Index of the selected page in both the adapter and People.getPeopleAroundProfiles(). It
     * starts from the "view_pager_position" argument and is rewritten on every page selection.
     */
    private int mPosition;

    private ProgressBar mProgressBar;
    private ViewGroup mNoResultLayout;
    private ViewPager mViewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResLayoutId = R.layout.fr_people_nearby_slider;
        mPresenter = new PresenterFrPeopleNearbySlider(this);
        // Only successful downloads refresh the pager, and a failed one leaves the progress bar as
        // it is. isPrevious tells updateAdapter to shift the position back.
        mPresenter.setOnPeopleAroundProfilesDownloadListener((isSuccess, isPrevious) -> {
            if (isSuccess){
                updateAdapter(isPrevious, false);
            }
        });
        mPresenterBase = mPresenter;

        // getInt returns 0 when the key is absent, so the slider then starts at the first profile.
        mPosition = getArguments().getInt("view_pager_position");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((Toolbar) view.findViewById(R.id.toolbar)).updateBadge();
        mProgressBar = view.findViewById(R.id.progress_bar);
        // initNoResultLayout must run before initViewPager, because initViewPager ends in
        // setViewPagerVisibility, which reads mNoResultLayout.
        initNoResultLayout(view);
        initViewPager(view);
        initEmptyClickableLayer(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Clearing the listener before unsubscribing keeps a late download callback from calling
        // updateAdapter on this destroyed fragment.
        mPresenter.setOnPeopleAroundProfilesDownloadListener(null);
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    //Handle the result from activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code before the switch, including codes passed on to the
        // superclass.
        checkActivateAccountLayer();
        switch (requestCode){
            case 38:
                if (resultCode == Activity.RESULT_OK){
                    String instagramAccessToken = data.getStringExtra("instagram_access_token");
                    if (instagramAccessToken != null){
                        //Save the instagram access token
                        mPresenter.saveInstagramAccessToken(instagramAccessToken);
                        //Update the component for instagram feature
                        for (Fragment fragment: mAdapter.getAllDrawnFragments(mViewPager)){
                            if (fragment instanceof FrPartnerProfile){
                                updateRequestAuthorizeToInstagram((FrPartnerProfile) fragment);
                            }
                        }
                        sendInstagramPhotos();
                    }
                }
                break;
            case 37:
                if (resultCode == Activity.RESULT_CANCELED){
                    Fragment currentFragment = mAdapter.getCurrentFragment(mViewPager);
                    if (currentFragment instanceof FrPartnerProfile){
                        // The bounds check keeps the current page tied to a loaded profile, and a
                        // null data intent is skipped rather than passed on.
                        if (mPosition < mAdapter.getCount() && data != null){
                            updateRequestInstagramPhotosSlider(data, (FrPartnerProfile) currentFragment);
                        }
                    }
                }
                break;
            // Unlike codes 37 and 38, this result is handled whatever the result code is.
            case 8:
                // currentFragment is declared here at switch-block scope and is only assigned by
                // the later cases. Case 37's variable of the same name lives inside its own if
                // block.
                Fragment currentFragment = mAdapter.getCurrentFragment(mViewPager);
                if (currentFragment instanceof FrPartnerProfile){
                    if (mPosition < mAdapter.getCount() && data != null){
                        updateRequestPartnerPhotoSlider(data, (FrPartnerProfile) currentFragment);
                    }
                }
                break;
            case 17:
                currentFragment = mAdapter.getCurrentFragment(mViewPager);
                if (currentFragment instanceof FrPartnerProfile){
                    updateRequestChat((FrPartnerProfile) currentFragment);
                }
                break;
            case 21:
                if (resultCode == Activity.RESULT_OK){
                    for (Fragment fragment: mAdapter.getAllDrawnFragments(mViewPager)){
                        if (fragment instanceof FrPartnerProfile){
                            updateRequestBuyVip((FrPartnerProfile) fragment);
                        }
                    }
                }
                break;
            case 22:
                currentFragment = mAdapter.getCurrentFragment(mViewPager);
                if (currentFragment instanceof FrPartnerProfile){
                    // The pending gift is sent only if the user returned with OK and the profile
                    // now reports VIP status.
                    if (resultCode == Activity.RESULT_OK && Data.PROFILE.getIsVip()){
                        ((FrPartnerProfile) currentFragment).sendPendingGift();
                    }
                }
                break;
            case 24:
                currentFragment = mAdapter.getCurrentFragment(mViewPager);
                if (currentFragment instanceof FrPartnerProfile){
                    if (resultCode == Activity.RESULT_OK && Data.PROFILE.getIsVip()){
                        ((FrPartnerProfile) currentFragment).sendPendingGiftFromFragmentContainer();
                    }
                }
                break;
            case 26:
                currentFragment = mAdapter.getCurrentFragment(mViewPager);
                if (currentFragment instanceof FrPartnerProfile){
                    if (resultCode == Activity.RESULT_OK){
                        ((FrPartnerProfile) currentFragment).performLike();
                    }
                }
                break;
            case 10:
            // Codes 10 and 11 share one handling: refresh every drawn profile page, then re-check
            // the toolbar context menu.
            case 11:
                for (Fragment fragment: mAdapter.getAllDrawnFragments(mViewPager)){
                    if (fragment instanceof FrPartnerProfile){
                        updateRequestAnswersQuestions((FrPartnerProfile) fragment);
                    }
                }
                updateToolbarContextMenuWithCheck();
                break;
            case 15:
                // On OK from the filter screen, a new search starts. The no-result view is hidden
                // and progress is shown. setViewPagerVisibility(false) sets only the pager's
                // visibility from the current count, so the no-result view stays hidden until the
                // download callback reaches updateAdapter.
                if(resultCode == Activity.RESULT_OK){
                    mNoResultLayout.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mPresenter.findPeopleAround(true);
                    updateToolbar();
                    updateProfileBar();
                    setViewPagerVisibility(false);
                }else {
                    // Without OK, the list is kept, but the adapter is refreshed and the current
                    // page reselected to bring the toolbar and bars back in line.
                    mAdapter.notifyDataSetChanged();
                    mOnPageChangeListener.onPageSelected(mPosition);
                }
                break;
            case 29:
                mAdapter.notifyDataSetChanged();
                mOnPageChangeListener.onPageSelected(mPosition);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public PeopleAroundProfile getPeopleAroundProfile() {
        // Reads from the shared People list, so mPosition must be below its loaded size.
        return People.getPeopleAroundProfiles().get(mPosition);
    }

    private void initNoResultLayout(View v){
        mNoResultLayout = v.findViewById(R.id.no_result_layout);
        UiUtils.initEmptyView(mNoResultLayout, R.drawable.ic_no_result_people_nearby_136dp,
                R.string.empty_view_description_people_nearby);
        Button footerButton = v.findViewById(R.id.footer_button);
        footerButton.setText(R.string.footer_button_change_search_settings);
        footerButton.setOnClickListener(view -> {
            // Request code 15 routes the filter result back to the case 15 branch of
            // onActivityResult.
            openFragmentForResult(new FrFilter(), 15);
            checkDrawerItemFilter();
        });
    }

    private void initViewPager(View v){
        mAdapter = new AdPeopleNearbySlider(getChildFragmentManager());

        // Only page selection matters, and scroll callbacks are ignored. onPageSelected is also
        // called directly elsewhere to re-run the chain for the current position without a swipe.
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mPosition = i;
                viewProfile();
                checkNextPeople();
                updateToolbar();
                updateProfileBar();
                setViewPagerVisibility(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };

        mViewPager = v.findViewById(R.id.view_pager);
        mViewPager.setPageMargin(UiUtils.convertDpToPx(2));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        // setCurrentItem fires onPageSelected only when the item changes, and a fresh pager starts
        // at 0. Position 0 therefore needs a direct call.
        if (mPosition != 0){
            mViewPager.setCurrentItem(mPosition,false);
        }else {
            mOnPageChangeListener.onPageSelected(mPosition);
        }

        setViewPagerVisibility(true);
    }

    private void setViewPagerVisibility(boolean isNoResultsCheckRequired){
        // With 0 profiles, the pager turns INVISIBLE, which keeps its layout space, and the
        // no-result view is shown when checked. With 5 profiles, the pager shows and the no-result
        // view is gone.
        int count = mAdapter.getCount();
        mViewPager.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        if (isNoResultsCheckRequired) mNoResultLayout.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    private void viewProfile(){
        if (mAdapter.getCount() > 0 && isCurrentPagePeople()) {
            mPresenter.viewProfile(getPeopleAroundProfile());
        }
    }

    private void checkNextPeople(){
        int count = mAdapter.getCount();
        if (count > 0){
            // Prefetch trigger: with 20 pages loaded, reaching index 18 or 19 asks the presenter
            // for more, but only if the list reports a next page.
            if(People.getPeopleAroundProfiles().hasNextPage() && mPosition >= (count - 2)){
                mPresenter.findPeopleAround(false);
            }
        }
    }

    private void updateToolbar(){
        if (mAdapter.getCount() > 0 && isCurrentPagePeople()){
            mToolbar.showCustomView(getPeopleAroundProfile());
        }else {
            mToolbar.setTitle(R.string.toolbar_title_people_nearby);
        }
        updateToolbarContextMenuWithCheck();
    }

    public void updateToolbarContextMenuWithCheck(){
        if (mAdapter.getCount() > 0 && isCurrentPagePeople()){
            updateToolbarContextMenu();
        }else {
            mToolbar.setContextMenuVisibility(View.GONE);
        }
    }

    private void updateProfileBar(){
        if (mAdapter.getCount() > 0 && isCurrentPagePeople()){
            // There are two alternative profile bars, and the wink/fave setting decides which one
            // is toggled. The other bar's visibility is left untouched.
            if (mPresenter.isShowWinkFave()){
                mProfileBar.setVisibility(View.VISIBLE);
                setProfileBarWinkButtonState();
                setProfileBarFaveButtonState();
            }else {
                mProfileBarNoWinkFave.setVisibility(View.VISIBLE);
            }
        }else {
            if (mPresenter.isShowWinkFave()){
                mProfileBar.setVisibility(View.GONE);
            }else {
                mProfileBarNoWinkFave.setVisibility(View.GONE);
            }
        }
    }

    public void updateAdapter(boolean isPreviousRequest, boolean isFilter){
        mAdapter.notifyDataSetChanged();
        // The no-result view is shown here first. setViewPagerVisibility(true) at the end of
        // onPageSelected hides it again when there are results.
        mNoResultLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        if (isFilter){
            mPosition = 0;
        }else if (isPreviousRequest){
            // A previous-page download moves mPosition back by 20, floored at 0. For example, 25
            // becomes 5 and 12 becomes 0.
            mPosition -= 20;
            if (mPosition < 0) mPosition = 0;
        }

        // When the index is unchanged, setCurrentItem would not fire the listener, so
        // onPageSelected is called directly to keep the toolbar and bars refreshed.
        if (mViewPager.getCurrentItem() != mPosition){
            mViewPager.setCurrentItem(mPosition, false);
        }else {
            mOnPageChangeListener.onPageSelected(mPosition);
        }
    }

    private void initEmptyClickableLayer(View v){
        ViewGroup emptyClickableLayer = v.findViewById(R.id.empty_clickable_layer);
        // post defers the hide until the view's queued task runs, so the layer stays visible until
        // then.
        emptyClickableLayer.post(() -> emptyClickableLayer.setVisibility(View.GONE));
    }

    private boolean isCurrentPagePeople(){
        PeopleAroundProfiles peopleAroundProfiles = People.getPeopleAroundProfiles();
        // Returns true while more pages can load, even if mPosition is past the loaded size. For
        // example, with 10 loaded, index 10 counts only when a next page exists.
        return peopleAroundProfiles.hasNextPage() || mPosition < peopleAroundProfiles.size();
    }
}
