/*
 * Handles a click by invoking the holder's adViewedMe toggleSwipeMenuListener function; the
 * clicked view is ignored.
 */
package com.alrobex.adapters.main.connections

import android.view.View

internal class AdViewedMeVhViewedMeClickListener(private val me: AdViewedMe.VhViewedMe) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        me.adViewedMe.toggleSwipeMenuListener.invoke()
    }
}
