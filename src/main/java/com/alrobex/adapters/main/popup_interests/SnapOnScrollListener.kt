/*
 * Tracks which adapter position a SnapHelper has snapped to in a RecyclerView and calls a listener
 * only when that position differs from the last one seen. The getSnapPosition extension asks the
 * helper for its current snap view and maps that view to an adapter position. SnapOnScrollListener
 * runs this lookup on every scroll state change and keeps the last result.
 * attachSnapHelperWithListener attaches the helper and registers this listener on a RecyclerView.
 */
package com.alrobex.adapters.main.popup_interests

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Returns RecyclerView.NO_POSITION when no layout manager is set or the helper finds no view to
 * snap to.
 */
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}

class SnapOnScrollListener(private val snapHelper: SnapHelper,
                           private val behavior: Behavior = Behavior.NOTIFY_ON_SCROLL,
                           private val onSnapPositionChangeListener: OnSnapPositionChangeListener) : RecyclerView.OnScrollListener() {

    /**
     * Starts at NO_POSITION, so the first lookup that finds a real position notifies, and a later
     * NO_POSITION result notifies too.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val snapPosition = snapHelper.getSnapPosition(recyclerView)
        val snapPositionChanged = this.snapPosition != snapPosition
        if (snapPositionChanged) {
            onSnapPositionChangeListener.onSnapPositionChange(snapPosition)
            this.snapPosition = snapPosition
        }
    }

    fun interface OnSnapPositionChangeListener {
        fun onSnapPositionChange(position: Int)
    }

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }
}

fun RecyclerView.attachSnapHelperWithListener(snapHelper: SnapHelper,
                                              behavior: SnapOnScrollListener.Behavior =
                                                      SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
                                              onSnapPositionChangeListener: SnapOnScrollListener.OnSnapPositionChangeListener) {
    // The helper is attached in a posted runnable, but the scroll listener below is added
    // immediately.
    post {
        snapHelper.attachToRecyclerView(this)
    }
    val snapOnScrollListener = SnapOnScrollListener(snapHelper, behavior, onSnapPositionChangeListener)
    addOnScrollListener(snapOnScrollListener)
}
