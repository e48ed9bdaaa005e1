/*
 * Lets RecyclerView rows whose holders implement Swipeable slide left to reveal an actions panel
 * that lies under the content. A touch listener picks the row under ACTION_DOWN and claims the
 * gesture once the horizontal move passes touch slop. Every event also goes to a GestureDetector:
 * its scroll callback drags the content, and its fling callback opens or closes the row. On UP or
 * CANCEL the row snaps by position, unless a fling has already decided. Only one row is kept open,
 * and an attach listener puts the open offset back when that adapter position is bound again.
 */
package com.alrobex.adapters.decorators.swipe

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * When swipeRefreshLayout is given, it is disabled while a row is being dragged and re-enabled on
 * release.
 */
class SwipeMenuItemDecorator(private val recyclerView: RecyclerView,
                             private val swipeRefreshLayout: SwipeRefreshLayout?
) : RecyclerView.ItemDecoration() {

    /**
     * Shared by all rows and set only in animation end actions, so it reflects the last finished
     * open or close rather than one in progress.
     */
    var state: State = State.CLOSED

    private val gestureDetector = GestureDetector(recyclerView.context, SwipeGestureListener())
    private var selectedViewHolder: RecyclerView.ViewHolder? = null
    /**
     * Set to -1 on construction and to NO_POSITION on close, so neither value matches a real
     * adapter position.
     */
    private var lastOpenedAdapterPosition: Int
    private var lastOpenedViewHolder: RecyclerView.ViewHolder? = null
    /**
     * RecyclerView forwards its requestDisallowInterceptTouchEvent calls to this listener, so this
     * becomes true once ACTION_MOVE claims a drag; both gesture callbacks do nothing until then.
     */
    private var isRvDisallowInterceptTouchEvent = false
    /**
     * A fling sets this so that animateIfNeed on ACTION_UP does not snap the row a second time;
     * the end actions of the open and close animations clear it.
     */
    private var isFling = false
    private val slop: Int
    private var downX: Float? = null
    /**
     * Last x reported by onScroll; onFling treats null as a fling that had no scroll before it.
     */
    private var moveX: Float? = null
    private var itemView: View? = null
    private var actionsContainer: View? = null
    private var animatedActionView: View? = null

    init {
        val viewConfiguration = ViewConfiguration.get(recyclerView.context)
        slop = viewConfiguration.scaledTouchSlop
        lastOpenedAdapterPosition = -1
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(e)
                var canDrag = false

                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = e.x
                        rv.findChildViewUnder(e.x, e.y)?.let {
                            // takeIf leaves null for rows that are not Swipeable, so a later
                            // ACTION_MOVE will not claim the gesture.
                            selectedViewHolder = rv.getChildViewHolder(it).takeIf { holder -> holder is Swipeable }
                            if (selectedViewHolder is Swipeable) {
                                // Child 0 holds the actions, child 1 is the content sliding over them
                                itemView = (selectedViewHolder!!.itemView as ViewGroup).getChildAt(1)
                                actionsContainer = (selectedViewHolder!!.itemView as ViewGroup).getChildAt(0)
                                // animatedActionView is assigned only when the actions container
                                // has a second child.
                                if ((actionsContainer as ViewGroup).childCount > 1) {
                                    animatedActionView = (actionsContainer!! as ViewGroup).getChildAt(1)
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The drag is claimed when horizontal travel exceeds slop and the list is
                        // not already dragging, e.g. slop 24 px and a 30 px move; returning true
                        // sends the rest of the gesture to onTouchEvent.
                        if (selectedViewHolder != null && Math.abs(downX!! - e.x) > slop && rv.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                            rv.requestDisallowInterceptTouchEvent(true)
                            swipeRefreshLayout?.isEnabled = false
                            canDrag = true
                        }
                    }
                }
                return canDrag
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                gestureDetector.onTouchEvent(e)
                when (e.actionMasked) {
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        // This must run before selectedViewHolder is cleared, because
                        // animateIfNeed dereferences it.
                        animateIfNeed()
                        // Passing false also resets isRvDisallowInterceptTouchEvent, so the next
                        // gesture is ignored until it is claimed again.
                        rv.requestDisallowInterceptTouchEvent(false)
                        swipeRefreshLayout?.isEnabled = true
                        selectedViewHolder = null
                    }
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                isRvDisallowInterceptTouchEvent = disallowIntercept
            }
        })

        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Recycled views can carry another row's offset, so each attached Swipeable row is
                // placed directly, either open at minus the panel width or closed at 0.
                val viewHolder = this@SwipeMenuItemDecorator.recyclerView.getChildViewHolder(view)
                if (viewHolder is Swipeable) {
                    if (viewHolder.adapterPosition == lastOpenedAdapterPosition) {
                        lastOpenedViewHolder = viewHolder
                        (view as ViewGroup).getChildAt(1).apply {
                            x = -viewHolder.actionsContainerWidth.toFloat()
                        }

                    } else {
                        (view as ViewGroup).getChildAt(1).apply {
                            x = 0f
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
    }

    private fun animateIfNeed() {
        if (!isFling) {
            itemView!!.let {
                // Closes when less than half the panel is showing: with width 400 and panel 200, x
                // = -80 gives 320 > 300 and closes, while x = -120 gives 280 and opens.
                if (it.x + it.width > it.width - (actionsContainer!!.width) / 2) {
                    closeSwipeMenu(selectedViewHolder!!)
                } else {
                    openSwipeMenu(selectedViewHolder!!)
                }
            }
        }
    }

    private fun openSwipeMenu(viewHolder: RecyclerView.ViewHolder) {

        // Closing the previous row first keeps at most one row open; the tracking fields are then
        // set to this holder.
        closeEarlyOpened()

        lastOpenedAdapterPosition = viewHolder.adapterPosition
        lastOpenedViewHolder = viewHolder

        viewHolder.itemView.let { viewHolderItemView ->

            (viewHolderItemView as ViewGroup).getChildAt(1).let { itemView ->

                itemView.animate().let {
                    it.x(-(selectedViewHolder as Swipeable).actionsContainerWidth.toFloat())
                    it.duration = DEFAULT_DURATION
                    it.interpolator = DecelerateInterpolator()
                    it.setUpdateListener {
                        // On every frame the optional action view is moved to follow the offset of
                        // the selected row's content.
                        animateActionView(this.itemView!!.x)
                    }
                    it.withEndAction {
                        actionsContainer?.isEnabled = true
                        state = State.OPENED
                        (viewHolder as? Swipeable)?.onStateChanged(state)
                        isFling = false
                    }
                    it.start()
                }
            }
        }
    }

    //Close the previously opened item
    private fun closeEarlyOpened() {
        lastOpenedViewHolder?.let {
            closeSwipeMenu(it)
        }
    }

    private fun closeSwipeMenu(viewHolder: RecyclerView.ViewHolder, duration: Long = DEFAULT_DURATION) {

        // Tracking is cleared only when the holder being closed is the one recorded as open.
        if (viewHolder == lastOpenedViewHolder) {
            lastOpenedAdapterPosition = RecyclerView.NO_POSITION
            lastOpenedViewHolder = null
        }

        viewHolder.itemView.let { viewHolderItemView ->
            (viewHolderItemView as ViewGroup).getChildAt(1).let { itemView ->

                itemView.animate().let {
                    it.x(0f)
                    it.duration = duration
                    it.interpolator = DecelerateInterpolator()
                    it.setUpdateListener {
                        animateActionView(this.itemView!!.x)
                    }
                    it.withEndAction {
                        state = State.CLOSED
                        (viewHolder as? Swipeable)?.onStateChanged(state)
                        isFling = false
                    }
                    it.start()
                }
            }
        }
    }

    fun openSelected() {
        selectedViewHolder?.let {
            openSwipeMenu(it)
        }
    }

    fun closeLastOpened() {
        lastOpenedViewHolder?.let {
            closeSwipeMenu(it)
        }
    }

    fun toggleSwipeMenu() {
        // Closes the selected row when it is the open one; otherwise opens it. When nothing is
        // selected, openSelected does nothing.
        if (selectedViewHolder?.adapterPosition == lastOpenedAdapterPosition) {
            closeLastOpened()
        } else {
            openSelected()
        }
    }

    /**
     * Maps the content offset to the action view's x. With a container of 300 and an action of
     * 100, offset 0 gives 100, offset -150 gives 0 and offset -300 gives -100.
     */
    private fun animateActionView(consumeItemDistance: Float) {
        animatedActionView?.let { actionView ->
            val fraction = (actionsContainer!!.width - actionView.width) * consumeItemDistance / actionsContainer!!.width
            actionView.animate().run {
                x(fraction + actionView.width)
                duration = 0
                start()
            }
        }
    }

    private inner class SwipeGestureListener: GestureDetector.SimpleOnGestureListener() {

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            if (isRvDisallowInterceptTouchEvent) {
                isFling = true
                val selectedViewHolder = this@SwipeMenuItemDecorator.selectedViewHolder
                if (selectedViewHolder != null) {
                    // When there was no scroll, negative velocity closes and any other velocity
                    // opens. Otherwise the net move from down to the last scroll decides:
                    // rightward closes, leftward opens, and no move does nothing but still
                    // consumes the fling.
                    if (moveX == null) {
                        if (velocityX < 0) {
                            closeSwipeMenu(selectedViewHolder)
                            animateActionView(itemView!!.x)
                        } else {
                            openSwipeMenu(selectedViewHolder)
                            animateActionView(itemView!!.x)
                        }
                    } else {
                        when {
                            moveX!! - downX!! > 0 -> {
                                closeSwipeMenu(selectedViewHolder)
                                animateActionView(itemView!!.x)
                            }
                            moveX!! - downX!! < 0 -> {
                                openSwipeMenu(selectedViewHolder)
                                animateActionView(itemView!!.x)
                            }
                        }
                    }
                } else {
                    return false
                }
            } else {
                return false
            }
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (isRvDisallowInterceptTouchEvent) {
                moveX = e2?.x

                // A zero-duration animation sets the clamped position at once.
                itemView!!.animate().x(calculateDistance(distanceX)).setDuration(0).start()
                animateActionView(itemView!!.x)
            } else {
                return false
            }
            // Always returns false, even after moving the row.
            return false
        }

        /**
         * distanceX is the previous x minus the current x, so subtracting it follows the finger,
         * clamped between 0 and minus the panel width. With a panel of 200 and x = -150, distanceX
         * 80 gives -230, which becomes -200, and distanceX -200 gives 50, which becomes 0.
         */
        private fun calculateDistance(distanceX: Float): Float {
            selectedViewHolder ?: let { return 0f }
            return when {

                itemView!!.x - distanceX > 0 -> {
                    0f
                }
                itemView!!.x - distanceX < -actionsContainer!!.width -> {
                    -actionsContainer!!.width.toFloat()
                }
                else -> {
                    itemView!!.x - distanceX
                }
            }
        }
    }

    enum class State {
        OPENED,
        CLOSED
    }

    companion object {

        /**
         * Animation length in milliseconds for opening and closing.
         */
        private const val DEFAULT_DURATION = 350L
    }
}
