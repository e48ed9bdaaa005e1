/*
 * Handles a click by invoking the holder's adLikedMe toggleSwipeMenuListener function; the clicked
 * view is ignored.
 */
package com.alrobex.adapters.main.connections

import android.view.View

internal class AdLikedMeVhLikedMeClickListener(private val me: AdLikedMe.VhLikedMe) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        me.adLikedMe.toggleSwipeMenuListener.invoke()
    }
}
