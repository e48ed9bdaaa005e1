/*
 * Contract for swipeable rows: the actions panel width and a state-change callback.
 */
package com.alrobex.adapters.decorators.swipe

interface Swipeable {
    val actionsContainerWidth: Int
    fun onStateChanged(state: SwipeMenuItemDecorator.State)
}
