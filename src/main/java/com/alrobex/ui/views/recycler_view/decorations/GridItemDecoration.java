package com.alrobex.ui.views.recycler_view.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.utils.UiUtils;

/**
 * Spacing around items.
 * <p>
 * With a span count, a vertical grid gets equal gaps between its columns and at both edges, and
 * the spacing between rows; the first row gets it above only after {@link #enableTopMargin()}.
 * Without a span count, every item gets the spacing on each side.
 * <p>
 * {@link #enableBottomMargin(int)} sets the space under every item.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;
    private boolean mTopMarginEnabled;
    private int mBottomMargin;

    /**
     * @param spacing space on each side of an item, px
     */
    public GridItemDecoration(int spacing) {
        mSpanCount = 0;
        mSpacing = spacing;
        mTopMarginEnabled = true;
        mBottomMargin = spacing;
    }

    /**
     * @param spanCount columns of the grid
     * @param spacing   space between columns and rows and at the side edges, px
     */
    public GridItemDecoration(int spanCount, int spacing) {
        // This constructor leaves the top margin off and the bottom margin at 0 until
        // enableTopMargin or enableBottomMargin is called.
        mSpanCount = spanCount;
        mSpacing = spacing;
    }

    /**
     * Adds the spacing above the first row too.
     */
    public void enableTopMargin() {
        mTopMarginEnabled = true;
    }

    /**
     * @param bottomMarginDp space under every item, dp
     */
    public void enableBottomMargin(int bottomMarginDp) {
        mBottomMargin = UiUtils.convertDpToPx(bottomMarginDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A span count of 0 means there are no columns to share out, and it also keeps the modulo
        // below from dividing by zero.
        if (mSpanCount == 0) {
            outRect.set(mSpacing, mSpacing, mSpacing, mBottomMargin);
            return;
        }

        int position = parent.getChildAdapterPosition(view);
        // Fallback for other layout managers, or for a view with no adapter position: it assumes
        // every item takes one column.
        int spanIndex = position % mSpanCount;
        int spanSize = 1;
        boolean isFirstRow = position < mSpanCount;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager && position != RecyclerView.NO_POSITION) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = params.getSpanIndex();
            spanSize = params.getSpanSize();
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The span group index accounts for items wider than one column, which position < span
            // count does not.
            isFirstRow = gridLayoutManager.getSpanSizeLookup()
                    .getSpanGroupIndex(position, gridLayoutManager.getSpanCount()) == 0;
        }

        // Example with 3 columns and spacing 30: lefts are 30, 20, 10 and rights are 10, 20, 30,
        // so every gap is 30 and both edges are 30. Integer division can make gaps differ by a
        // pixel.
        outRect.left = mSpacing - spanIndex * mSpacing / mSpanCount;
        outRect.right = (spanIndex + spanSize) * mSpacing / mSpanCount;
        outRect.top = !isFirstRow || mTopMarginEnabled ? mSpacing : 0;
        outRect.bottom = mBottomMargin;
    }
}
