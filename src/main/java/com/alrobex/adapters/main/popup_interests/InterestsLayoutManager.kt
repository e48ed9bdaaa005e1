/*
 * Lays out interest rows in one horizontal line that loops over the adapter endlessly and
 * highlights rows near the centre. onLayoutChildren fills the width starting from
 * startLayoutPosition while keeping the current left offset. Each scrollHorizontallyBy adds at
 * most one row on the side being revealed and recycles at most one row that has left the other
 * side. It then shifts all rows and recomputes each row's border width and title alpha. Smooth
 * scrolling uses CenterSmoothScroller, with clickedView returned as the target view.
 */
package com.alrobex.adapters.main.popup_interests

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alrobex.dating.R
import com.alrobex.utils.UiUtils

import de.hdodenhof.circleimageview.CircleImageView

class InterestsLayoutManager(private val context: Context) : RecyclerView.LayoutManager() {

    /**
     * Next adapter position to fetch while filling in onLayoutChildren; getValidAdapterPosition
     * moves it on for COMMON requests.
     */
    private var layoutPosition: Int = 0
    /**
     * Adapter position of the leftmost attached row, kept across layouts so a relayout restarts
     * from the same item.
     */
    private var startLayoutPosition = 0
    /**
     * Adapter position of the rightmost attached row; it is -1 until a layout or a right-to-left
     * scroll sets it.
     */
    private var endLayoutPosition = -1
    /**
     * Returned by findViewByPosition for any position; it is null until a caller sets it.
     */
    var clickedView: View? = null

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // The current first row's left edge, possibly negative after scrolling, keeps the
        // horizontal offset through a relayout; it is 0 when nothing is attached.
        val scrollOffset = getChildAt(0)?.left ?: 0
        detachAndScrapAttachedViews(recycler!!)
        if (state!!.itemCount == 0) {
            return
        }
        var offsetStart = scrollOffset + paddingStart
        layoutPosition = startLayoutPosition

        while (offsetStart < width - paddingEnd) {
            val child = recycler.getViewForPosition(
                getValidAdapterPosition(
                    layoutPosition,
                    state!!.itemCount,
                    COMMON
                )
            )
            // Zeroing the bounds makes getDecoratedLeft and getDecoratedTop below depend only on
            // decorations, not on where a recycled view last sat.
            child.left = 0
            child.top = 0
            child.right = 0
            child.bottom = 0
            addView(child)
            measureChildWithMargins(child, 0, 0)
            layoutDecorated(
                child,
                offsetStart + getDecoratedLeft(child),
                paddingTop + getDecoratedTop(child),
                offsetStart + getDecoratedMeasuredWidth(child),
                paddingTop + getDecoratedMeasuredHeight(child)
            )
            offsetStart += getDecoratedMeasuredWidth(child)
        }
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // Returning 0 reports that no scroll was consumed when the adapter is empty.
        if (state!!.itemCount == 0) {
            return 0
        }
        if (dx > 0) {
            scrollFromRightToLeft(recycler, state, dx)
        }
        if (dx < 0) {
            scrollFromLeftToRight(recycler, state, dx)
        }

