/*
 * TextView that moves its compound drawables so they sit beside the centred text instead of at the
 * view's edges. Four per-side offsets, read from XML or set directly, widen the gap between text
 * and drawable. Each draw recomputes every present drawable's bounds from the measured size, text
 * width and font metrics, then lets TextView draw.
 */
package com.alrobex.ui.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.TextView

import com.alrobex.dating.R

class DrawableNearlyTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : TextView(context, attributeSet, defStyle) {

    var drawableLeftOffset = 0
    var drawableTopOffset = 0
    var drawableRightOffset = 0
    var drawableBottomOffset = 0

    private val textBounds = Rect()

    init {
        // Without XML attributes all four offsets stay 0 until assigned in code.
        attributeSet?.let {
            val a: TypedArray =
                context.obtainStyledAttributes(attributeSet, R.styleable.DrawableNearlyTextView, 0, 0)
            // Attributes are read by raw index, so this index-to-side mapping has to match the
            // order of the DrawableNearlyTextView styleable.
            drawableLeftOffset = a.getDimensionPixelSize(1, 0)
            drawableTopOffset = a.getDimensionPixelSize(3, 0)
            drawableRightOffset = a.getDimensionPixelSize(2, 0)
            drawableBottomOffset = a.getDimensionPixelSize(0, 0)
            a.recycle()
        }
    }

    // Positions the compound drawables right next to the text instead of at the view edges.
    override fun onDraw(canvas: Canvas) {
        paint.getTextBounds(text.toString(), 0, text.length, textBounds)
        val left = compoundDrawables[0]
        val top = compoundDrawables[1]
        val right = compoundDrawables[2]
        val bottom = compoundDrawables[3]
        // The right edge lands at the left edge of the centred text minus the offset. With width
        // 400, text 100 wide, offset 8 and drawable 24, the bounds run from 118 to 142.
        if (left != null) {
            left.setBounds(
                (measuredWidth / 2 - paint.measureText(text.toString()) / 2 - drawableLeftOffset - left.intrinsicWidth).toInt(),
                0,
                (measuredWidth / 2 - paint.measureText(text.toString()) / 2 - drawableLeftOffset).toInt(),
                left.intrinsicHeight
            )
        }
        // The drawable's bottom sits at baseline plus ascent, the top of the text line, raised by
        // the offset.
        if (top != null) {
            top.setBounds(
                0,
                baseline + paint.fontMetricsInt.ascent - top.intrinsicHeight - drawableTopOffset,
                top.intrinsicWidth,
                baseline + paint.fontMetricsInt.ascent - drawableTopOffset
            )
        }
        // The negative left value pulls the drawable back from its default right-side spot until
        // it touches the text. With width 400, text 100 and drawable 24, the shift is -126 plus
        // the offset.
        if (right != null) {
            right.setBounds(
                -((measuredWidth - (measuredWidth / 2 + paint.measureText(text.toString()) / 2 + right.intrinsicWidth))
                    .toInt()) + drawableRightOffset,
                0,
                right.intrinsicWidth - ((measuredWidth - (measuredWidth / 2 + paint.measureText(text.toString()) / 2
                        + right.intrinsicWidth)).toInt()) + drawableRightOffset,
                right.intrinsicHeight
            )
        }
        // The drawable is moved up by the space between the text's descent and the view's bottom,
        // less its own height, then pushed down by the offset.
        if (bottom != null) {
            bottom.setBounds(
                0,
                -((measuredHeight - baseline - paint.fontMetricsInt.descent - bottom.intrinsicHeight)) + drawableBottomOffset,
                bottom.intrinsicWidth,
                -((measuredHeight - baseline - paint.fontMetricsInt.descent - bottom.intrinsicHeight)) + drawableBottomOffset + bottom.intrinsicHeight
            )
        }
        // Bounds are set first so that the superclass draws with the recomputed positions.
        super.onDraw(canvas)
    }
}
