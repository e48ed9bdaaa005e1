/*
 * Measures a ChipGroup as a flow of children that wraps into new rows whenever the next child
 * would pass the right padding edge. A single left-to-right pass tracks the current position, the
 * widest row end and the last row's bottom. These totals are then resolved against each measure
 * spec by a shared helper.
 */
package com.alrobex.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.google.android.material.chip.ChipGroup

class SmartRepliesGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ChipGroup(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // Width available for wrapping; unbounded when the width is unspecified.
        val sizeToUse = if (widthMode == MeasureSpec.EXACTLY ||
            widthMode == MeasureSpec.AT_MOST
        ) widthSize else Int.MAX_VALUE

        // Children whose right edge would go past this value start a new row.
        val maxRight = sizeToUse - paddingRight

        var maxWidth = 0
        // Right margin of the last visible child that has margin params, added once to the final
        // width.
        var lastRightMargin = 0

        var childLeft = paddingLeft
        var childTop = paddingTop
        var childBottom = paddingTop

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // GONE children take up no space and add no spacing.
            if (child.visibility == View.GONE) {
                continue
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            var childLeftMargin = 0
            var childRightMargin = 0
            val lp = child.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                val marginParams = lp as ViewGroup.MarginLayoutParams
                childLeftMargin += marginParams.leftMargin
                lastRightMargin = marginParams.rightMargin
                childRightMargin = lastRightMargin
            }

            // Example with width 300, no padding or margins, 120-wide chips and itemSpacing 8: the
            // first chip ends at 120, the second at 248, and the third would end at 376, so it
            // wraps.
            if (childLeft + childLeftMargin + child.measuredWidth > maxRight) {
                // In single-line mode nothing wraps, and children keep extending past maxRight.
                if (!isSingleLine) {
                    childLeft = paddingLeft
                    // The new row starts below the bottom of the last placed child, not the
                    // tallest child in the row.
                    childTop = childBottom + lineSpacing
                }
            }

            val childRight = childLeft + (childLeftMargin) + child.measuredWidth
            // Only the most recent child's bottom is kept, so the final height follows the last
            // child measured.
            childBottom = childTop + child.measuredHeight

            if (childRight > maxWidth) maxWidth = childRight

            childLeft += childLeftMargin + childRightMargin + child.measuredWidth + itemSpacing
        }

        // Width adds the last right margin and right padding to the widest child end. Height adds
        // bottom padding to the last bottom.
        setMeasuredDimension(
            getMeasuredDimension(widthSize, widthMode, maxWidth + lastRightMargin + paddingRight),
            getMeasuredDimension(heightSize, heightMode, childBottom + paddingBottom)
        )
    }

    /**
     * EXACTLY returns the given size, AT_MOST the content size capped at the given size, and any
     * other mode the content size.
     */
    private fun getMeasuredDimension(widthSize: Int, widthMode: Int, maxWidth: Int): Int {
        var widthResult = widthSize
        when (widthMode) {
            MeasureSpec.EXACTLY -> {
                widthResult = widthSize
            }
            MeasureSpec.AT_MOST -> {
                widthResult = Math.min(maxWidth, widthSize)
            }
            else -> {
                widthResult = maxWidth
            }
        }
        return widthResult
    }

}