        changeViewProperties()
        // The full dx is always reported as consumed, so scrolling never stops at an end.
        return dx
    }

    override fun findViewByPosition(position: Int): View? = clickedView

    // Highlights children by how far their edges reach into the centre slot
    private fun changeViewProperties() {
        val firstChild = getChildAt(0)
        // The first row's width is used as the width of every row.
        val elementWidth = getDecoratedMeasuredWidth(firstChild!!)
        // Example: width 1000 and rows 200 wide give a centre slot from 400 to 600. A left edge at
        // 450 gives |450-600|/200 = 0.75. A right edge at 500 gives |500-400|/200 = 0.5. Any other
        // row gets 0.
        val startEdOfStart = width / 2 - elementWidth / 2
        val startEdOfEnd = width / 2 + elementWidth / 2

        for (i in 0 until childCount) {
            getChildAt(i)?.let { view ->
                val element = if (startEdOfStart <= getDecoratedLeft(view)
                    && startEdOfEnd >= getDecoratedLeft(view)
                ) {
                    Math.abs(getDecoratedLeft(view) - startEdOfEnd).toFloat() / elementWidth
                } else if (startEdOfStart <= getDecoratedRight(view)
                    && startEdOfEnd >= getDecoratedRight(view)
                ) {
                    Math.abs(getDecoratedRight(view) - startEdOfStart).toFloat() / elementWidth
                } else {
                    0F
                }

                view.findViewById<CircleImageView>(R.id.imageInterest).borderWidth =
                    (element * MAX_BORDER_WIDTH).toInt()
                view.findViewById<TextView>(R.id.titleInterest).alpha = element
            }
        }
    }

    private fun scrollFromLeftToRight(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State,
        dx: Int
    ) {
        var firstChild = getChildAt(0)
        // A first row whose left edge has moved right of 0 leaves a gap, so the previous item is
        // attached in front of it.
        if (getDecoratedLeft(firstChild!!) > 0) {
            val startView = recycler!!.getViewForPosition(
                getValidAdapterPosition(
                    --startLayoutPosition,
                    state.itemCount,
                    START
                )
            )
            addView(startView, 0)
            measureChildWithMargins(startView, 0, 0)
            layoutDecorated(
                startView,
                getDecoratedLeft(firstChild) - getDecoratedMeasuredWidth(startView),
                paddingTop + getDecoratedTop(startView),
                getDecoratedLeft(firstChild),
                paddingTop + getDecoratedMeasuredHeight(startView)
            )
        }
        val lastChild = getChildAt(childCount - 1)
        // A last row that starts past the right padding is recycled, and endLayoutPosition steps
        // back with wrapping.
        if (getDecoratedLeft(lastChild!!) > width - paddingEnd) {
            removeAndRecycleView(lastChild, recycler!!)
            getValidAdapterPosition(
                --endLayoutPosition,
                state.itemCount,
                END
            )
        }
        offsetChildrenHorizontal(-dx)
    }

    private fun scrollFromRightToLeft(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State,
        dx: Int
    ) {
        var lastChild = getChildAt(childCount - 1)
        // A gap on the right, checked against the full width, brings in the next item after the
        // last row.
        if (getDecoratedRight(lastChild!!) < width) {
            val endView = recycler!!.getViewForPosition(
                getValidAdapterPosition(
                    ++endLayoutPosition,
                    state.itemCount,
                    END
                )
            )
            addView(endView)
            measureChildWithMargins(endView, 0, 0)
            layoutDecorated(
                endView,
                getDecoratedRight(lastChild),
                paddingTop + getDecoratedTop(endView),
                getDecoratedRight(lastChild) + getDecoratedMeasuredWidth(endView),
                paddingTop + getDecoratedMeasuredHeight(endView)
            )
        }
        val firstChild = getChildAt(0)

        // The first row is recycled only once its right edge is left of the start padding.
        if (getDecoratedRight(firstChild!!) < paddingStart) {
            removeAndRecycleView(firstChild, recycler!!)
            getValidAdapterPosition(
                ++startLayoutPosition,
                state.itemCount,
                START
            )
        }
        offsetChildrenHorizontal(-dx)
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        val smoothScroller = CenterSmoothScroller(context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    // Wraps the position around the adapter bounds so the list loops endlessly
    private fun getValidAdapterPosition(
        itemPosition: Int,
        adapterSize: Int,
        positionType: Int
    ): Int {
        // Example with 5 items: 5 wraps to 0 and -1 wraps to 4. Only one step out of range is
        // corrected.
        var validPosition: Int = itemPosition
        if (validPosition > adapterSize - 1) validPosition = 0
        if (validPosition < 0) validPosition = adapterSize - 1
        when (positionType) {
            START -> startLayoutPosition = validPosition
            END -> endLayoutPosition = validPosition
            // The fetched position becomes the rightmost row, and layoutPosition moves one past
            // it. Example with 5 items, starting at 3: the fill fetches 3, 4, then 5 wraps to 0.
            COMMON -> {
                endLayoutPosition = validPosition
                layoutPosition = endLayoutPosition
                layoutPosition++
            }
            else -> throw IllegalArgumentException("Invalid position type!!!")
        }
        return validPosition
    }

    override fun canScrollHorizontally(): Boolean = true

    companion object {
        private const val COMMON = 1
        private const val START = 2
        private const val END = 3
        /**
         * Full border width, in pixels, for a row exactly in the centre slot; UiUtils converts it
         * from 4dp.
         */
        private val MAX_BORDER_WIDTH = UiUtils.convertDpToPx(4f)
    }
}
