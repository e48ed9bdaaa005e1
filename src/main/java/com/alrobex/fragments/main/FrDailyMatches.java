/*
 * Shows the daily matches one at a time for a like-or-skip decision, then falls back to a
 * scrollable list once no undecided profile is left. onCreate copies the profiles from the shared
 * People.getDailyMatches() list whose liked flag is still null into a private queue. updateProfile
 * renders the queue head in a child FrPartnerProfile under the like bar. Each button press records
 * the choice through the presenter, drops the head and calls updateProfile again. When the queue
 * is empty the like bar is hidden and a RecyclerView lists every daily match with swipe actions;
 * results from screens opened by the profile and purchase flows come back through
 * onActivityResult.
 */
package com.alrobex.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator;
import com.alrobex.adapters.main.AdDailyMatches;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfile;
import com.alrobex.fragments.main.people_nearby.reports.FrReportUser;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.for_fragments.main.PresenterFrDailyMatches;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class FrDailyMatches extends FrBase {

    private PresenterFrDailyMatches mPresenter;

    private ViewGroup mLikeBar;
    private TextView mLikeBarQuestion;
    private TextView mLikeBarCount;
    private ImageView mLikeBarLeft;
    private ImageView mLikeBarRight;

    /**
     * Queue head shown in the child fragment and in the toolbar; null once the queue is empty.
     */
    private PeopleAroundProfile mPeopleAroundProfile;
    /**
     * Child fragment in R.id.profile_container, replaced on each updateProfile call and used by
     * onActivityResult to forward results.
     */
    private FrPartnerProfile mProfileFragment;

    /**
     * The position displayed is mProfileIndex + 1; setCount increments it after each display.
     */
    private int mProfileIndex;
    /**
     * Queue size captured once in onCreate and used as the denominator of the like bar count, so
     * it stays fixed while the queue shrinks.
     */
    private int mProfileTempNumbers;
    /**
     * Undecided profiles in display order, with the rendered one at index 0; entries are removed
     * from the front as the user decides.
     */
    private List<PeopleAroundProfile> mDailyMatchesTemp;

    private Toolbar mToolbar;
    private SwipeMenuItemDecorator swipeMenuItemDecoration;

    /**
     * The profile to open first travels in the arguments, and onCreate moves it to the front of
     * the shared list; if it is null, the list order is kept.
     */
    public static FrDailyMatches getInstance(PeopleAroundProfile people) {
        Bundle args = new Bundle();
        args.putParcelable("people_around_profile", people);

        FrDailyMatches fragment = new FrDailyMatches();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new PresenterFrDailyMatches(this);
        // Must run before initDailyMatchesTemp so that the requested profile, if still undecided,
        // becomes the queue head.
        moveUserToFirst((PeopleAroundProfile) getArguments().getParcelable("people_around_profile"));
        initDailyMatchesTemp();
        mProfileTempNumbers = mDailyMatchesTemp.size();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initView(inflater, R.layout.fr_daily_matches);

        initToolbar(rootView);
        initNoResultLayout(rootView);
        initLikeBar(rootView);
        // updateProfile uses mLikeBar and mToolbar, so it has to run after initToolbar and
        // initLikeBar.
        updateProfile(rootView);
        return rootView;
}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result; dispatch below, including to super, happens only while a profile
        // fragment exists.
        checkActivateAccountLayer();
        if (mProfileFragment != null) {
            switch (requestCode) {
                case 21:
                    if (resultCode == Activity.RESULT_OK) {
                        mProfileFragment.updatePhotoContainer();
                    }
                    break;
                case 8:
                    // Unlike the other cases, this one ignores resultCode and reads the "photo"
                    // extra whenever data is present.
                    if (data != null) {
                        PhotosNode photosNode = data.getParcelableExtra("photo");
                        mProfileFragment.updatePhotoContainer(photosNode);
                    }
                    mProfileFragment.updateProfileGifts();
                    break;
                case 5:
                    mProfileFragment.updateInterests();
                    break;
                case 10:
                    mProfileFragment.updateAnswersButton();
                    break;
                case 22:
                    // The pending gift is sent only if the screen returned OK and the profile is
                    // now VIP.
                    if (resultCode == Activity.RESULT_OK && Data.PROFILE.getIsVip()) {
                        mProfileFragment.sendPendingGift();
                    }
                    break;
                case 26:
                    // Request 26 is the like-limit purchase opened by the right button; on success
                    // the like is retried by clicking that button again, which repeats the limit
                    // check.
                    if (resultCode == Activity.RESULT_OK) {
                        mLikeBarRight.performClick();
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void moveUserToFirst(PeopleAroundProfile profile) {
        if (profile!=null) {
            // Removing first keeps the profile from appearing twice; if it was not in the list it
            // is simply inserted at the front. Matching relies on PeopleAroundProfile equality.
            People.getDailyMatches().remove(profile);
            People.getDailyMatches().add(0, profile);
        }
    }

    private void initDailyMatchesTemp() {
        mProfileIndex = 0;
        mDailyMatchesTemp = new ArrayList<>();
        for (PeopleAroundProfile item : People.getDailyMatches()) {
            // A null liked flag means neither like nor skip has been recorded, so profiles decided
            // earlier stay out of the queue.
            if (item.getViewerRelated().getLiked() == null) {
                mDailyMatchesTemp.add(item);
            }
        }
    }

    private void initToolbar(View layout) {
        mToolbar = layout.findViewById(R.id.toolbar);
        // Only the report item is handled; it reports whichever profile is current when the item
        // is tapped.
        mToolbar.showContextMenu(R.drawable.ic_context_menu_vertical_blue_24dp, R.menu.popup_user_base, item -> {
            if (item.getItemId() == R.id.popup_item_report) {
                openFragment(FrReportUser.getInstance(mPeopleAroundProfile));
                return true;
            }
            return false;
        });
        mToolbar.updateBadge();
    }

    private void initNoResultLayout(View layout){
        // Checks the shared list, not the queue: the empty state appears only when there are no
        // daily matches at all, and its button closes this screen.
        if (People.getDailyMatches().isEmpty()) {
            ViewGroup noResultLayout = layout.findViewById(R.id.no_result_layout);
            noResultLayout.setVisibility(View.VISIBLE);
            UiUtils.initEmptyView(noResultLayout,
                    R.drawable.ic_no_result_daily_matches_136dp,
                    R.string.empty_view_description_daily_matches);
            Button button = noResultLayout.findViewById(R.id.footer_button);
            button.setText(R.string.footer_button_view_people_nearby);
            button.setOnClickListener(view -> close());
        }
    }

    private void initLikeBar(View layout) {
        mLikeBar = layout.findViewById(R.id.like_bar);
        mLikeBarQuestion = layout.findViewById(R.id.like_question);
        mLikeBarCount = layout.findViewById(R.id.like_count);
        initLeftButton(layout);
        initRightButton(layout);
    }

    private void updateProfile(View layout) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Removing the previous child before adding the next keeps a single profile fragment in
        // the container.
        if (mProfileFragment != null)
            transaction.remove(mProfileFragment);

        if (!mDailyMatchesTemp.isEmpty()) {
            mPeopleAroundProfile = mDailyMatchesTemp.get(0);
            mProfileFragment = (FrPartnerProfile) FrPartnerProfile.getInstance(mPeopleAroundProfile);
            // The profile fragment receives 112dp, converted to pixels, under the
            // up_button_bottom_margin key.
            mProfileFragment.getArguments()
                    .putInt("up_button_bottom_margin", UiUtils.convertDpToPx(112.0F));
            transaction.add(R.id.profile_container, mProfileFragment);
            setQuestion();
            // setCount also advances mProfileIndex, so each call here with a non-empty queue moves
            // the counter forward by one.
            setCount();
            viewProfile();
            mLikeBar.setVisibility(View.VISIBLE);

            hideRecycler(layout);
        } else {
            mPeopleAroundProfile = null;
            mLikeBar.setVisibility(View.GONE);

            // With no daily matches at all, the area under the app bar is hidden too, leaving the
            // no-result layout from initNoResultLayout.
            if (People.getDailyMatches().isEmpty()) {
                layout.findViewById(R.id.layout_under_app_bar)
                        .setVisibility(View.GONE);
            }
            initRecycler(layout);
        }
        updateToolbar();

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Commits even if the fragment state was already saved; such a change is then not restored
        // with that state.
        transaction.commitAllowingStateLoss();
    }

    private void hideRecycler(View layout) {
        RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.GONE);
    }

    private void initRecycler(View layout) {
        if (!People.getDailyMatches().isEmpty()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));

            RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setAdapter(getAdapter());

            swipeMenuItemDecoration = new SwipeMenuItemDecorator(recyclerView, null);
            recyclerView.addItemDecoration(swipeMenuItemDecoration);
        }
    }

    private AdDailyMatches getAdapter() {
        // Raw list because it mixes the DailyMatchesTop header with profile items; the header is
        // first, so profiles start at adapter position 1.
        List list = new ArrayList<>();
        list.add(new AdDailyMatches.DailyMatchesTop());
        list.addAll(People.getDailyMatches());

        AdDailyMatches adapter = new AdDailyMatches(profile -> {

            // swipeMenuItemDecoration is assigned in initRecycler after this adapter is built, but
            // these callbacks read it only on a tap. A tap while a swipe menu is open only closes
            // that menu; the profile opens for result 18 only when the decorator reports CLOSED.
            if (swipeMenuItemDecoration.getState() == SwipeMenuItemDecorator.State.CLOSED) {
                openFragmentForResult(FrUser.getInstance(profile), 18);
            }
            swipeMenuItemDecoration.closeLastOpened();
            return Unit.INSTANCE;
        }, profile -> {
            mPresenter.delayedChat(profile);
            openFragment(FrChat.getInstance(profile));
            swipeMenuItemDecoration.closeLastOpened();
            return Unit.INSTANCE;
        }, () -> {
            swipeMenuItemDecoration.toggleSwipeMenu();
            return Unit.INSTANCE;
        }, mPresenter.isShowActivityStatus());
        adapter.addItems(list);
        return adapter;
    }

    private void setQuestion() {
        String dativeCase = mPeopleAroundProfile.getDativeCase();
        mLikeBarQuestion.setText(String.format(getString(R.string.like_bar_question), dativeCase));
    }

    private void setCount() {
        // Example: with 3 undecided profiles, the first display shows 1 and 3 and the index
        // becomes 1; after one decision the next shows 2 and 3.
        mLikeBarCount.setText(String.format(getString(R.string.like_bar_count),
                String.valueOf(mProfileIndex + 1),
                String.valueOf(mProfileTempNumbers)));
        mProfileIndex++;
    }

    private void initLeftButton(View view) {
        mLikeBarLeft = view.findViewById(R.id.like_bar_left);
        mLikeBarLeft.setOnClickListener(view1 -> {
            // Besides the 200 ms double-click guard, both buttons are made unclickable while the
            // decision is processed.
            UiUtils.preventDoubleClickWorkaround(view1, 200);
            if (!mDailyMatchesTemp.isEmpty()) {
                disableLikeBarButtons();
                // Passes the root layout captured by initLeftButton, not the clicked button,
                // because updateProfile looks up the recycler and other views in it.
                clickLikeBarButton(view, false);
                enableLikeBarButtons();
            }
        });
    }

    private void initRightButton(View view) {
        mLikeBarRight = view.findViewById(R.id.like_bar_right);
        mLikeBarRight.setOnClickListener(view1 -> {
            UiUtils.preventDoubleClickWorkaround(view1, 200);
            if (!mDailyMatchesTemp.isEmpty()) {
                // getNextLikeDt is compared with the current time in seconds. A non-VIP user whose
                // next allowed like is still ahead, e.g. 1000 against a current 900, is sent to
                // the purchase screen with request code 26 instead of liking.
                if (!Data.PROFILE.getIsVip() && Data.PROFILE.getNextLikeDt().intValue() > (int) (System.currentTimeMillis()/1000)) {
                    openFragmentSingleForResult(SystemUtils.getPurchaseFragment(
                            mPresenter,
                            6,
                            Constants.SubPurchasePropertyValue.UNLIM_LIKES,
                            true),
                            26);
                } else {
                    disableLikeBarButtons();
                    mPresenter.delayedChat(mPeopleAroundProfile);
                    // add to chat list
                    final PeopleAroundProfile currentProfile = mPeopleAroundProfile;
                    // Captured before clickLikeBarButton replaces mPeopleAroundProfile and shrinks
                    // the queue; shouldClose is true when this like empties the queue. post defers
                    // opening the chat until after this click handler has finished.
                    final boolean shouldClose = mDailyMatchesTemp.size() == 1;
                    mLikeBarRight.post(() ->
                            openFragment(
                                    FrChat.getInstance(currentProfile, true, shouldClose, null)));
                    // add to favorites
                    if (Data.PROFILE.getPreferences().addUserToFavAfterEvent) {
                        mPeopleAroundProfile.getViewerRelated().setFaved(true);
                        People.getMyFaves().add(0, mPeopleAroundProfile);
                    }
                    // user like
                    PhotosEdge mainPhotoEdge = mPeopleAroundProfile.getPhotos().getMainPhotosEdge();
                    if (mainPhotoEdge != null) {
                        mainPhotoEdge.getNode().getViewerRelated().setLiked(true);
                    }
                    People.getLikedUsers().add(0, mPeopleAroundProfile);
                    clickLikeBarButton(view, true);
                    enableLikeBarButtons();
                }
            }
        });
    }

    private void disableLikeBarButtons() {
        mLikeBarRight.setClickable(false);
        mLikeBarLeft.setClickable(false);
    }

    private void enableLikeBarButtons() {
        mLikeBarRight.setClickable(true);
        mLikeBarLeft.setClickable(true);
    }

    private void clickLikeBarButton(View layout, boolean isLiked) {
        // wasNull records whether this profile was undecided before this choice and is handed to
        // refreshDailyMatches with the profile.
        ProfileViewerRelated viewerRelated = mPeopleAroundProfile.getViewerRelated();
        boolean wasNull = viewerRelated.getLiked() == null;
        viewerRelated.setLiked(isLiked);

        mPresenter.likeProfile(mPeopleAroundProfile.getId(), isLiked);

        refreshDailyMatches(mPeopleAroundProfile, wasNull);
        // Drops the queue head, which is the profile just decided on as long as the queue has not
        // been rebuilt since the last updateProfile.
        mDailyMatchesTemp.remove(0);
        updateProfile(layout);
    }

    public void updateDailyMatches() {
        // Resets the counter and rebuilds the queue from the shared list; mProfileTempNumbers and
        // the screen stay unchanged until the next updateProfile.
        initDailyMatchesTemp();
    }

    private void updateToolbar() {
        // While a profile is shown, the listed items are hidden from the context menu and the
        // profile fills the toolbar's custom view; with an empty queue the toolbar shows the
        // screen title and no context menu.
        if (!mDailyMatchesTemp.isEmpty()) {
            List<Integer> list = new ArrayList<>();
            list.add(R.id.popup_item_play);
            list.add(R.id.popup_item_hide);
            list.add(R.id.popup_item_unhide);
            list.add(R.id.popup_item_block);
            list.add(R.id.popup_item_unblock);
            mToolbar.setNotVisibleMenuResIds(list);
            mToolbar.showCustomView(mPeopleAroundProfile);
        } else {
            mToolbar.setTitle(R.string.toolbar_title_daily_matches);
            mToolbar.setContextMenuVisibility(View.GONE);
        }
    }

    private void viewProfile() {
        mPresenter.viewProfile(mPeopleAroundProfile);
    }

    public PeopleAroundProfile getCurrentProfile() {
        return mPeopleAroundProfile;
    }

    public void setCurrentProfile(PeopleAroundProfile peopleAroundProfile) {
        // Only profiles still in the queue can be brought forward; the chosen one moves to the
        // head and is rendered. getView() must be non-null, so this works only after onCreateView.
        if (mDailyMatchesTemp.contains(peopleAroundProfile)) {
            mDailyMatchesTemp.remove(peopleAroundProfile);
            mDailyMatchesTemp.add(0, peopleAroundProfile);
            updateProfile(getView());
        }

    }
}
