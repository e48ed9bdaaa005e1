/*
 * Reserves a gap under every row except the adapter's last and paints the divider drawable into
 * that gap. getItemOffsets asks for the drawable's intrinsic height below each such row, and
 * onDraw, which runs before the rows draw, stretches the drawable across that gap between the
 * list's padding plus the left and right margins. Both rely on isLast, so the gaps and the drawing
 * stay in step.
 */
package com.alrobex.ui.views.recycler_view.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the rows of a vertical list, inset by the left and right margins.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Loaded once; its intrinsic height is both the gap size and the drawn height.
     */
    private final Drawable mDivider;
    /**
     * Horizontal insets in px, zero until set; only onDraw reads them, so a change shows on the
     * next draw.
     */
    private int mMarginLeft;
    private int mMarginRight;

    public DividerItemDecoration(Context context, @DrawableRes int dividerDrawable) {
        mDivider = ContextCompat.getDrawable(context, dividerDrawable);
    }

    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!isLast(view, parent, state)) {
            // Only the bottom is set, so n rows get n-1 gaps; e.g. a 2px drawable and 5 rows add
            // 8px to the content.
            outRect.bottom = mDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mMarginLeft;
        // E.g. width 1080, no padding and a right margin of 32 give 1048.
        int right = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts at the row's drawn bottom: its bottom margin is included and translationY is
            // added, so the divider follows a row moved by an item animation.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // Compares with the adapter's item count, not the child count, so only the last row of the
        // whole data set, not the last one on screen, goes without a divider.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
