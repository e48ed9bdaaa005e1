/*
 * Base for the photo-selection screens: it sets up the photo grid and the footer that shows the
 * selected count with Done and Cancel, and it returns the selection as a fragment result.
 * Subclasses must assign mPhotosAdapter before initPhotosRecycler, and call initFooter before any
 * updateFooter, since that method uses the footer views. The selection lives in mPhotosSelected,
 * which subclasses may replace wholesale.
 */
package com.alrobex.fragments.select;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Photo;
import com.alrobex.ui.views.Badge;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.GridItemDecoration;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;

abstract class FrSelectMediaBase extends FrBase {
    private Badge mSelectedCountBadge;
    private TextView mSelectLabel;
    private TextView mSelectCancel;
    private TextView mSelectDone;

    AdRecyclerBase mPhotosAdapter;
    DraggableRecyclerView mRecyclerView;
    GridLayoutManager mPhotosGridLayoutManager;
    /**
     * Shared selection; subclasses add and remove photos here, and done() sends it back.
     */
    ArrayList<Photo> mPhotosSelected = new ArrayList<>();

    void initPhotosRecycler(View root) {
        int mid = UiUtils.convertDpToPx(4);
        final int spans = this.getInteger(R.integer.span_count_select_photos);
        GridItemDecoration decoration = new GridItemDecoration(spans, mid);
        decoration.enableTopMargin();

        mPhotosGridLayoutManager = new GridLayoutManager(getActivity(), spans);
        mPhotosGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A position outside the adapter's range falls back to a full-row span.
                try {
                    // regular photo items take a single cell, everything else spans the full row
                    if (mPhotosAdapter.getItemViewType(position) == 1)
                        return 1;
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                return spans;
            }
        });

        mRecyclerView = root.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(mPhotosGridLayoutManager);
        mRecyclerView.setAdapter(mPhotosAdapter);
    }

    void initFooter(View root) {
        mSelectDone = root.findViewById(R.id.select_photos_done);
        mSelectLabel = root.findViewById(R.id.select_photos_label);
        mSelectCancel = root.findViewById(R.id.select_photos_cancel);
        mSelectedCountBadge = root.findViewById(R.id.select_photos_count);
        updateFooter();
    }

    /**
     * The badge always shows the count; with one or more photos selected, Done and Cancel replace
     * the hint label, and with none the label comes back. The listeners are reassigned on every
     * call, which has no extra effect.
     */
    void updateFooter() {
        mSelectedCountBadge.setCount(mPhotosSelected.size());

        if (mPhotosSelected.size() > 0) {
            mSelectLabel.setVisibility(View.GONE);
            mSelectDone.setVisibility(View.VISIBLE);
            mSelectCancel.setVisibility(View.VISIBLE);
        } else {
            mSelectLabel.setVisibility(View.VISIBLE);
            mSelectDone.setVisibility(View.GONE);
            mSelectCancel.setVisibility(View.GONE);
        }

        mSelectDone.setOnClickListener(v -> done());

        // Cancel reports RESULT_OK with a cancel flag instead of RESULT_CANCELED, so
        // FrSelectFolders can tell it apart and cancel itself.
        mSelectCancel.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("select_photos_cancel", true);
            setResult(Activity.RESULT_OK, data);
            close();
        });
    }

    /**
     * Returns the selection with the done flag; FrSelectFolders sees the flag and finishes as
     * well.
     */
    void done() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selected_photos", mPhotosSelected);
        data.putExtra("select_photos_done", true);

        setResult(Activity.RESULT_OK, data);
        close();
    }
}
