/*
 * Handles a click by invoking the holder's adFavedMe toggleSwipeMenuListener function; the clicked
 * view is ignored.
 */
package com.alrobex.adapters.main.connections

import android.view.View

internal class AdFavedMeVhFavedMeClickListener(private val me: AdFavedMe.VhFavedMe) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        me.adFavedMe.toggleSwipeMenuListener.invoke()
    }
}
