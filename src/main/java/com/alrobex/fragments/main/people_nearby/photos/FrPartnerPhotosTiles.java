/*
 * Shows a profile's photos as a grid of tiles and hands the tapped photo's position back to the
 * caller. The profile comes from the fragment arguments, and its photo list feeds the adapter.
 * Scrolling near the end adds a progress footer and asks the presenter for the next page, passing
 * the ids to exclude. The presenter answers through hideFooterProgress, which removes the footer
 * and appends the newest edges of the profile's list as tiles. A RESULT_OK for request code 21
 * starts a fresh download sized to the photos already loaded.
 */
package com.alrobex.fragments.main.people_nearby.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.AdPartnerPhotosTiles;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.presenters.for_fragments.main.people_nearby.photos.PresenterFrPartnerPhotosTiles;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrPartnerPhotosTiles extends FrBase {

    /**
     * Profile whose photo list backs the grid, the paging check and the reload; it is re-read each
     * time rather than cached per call.
     */
    PeopleAroundProfile mPeopleAroundProfile;
    PresenterFrPartnerPhotosTiles mPresenter;
    AdPartnerPhotosTiles mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrPartnerPhotosTiles(this);
        // Registered before any request is made, so every page the presenter loads ends in
        // hideFooterProgress.
        mPresenter.setOnUserPhotosDownloadListener(this::hideFooterProgress);
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_partner_photos_tiles);
        initToolbar(v);
        initRecycler(v);
        return v;
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before unsubscribing, so a late result cannot reach this
        // fragment's adapter after it is destroyed.
        mPresenter.setOnUserPhotosDownloadListener(null);
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 21 is handled here; every other code goes to the base class, and a
        // non-OK result for 21 is ignored.
        if (requestCode == 21) {
            if (resultCode == Activity.RESULT_OK) {
                redownloadPhotos();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initToolbar(View v) {
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTranslucentMode();
    }

    private void initRecycler(View v) {
        DraggableRecyclerView recyclerView = v
                .findViewById(R.id.recycler_view);
        // A 4dp gap between tiles, converted to pixels for the current screen.
        int offset = UiUtils.convertDpToPx(4.0F);
        int spanCount = getInteger(R.integer.span_count_partner_photos_tiles);
        recyclerView.addItemDecoration(new GridItemDecoration(spanCount, offset));
        GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);
        // Items of view type 1 take one cell, and every other type fills a whole row of spanCount
        // cells. If the lookup hits a position outside the adapter, it falls back to a full row
        // instead of crashing the layout.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    return mAdapter.getItemViewType(position) == 1
                            ? 1 : spanCount;
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return spanCount;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(getAdapter(recyclerView));
        // Loads the next page of photos when the end of the grid comes close
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Photos photos = mPeopleAroundProfile.getPhotos();
                List<String> ids = photos.getExcludeIds();
                // Once more than 1000 photo ids are excluded, paging stops.
                if (ids.size() > 1000) return;
                // Loads when the next page exists and the last fully visible item is within two
                // rows of the end. For example, with spanCount 3 and 30 items, the threshold is 30
                // - 6 = 24, so last position 23 gives 24 >= 24 and triggers.
                if (photos.getPageInfo().getHasNextPage()
                        && ((manager.findLastCompletelyVisibleItemPosition() + 1)
                        >= manager.getItemCount() - spanCount * 2)) {
                    // Posting moves the adapter change out of the scroll callback, where
                    // RecyclerView does not allow notify calls.
                    recyclerView.post(() -> {
                        // onScrolled fires many times while a page is loading; the footer check
                        // lets only the first of them add a footer and send a request.
                        if (!mAdapter.hasRecyclerFooterProgress()) {
                            AdapterItem footer = new AdapterItem<>(
                                    new AdRecyclerBase.Progress(),
                                    2);
                            List<AdapterItem> items = mAdapter.getItems();
                            items.add(footer);
                            mAdapter.notifyItemInserted(items.size() - 1);
                            // Sends the current exclude ids and no explicit count.
                            mPresenter.getUserPhotos(mPeopleAroundProfile, ids, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Assumes the last adapter item is the progress footer and removes it. After removal,
     * items.size() equals the footer's old index; for example, 31 items shrink to 30 and position
     * 30 is notified. When new photos arrived, the last newItemsCount edges of the profile's list
     * become tiles. For example, 40 edges with 10 new gives subList(30, 40), so the presenter's
     * results must already sit at the end of that list.
     */
    public void hideFooterProgress(boolean hasNewPhotos, int newItemsCount) {
        List<AdapterItem> items = mAdapter.getItems();
        items.remove(items.size() - 1);
        mAdapter.notifyItemRemoved(items.size());
        if (hasNewPhotos) {
            List<PhotosEdge> edges = mPeopleAroundProfile.getPhotos().getEdges();
            List<AdapterItem> newItems = UiUtils.convertToAdapterItems(
                    edges.subList(edges.size() - newItemsCount, edges.size()));
            mAdapter.addItems(newItems);
        }
    }

    private AdPartnerPhotosTiles getAdapter(DraggableRecyclerView recyclerView) {
        mAdapter = new AdPartnerPhotosTiles(getAdapterItems(), this);
        // A tap on a view type 1 tile returns its position under "photo_position" with RESULT_OK
        // and closes the screen.
        mAdapter.setOnItemClickListener(
                1, (AdRecyclerBase.OnItemClickListener<Integer>) (position, v) -> {
                    Intent intent = new Intent();
                    intent.putExtra("photo_position", position);
                    setResult(Activity.RESULT_OK, intent);
                    close();
                });
        return mAdapter;
    }

    private List<AdapterItem> getAdapterItems() {
        return UiUtils.convertToAdapterItems(mPeopleAroundProfile.getPhotos().getEdges());
    }

    private void redownloadPhotos() {
        // Asks for as many photos as are loaded now, capped at 200, with no ids excluded. For
        // example, 250 loaded requests 200, and 35 loaded requests 35.
        int requestFirst = mPeopleAroundProfile.getPhotos().getEdges().size();
        if (requestFirst > 200) requestFirst = 200;
        mPresenter.getUserPhotos(mPeopleAroundProfile, new ArrayList<>(), requestFirst);
    }

    /**
     * Rebuilds every tile from the profile's full edge list and replaces the adapter items in one
     * step, unlike the append done while paging.
     */
    public void updateAdapter() {
        List<AdapterItem> items = UiUtils.convertToAdapterItems(
                mPeopleAroundProfile.getPhotos().getEdges());
        mAdapter.setItems(items);
    }
}
