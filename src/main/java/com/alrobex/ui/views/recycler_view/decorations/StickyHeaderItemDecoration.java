/*
 * Paints, over the list, a copy of the header that the topmost visible row belongs to, and slides
 * it up when the following header reaches it. onDrawOver takes the adapter position of the first
 * child, asks the listener for its header position and draws only if the listener calls that
 * position a header. getHeaderView reuses one detached view per header layout, rebinding and
 * measuring it on every frame. getNextHeaderInContact looks for another header row lying across
 * the copy's bottom edge; if it finds one, the canvas is shifted so the copy's bottom meets that
 * row's top.
 */
package com.alrobex.ui.views.recycler_view.decorations;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the topmost visible item over the top of the list; the next header pushes
 * it up as it arrives.
 */
public class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Every position passed to these callbacks is an adapter position taken from
     * getChildAdapterPosition.
     */
    public interface StickyHeaderListener {
        /**
         * @return position of the header the item belongs to
         */
        int getHeaderPositionForItem(int itemPosition);

        @LayoutRes
        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }

    private final StickyHeaderListener mListener;
    /** One header view per layout, inflated on first use. */
    private final SparseArray<View> mHeaderViews = new SparseArray<>();

    public StickyHeaderItemDecoration(StickyHeaderListener listener) {
        mListener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Child 0 is taken as the topmost row; an empty list draws nothing.
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(topChild);
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = mListener.getHeaderPositionForItem(topPosition);
        if (!mListener.isHeader(headerPosition)) {
            return;
        }

        View header = getHeaderView(parent, headerPosition);
        View nextHeader = getNextHeaderInContact(parent, header.getBottom(), headerPosition);

        // save and restore keep the translation from reaching later drawing on this canvas.
        canvas.save();
        if (nextHeader != null) {
            // E.g. next header top 30 and copy height 48 give -18, so only the copy's lower 30px
            // show, right above the next header; the shift is zero or less because the contact
            // test needs that top to be at or above the copy's bottom.
            canvas.translate(0, nextHeader.getTop() - header.getHeight());
        }
        header.draw(canvas);
        canvas.restore();
    }

    private View getHeaderView(RecyclerView parent, int headerPosition) {
        int layout = mListener.getHeaderLayout(headerPosition);
        View header = mHeaderViews.get(layout);
        if (header == null) {
            // attachToRoot false keeps the view out of the list, so the list never lays it out and
            // it is measured and laid out by hand below.
            header = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            mHeaderViews.put(layout, header);
        }
        // Rebound every frame because one view serves every header that uses this layout.
        mListener.bindHeaderData(header, headerPosition);

        // Exact list width and unbounded height; getChildMeasureSpec then takes off the list's
        // padding and applies the header's layout params, e.g. a match_parent header in a 1080px
        // list with 16px side padding measures 1048px wide.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        header.measure(
                ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), params.width),
                ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), params.height));
        // Laid out at the origin, so getBottom equals the measured height, which the contact test
        // uses.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    /**
     * The header other than the current one whose item spans the given line, if any.
     */
    private View getNextHeaderInContact(RecyclerView parent, int contactPoint, int currentHeaderPosition) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Only the first child spanning the line is examined; if it is not another header, the
            // search ends with null.
            if (child.getTop() <= contactPoint && child.getBottom() > contactPoint) {
                if (position != RecyclerView.NO_POSITION && position != currentHeaderPosition
                        && mListener.isHeader(position)) {
                    return child;
                }
                return null;
            }
        }
        return null;
    }
}
