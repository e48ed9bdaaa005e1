/*
 * Shows photos from the Instagram response held in the static Data.INSTAGRAM_RESPONSE as a
 * selectable grid, and loads further pages as the user scrolls near the end. The scroll listener
 * appends a progress footer item and asks the presenter for the page after nextMaxId.
 * hideFooterProgress removes that footer and, when asked, appends the newest photos from the
 * response. Taps toggle photos in and out of mPhotosSelected and refresh the footer.
 */
package com.alrobex.fragments.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.select.AdSelectPhotos;
import com.alrobex.constants.Data;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.InstagramData;
import com.alrobex.models.Photo;
import com.alrobex.presenters.for_fragments.select.PresenterFrSelectInstagramPhotos;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrSelectInstagramPhotos extends FrSelectMediaBase {
    private RecyclerView.OnScrollListener mOnScrollListener;
    private PresenterFrSelectInstagramPhotos mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrSelectInstagramPhotos(this);
        initAdapter();
        // The listener must exist before onCreateView, because initPhotosRecycler attaches it and
        // may call it at once.
        initOnScrollListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = initView(inflater, R.layout.fr_select_photos);
        initToolbar(root);
        initPhotosRecycler(root);
        initFooter(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        updateFooter();
    }

    @Override
    public void onDestroy() {
        // Presenter subscriptions are released before the fragment is torn down.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    private void initAdapter() {
        // Photos from a response already held are shown at once; otherwise the adapter starts
        // empty and startScroll triggers the first load.
        if (Data.INSTAGRAM_RESPONSE != null) {
            List<AdapterItem> items = UiUtils.convertToAdapterItems(getPhotosFromInstagramData());
            mPhotosAdapter = new AdSelectPhotos(items);
        } else {
            mPhotosAdapter = new AdSelectPhotos();
        }

        mPhotosAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Photo>) (photo, itemView) -> {
            photo.toggle();

            // The tapped holder is updated in place instead of rebinding the item.
            AdSelectPhotos.ItemViewHolder vh = (AdSelectPhotos.ItemViewHolder) mRecyclerView.getChildViewHolder(itemView);
            vh.setSelected(photo.isSelected());

            // List.remove uses Photo.equals to find the entry to drop.
            if (photo.isSelected()) mPhotosSelected.add(photo);
            else mPhotosSelected.remove(photo);

            updateFooter();
        });
    }

    private void initOnScrollListener() {
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, this returns when a held response has no next
                // page id, or when a progress footer is already shown. With no response held,
                // loading goes ahead.
                if (Data.INSTAGRAM_RESPONSE != null && Data.INSTAGRAM_RESPONSE.pagination.nextMaxId == null || mPhotosAdapter.hasRecyclerFooterProgress()) {
                    return;
                }

                int rows = getInteger(R.integer.span_count_select_photos);
                // Loading starts once the last fully visible position is within four rows of the
                // end. With 3 columns and 60 items, that is 12 items, so it starts when the index
                // + 1 reaches 48. On an empty list, -1 + 1 = 0 ≥ -12, so it always loads.
                int lastVisibleItemPosition = mPhotosGridLayoutManager.findLastCompletelyVisibleItemPosition() + 1;
                if (lastVisibleItemPosition >= mPhotosGridLayoutManager.getItemCount() - (rows * 4)) {
                    if (!mPhotosAdapter.hasRecyclerFooterProgress() && NetworkUtils.isNetworkAvailable()) {
                        //show footer progress
                        AdapterItem progressItem = new AdapterItem<>(new AdRecyclerBase.Progress(), 2);
                        List<AdapterItem> items = mPhotosAdapter.getItems();

                        items.add(progressItem);
                        mPhotosAdapter.notifyItemInserted(items.size() - 1);

                        //load other photos
                        String pagination = Data.INSTAGRAM_RESPONSE != null ? Data.INSTAGRAM_RESPONSE.pagination.nextMaxId : "";
                        mPresenter.getPhotos(pagination);
                    }
                }
            }
        };
    }

    private void initToolbar(View root) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle("Instagram");
    }

    @Override
    void initPhotosRecycler(View root) {
        super.initPhotosRecycler(root);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        startScroll();
    }

    private void startScroll() {
        // An empty grid cannot scroll, so the listener is called by hand with zero deltas to start
        // the first load.
        if (mPhotosAdapter.getItemCount() == 0) {
            mOnScrollListener.onScrolled(mRecyclerView, 0, 0);
        }
    }

    /**
     * Assumes the last adapter item is the progress footer added by the scroll listener, and
     * removes it. With updateData, the last prevSize photos of the freshly rebuilt list are
     * appended: 40 photos with prevSize 20 appends indexes 20 to 39. A prevSize larger than the
     * list makes subList throw.
     */
    public void hideFooterProgress(boolean updateData, int prevSize) {
        List<AdapterItem> items = mPhotosAdapter.getItems();
        items.remove(items.size() - 1);
        mPhotosAdapter.notifyItemRemoved(items.size());

        if (updateData) {
            List<Photo> photos = getPhotosFromInstagramData();
            List<Photo> data = photos.subList(photos.size() - prevSize, photos.size());
            mPhotosAdapter.addItems(UiUtils.convertToAdapterItems(data));
        }
    }

    /**
     * Builds new Photo objects from each entry's standard-resolution URL on every call; requires
     * Data.INSTAGRAM_RESPONSE to be non-null.
     */
    private List<Photo> getPhotosFromInstagramData() {
        List<InstagramData> data = Data.INSTAGRAM_RESPONSE.data;
        List<Photo> photos = new ArrayList<>();
        for (InstagramData item : data) {
            String url = item.images.standardResolution.url;
            photos.add(new Photo(url));
        }
        return photos;
    }
}
