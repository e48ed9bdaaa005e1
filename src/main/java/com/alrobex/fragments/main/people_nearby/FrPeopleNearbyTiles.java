/*
 * Shows nearby people as a grid of tiles with context ads mixed in, backed by the shared profile
 * list from People and a presenter that loads pages and reports back. Loading starts from
 * swipe-to-refresh, from returning from the filter screen, or from scrolling near the end; the
 * last adds a footer progress item that hideFooterProgress later removes before appending the new
 * page. The adapter list is rebuilt from People's list plus promotions whenever a child screen
 * returns. Promotion placement must stay consistent between a full rebuild and page appends, which
 * is why appends recompute the offset and sequence from what the adapter already holds.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.AdPeopleNearbyTiles;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.fragments.main.FrPopUpInterests;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.models.Promotion;
import com.alrobex.presenters.for_fragments.main.people_nearby.PresenterFrPeopleNearbyTiles;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrPeopleNearbyTiles extends FrBase {

    PresenterFrPeopleNearbyTiles mPresenter;
    DraggableRecyclerView mRecyclerView;
    AdPeopleNearbyTiles mAdapter;
    GridLayoutManager mGridLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup mNoResultLayout;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView because building the adapter in initRecycler
        // already calls the presenter for context ad settings.
        mPresenter = new PresenterFrPeopleNearbyTiles(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_people_nearby_tiles);
        initToolbar(view);
        // Order matters: the swipe layout must exist before the no-result button can call
        // openFilter, and the no-result layout must exist before initRecycler calls
        // setNoResultLayoutVisibility.
        initSwipeContainer(view);
        initNoResultLayout(view);
        initRecycler(view);
        mProgressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops presenter subscriptions before the fragment is torn down, so no callback reaches
        // released views.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes here match those passed to openFragmentForResult in this class: 34
        // purchase, 21 boost, 17 chat, 7 slider, 15 filter.
        checkActivateAccountLayer();
        switch (requestCode) {
            case 34:
                if (resultCode == Activity.RESULT_OK) {
                    updateAdapter(false);
                }
                break;
            case 21:
                // A boost bought or activated during the session also counts as success even
                // without RESULT_OK, since that changes whether BOOSTS promotions are inserted.
                if (resultCode == Activity.RESULT_OK
                        || FrBoostProfile.isBoostsBoughtInSession()
                        || Data.PROFILE.getBoosts().isActivated()) {
                    updateAdapter(false);
                }
                break;
            case 29:
            case 17:
            case 7:
                updateAdapter(false);
                break;
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    // Cancels any running swipe refresh first so two loads don't overlap, then
                    // hides the old list behind the progress bar until updateList shows it again.
                    resetRefreshing();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mNoResultLayout.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mPresenter.updatePeopleAround();

                } else {
                    // Filter closed without applying: the list is only rebuilt from the current
                    // data.
                    updateAdapter(false);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initToolbar(View view) {
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.addButton(R.drawable.ic_search_settings_blue_24dp, (Toolbar.OnImageClickListener) this::openFilter);
        toolbar.updateBadge();
    }

    private void openFilter() {
        // Stops a running refresh before leaving so its result doesn't arrive while the filter is
        // open.
        resetRefreshing();
        openFragmentForResult(new FrFilter(), 15);
        checkDrawerItemFilter();
    }

    private void resetRefreshing() {
        // Only unsubscribes when a refresh is actually running; otherwise it leaves the presenter
        // alone.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mPresenter.unsubscribePeopleAroundUpdate();
        }
    }

    private void initSwipeContainer(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.app_base_blue));
        mSwipeRefreshLayout.setOnRefreshListener(
                () -> mPresenter.updatePeopleAround()
        );
    }

    /**
     * Makes the list visible again and hides the progress bar shown by the filter path; the
     * adapter is only rebuilt, and scrolled to the top, when the flag is true.
     */
    public void updateList(boolean isCancelSwipeAnimation) {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        if (isCancelSwipeAnimation) {
            updateAdapter(true);
        }
    }

    private void initNoResultLayout(View view) {
        mNoResultLayout = view.findViewById(R.id.no_result_layout);
        UiUtils.initEmptyView(mNoResultLayout,
                R.drawable.ic_no_result_people_nearby_136dp,
                R.string.empty_view_description_people_nearby);
        final Button button = view.findViewById(R.id.footer_button);
        button.setText(R.string.footer_button_change_search_settings);
        button.setOnClickListener(view1 -> openFilter());
    }

    private void initRecycler(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The same span count also sets how many rows ahead paging starts and how many profiles
        // sit between ads.
        final int spanCount = getInteger(R.integer.span_count_people_nearby_tile);
        final int spacing = UiUtils.convertDpToPx(8f);
        final GridItemDecoration decoration = new GridItemDecoration(spanCount, spacing);
        decoration.enableTopMargin();
        mRecyclerView.addItemDecoration(decoration);
        mGridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    // Profile tiles (view type 1) take one column; the footer progress (type 2)
                    // and promotions (type 6) fill a whole row.
                    if (mAdapter.getItemViewType(position) == 1) {
                        return 1;
                    }

                } catch (IndexOutOfBoundsException e){
                    // A position outside the adapter list falls back to a full-row span instead of
                    // crashing the layout pass.
                    e.printStackTrace();
                }

                return spanCount;
            }
        });
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(getAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mAdapter.getItemCount() > 0 && People.getPeopleAroundProfiles().hasNextPage()
                        && !mAdapter.hasRecyclerFooterProgress()) {
                    // Paging starts within four rows of the end; with 2 columns and 40 items, it
                    // starts once position 31 is fully visible, since 32 >= 40 - 8.
                    int visibleItemCount = mGridLayoutManager.findLastCompletelyVisibleItemPosition() + 1;
                    int totalItemCount = mGridLayoutManager.getItemCount();
                    if (visibleItemCount >= totalItemCount - spanCount * 4) {
                        // The insert is posted because RecyclerView does not allow adapter changes
                        // from inside a scroll callback; the footer check is repeated because
                        // several scroll events can queue a post before the first one runs.
                        mRecyclerView.post(() -> {
                            if (!mAdapter.hasRecyclerFooterProgress() && NetworkUtils.isNetworkAvailable()) {
                                AdapterItem footerProgress = new AdapterItem<>(new AdRecyclerBase.Progress(), 2);
                                List<AdapterItem> items = mAdapter.getItems();
                                items.add(footerProgress);
                                mAdapter.notifyItemInserted(items.size() - 1);
                                setNoResultLayoutVisibility();
                                mPresenter.findPeopleAround();
                            }
                        });
                    }
                }
            }
        });
        setNoResultLayoutVisibility();
    }

    /**
     * Assumes the last adapter item is the footer progress and that the presenter has already
     * appended sizeItemsToAdd profiles to the end of People's list.
     */
    public void hideFooterProgress(boolean isNeedAddItems, int sizeItemsToAdd, boolean isNeedFilter) {
        List<AdapterItem> items = mAdapter.getItems();
        // After removing the last item, the new size equals the removed position, so
        // notifyItemRemoved gets the right index.
        items.remove(items.size() - 1);
        mAdapter.notifyItemRemoved(items.size());
        if (isNeedAddItems) {
            if (isNeedFilter) {
                // When the flag is set, removeItems(0, 20) is called on the adapter before the new
                // page is added.
                mAdapter.removeItems(0, 20);
            }
            final List<PeopleAroundProfile> peopleAroundProfiles = People.getPeopleAroundProfiles();
            final List<AdapterItem> adapterItems = UiUtils.convertToAdapterItems(peopleAroundProfiles.subList(
                    peopleAroundProfiles.size() - sizeItemsToAdd, peopleAroundProfiles.size()));
            // Runs before addItems so recalculatePromotionIndex scans the adapter as it stood
            // before this page.
            addPromotions(sizeItemsToAdd, adapterItems, true);
            mAdapter.addItems(adapterItems);
        }
    }

    private void updateAdapter(boolean isScrollToTop) {
        mAdapter.setItems(getAdapterItems());
        if (isScrollToTop) {
            mGridLayoutManager.scrollToPosition(0);
        }
        setNoResultLayoutVisibility();
    }

    final void setNoResultLayoutVisibility() {
        // INVISIBLE rather than GONE keeps the layout's space.
        mNoResultLayout.setVisibility(mAdapter.getItems().isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    private AdPeopleNearbyTiles getAdapter() {
        mAdapter = new AdPeopleNearbyTiles(getAdapterItems(), this, mPresenter);
        mAdapter.setOnItemClickListener(1,
                (AdRecyclerBase.OnItemClickListener<PeopleAroundProfile>) (item, view) -> {
            // The tapped profile is looked up by id in People's list because adapter positions
            // also count promotions, so they differ from the slider's page index.
            resetRefreshing();
            final List<PeopleAroundProfile> items = People.getPeopleAroundProfiles();
            for (int i = 0; i < items.size(); i++) {
                PeopleAroundProfile item1 = items.get(i);
                if (item1.getId().equals(item.getId())) {
                    openFragmentForResult(getFragmentPeopleNearbySlider(i), 7);
                    break;
                }
            }
        });
        return mAdapter;
    }

    private List<AdapterItem> getAdapterItems() {
        final List<PeopleAroundProfile> items = People.getPeopleAroundProfiles();
        final List<AdapterItem> adapterItems = UiUtils.convertToAdapterItems(items);
        // Full rebuild: placement starts from zero and the ad sequence from its first entry.
        addPromotions(items.size(), adapterItems, false);
        return adapterItems;
    }

    // Inserts context ad items into the list after every "interval" profiles; when appending a page,
    // the offset and ad sequence continue from the items already in the adapter.
    private void addPromotions(int newItemsCount, List<AdapterItem> items, boolean isAdd) {
        if (mPresenter.isAvailableContextAd() && !Data.PROFILE.getIsVip()) {
            int keyItems = 0;
            int interval = getInteger(R.integer.span_count_people_nearby_tile) *
                    mPresenter.getContextAdIntervalLines();
            List<Constants.ContextAdSequence> contextAdSequence = mPresenter.getContextAdSequence();
            int sequencePosition = 0;

            if (isAdd) {
                // For an append, keyItems is the number of profiles after the last possible ad
                // slot. With interval 6, 14 old and 10 new, keyItems is 2, so the only ad lands at
                // index 4 of the new items: six profiles after the previous slot.
                keyItems = recalculateRemainder(newItemsCount, interval);
                sequencePosition = recalculatePromotionIndex(interval, contextAdSequence);
            }

            int remainder = (newItemsCount + keyItems);

            int promotionCount;

            if (remainder % interval == 0) {
                promotionCount = (remainder / interval) - 1;
            } else {
                promotionCount = remainder / interval;
            }
            int addedPromotions = 0;
            for (int i = 0; i < promotionCount; i++) {
                int sequenceSize = contextAdSequence.size();
                // Wraps past the end of the sequence once, so the ads cycle through it in order.
                if (sequencePosition >= sequenceSize) {
                    sequencePosition = sequencePosition - sequenceSize;
                }
                Constants.ContextAdSequence sequence = contextAdSequence.get(sequencePosition);
                // A BOOSTS promotion is skipped while a boost is bought or active, but
                // sequencePosition still advances. addedPromotions counts only ads actually
                // inserted, so later insert indexes stay correct.
                if (sequence != Constants.ContextAdSequence.BOOSTS || (!FrBoostProfile.isBoostsBoughtInSession()
                        && !Data.PROFILE.getBoosts().isActivated())) {
                    AdapterItem adapterItem = new AdapterItem<>(new Promotion(sequence), 6);
                    items.add(((i + 1) * interval) + addedPromotions - keyItems, adapterItem);
                    addedPromotions++;
                }
                sequencePosition++;
            }
        }
    }

    /**
     * Counts the profiles that were there before the page. A count that is an exact multiple
     * returns the full interval rather than 0: the last slot of the old list got no ad, so the new
     * page opens with one at index 0.
     */
    private int recalculateRemainder(int newItemsCount, int interval) {
        int counts = People.getPeopleAroundProfiles().size() - newItemsCount;
        int remainder = counts % interval;
        if (remainder == 0) {
            return interval;
        } else {
            return remainder;
        }
    }

    // Finds the ad sequence position following the last promotion shown in the adapter.
    private int recalculatePromotionIndex(int interval, List<Constants.ContextAdSequence> contextAdSequence) {
        int position = 0;
        int lastPromotionIndex = 0;
        List<AdapterItem> items = mAdapter.getItems();
        // Scans back from the end; position ends as the distance from the end to the newest
        // promotion, counting that promotion itself.
        for (int i = items.size() - 1; i >= 0; i--) {
            position++;
            Object adapterItem = items.get(i).getValue();
            if (adapterItem instanceof Promotion) {
                Constants.ContextAdSequence contextItem = ((Promotion) adapterItem).getContextAdSequence();
                for (int j = 0; j < contextAdSequence.size(); j++) {
                    if (contextAdSequence.get(j) == contextItem) {
                        // The index just after the matched entry, which is where the sequence
                        // resumes; with no promotion in the adapter it stays 0.
                        lastPromotionIndex = j + 1;
                        break;
                    }
                }
                break;
            }
        }
        // When more than interval + 1 items follow the last promotion, the result moves one more
        // step through the sequence.
        return position > interval + 1 ? lastPromotionIndex + 1 : lastPromotionIndex;
    }

    private Fragment getFragmentPeopleNearbySlider(int position) {
        Fragment fragment = new FrPeopleNearbySlider();
        Bundle bundle = new Bundle();
        // The slider reads this index into People's profile list, not into the adapter.
        bundle.putInt("view_pager_position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setWink(PeopleAroundProfile peopleAroundProfile) {
        // Marked locally before the presenter call so the tile shows the wink at once.
        peopleAroundProfile.getViewerRelated().setWinked(true);
        mPresenter.setWink(peopleAroundProfile);
        if (mPresenter.isShowPopupInterests(peopleAroundProfile)) {
            // The interests popup gets this fragment as its target, so its result comes back here.
            ArrayList interests = new ArrayList<>(mPresenter.getPopupInterests(peopleAroundProfile));
            openFragmentWithTarget(FrPopUpInterests.Companion.getInstance(peopleAroundProfile, interests, false, false), this);
        }
    }

    public void addToFavorite(PeopleAroundProfile peopleAroundProfile) {
        peopleAroundProfile.getViewerRelated().setFaved(true);
        // Duplicates are checked with contains, so whether a profile counts as already faved
        // depends on PeopleAroundProfile's equality. New faves go to the front.
        if (!People.getMyFaves().contains(peopleAroundProfile)) {
            People.getMyFaves().add(0, peopleAroundProfile);
        }
    }

    public void openChat(PeopleAroundProfile peopleAroundProfile) {
        resetRefreshing();
        mPresenter.delayedChat(peopleAroundProfile);
        final ProfileViewerRelated r = peopleAroundProfile.getViewerRelated();
        // A non-VIP user who can't message this profile gets the purchase screen, unless the
        // presenter flag sends them straight to chat, with an action id to continue to chat after
        // subscribing.
        if (!Data.PROFILE.getIsVip()
                && !r.getCanSendMessage()
                && !mPresenter.isShowBuyVipOnTapWordNotClickButtonChat()) {
            openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter, 1, R.id.open_chat_after_subscribe,
                    peopleAroundProfile.getId(), Constants.SubPurchasePropertyValue.CHAT_PEOPLE));
        } else {
            openFragmentForResult(FrChat.getInstance(peopleAroundProfile), 17);
        }
    }

    public void openPurchaseFragment(int onActionId, Constants.SubPurchasePropertyValue subPurchasePropertyValue) {
        // Returns under code 34, which rebuilds the list on success.
        openFragmentForResult(SystemUtils.getPurchaseFragment(mPresenter, onActionId, subPurchasePropertyValue), 34);
    }

    public void openBoostProfileFragment() {
        // Returns under code 21, which also rebuilds when a boost changed even without RESULT_OK.
        openFragmentForResult(FrBoostProfile.getInstance(Constants.BoostPurchasePropertyValue.AD_BOOST_SEARCH, true), 21);
    }

}
